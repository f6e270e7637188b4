/*
 * Stand-in for the JSR-256 sensor registry, which no registry serves: the emulated phone has one
 * sensor, the accelerometer, of quantity "acceleration" in context "user", opened through the
 * "sensor" scheme (stand-in org.microemu.cldc.sensor.Connection). Setting the system property
 * "accelerometer" to an empty string gives a phone without one.
 */
package javax.microedition.sensor;

/**
 * Finds the phone's sensors.
 */
public final class SensorManager {
    /**
     * The accelerometer.
     */
    private static final SensorInfo ACCELEROMETER = new SensorInfo() {
        public String getUrl() {
            return "sensor:acceleration;contextType=user";
        }

        public String getDescription() {
            return "Accelerometer";
        }
    };

    /**
     * @return The accelerometer for quantity "acceleration" in context "user" on a phone that has
     *         one, else an empty array.
     */
    public static SensorInfo[] findSensors(final String quantity, final String contextType) {
        return "acceleration".equals(quantity) && "user".equals(contextType)
                && !"".equals(System.getProperty("accelerometer"))
                ? new SensorInfo[] {SensorManager.ACCELEROMETER} : new SensorInfo[0];
    }
}
