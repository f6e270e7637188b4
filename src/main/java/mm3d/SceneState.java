/*
 * What the 3D scene's objects read, and what AppMidlet keeps across a pause: the view's angles
 * about the x and y axes, 4096 to a full turn, and the phone's last tilt.
 */
package mm3d;

/**
 * The state of a {@link Scene3D}.
 */
public final class SceneState {
    /**
     * The view's turn about the x axis.
     */
    public int viewAngleX;
    /**
     * The view's turn about the y axis.
     */
    public int viewAngleY;
    /**
     * The accelerometer's last x, y and z.
     */
    public final int[] tilt = new int[3];

    /**
     * Writes this state's values into another.
     */
    public void copyTo(final SceneState target) {
        target.viewAngleX = this.viewAngleX;
        target.viewAngleY = this.viewAngleY;
        System.arraycopy(this.tilt, 0, target.tilt, 0, 3);
    }
}
