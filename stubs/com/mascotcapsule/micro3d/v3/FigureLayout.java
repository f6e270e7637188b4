/*
 * Stand-in for the Micro3D v3 figure layout, which no registry serves: it keeps the screen centre
 * and the transform that the stand-in Graphics3D reads. The perspective is taken and not used,
 * since the stand-in renderer draws no projection.
 */
package com.mascotcapsule.micro3d.v3;

/**
 * Where a figure is drawn.
 */
public class FigureLayout {
    private int centerX;
    private int centerY;
    private AffineTrans affineTrans;

    /**
     * Sets the screen point that the figure's origin maps to.
     */
    public void setCenter(final int x, final int y) {
        this.centerX = x;
        this.centerY = y;
    }

    /**
     * Sets the transform; the layout keeps the reference.
     */
    public void setAffineTrans(final AffineTrans trans) {
        this.affineTrans = trans;
    }

    /**
     * Takes the near and far planes and the view angle; the stand-in draws no perspective.
     */
    public void setPerspective(final int near, final int far, final int angle) {
    }

    public int getCenterX() {
        return this.centerX;
    }

    public int getCenterY() {
        return this.centerY;
    }

    public AffineTrans getAffineTrans() {
        return this.affineTrans;
    }
}
