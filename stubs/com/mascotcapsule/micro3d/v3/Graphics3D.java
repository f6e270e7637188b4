/*
 * Stand-in for the Micro3D v3 renderer, which no registry serves and which is not rebuilt here.
 * Between bind and release it draws each figure as one small white square at the layout's centre
 * moved by the transform's translation; flush has nothing more to draw.
 */
package com.mascotcapsule.micro3d.v3;

import javax.microedition.lcdui.Graphics;

/**
 * Draws figures onto a bound Graphics.
 */
public class Graphics3D {
    private Graphics graphics;

    /**
     * Starts drawing onto g.
     */
    public void bind(final Graphics g) {
        this.graphics = g;
    }

    /**
     * Ends drawing onto g.
     */
    public void release(final Graphics g) {
        this.graphics = null;
    }

    /**
     * Draws the figure's marker, offset by x and y.
     */
    public void renderFigure(final Figure figure, final int x, final int y, final FigureLayout layout,
            final Effect3D effect) {
        final AffineTrans trans = layout.getAffineTrans();
        this.graphics.setColor(0xFFFFFF);
        this.graphics.fillRect(layout.getCenterX() + x + trans.m03 - 2,
                layout.getCenterY() + y + trans.m13 - 2, 5, 5);
    }

    /**
     * Shows what was drawn; the markers are already on the Graphics.
     */
    public void flush() {
    }
}
