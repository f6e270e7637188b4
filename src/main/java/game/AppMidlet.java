/*
 * The MIDlet that starts the game. The first startApp reads the JAD settings, creates the
 * GameCanvas, takes the arrow key codes from it and starts its thread, which shows the splash and
 * runs the main loop. pauseApp and later startApp calls pause and resume the canvas, and destroyApp
 * stops its loop. Static fields hold the layout, fonts, frame times and key settings that the
 * canvas and the scenes share; static helpers wrap and draw text with the shared fonts.
 */
package game;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

import mm3d.Scene3D;
import mm3d.SceneState;

/**
 * The game's MIDlet.
 */
public final class AppMidlet extends MIDlet {
    public static Display display;
    public static AppMidlet instance;
    /**
     * The canvas, created by the first startApp.
     */
    public static GameCanvas canvas;
    /**
     * The scene the splash hands on to; null keeps the splash.
     */
    public static Scene gameScene;
    /**
     * JAD setting "rotated": draw the view turned a quarter turn on the screen.
     */
    public static boolean rotated;
    public static int screenWidth;
    public static int screenHeight;
    public static int viewWidth;
    public static int viewHeight;
    /**
     * The two shared fonts, created by the canvas on its first paint.
     */
    public static Font[] fonts;
    public static long startTime;
    public static long lastTime;
    public static long currentTime;
    /**
     * Image resource shown by the splash.
     */
    public static String splashResource = "/splash.png";
    public static int keyUp;
    public static int keyDown;
    public static int keyLeft;
    public static int keyRight;
    /**
     * JAD setting "softKeyMode": 0 shows no commands, 1 maps OK to the left soft key and BACK to
     * the right, 2 the other way round.
     */
    public static int softKeyMode;
    /**
     * JAD settings "softKeyLeft" and "softKeyRight": raw key codes of the soft keys.
     */
    public static int softKeyLeft;
    public static int softKeyRight;
    /**
     * State kept by suspend() for the next resume, or null.
     */
    public static Object savedState;

    /**
     * Starts the game the first time, and resumes the canvas after a pause.
     */
    protected void startApp() {
        if (AppMidlet.canvas != null) {
            AppMidlet.canvas.resume();
            return;
        }
        AppMidlet.instance = this;
        AppMidlet.display = Display.getDisplay(this);
        AppMidlet.rotated = "true".equals(setting("rotated", "false"));
        AppMidlet.softKeyMode = Integer.parseInt(setting("softKeyMode", "0"));
        AppMidlet.softKeyLeft = Integer.parseInt(setting("softKeyLeft", "-6"));
        AppMidlet.softKeyRight = Integer.parseInt(setting("softKeyRight", "-7"));
        AppMidlet.canvas = new GameCanvas();
        AppMidlet.gameScene = new Scene3D();
        AppMidlet.keyUp = AppMidlet.canvas.getKeyCode(Canvas.UP);
        AppMidlet.keyDown = AppMidlet.canvas.getKeyCode(Canvas.DOWN);
        AppMidlet.keyLeft = AppMidlet.canvas.getKeyCode(Canvas.LEFT);
        AppMidlet.keyRight = AppMidlet.canvas.getKeyCode(Canvas.RIGHT);
        new Thread(AppMidlet.canvas).start();
    }

    /**
     * Pauses the canvas.
     */
    protected void pauseApp() {
        AppMidlet.canvas.pause();
    }

    /**
     * Stops the canvas's main loop.
     */
    protected void destroyApp(final boolean unconditional) {
        AppMidlet.canvas.stop();
    }

    /**
     * @return The trimmed JAD attribute, or the default when it is absent.
     */
    private String setting(final String name, final String defaultValue) {
        final String value = getAppProperty(name);
        return value == null ? defaultValue : value.trim();
    }

    /**
     * Puts a scene on the canvas.
     */
    public static void startTransition(final Transition transition) {
        AppMidlet.canvas.setScene(transition);
    }

    /**
     * Sleeps for the given ms; an interrupt ends the sleep early.
     */
    public static void sleep(final int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException ignored) {
        }
    }

    /**
     * Keeps a copy of the 3D game scene's state for the next resume.
     */
    public static void suspend() {
        if (AppMidlet.gameScene instanceof Scene3D) {
            final SceneState kept = new SceneState();
            ((Scene3D) AppMidlet.gameScene).state.copyTo(kept);
            AppMidlet.savedState = kept;
        }
    }

    /**
     * @return Whether suspend() kept a state.
     */
    public boolean hasSavedState() {
        return AppMidlet.savedState != null;
    }

    /**
     * Writes a kept state back into the 3D game scene and forgets it.
     */
    public void restore(final Object state) {
        ((SceneState) state).copyTo(((Scene3D) AppMidlet.gameScene).state);
        AppMidlet.savedState = null;
    }

    /**
     * Splits text into lines no wider than width: words are joined with single spaces, and a word
     * wider than a whole line is cut where it no longer fits.
     *
     * @return The lines, none of them empty.
     */
    public static String[] wrapText(final int font, final String text, final int width) {
        final Font f = AppMidlet.fonts[font];
        final Vector lines = new Vector();
        String line = "";
        int pos = 0;
        while (pos < text.length()) {
            int end = text.indexOf(' ', pos);
            if (end < 0) {
                end = text.length();
            }
            String word = text.substring(pos, end);
            pos = end + 1;
            while (word.length() > 1 && f.stringWidth(word) > width) {
                int cut = word.length() - 1;
                while (cut > 1 && f.stringWidth(word.substring(0, cut)) > width) {
                    cut--;
                }
                if (line.length() > 0) {
                    lines.addElement(line);
                    line = "";
                }
                lines.addElement(word.substring(0, cut));
                word = word.substring(cut);
            }
            if (word.length() == 0) {
                continue;
            }
            final String joined = line.length() == 0 ? word : line + " " + word;
            if (line.length() == 0 || f.stringWidth(joined) <= width) {
                line = joined;
            } else {
                lines.addElement(line);
                line = word;
            }
        }
        if (line.length() > 0) {
            lines.addElement(line);
        }
        final String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    /**
     * @return The height of a shared font.
     */
    public static int fontHeight(final int font) {
        return AppMidlet.fonts[font].getHeight();
    }

    /**
     * @return The width of the string in a shared font.
     */
    public static int stringWidth(final int font, final String s) {
        return AppMidlet.fonts[font].stringWidth(s);
    }

    /**
     * Draws the string in a shared font and a colour, 0xRRGGBB.
     */
    public static void drawString(final Graphics g, final int font, final String s, final int x,
            final int y, final int color, final int anchor) {
        g.setFont(AppMidlet.fonts[font]);
        g.setColor(color);
        g.drawString(s, x, y, anchor);
    }
}
