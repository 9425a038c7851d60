/*
 * Draws one keyboard key from the shared DrawCache. On the first draw it turns letters into
 * bitmaps and caches them in letterImages. A key whose first label starts with '<' gets the
 * backspace bitmap instead and is drawn in wideKeyRect with an outline. Other keys draw one bitmap
 * per label in layout.shapeRects on cellRect. pressed and disabled choose the paint overlays.
 */
package app.crossword.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * Draws one key: its letters over a cell, or a single icon when the
 * first label starts with '<'.
 */

public final class TileBoardView extends View {
    public boolean pressed = false;
    public boolean disabled = false;
    public FullKeyboardView.DrawCache layout = null;
    public String[] letters = null;

    /**
     * Built once; after letters is replaced, this must be set back to null, since nothing else
     * rebuilds it.
     */
    public Bitmap[] letterImages = null;

    public TileBoardView(final Context context) {
        super(context);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        FullKeyboardView.DrawCache layout = this.layout;
        if (layout == null || layout.bitmaps == null || layout.letterBitmaps == null) return;
        if (letterImages == null) {
            String[] letters = this.letters;
            // letters must be non-null, with a non-empty first label, by the first draw.
            if (letters[0].charAt(0) != '<') {
                letterImages = new Bitmap[letters.length];
                for (int i = 0, n = letters.length; i < n; ++i) {
                    letterImages[i] = layout.letterBitmaps.getLetterBitmap(letters[i]);
                }
            } else {
                letterImages = new Bitmap[]{layout.bitmaps.keyBackspace};
            }
        }
        if (letters[0].charAt(0) == '<') {
            canvas.drawBitmap(layout.bitmaps.orangeCell, null, layout.wideKeyRect, null);
            // A pressed backspace key is outlined with shadowPaint and an unpressed one with
            // strokePaint; a null paint skips the outline.
            Paint paint = pressed ? layout.shadowPaint : layout.strokePaint;
            if (paint != null) {
                canvas.drawRoundRect(layout.wideKeyRect, layout.keyRadius,
                        layout.keyRadius, paint);
            }
            canvas.drawBitmap(letterImages[0], null, layout.centerRect, null);  // cell letter
        } else {
            canvas.drawBitmap(layout.bitmaps.orangeCell, null, layout.cellRect, null);
            // A disabled key shows only the hint overlay on its cell, never its letters.
            if (!disabled) {
                // The fill goes over the cell before the letters, so the letters stay on top.
                if (pressed) {
                    Paint fill = layout.fillPaint;
                    if (fill != null) {
                        canvas.drawRoundRect(layout.cellRect, layout.keyRadius, layout.keyRadius,
                                fill);  // cell bkgd
                    }
                }
                // Label i goes into layout.shapeRects[i], so that array needs at least as many
                // entries as there are labels.
                for (int i = 0; i < letterImages.length; ++i) {
                    canvas.drawBitmap(letterImages[i], null, layout.shapeRects[i], null);
                }
            } else {
                Paint hint = layout.hintPaint;
                if (hint != null) {
                    canvas.drawRoundRect(layout.cellRect, layout.keyRadius, layout.keyRadius,
                            hint);  // hint
                }
            }
        }
    }

    @Override
    public final void onMeasure(final int widthSpec, final int heightSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthSpec), MeasureSpec.getSize(heightSpec));
    }
}
