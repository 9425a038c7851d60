/*
 * Fixed drawing constants: cell and key sizes, letter labels taken from GameTables, and eleven
 * cell rectangles.
 */
package app.quavafen;

import android.graphics.Rect;

import com.google.android.gms.internal.ads.GameTables;

public final class BoardLayoutConstants {
    public static final float cellSize = 70.0f;
    public static final float keySize = 45.0f;

    public static final String[] labels = GameTables.LETTER_LABELS;

    /**
     * Each rectangle is 50 by 50, and consecutive entries sit 56 pixels apart horizontally or
     * vertically, so the eleven cells form one connected path.
     */
    public static final Rect[] cellBounds = {
            new Rect(75, 19, 125, 69),
            new Rect(131, 19, 181, 69),
            new Rect(187, 19, 237, 69),
            new Rect(187, 75, 237, 125),
            new Rect(187, 131, 237, 181),
            new Rect(131, 131, 181, 181),
            new Rect(131, 187, 181, 237),
            new Rect(75, 187, 125, 237),
            new Rect(19, 187, 69, 237),
            new Rect(19, 131, 69, 181),
            new Rect(19, 75, 69, 125)
    };
}
