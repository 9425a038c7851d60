/*
 * Reserves a fixed-width margin on every line of a paragraph and draws the label there only beside
 * the first line.
 */
package spans;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.style.LeadingMarginSpan;

/**
 * Indents a paragraph by a fixed width and draws its number ("1.") in that margin on the first
 * line.
 */
public class NumberedSpan implements LeadingMarginSpan {
    public final String label;
    public final int width;

    public NumberedSpan(String label, int width) {
        this.label = label;
        this.width = width;
    }

    @Override
    public int getLeadingMargin(boolean first) {
        // The same width for every line keeps wrapped lines aligned under the first line's text,
        // not under the label.
        return width;
    }

    @Override
    public void drawLeadingMargin(Canvas canvas, Paint paint, int x, int dir, int top, int baseline,
                                  int bottom, CharSequence text, int start, int end, boolean first,
                                  Layout layout) {
        // The label is drawn from the margin's start on the first line's baseline. It needs to fit
        // within width to stay clear of the text.
        if (first) {
            canvas.drawText(label, x, baseline, paint);
        }
    }
}
