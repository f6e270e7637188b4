/*
 * Stand-in for the JSR-256 sensor connection, which no registry serves.
 */
package javax.microedition.sensor;

/**
 * An open sensor.
 */
public interface SensorConnection extends javax.microedition.io.Connection {
    SensorInfo getSensorInfo();

    /**
     * Starts handing the listener the sensor's data, bufferSize values per channel or fewer.
     */
    void setDataListener(DataListener listener, int bufferSize);
}
