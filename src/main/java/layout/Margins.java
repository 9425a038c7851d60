/*
 * Example: with a 1920×1080 last size the column is 1080 wide.
 */
package layout;

import app.quavafen.LayoutMetrics;

/** Width of the centred content column in landscape: the portrait width of the screen. */
public final class Margins {
    public static int sideMargin(LayoutMetrics m) {
        return Math.min(m.lastWidth, m.lastHeight);
    }
}
