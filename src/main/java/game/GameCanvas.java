/*
 * Runs the game's display and main loop on a MIDP canvas. run() advances the current Scene by
 * wall-clock time and forces a synchronous repaint on each pass. paint() draws that scene, through
 * a rotated back buffer when AppMidlet.rotated is set, and adds a timed message box. Key and
 * command events are remapped and forwarded to the same scene. Layout sizes, fonts, time stamps
 * and soft-key settings live in static AppMidlet fields that this class writes and reads.
 * Painting, key and command handling, and showMessage synchronize on the canvas, so they do not
 * interleave with one another.
 */
package game;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * The game canvas. Handles key input, runs the main loop and draws the
 * current scene together with short on-screen messages.
 */
public final class GameCanvas extends Canvas implements Runnable, CommandListener {
    /**
     * Index of the next expected key within the sequence being followed; it only has meaning while
     * sequenceIndex is not -1.
     */
    private int sequencePos;
    /**
     * Index into keySequences of the sequence being followed, or -1 when none is in progress.
     */
    private int sequenceIndex;
    private Scene scene;
    /**
     * Off-screen image that paint only draws into when AppMidlet.rotated is set; its width and
     * height are swapped relative to the screen.
     */
    private Image backBuffer;
    /**
     * Set until the first paint, which then recomputes the layout and creates the two shared
     * fonts.
     */
    private boolean needsInit;
    /**
     * False while the canvas is hidden; run() then sleeps instead of updating and repainting.
     */
    private volatile boolean active;
    /**
     * Guards pause() and resume() so that scene.pause, AppMidlet.suspend and the saved-state
     * restore run once per hide and show pair, not on every call.
     */
    private boolean paused;
    private boolean running;
    private int lastKey;
    /**
     * Frame time after which the message stops drawing; the initial -1 fails the check in
     * drawMessageIfActive, so nothing is drawn before the first showMessage.
     */
    private long messageEndTime;
    private String[] messageLines;
    private long fpsWindowStart;
    private int frameCount;
    /**
     * When set, the next paint fills the view white and skips both the scene and the message for
     * that one frame, then clears the flag.
     */
    private boolean clearPending;
    Command leftCommand;
    Command rightCommand;

    /**
     * Each row is a sequence of raw key codes that keyPressed matches in order, and the row index
     * is what Scene.onKeySequence receives. The two rows begin with different codes, so a given
     * key can start at most one of them.
     */
    public static final int[][] keySequences = {
            {
                    KEY_STAR, KEY_NUM8, KEY_NUM8, KEY_NUM7, KEY_NUM4, KEY_NUM6, KEY_NUM4, KEY_POUND
            },
            {
                    KEY_POUND, KEY_NUM9, KEY_NUM8, KEY_NUM7, KEY_NUM3, KEY_STAR
            }
    };

    /**
     * Makes this canvas the current display, switches to full screen and sizes the layout before
     * any paint; run() is not started here.
     */
    public GameCanvas() {
        this.clearPending = false;
        this.paused = false;
        this.active = true;
        this.sequenceIndex = -1;
        this.scene = null;
        this.needsInit = true;
        this.running = true;
        // Integer.MAX_VALUE stays in place until the first key event.
        this.lastKey = Integer.MAX_VALUE;
        this.messageEndTime = -1L;
        this.messageLines = null;

        AppMidlet.display.setCurrent(this);
        setFullScreenMode(true);

        updateLayout();
        setCommandListener(this);
    }

    /**
     * Syncs internal layout values to the actual canvas size and recreates
     * the back buffer.
     */
    public final void updateLayout() {
        // In rotated mode the view's width and height are the screen's swapped; for example, a
        // 240x320 screen gives a 320x240 view.
        AppMidlet.screenWidth = getWidth();
        AppMidlet.screenHeight = getHeight();
        if (AppMidlet.rotated) {
            AppMidlet.viewWidth = AppMidlet.screenHeight;
            AppMidlet.viewHeight = AppMidlet.screenWidth;
        } else {
            AppMidlet.viewWidth = AppMidlet.screenWidth;
            AppMidlet.viewHeight = AppMidlet.screenHeight;
        }
        // The buffer is screenHeight wide and screenWidth tall, which matches the view size in
        // rotated mode; it is recreated on every call, even when not rotated.
        backBuffer = Image.createImage(AppMidlet.screenHeight, AppMidlet.screenWidth);
    }

