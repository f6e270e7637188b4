/*
 * Stand-in for the JSR-256 data of one sensor channel, which no registry serves.
 */
package javax.microedition.sensor;

/**
 * The values of one channel.
 */
public interface Data {
    int[] getIntValues();
}
