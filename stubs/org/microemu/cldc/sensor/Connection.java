/*
 * Stand-in for the phone's accelerometer, which MicroEmulator lacks: its Connector opens this class
 * for the "sensor" scheme. While a listener is set, a daemon thread hands it one Data per axis
 * about every 100 ms, read afresh each time from the system property "accelerometer" ("x,y,z",
 * default "0,0,0"), until the connection is closed.
 */
package org.microemu.cldc.sensor;

import com.sonyericsson.accelerometer.AccelerometerSensorConnection;

import javax.microedition.sensor.Data;
import javax.microedition.sensor.DataListener;
import javax.microedition.sensor.SensorInfo;
import javax.microedition.sensor.SensorManager;

import org.microemu.cldc.ClosedConnection;

/**
 * The accelerometer, opened by Connector.
 */
public final class Connection implements ClosedConnection, AccelerometerSensorConnection, Runnable {
    private DataListener listener;
    private volatile boolean open = true;

    public javax.microedition.io.Connection open(final String name) {
        return this;
    }

    public SensorInfo getSensorInfo() {
        return SensorManager.findSensors("acceleration", "user")[0];
    }

    /**
     * Starts delivering to the listener.
     */
    public void setDataListener(final DataListener dataListener, final int bufferSize) {
        this.listener = dataListener;
        final Thread thread = new Thread(this);
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Stops delivering.
     */
    public void close() {
        this.open = false;
    }

    /**
     * Hands the listener the property's values until closed.
     */
    public void run() {
        while (this.open) {
            final String[] axes = System.getProperty("accelerometer", "0,0,0").split(",");
            final Data[] data = new Data[3];
            for (int i = 0; i < 3; i++) {
                final int[] value = {Integer.parseInt(axes[i].trim())};
                data[i] = new Data() {
                    public int[] getIntValues() {
                        return value;
                    }
                };
            }
            this.listener.dataReceived(this, data, false);
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