    protected final void paint(Graphics gfxOrig) {
        synchronized (this) {
            // Runs only on the first paint: it recomputes the layout and fills AppMidlet.fonts
            // with two entries before anything is drawn.
            if (this.needsInit) {
                updateLayout();
                AppMidlet.fonts = new Font[2];
                AppMidlet.fonts[0] = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD | Font.STYLE_ITALIC,
                        Font.SIZE_SMALL);
                AppMidlet.fonts[1] = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
                this.needsInit = false;
            }
            Graphics gfx = gfxOrig;
            // Any exception during drawing is swallowed, so a failing frame is dropped and the
            // paint call still returns normally.
            try {
                // In rotated mode all drawing goes to the back buffer; if the buffer does not
                // exist yet, the frame is skipped.
                if (AppMidlet.rotated) {
                    if (this.backBuffer == null) {
                        return;
                    }
                    gfx = this.backBuffer.getGraphics();
                }
                if (this.clearPending) {
                    this.clearPending = false;
                    gfx.setColor(0xFFFFFF);
                    gfx.fillRect(0, 0, AppMidlet.viewWidth, AppMidlet.viewHeight);
                } else {
                    if (this.scene != null) {
                        // The clip is reset to the full view before each scene render, so a clip
                        // left over from the message box or an earlier frame cannot cut off the
                        // scene.
                        gfx.setClip(0, 0, AppMidlet.viewWidth, AppMidlet.viewHeight);
                        scene.render(gfx);
                    } else {
                        gfx.setColor(0x474747);
                        gfx.fillRect(0, 0, AppMidlet.viewWidth, AppMidlet.viewHeight);
                    }
                    // The message is timed against the frame time stored by run(), not a fresh
                    // clock reading, so it vanishes on the first frame whose stored time reaches
                    // messageEndTime.
                    drawMessageIfActive(gfx, AppMidlet.currentTime);
                }
                if (AppMidlet.rotated) {
                    gfxOrig.setClip(0, 0, AppMidlet.screenWidth, AppMidlet.screenHeight);
                    // Copies the whole back buffer, screenHeight by screenWidth, onto the screen's
                    // Graphics at the origin with the drawRegion transform, so the view drawn in
                    // swapped dimensions lands on the real screen.
                    gfxOrig.drawRegion(this.backBuffer, 0, 0, AppMidlet.screenHeight, AppMidlet.screenWidth,
                            Sprite.TRANS_ROT270, 0, 0, Graphics.TOP | Graphics.LEFT);
                }
            } catch (Exception ignored) {
            }
        }
    }

    public final void run() {
        // Both time stamps start equal, so the first scene.update covers only the short time since
        // this line.
        AppMidlet.startTime = AppMidlet.currentTime = System.currentTimeMillis();
        this.fpsWindowStart = AppMidlet.currentTime;
        this.frameCount = 0;
        AppMidlet.startTransition(new Transition(
                15,
                null,
                null,
                AppMidlet.splashResource, 1, 2300, 0x474747));
        while (this.running) {
            if (active) {
                // lastTime and currentTime bracket the interval passed to scene.update; any other
                // code reading AppMidlet.currentTime sees the time of the latest frame.
                AppMidlet.lastTime = AppMidlet.currentTime;
                AppMidlet.currentTime = System.currentTimeMillis();
                if (scene != null) {
                    try {
                        scene.update(AppMidlet.lastTime, AppMidlet.currentTime);
                    } catch (Exception e) {
                        e.printStackTrace(); // Don't let the game loop die
                    }
                }

                // Schedule a repaint if we're doing animation
                if (scene != null) {
                    // serviceRepaints blocks until the pending paint has run, so updates and
                    // paints alternate instead of repaints piling up; the 10 ms sleep then yields
                    // to other threads.
                    try {
                        this.repaint();
                    } catch (RuntimeException e) {
                        // MicroEmulator's EventDispatcher.put can throw a NullPointerException
                        // while it hands on a paint asked for elsewhere; that paint covers this one.
                    }
                    serviceRepaints();
                    try {
                        Thread.sleep(10L);
                    } catch (InterruptedException ignored) {
                    }
                }

                // Count frames in five second windows
                this.frameCount++;
                // The count restarts once more than 5000 ms have passed since the window began;
                // for example, a window opened at time 0 resets on the first frame stamped 5001 or
                // later.
                if (AppMidlet.currentTime - this.fpsWindowStart > 5000L) {
                    this.fpsWindowStart = AppMidlet.currentTime;
                    this.frameCount = 0;
                }
            } else {
                // While hidden, each pass only calls AppMidlet.sleep(500) until active is set
                // again.
                AppMidlet.sleep(500);
            }
        }
    }

    /**
     * Handles key presses: follows the key sequences in {@link #keySequences}
     * and passes the remapped key to the current scene.
     */
    protected final void keyPressed(int keyCode) {
        synchronized (this) {
            // A new sequence can only start when none is in progress, and the first row whose
            // opening code equals this key is chosen.
            if (sequenceIndex == -1) {
                for (int i = 0; i < keySequences.length; i++) {
                    if (keySequences[i][0] == keyCode) {
                        sequenceIndex = i;
                        sequencePos = 0;
                        break;
                    }
                }
            }
            if (sequenceIndex != -1) {
                // Example with row 0: pressing * selects it, and this check moves sequencePos to 1.
                // Each further matching key advances it, and the eighth match calls
                // onKeySequence(0) and resets. A non-matching key resets sequenceIndex to -1 and is
                // not tried as the start of a sequence until it is pressed again.
                if (sequencePos < keySequences[sequenceIndex].length && keyCode == keySequences[sequenceIndex][sequencePos]) {
                    sequencePos++;
                    if (sequencePos == keySequences[sequenceIndex].length) {
                        if (scene != null) {
                            scene.onKeySequence(sequenceIndex);
                        }
                        sequencePos = 0;
                        sequenceIndex = -1;
                    }
                } else {
                    sequencePos = 0;
                    sequenceIndex = -1;
                }
            }
            // Every key, including those that belong to a sequence, is still remapped and passed
            // on to the scene.
            final int key = remapKey(keyCode);
            lastKey = key;
            if (scene != null) {
                scene.keyPressed(key, keyCode);
            }
        }
    }

    /**
     * Releases are remapped the same way as presses, so the scene sees the same code for the press
     * and release of one key.
     */
    protected final void keyReleased(int keyCode) {
        synchronized (this) {
            int key = remapKey(keyCode);
            lastKey = key;
            if (scene != null) {
                scene.keyReleased(key);
            }
        }
    }

    /**
     * Repeats only update lastKey; the scene is not told about them.
     */
    protected final void keyRepeated(int keyCode) {
        synchronized (this) {
            int key = remapKey(keyCode);
            lastKey = key;
        }
    }

    /**
     * In rotated mode, turns the direction keys by a quarter turn so that they
     * match the rotated screen.
     * 
     * @param keyCode
     *            The key code received by the canvas.
     * @return The remapped key code.
     */
    private static int remapKey(final int keyCode) {
        // Only rotated mode changes codes: 2 becomes 6, 4 becomes 2, 8 becomes 4 and 6 becomes 8.
        // The AppMidlet arrow codes turn up to right, left to up, down to left and right to down.
        // Any other code passes through unchanged.
        if (AppMidlet.rotated) {
            if (keyCode == KEY_NUM2) {
                return KEY_NUM6;
            } else if (keyCode == KEY_NUM4) {
                return KEY_NUM2;
            } else if (keyCode == KEY_NUM8) {
                return KEY_NUM4;
            } else if (keyCode == KEY_NUM6) {
                return KEY_NUM8;
            } else if (keyCode == AppMidlet.keyUp) {
                return AppMidlet.keyRight;
            } else if (keyCode == AppMidlet.keyLeft) {
                return AppMidlet.keyUp;
            } else if (keyCode == AppMidlet.keyDown) {
                return AppMidlet.keyLeft;
            } else if (keyCode == AppMidlet.keyRight) {
                return AppMidlet.keyDown;
            }
        }
        return keyCode;
    }

    public final void commandAction(Command command, Displayable screen) {
        synchronized (this) {
            if (scene != null) {
                // Mode 1 maps OK commands to the left soft key and BACK commands to the right;
                // mode 2 swaps them. Any other mode forwards nothing to the scene.
                if (AppMidlet.softKeyMode == 1) {
                    if (command.getCommandType() == Command.OK) {
                        scene.keyPressed(remapKey(AppMidlet.softKeyLeft), AppMidlet.softKeyLeft);
                    }
                    if (command.getCommandType() == Command.BACK) {
                        scene.keyPressed(remapKey(AppMidlet.softKeyRight), AppMidlet.softKeyRight);
                    }
                } else if (AppMidlet.softKeyMode == 2) {
                    if (command.getCommandType() == Command.OK) {
                        scene.keyPressed(remapKey(AppMidlet.softKeyRight), AppMidlet.softKeyRight);
                    }
                    if (command.getCommandType() == Command.BACK) {
                        scene.keyPressed(remapKey(AppMidlet.softKeyLeft), AppMidlet.softKeyLeft);
                    }
                }
            }
            // A STOP command ends the loop and the MIDlet whether or not a scene is set.
            if (command.getCommandType() == Command.STOP) {
                stop();
                AppMidlet.instance.notifyDestroyed();
            }
        }
    }

    /**
     * Pauses the current game; called automatically by the canvas when it is
     * hidden. The scene stops updating and redrawing itself.
     */
    public final void pause() {
        // Repeated hides call scene.pause and AppMidlet.suspend only once, but active is cleared
        // every time so run() stops updating.
        if (!paused) {
            paused = true;
            if (scene != null) {
                scene.pause();
            }
            AppMidlet.suspend();
        }
        this.active = false;
    }

    /**
     * Resumes the current game; called automatically by the canvas when it is
     * shown again.
     */
    public final void resume() {
        if (paused) {
            paused = false;
            if (scene != null) {
                scene.resume();
            }
            // A saved state, if one exists, is restored after the scene has resumed.
            if (AppMidlet.instance.hasSavedState()) {
                AppMidlet.instance.restore(AppMidlet.savedState);
            }
        }
        this.active = true;
    }

    protected final void hideNotify() {
        pause();
    }

    protected final void showNotify() {
        resume();
    }

    public final void setScene(Scene scene) {
        // A null argument leaves the current scene in place and changes nothing.
        if (scene == null) {
            return;
        }
        if (this.scene != null) {
            this.scene.unload();
        }
        // The field is cleared before System.gc so the unloaded scene is no longer referenced here
        // during collection; until the end of this method, paint and key events see no scene.
        this.scene = null;
        System.gc();
        try {
            if (scene != null) {
                scene.load();
                // Commands are swapped only when softKeyMode is non-zero; the old scene's commands
                // are removed before the new scene's are added.
                if (AppMidlet.softKeyMode != 0) {
                    if (leftCommand != null)
                        removeCommand(leftCommand);
                    if (rightCommand != null)
                        removeCommand(rightCommand);
                }
                if (AppMidlet.softKeyMode != 0) {
                    leftCommand = scene.getLeftCommand();
                    rightCommand = scene.getRightCommand();
                    if (leftCommand != null)
                        addCommand(leftCommand);
                    if (rightCommand != null)
                        addCommand(rightCommand);
                }
            }
        } catch (Exception e) {
        }
        // The new scene is installed even if load or command setup threw, because that exception
        // is swallowed above.
        this.scene = scene;
    }

    public final void stop() {
        running = false;
    }
    
    /**
     * The duration counts from the last frame time. For example, currentTime 10000 with duration
     * 2000 shows the message until paint sees time 12000, and a duration of 0 shows nothing. Text
     * is wrapped to the view width less 4.
     */
    public final synchronized void showMessage(final String msg, final long duration) {
        messageEndTime = AppMidlet.currentTime + duration;
        messageLines = AppMidlet.wrapText(1, msg, AppMidlet.viewWidth - 4);
    }

    private synchronized void drawMessageIfActive(final Graphics g, final long currentTime) {
        // Drawing needs a message set by showMessage, a frame time before the end time, and at
        // least one wrapped line.
        if (messageEndTime > 0 && currentTime < messageEndTime && messageLines != null && messageLines.length > 0) {
            drawMessage(g);
        }
    }

    private void drawMessage(final Graphics g) {
        int messageY = Metrics.spacing;
        // Each line takes fontHeight(1) plus spacing, and the box adds 4 pixels to both the text
        // height and the text width.
        final int textHeight = messageLines.length * (AppMidlet.fontHeight(1) + Metrics.spacing);
        final int messageH = textHeight + 4;
        int strW = AppMidlet.viewWidth;
        // Only a single line no wider than viewWidth-4 gets a fitted box. For example, a 100-pixel
        // line in a 240-wide view gives msgW 100, a box 104 wide, and x = (240-104)>>1 = 68.
        // Several lines, or one that is too wide, use msgW = viewWidth, so the box is viewWidth+4
        // wide and starts at x = -2.
        final int msgW = messageLines.length != 1 || (strW = AppMidlet.stringWidth(1, messageLines[0])) > AppMidlet.viewWidth - 4 ? AppMidlet.viewWidth : strW;
        final int messageW = msgW + 4;

        final int messageX = (AppMidlet.viewWidth - messageW) >> 1;

        // Three layers are drawn: a rounded fill, an outline one pixel in, and an inner fill two
        // pixels in that leaves the outline as a one-pixel ring.
        g.setColor(0x4474CF);
        g.fillRoundRect(messageX, messageY, messageW, messageH, 3, 3);

        g.setColor(0x2668AB);
        g.drawRect(messageX + 1, messageY + 1, messageW - 3, messageH - 3);

        g.setColor(0x4372CA);
        g.fillRect(messageX + 2, messageY + 2, messageW - 4, messageH - 4);

        // Text starts three pixels below the top of the box.
        messageY += 3;

        final int textOffsetX = 2;
        final int textOffsetY = 0;
        // Text is clipped to the rows the lines occupy, and the clip is restored to the full view
        // afterwards so later drawing is not cut.
        g.setClip(0, messageY + textOffsetY, AppMidlet.viewWidth, textHeight - textOffsetY);
        g.setColor(0xD1DCFF);
        for (int i = 0; i < messageLines.length; i++) {
            final int lineY = messageY + i * (AppMidlet.fontHeight(1) + Metrics.spacing) + textOffsetY;
            if (lineY + (AppMidlet.fontHeight(1) + Metrics.spacing) < messageY || lineY - (AppMidlet.fontHeight(1) + Metrics.spacing) > messageY
                    + textHeight) { // out of clip area
                continue;
            }
            // Lines are centred on messageX+2+msgW/2; in the 100-pixel example that is 68+2+50 =
            // 120, the middle of the view.
            AppMidlet.drawString(g, 1, messageLines[i], messageX + textOffsetX + msgW / 2, lineY, 0xD1DCFF, Graphics.TOP | Graphics.HCENTER);
        }
        g.setClip(0, 0, AppMidlet.viewWidth, AppMidlet.viewHeight);
    }
}
