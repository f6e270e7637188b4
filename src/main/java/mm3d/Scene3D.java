/*
 * The game's 3D scene. load builds the World with one ball and loads the figure that all objects
 * share, and opens the accelerometer, which is closed while paused and on unload. Each frame update
 * reads the tilt into state, turns the view while a direction key is held and rebuilds the view
 * transform from the angles in state; render clears the view and draws the World through
 * Graphics3D about the view's centre. The left soft key recentres the view, the right one exits,
 * and each key sequence shows its own message.
 */
package mm3d;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Figure;
import com.mascotcapsule.micro3d.v3.Graphics3D;

import game.AppMidlet;
import game.Scene;
import mm3d.objects.Ball;
import mm3d.objects.World;

/**
 * A scene of 3D objects seen through a view that the direction keys turn.
 */
public final class Scene3D extends Scene {
    /**
     * Model resource of the shared figure.
     */
    public static final String MODEL = "/model.mbac";
    /**
     * The message of each key sequence, by index.
     */
    public static final String[] MESSAGES = {"Code one entered", "Code two entered"};
    /**
     * The view's angles, read by the objects and kept across a pause.
     */
    public final SceneState state = new SceneState();
    /**
     * The view's rotation, the left factor of every object's transform.
     */
    final AffineTrans viewTransform = new AffineTrans();
    /**
     * Scratch matrix for the turn about the y axis.
     */
    private final AffineTrans turnYTransform = new AffineTrans();
    /**
     * Screen point of the view's origin.
     */
    int centerX;
    int centerY;
    /**
     * The scene's objects, built by load.
     */
    World world;
    private final Graphics3D g3d = new Graphics3D();
    private final Command ok = new Command("OK", Command.OK, 1);
    private final Command exit = new Command("Exit", Command.STOP, 1);
    private final AccelerometerInput accelerometer = new AccelerometerInput();
    /**
     * The held turn about each axis: -1, 0 or 1, in angle units per ms.
     */
    private int turnX;
    private int turnY;

    /**
     * Loads the shared figure and places the ball right of the view's origin. A missing model
     * leaves the figure null.
     */
    public void load() {
        try {
            Object3D.figure = new Figure(Scene3D.MODEL);
        } catch (IOException e) {
            Object3D.figure = null;
        }
        final Ball ball = new Ball(this);
        ball.setActive(true, new int[] {400, 0});
        this.world = new World(new Object3D[] {ball});
        this.accelerometer.open();
    }

    public void unload() {
        this.accelerometer.close();
    }

    public void pause() {
        this.accelerometer.close();
    }

    public void resume() {
        this.accelerometer.open();
    }

    /**
     * Reads the tilt, turns the view by the held keys and updates the World.
     */
    public void update(final long lastTime, final long currentTime) {
        final int time = (int) (currentTime - lastTime);
        this.accelerometer.getAcceleration(this.state.tilt);
        this.state.viewAngleX += this.turnX * time;
        this.state.viewAngleY += this.turnY * time;
        this.viewTransform.setIdentity();
        this.viewTransform.rotationX(this.state.viewAngleX);
        this.turnYTransform.setIdentity();
        this.turnYTransform.rotationY(this.state.viewAngleY);
        this.viewTransform.mul(this.turnYTransform);
        this.world.update(time);
    }

    /**
     * Clears the view to black and draws the World about its centre.
     */
    public void render(final Graphics g) {
        g.setColor(0x000000);
        g.fillRect(0, 0, AppMidlet.viewWidth, AppMidlet.viewHeight);
        this.centerX = AppMidlet.viewWidth >> 1;
        this.centerY = AppMidlet.viewHeight >> 1;
        this.g3d.bind(g);
        this.world.render(this.g3d);
        this.g3d.flush();
        this.g3d.release(g);
    }

    /**
     * The left soft key recentres the view, the right one hands the exit command to the canvas,
     * and a direction key starts turning the view.
     */
    public void keyPressed(final int key, final int rawKeyCode) {
        if (rawKeyCode == AppMidlet.softKeyLeft) {
            this.state.viewAngleX = 0;
            this.state.viewAngleY = 0;
        } else if (rawKeyCode == AppMidlet.softKeyRight) {
            AppMidlet.canvas.commandAction(this.exit, AppMidlet.canvas);
        } else if (turnY(key) != 0) {
            this.turnY = turnY(key);
        } else if (turnX(key) != 0) {
            this.turnX = turnX(key);
        }
    }

    /**
     * Releasing a direction key stops the turn about its axis.
     */
    public void keyReleased(final int key) {
        if (turnY(key) != 0) {
            this.turnY = 0;
        } else if (turnX(key) != 0) {
            this.turnX = 0;
        }
    }

    /**
     * @return The turn about the y axis that a direction key gives: left or 4 -1, right or 6 1,
     *         any other key 0.
     */
    private static int turnY(final int key) {
        return key == AppMidlet.keyLeft || key == Canvas.KEY_NUM4 ? -1
                : key == AppMidlet.keyRight || key == Canvas.KEY_NUM6 ? 1 : 0;
    }

    /**
     * @return The turn about the x axis that a direction key gives: up or 2 -1, down or 8 1, any
     *         other key 0.
     */
    private static int turnX(final int key) {
        return key == AppMidlet.keyUp || key == Canvas.KEY_NUM2 ? -1
                : key == AppMidlet.keyDown || key == Canvas.KEY_NUM8 ? 1 : 0;
    }

    /**
     * Shows the sequence's message for two seconds.
     */
    public void onKeySequence(final int sequence) {
        AppMidlet.canvas.showMessage(Scene3D.MESSAGES[sequence], 2000);
    }

    public Command getLeftCommand() {
        return this.ok;
    }

    public Command getRightCommand() {
        return this.exit;
    }
}
