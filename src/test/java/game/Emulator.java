/*
 * Test helper: starts the game in MicroEmulator's headless device inside the test JVM, the way
 * the README's headless start does, and gives tests the canvas's protected key and paint calls.
 * Each test class runs in its own JVM, so each gets a fresh MIDlet.
 */
package game;

import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

public final class Emulator {

    /**
     * Starts AppMidlet with game.jad and waits for the canvas's first paint.
     */
    public static GameCanvas start() throws InterruptedException {
        Headless.main(new String[] {"--rms", "memory", "--propertiesjad", "game.jad", "--appclassloader", "system", "game.AppMidlet"});
        for (int i = 0; i < 500 && AppMidlet.fonts == null; i++) {
            Thread.sleep(20);
        }
        return AppMidlet.canvas;
    }

    public static void press(final int key) {
        AppMidlet.canvas.keyPressed(key);
    }

    public static void release(final int key) {
        AppMidlet.canvas.keyReleased(key);
    }

    /**
     * Paints the canvas into a screen-sized image and returns its pixels, 0xRRGGBB.
     */
    public static int[] paint() {
        final Image image = Image.createImage(AppMidlet.screenWidth, AppMidlet.screenHeight);
        AppMidlet.canvas.paint(image.getGraphics());
        final int[] rgb = new int[AppMidlet.screenWidth * AppMidlet.screenHeight];
        image.getRGB(rgb, 0, AppMidlet.screenWidth, 0, 0, AppMidlet.screenWidth, AppMidlet.screenHeight);
        for (int i = 0; i < rgb.length; i++) {
            rgb[i] &= 0xFFFFFF;
        }
        return rgb;
    }

    /**
     * @return The commands on the canvas, read from MicroEmulator's package-private list.
     */
    public static Vector commands() throws Exception {
        final Method method = Displayable.class.getDeclaredMethod("getCommands");
        method.setAccessible(true);
        return (Vector) method.invoke(AppMidlet.canvas);
    }

    /**
     * @return Whether a painted frame holds the colour.
     */
    public static boolean shows(final int color) {
        final int[] rgb = paint();
        for (int i = 0; i < rgb.length; i++) {
            if (rgb[i] == color) {
                return true;
            }
        }
        return false;
    }

    /**
     * A scene that logs what the canvas calls on it and fills the view with one colour.
     */
    public static class Probe extends Scene {
        public final StringBuffer log = new StringBuffer();
        public volatile int updates;
        public volatile int renders;
        public int color = 0x000000;
        public Command left;
        public Command right;

        public void render(final Graphics g) {
            this.renders++;
            g.setColor(this.color);
            g.fillRect(0, 0, AppMidlet.viewWidth, AppMidlet.viewHeight);
        }

        public void update(final long lastTime, final long currentTime) {
            this.updates++;
        }

        public void keyPressed(final int key, final int rawKeyCode) {
            this.log.append("p" + key + "/" + rawKeyCode + " ");
        }

        public void keyReleased(final int key) {
            this.log.append("r" + key + " ");
        }

        public void onKeySequence(final int sequence) {
            this.log.append("s" + sequence + " ");
        }

        public void pause() {
            this.log.append("pause ");
        }

        public void resume() {
            this.log.append("resume ");
        }

        public void load() {
            this.log.append("load ");
        }

        public void unload() {
            this.log.append("unload ");
        }

        public Command getLeftCommand() {
            return this.left;
        }

        public Command getRightCommand() {
            return this.right;
        }
    }
}
