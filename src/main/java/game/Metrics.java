/*
 * Layout constants shared by the drawing code.
 */
package game;

/**
 * Sizes in pixels.
 */
public final class Metrics {
    /**
     * Space between lines of text and around the message box.
     */
    public static final int spacing = 2;

    private Metrics() {
    }
}
