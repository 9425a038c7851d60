/*
 * Draws the letter popup from the shared DrawCache as an outer rounded box, an inner rounded box
 * and then the letter bitmap in textRect. The bitmap is looked up on the first draw after letter
 * is set and kept in letterImage, so a new letter only shows once letterImage is reset to null.
 */
package app.crossword.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.solmevel.cruciverba_autodefiniti.R;

import app.theme.ThemeHelper;

/**
 * Popup that shows the pressed letter inside a rounded box.
 */

public final class LetterPopupView extends View {
    public FullKeyboardView.DrawCache layout = null;

    public final Paint outerPaint = new Paint();
    public final Paint innerPaint = new Paint();
    public String letter = null;
    public Bitmap letterImage = null;

    public LetterPopupView(final Context context) {
        super(context);
        outerPaint.setColor(ThemeHelper.resolveThemeAttr(R.attr.swLetterPopupOutColor, context.getTheme()));
        innerPaint.setColor(ThemeHelper.resolveThemeAttr(R.attr.swLetterPopupInColor, context.getTheme()));
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        FullKeyboardView.DrawCache layout = this.layout;
        if (layout == null) return;
        String letter = this.letter;
        // A null letter draws the two boxes alone.
        if (letter != null && letterImage == null) {
            letterImage = layout.letterBitmaps.getLetterBitmap(letter);
        }
        layout = this.layout;
        // Both boxes use twice keyRadius for their corners; the outer box is drawn first so the
        // inner one covers its middle.
        canvas.drawRoundRect(layout.layoutRect, layout.keyRadius * 2.0f,
                layout.keyRadius * 2.0f, outerPaint);  // whole-box bkgd
        layout = this.layout;
        canvas.drawRoundRect(layout.innerRect, layout.keyRadius * 2.0f,
                layout.keyRadius * 2.0f, innerPaint);  // inner-box bkgd
        if (letterImage != null) {
            layout = this.layout;
            canvas.drawBitmap(letterImage, null, layout.textRect, null);  // whole-box letter
        }
    }

    @Override
    public final void onMeasure(int widthSpec, int heightSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthSpec), MeasureSpec.getSize(heightSpec));
    }
}
