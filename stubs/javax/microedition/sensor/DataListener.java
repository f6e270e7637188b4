/*
 * Stand-in for the JSR-256 data listener, which no registry serves.
 */
package javax.microedition.sensor;

/**
 * Receives a sensor's data.
 */
public interface DataListener {
    /**
     * @param data One Data per channel.
     */
    void dataReceived(SensorConnection sensor, Data[] data, boolean isDataLost);
}
