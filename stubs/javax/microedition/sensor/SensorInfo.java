/*
 * Stand-in for the JSR-256 sensor description, which no registry serves.
 */
package javax.microedition.sensor;

/**
 * What SensorManager tells of a sensor.
 */
public interface SensorInfo {
    /**
     * @return The URL that Connector.open takes to open the sensor.
     */
    String getUrl();

    String getDescription();
}
