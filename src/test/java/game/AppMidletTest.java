/*
 * The start: AppMidlet shows the splash, the splash hands on to the game scene after its duration
 * or to its own next scene, and the STOP command ends the MIDlet and its loop.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Command;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Runs by name, so the splash is tested before the STOP command ends the MIDlet. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AppMidletTest {
    private static GameCanvas canvas;

    @BeforeClass
    public static void start() throws InterruptedException {
        canvas = Emulator.start();
    }

    @Test
    public void splashHandsOnToTheGameSceneAfterItsDurationThenToItsOwnNextScene() throws InterruptedException {
        final int[] rgb = Emulator.paint();
        assertEquals(0x474747, rgb[rgb.length / 2]);
        final Emulator.Probe game = new Emulator.Probe();
        AppMidlet.gameScene = game;
        Thread.sleep(1500);
        assertEquals("", game.log.toString());
        Thread.sleep(1500);
        assertEquals("load ", game.log.toString());
        assertTrue(game.updates > 0);
        final Emulator.Probe next = new Emulator.Probe();
        AppMidlet.startTransition(new Transition(15, null, next, AppMidlet.splashResource, 1, 300, 0x474747));
        Thread.sleep(100);
        assertEquals("unload ", game.log.substring(5));
        assertEquals("", next.log.toString());
        Thread.sleep(600);
        assertEquals("load ", next.log.toString());
    }

    @Test
    public void stopCommandEndsTheMidlet() throws InterruptedException {
        final Emulator.Probe probe = new Emulator.Probe();
        canvas.setScene(probe);
        canvas.commandAction(new Command("Stop", Command.STOP, 1), canvas);
        Thread.sleep(300);
        final int updates = probe.updates;
        canvas.resume();
        Thread.sleep(300);
        assertEquals(updates, probe.updates);
    }
}
