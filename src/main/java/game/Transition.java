/*
 * The splash scene. It draws an image centred on a background colour for a set time, counted from
 * the frame on which it is loaded, and then hands the canvas on to the next scene: its own "to"
 * scene, or AppMidlet.gameScene when that is null. While the next scene is null the splash stays.
 */
package game;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Shows an image for a while between two scenes.
 */
public final class Transition extends Scene {
    /**
     * First constructor value, kept as given; nothing reads it.
     */
    final int kind;
    /**
     * The scene being left, kept as given; it may be null.
     */
    final Scene from;
    /**
     * The scene to show afterwards, or null for AppMidlet.gameScene.
     */
    final Scene to;
    /**
     * Name of the image resource.
     */
    final String resource;
    /**
     * Fifth constructor value, kept as given; nothing reads it.
     */
    final int mode;
    /**
     * How long the image is shown, in ms.
     */
    final int duration;
    /**
     * Background colour, 0xRRGGBB.
     */
    final int color;
    private Image image;
    private long startTime;

    /**
     * Creates the transition; nothing is loaded until the canvas sets it.
     */
    public Transition(final int kind, final Scene from, final Scene to, final String resource,
            final int mode, final int duration, final int color) {
        this.kind = kind;
        this.from = from;
        this.to = to;
        this.resource = resource;
        this.mode = mode;
        this.duration = duration;
        this.color = color;
    }

    /**
     * Loads the image and starts the clock at the current frame time. A missing image leaves only
     * the colour.
     */
    public void load() {
        this.startTime = AppMidlet.currentTime;
        try {
            this.image = Image.createImage(this.resource);
        } catch (IOException e) {
            this.image = null;
        }
    }

    /**
     * Drops the image.
     */
    public void unload() {
        this.image = null;
    }

    /**
     * Once the duration has passed, sets the next scene on the canvas.
     */
    public void update(final long lastTime, final long currentTime) {
        if (currentTime - this.startTime >= this.duration) {
            AppMidlet.canvas.setScene(this.to != null ? this.to : AppMidlet.gameScene);
        }
    }

    /**
     * Fills the view with the colour and centres the image on it.
     */
    public void render(final Graphics g) {
        g.setColor(this.color);
        g.fillRect(0, 0, AppMidlet.viewWidth, AppMidlet.viewHeight);
        if (this.image != null) {
            g.drawImage(this.image, AppMidlet.viewWidth >> 1, AppMidlet.viewHeight >> 1,
                    Graphics.HCENTER | Graphics.VCENTER);
        }
    }
}
