/*
 * Base of every scene that GameCanvas shows. The canvas calls update and render once per frame,
 * forwards remapped keys, completed key sequences and its pause and resume, loads a scene when it
 * is set and unloads it when it is replaced, and shows the scene's two commands. Bodies a scene may
 * leave alone do nothing, and both commands default to none.
 */
package game;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

/**
 * A scene drawn and updated by the {@link GameCanvas}.
 */
public abstract class Scene {

    /**
     * Draws the scene into the view.
     *
     * @param g
     *            Graphics of the view, AppMidlet.viewWidth by AppMidlet.viewHeight.
     */
    public abstract void render(Graphics g);

    /**
     * Advances the scene over one frame.
     *
     * @param lastTime
     *            Time of the previous frame in ms.
     * @param currentTime
     *            Time of this frame in ms.
     */
    public abstract void update(long lastTime, long currentTime);

    /**
     * A key was pressed, or a soft-key command given.
     *
     * @param key
     *            The key code as GameCanvas remaps it.
     * @param rawKeyCode
     *            The key code the canvas received.
     */
    public void keyPressed(final int key, final int rawKeyCode) {
    }

    /**
     * A key was released.
     *
     * @param key
     *            The key code as GameCanvas remaps it.
     */
    public void keyReleased(final int key) {
    }

    /**
     * One of GameCanvas.keySequences was typed in full.
     *
     * @param sequence
     *            Index of the sequence.
     */
    public void onKeySequence(final int sequence) {
    }

    /**
     * The canvas was hidden.
     */
    public void pause() {
    }

    /**
     * The canvas is shown again.
     */
    public void resume() {
    }

    /**
     * The scene is set on the canvas.
     */
    public void load() {
    }

    /**
     * The scene is replaced by another.
     */
    public void unload() {
    }

    /**
     * @return The command for the left soft key, or null.
     */
    public Command getLeftCommand() {
        return null;
    }

    /**
     * @return The command for the right soft key, or null.
     */
    public Command getRightCommand() {
        return null;
    }
}
