/*
 * Reads the phone's acceleration sensor through the javax.microedition.sensor API. open() finds a
 * sensor of type acceleration in the user context, opens the first one found and registers this
 * object as its listener. dataReceived then stores the first value from each of the three axis
 * channels. getAcceleration copies the last stored values for the caller, and close() releases the
 * connection. If no sensor is found, or opening fails with an IOException, the values stay at
 * zero.
 */
package mm3d;

import com.sonyericsson.accelerometer.AccelerometerSensorConnection;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.sensor.Data;
import javax.microedition.sensor.DataListener;
import javax.microedition.sensor.SensorConnection;
import javax.microedition.sensor.SensorInfo;
import javax.microedition.sensor.SensorManager;

/**
 * This is a simple helper class that a game can use to listen for
 * and get data from the Sony Ericsson accelerometer.
 */
public final class AccelerometerInput implements DataListener {

    /** Connection to Accelerometer Sensor. */
    private AccelerometerSensorConnection connection;
    /** X value of the accelerometer. */
    private int x;
    /** Y value of the accelerometer. */
    private int y;
    /** Z value of the accelerometer. */
    private int z;

    /**
     * Opens the Sony Ericsson accelerometer.
     */
    public void open() {
        // Cleared first so that a failed or empty search leaves no connection, which close() then
        // skips.
        connection = null;
        try {
            // Find the acceleration sensor in the "user" context
            SensorInfo[] sensorInfo = SensorManager.findSensors(
                      "acceleration", "user");
            // If one was found
            if (sensorInfo.length > 0) {
                // The connection is cast to the Sony Ericsson class. Only IOException is caught,
                // so any other failure from findSensors, open or the cast propagates to the
                // caller.
                connection = (AccelerometerSensorConnection)
                      Connector.open(sensorInfo[0].getUrl());
                connection.getSensorInfo().getDescription();
                // Listen with a buffer size of 3
                connection.setDataListener(this, 3);
            }
        } catch (IOException ioe) {
            // Go on without accelerometer
        }
    }

    /**
     * Gets the last received acceleration values.
     * @param accelerationValues Array where acceleration values are returned.
     *                           Must be of size 3.
     */
    public void getAcceleration(final int[] accelerationValues) {
        // The array must hold at least three elements; before any data arrives, all three values
        // are zero.
        accelerationValues[0] = this.x;
        accelerationValues[1] = this.y;
        accelerationValues[2] = this.z;
    }

    /**
     * Closes the accelerometer.
     */
    public void close() {
        try {
            // Make sure that the accelerometer is closed
            if (connection != null) {
                // The field is nulled after a successful close, so later calls to close() do
                // nothing.
                connection.close();
                connection = null;
            }
        } catch (IOException ioe) {
        }
    }

    /**
     * This method receives data from the acceleration sensor and stores the
     * first value of each axis.
     *
     * @param sensor Data provider that generated the event (not used)
     * @param data   Array containing the data received
     * @param error  Indicates if there was an error in the reception of data
     *               (not used)
     */
    public void dataReceived(final SensorConnection sensor,
              final Data[] data, final boolean error) {
        // x is stored in index 0
        this.x = data[0].getIntValues()[0];
        // y is stored in index 1
        this.y = data[1].getIntValues()[0];
        // z is stored in index 2
        this.z = data[2].getIntValues()[0];
    }
}
