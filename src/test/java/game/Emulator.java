/*
 * Test helper: starts the game in MicroEmulator's headless device inside the test JVM, the way
 * the README's headless start does, and paints the canvas for tests.
 * Each test class runs in its own JVM, so each gets a fresh MIDlet.
 */
package game;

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
     * A scene that logs what the canvas calls on it and fills the view with one colour.
     */
    public static class Probe extends Scene {
        public final StringBuffer log = new StringBuffer();
        public volatile int updates;

        public void render(final Graphics g) {
            g.setColor(0x000000);
            g.fillRect(0, 0, AppMidlet.viewWidth, AppMidlet.viewHeight);
        }

        public void update(final long lastTime, final long currentTime) {
            this.updates++;
        }

        public void load() {
            this.log.append("load ");
        }

        public void unload() {
            this.log.append("unload ");
        }
    }
}
