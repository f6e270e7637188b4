/*
 * AccelerometerInput on the stand-in phone: close stops the sensor's delivery, and a phone without
 * an accelerometer leaves the values at zero.
 */
package mm3d;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class AccelerometerInputTest {
    private final AccelerometerInput input = new AccelerometerInput();
    private final int[] values = new int[3];

    @Test
    public void closeStopsDelivery() throws InterruptedException {
        System.setProperty("accelerometer", "1,2,3");
        this.input.open();
        Thread.sleep(300);
        this.input.close();
        Thread.sleep(200);
        System.setProperty("accelerometer", "4,5,6");
        Thread.sleep(300);
        this.input.getAcceleration(this.values);
        assertArrayEquals(new int[] {1, 2, 3}, this.values);
    }

    @Test
    public void noSensorLeavesZero() throws InterruptedException {
        System.setProperty("accelerometer", "");
        this.input.open();
        Thread.sleep(300);
        this.input.getAcceleration(this.values);
        this.input.close();
        assertArrayEquals(new int[3], this.values);
    }
}
