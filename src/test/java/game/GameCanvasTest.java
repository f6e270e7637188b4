/*
 * The canvas's jobs on the running MIDlet: the main loop with hide and show, key routing with the
 * rotated remap, the key sequences, soft-key commands, scene switching and the timed message in
 * normal and rotated drawing.
 */
package game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class GameCanvasTest {
    /**
     * One canvas serves every test, because the MIDlet is started once per class and each test
     * sets its own scene on it.
     */
    private static GameCanvas canvas;

    @BeforeClass
    public static void start() throws InterruptedException {
        canvas = Emulator.start();
    }

    @AfterClass
    public static void end() {
        // The STOP command ends the canvas's loop, so no frame runs after the last test.
        canvas.commandAction(new Command("Stop", Command.STOP, 1), canvas);
    }

    @After
    public void reset() {
        // Tests change shared static settings, so each one is put back here: no rotation, soft key
        // mode 1, the loop resumed after a pause, and the layout recomputed from the restored
        // rotation.
        AppMidlet.rotated = false;
        AppMidlet.softKeyMode = 1;
        canvas.resume();
        canvas.updateLayout();
    }

    private static Emulator.Probe show() {
        final Emulator.Probe probe = new Emulator.Probe();
        canvas.setScene(probe);
        // setScene has already logged "load ", so the log is cleared so that tests see only later
        // calls.
        probe.log.setLength(0);
        return probe;
    }

    @Test
    public void loopRunsWhileShownAndPausesWhileHidden() throws InterruptedException {
        final Emulator.Probe probe = show();
        Thread.sleep(300);
        assertTrue(probe.updates > 3);
        assertTrue(probe.renders > 3);
        // Showing another displayable hides the canvas, and the update count must then stop
        // growing.
        AppMidlet.display.setCurrent(new Form("other"));
        Thread.sleep(300);
        final int hidden = probe.updates;
        Thread.sleep(300);
        assertEquals(hidden, probe.updates);
        // hideNotify is called directly so that the saved state can be checked; the game scene of
        // this MIDlet is the one startApp built, so suspend keeps its state.
        canvas.hideNotify();
        assertTrue(AppMidlet.instance.hasSavedState());
        AppMidlet.display.setCurrent(canvas);
        // The loop gets a second to run frames again after the canvas is shown.
        Thread.sleep(1000);
        assertTrue(probe.updates > hidden);
        assertEquals("pause resume ", probe.log.toString());
        assertNull(AppMidlet.savedState);
    }

    @Test
    public void keysReachSceneRemappedWhenRotated() {
        final Emulator.Probe probe = show();
        // Unrotated, code 50 reaches the scene unchanged. Rotated, the press and release arrive as
        // 54 while the raw code stays 50, and keyRepeated adds nothing to the log. The left arrow
        // becomes up, and 49 passes unchanged.
        Emulator.press(50);
        Emulator.release(50);
        AppMidlet.rotated = true;
        Emulator.press(50);
        canvas.keyRepeated(50);
        Emulator.release(50);
        Emulator.press(AppMidlet.keyLeft);
        Emulator.press(49);
        assertEquals("p50/50 r50 p54/50 r54 p" + AppMidlet.keyUp + "/" + AppMidlet.keyLeft + " p49/49 ",
                probe.log.toString());
    }

    @Test
    public void keySequencesCallSceneOnlyWhenTypedInFull() {
        final Emulator.Probe probe = show();
        // The assertions require exactly one s0, right after the seventh press, and exactly one
        // s1, just before the last press; every other run of presses must fire nothing.
        final int[] typed = {42, 56, 56, 55, 52, 54, 52, 35, 35, 57, 56, 1, 42, 56, 35, 57, 56, 55, 51, 42,
                1, 35, 57, 56, 55, 51, 42};
        for (int i = 0; i < typed.length; i++) {
            Emulator.press(typed[i]);
        }
        final String log = probe.log.toString();
        assertTrue(log.startsWith("p42/42 p56/56 p56/56 p55/55 p52/52 p54/54 p52/52 s0 p35/35 p35/35"));
        assertEquals(log.indexOf('s'), log.lastIndexOf("s0"));
        assertEquals(log.indexOf("s1"), log.lastIndexOf('s'));
        assertTrue(log.endsWith("p51/51 s1 p42/42 "));
    }

    @Test
    public void softKeyCommandsFollowTheMode() {
        final Emulator.Probe probe = show();
        final Command ok = new Command("OK", Command.OK, 1);
        final Command back = new Command("Back", Command.BACK, 1);
        // In mode 1, OK reaches the scene as the left soft key and BACK as the right one; in mode
        // 2, OK goes right. In mode 0, BACK still arrives as the right key. The -6 and -7 expected
        // below are the soft key settings this run uses.
        canvas.commandAction(ok, canvas);
        canvas.commandAction(back, canvas);
        AppMidlet.softKeyMode = 2;
        canvas.commandAction(ok, canvas);
        AppMidlet.softKeyMode = 0;
        canvas.commandAction(back, canvas);
        assertEquals("p-6/-6 p-7/-7 p-7/-7 ", probe.log.toString());
    }

    @Test
    public void settingASceneUnloadsTheOldLoadsTheNewAndSwapsCommands() throws Exception {
        final Emulator.Probe first = new Emulator.Probe();
        first.left = new Command("OK", Command.OK, 1);
        canvas.setScene(first);
        // setScene copies the scene's left command onto the canvas.
        assertSame(first.left, canvas.leftCommand);
        final Emulator.Probe second = new Emulator.Probe();
        second.right = new Command("Stop", Command.STOP, 1);
        canvas.setScene(second);
        // Setting null must leave the second scene loaded with its commands, so it logs no unload.
        canvas.setScene(null);
        assertEquals("load unload ", first.log.toString());
        assertEquals("load ", second.log.toString());
        assertNull(canvas.leftCommand);
        assertSame(second.right, canvas.rightCommand);
        // Only the second scene's one command is on the canvas, so the first scene's OK was
        // removed.
        assertEquals(1, Emulator.commands().size());
        assertTrue(Emulator.commands().contains(second.right));
    }

    @Test
    public void modeZeroAddsNoCommands() throws Exception {
        AppMidlet.softKeyMode = 0;
        // The command count is taken before the scene is set, because mode 0 must leave it
        // unchanged.
        final int before = Emulator.commands().size();
        final Emulator.Probe probe = new Emulator.Probe();
        probe.left = new Command("OK", Command.OK, 1);
        probe.right = new Command("Stop", Command.STOP, 1);
        canvas.setScene(probe);
        assertEquals(before, Emulator.commands().size());
        assertFalse(Emulator.commands().contains(probe.left));
    }

    @Test
    public void messageShowsUntilItsEndTimeInNormalAndRotatedDrawing() throws InterruptedException {
        final Emulator.Probe probe = show();
        probe.color = 0x00FF00;
        canvas.pause();
        Thread.sleep(100); // lets the loop's last frame stamp its time first
        // Setting the frame time by hand puts the message's end at 12000. At 11999 the message's
        // colour still shows, and at 12000 it is gone.
        AppMidlet.currentTime = 10000;
        canvas.showMessage("Hello", 2000);
        AppMidlet.currentTime = 11999;
        assertTrue(Emulator.shows(0x4372CA));
        AppMidlet.rotated = true;
        canvas.updateLayout();
        final int[] rgb = Emulator.paint();
        // When drawing is rotated, the bottom-right pixel still shows the probe's green, so the
        // message does not cover that corner.
        assertEquals(0x00FF00, rgb[rgb.length - 1]);
        assertTrue(Emulator.shows(0x4372CA));
        AppMidlet.currentTime = 12000;
        assertFalse(Emulator.shows(0x4372CA));
    }

    @Test
    public void wrapTextKeepsEachLineWithinTheWidth() {
        // The width fits exactly "alpha beta", so "gamma" starts a second line.
        final int width = AppMidlet.stringWidth(1, "alpha beta");
        assertArrayEquals(new String[] {"alpha beta", "gamma"}, AppMidlet.wrapText(1, "alpha beta gamma", width));
        // The long word is cut into pieces that each fit the width. Joined without separators, the
        // lines give back the text with only the spaces between lines lost, so the last piece and
        // "b" share a line.
        final String[] cut = AppMidlet.wrapText(1, "a abcdefghijklmnopqrstuvwxyz b", width);
        assertEquals("a", cut[0]);
        final StringBuffer joined = new StringBuffer();
        for (int i = 0; i < cut.length; i++) {
            assertTrue(AppMidlet.stringWidth(1, cut[i]) <= width);
            joined.append(cut[i]);
        }
        assertEquals("aabcdefghijklmnopqrstuvwxyz b", joined.toString());
    }
}
