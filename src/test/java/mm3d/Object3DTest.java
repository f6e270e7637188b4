/*
 * applyTransform's rules: the deltas are divided by 8, the view is the left factor, and the
 * rotations X then Y then the scale act about the object's origin before the translation.
 */
package mm3d;

import static org.junit.Assert.assertArrayEquals;

import com.mascotcapsule.micro3d.v3.AffineTrans;

import game.AppMidlet;
import game.Emulator;

import javax.microedition.lcdui.Command;

import mm3d.objects.Ball;

import org.junit.BeforeClass;
import org.junit.Test;

public class Object3DTest {
    /**
     * Starts the device the commands need, then ends the MIDlet so no loop draws with the shared
     * matrices.
     */
    @BeforeClass
    public static void start() throws InterruptedException {
        Emulator.start();
        AppMidlet.canvas.commandAction(new Command("Stop", Command.STOP, 1), AppMidlet.canvas);
        Thread.sleep(100);
    }

    private static int[] combined() {
        final AffineTrans t = Object3D.combined;
        return new int[] {t.m00, t.m01, t.m02, t.m03, t.m10, t.m11, t.m12, t.m13, t.m20, t.m21,
            t.m22, t.m23};
    }

    @Test
    public void translationOnlyIsMovedByTheView() {
        final Scene3D scene = new Scene3D();
        scene.viewTransform.setIdentity();
        scene.viewTransform.rotationZ(1024);
        new Ball(scene).applyTransform(800, -100, 0, 0, 0, 0, 0);
        assertArrayEquals(new int[] {0, -4096, 0, 13, 4096, 0, 0, 100, 0, 0, 4096, 0}, combined());
    }

    @Test
    public void rotationAndScaleActBeforeTheTranslation() {
        final Scene3D scene = new Scene3D();
        scene.viewTransform.setIdentity();
        new Ball(scene).applyTransform(800, -100, 0, 1024, 1024, 0, 8192);
        assertArrayEquals(new int[] {0, 0, 8192, 100, 8192, 0, 0, -13, 0, 8192, 0, 0}, combined());
    }
}
