/*
 * The 3D scene's jobs on the running MIDlet: the splash hands on to it, held direction keys turn
 * the view and move the ball's marker, the left soft key recentres, a key sequence shows its
 * message, a pause keeps the state for the resume, the accelerometer's tilt, reopened on the
 * resume, reaches the state and moves the ball, and the right soft key ends the game.
 */
package mm3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import game.AppMidlet;
import game.Emulator;
import game.GameCanvas;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Runs by name, so the right soft key ends the game last. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class Scene3DTest {
    private static Scene3D scene;

    @BeforeClass
    public static void start() throws InterruptedException {
        Emulator.start();
        scene = (Scene3D) AppMidlet.gameScene;
        for (int i = 0; i < 250 && scene.world == null; i++) {
            Thread.sleep(20);
        }
        Thread.sleep(100);
    }

    /**
     * @return The x of the marker's left edge in a painted frame.
     */
    private static int markerX() {
        final int[] rgb = Emulator.paint();
        for (int i = 0; i < rgb.length; i++) {
            if (rgb[i] == 0xFFFFFF) {
                return i % AppMidlet.screenWidth;
            }
        }
        return -1;
    }

    @Test
    public void a_splashHandsOnToTheSceneWithTheBallRightOfCentre() {
        assertSame(scene, scene.world.objects[0].owner);
        assertEquals(AppMidlet.screenWidth / 2 + 50 - 2, markerX());
    }

    @Test
    public void b_heldDirectionKeyTurnsTheViewUntilReleasedAndLeftSoftKeyRecentres()
            throws InterruptedException {
        final int x = markerX();
        Emulator.press(AppMidlet.keyRight);
        Thread.sleep(300);
        Emulator.release(AppMidlet.keyRight);
        Thread.sleep(50);
        final int angle = scene.state.viewAngleY;
        assertTrue(angle > 200);
        assertNotEquals(x, markerX());
        Thread.sleep(200);
        assertEquals(angle, scene.state.viewAngleY);
        Emulator.press(AppMidlet.softKeyLeft);
        Thread.sleep(50);
        assertEquals(0, scene.state.viewAngleY);
        assertEquals(x, markerX());
    }

    @Test
    public void c_keySequenceShowsItsMessage() {
        assertTrue(Emulator.shows(0xFFFFFF) && !Emulator.shows(0x4372CA));
        final int[] keys = GameCanvas.keySequences[1];
        for (int i = 0; i < keys.length; i++) {
            Emulator.press(keys[i]);
            Emulator.release(keys[i]);
        }
        assertTrue(Emulator.shows(0x4372CA));
    }

    @Test
    public void d_pauseKeepsTheStateForTheResume() {
        scene.state.viewAngleY = 300;
        AppMidlet.canvas.pause();
        scene.state.viewAngleY = 1000;
        AppMidlet.canvas.resume();
        assertEquals(300, scene.state.viewAngleY);
        assertTrue(!AppMidlet.instance.hasSavedState());
    }

    @Test
    public void e_tiltReachesTheStateAndMovesTheBall() throws InterruptedException {
        final int x = markerX();
        System.setProperty("accelerometer", "300,-200,1000");
        for (int i = 0; i < 100 && scene.state.tilt[1] != -200; i++) {
            Thread.sleep(20);
        }
        Thread.sleep(50);
        assertEquals(-200, scene.state.tilt[1]);
        assertTrue(markerX() > x);
        System.clearProperty("accelerometer");
    }

    @Test
    public void f_rightSoftKeyEndsTheGame() throws InterruptedException {
        Emulator.press(AppMidlet.softKeyRight);
        Thread.sleep(100);
        final long time = AppMidlet.currentTime;
        Thread.sleep(200);
        assertEquals(time, AppMidlet.currentTime);
    }
}
