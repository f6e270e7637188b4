/*
 * Stand-in for the phone maker's accelerometer connection type, which no registry serves: the
 * connection that Connector.open gives for the accelerometer's URL.
 */
package com.sonyericsson.accelerometer;

import javax.microedition.sensor.SensorConnection;

/**
 * An open accelerometer.
 */
public interface AccelerometerSensorConnection extends SensorConnection {
}
