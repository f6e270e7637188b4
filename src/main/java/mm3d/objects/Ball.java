/*
 * A ball in the 3D scene, drawn with the shared figure. setActive places it at the given x and y
 * in its offset, and update moves it from there by half the phone's tilt; render moves the figure
 * there through the owner's view, and a point within getSize() of that place hits it.
 */
package mm3d.objects;

import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Graphics3D;

import mm3d.Object3D;
import mm3d.Scene3D;

/**
 * A ball placed in the world.
 */
public final class Ball extends Object3D {
    /**
     * Effects shared by every ball.
     */
    private static final Effect3D effect = new Effect3D();
    /**
     * Where setActive placed the ball.
     */
    private int[] home;

    public Ball(final Scene3D owner) {
        super(owner);
    }

    /**
     * Sets whether the ball is active and places it at xandy[0], xandy[1].
     */
    public void setActive(final boolean active, final int[] xandy) {
        super.setActive(active, xandy);
        this.home = xandy;
        this.offset[0] = xandy[0];
        this.offset[1] = xandy[1];
    }

    /**
     * @return Whether the point lies within getSize() of the ball's place.
     */
    public boolean hitTest(final int hitX, final int hitY) {
        final int dx = hitX - this.offset[0];
        final int dy = hitY - this.offset[1];
        return dx * dx + dy * dy <= getSize() * getSize();
    }

    /**
     * Moves the ball from where it was placed by half the tilt's x and y.
     */
    public void update(final World world, final int time) {
        this.offset[0] = this.home[0] + (this.state.tilt[0] >> 1);
        this.offset[1] = this.home[1] + (this.state.tilt[1] >> 1);
    }

    /**
     * Draws the figure at the ball's place through the owner's view.
     */
    public void render(final Graphics3D g3d) {
        applyTransform(this.offset[0], this.offset[1], this.offset[2], 0, 0, 0, 0);
        g3d.renderFigure(Object3D.figure, 0, 0, this.layout, Ball.effect);
    }
}
