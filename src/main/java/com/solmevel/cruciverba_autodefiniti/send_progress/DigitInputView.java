/*
 * Draws a four-row, three-column touch keypad of the digits 0 to 9 plus a backspace key, and hands
 * touches to a KeyTouchListener built around this view. onMeasure turns the view size into key
 * rectangles, label positions and the backspace image bounds, and keeps them in fields that onDraw
 * only reads, so a draw before the first measure paints zero-sized keys. The digits table sets
 * each key's look: non-negative entries get the enabled fill and a centered label, negative
 * entries get the disabled fill and no label.
 */
package com.solmevel.cruciverba_autodefiniti.send_progress;

import app.theme.ThemeHelper;

import progress.KeyTouchListener;

import app.quavafen.BitmapCache;
import app.quavafen.LayoutMetrics;
import app.quavafen.TypefaceCache;

import com.solmevel.cruciverba_autodefiniti.R;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * Keypad for input of digits
 */
public class DigitInputView extends View {
    /**
     * Owning page, assigned by ProgressPage.onCreate in receive mode and null until then.
     */
    public ProgressPage page = null;
    public BitmapCache keyboardImage = null;

    public final Paint
            keyPaint = new Paint(),
            disabledKeyPaint = new Paint();
    public final TextPaint labelPaint = new TextPaint();
    public int viewWidth = -1, viewHeight = -1;
    public float cornerRadius = 0f;

    /**
     * Indexed [row][column] in the same order as digits and labels; the constructor allocates each
     * rect once and onMeasure rewrites its coordinates in place.
     */
    public final RectF[][] keyRects;
    public final float[][] labelBaselines, labelCenters;
    public final RectF imageBounds = new RectF();

    /**
     * Negative entries mark keys with no digit: -2 is the blank bottom-left key and -1 the
     * bottom-right key, whose area receives the backspace bitmap.
     */
    public static final int[][] digits = {
            {1, 2, 3},
            {4, 5, 6},
            {7, 8, 9},
            {-2, 0, -1}
    };

    /**
     * The "" and "D" entries are never drawn, because onDraw skips keys whose digit is negative.
     */
    public static final String[][] labels = {
            {"1","2","3"},
            {"4","5","6"},
            {"7","8","9"},
            {"","0", "D"}
    };

    /**
     * Gives 4 rows and 3 columns; every row of the table must hold columnCount entries, since all
     * loops index each row up to that count.
     */
    public static final int rowCount = digits.length, columnCount = digits[0].length;

    public DigitInputView(Context context, AttributeSet attributes) {
        super(context, attributes);

        keyRects = new RectF[rowCount][columnCount];
        labelBaselines = new float[rowCount][columnCount];
        labelCenters = new float[rowCount][columnCount];

        setOnTouchListener(new KeyTouchListener(this));

        final Resources.Theme theme = context.getTheme();
        final int themeIndex = ThemeHelper.themeIndex(context.getTheme());
        keyboardImage = BitmapCache.getInstance(context, themeIndex);

        keyPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        keyPaint.setColor(ThemeHelper.resolveThemeAttr(R.attr.swTransactionKeyColor, theme));

        disabledKeyPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        disabledKeyPaint.setColor(ThemeHelper.resolveThemeAttr(R.attr.swTransactionKeyDisabledColor, theme));

        labelPaint.setTypeface(TypefaceCache.getInstance(context).regularTypeface);

        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setColor(ThemeHelper.resolveThemeAttr(R.attr.swTransactionKeyTextColor, theme));

        for (int rowIndex = 0; rowIndex < rowCount; ++rowIndex) {
            for (int columnIndex = 0; columnIndex < columnCount; ++columnIndex) {
                keyRects[rowIndex][columnIndex] = new RectF();
            }
        }
    }

    @Override
    public final void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);

        // All key fills are painted in a first pass, so the labels and the bitmap drawn afterwards
        // always sit on top of them.
        for (int rowIndex = 0; rowIndex < rowCount; ++rowIndex) {
            for (int columnIndex=0; columnIndex < columnCount; ++columnIndex) {
                final RectF rect = keyRects[rowIndex][columnIndex];
                final Paint paint = digits[rowIndex][columnIndex] >= 0 ? keyPaint : disabledKeyPaint;
                canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
            }
        }

        for (int rowIndex = 0; rowIndex < rowCount; ++rowIndex) {
            for (int columnIndex=0; columnIndex < columnCount; ++columnIndex) {
                if (digits[rowIndex][columnIndex] >= 0) {
                    final String label = labels[rowIndex][columnIndex];
                    final float centerX = labelCenters[rowIndex][columnIndex],
                                tunedY = labelBaselines[rowIndex][columnIndex];
                    canvas.drawText(label, centerX, tunedY, labelPaint);
                }
            }
        }

        canvas.drawBitmap(keyboardImage.keyBackspace, null, imageBounds, null);
    }

    @Override
    public final void onMeasure(
            final int widthMeasureSpec,
            final int heightMeasureSpec
    ) {
        final int reqWidth = MeasureSpec.getSize(widthMeasureSpec),
                  reqHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Geometry is rebuilt only when the size differs from the last pass; otherwise the cached
        // rects, label positions and text size are reused.
        if (viewWidth != reqWidth || viewHeight != reqHeight) {
            viewWidth = reqWidth;
            viewHeight = reqHeight;

            final LayoutMetrics screenInfo = LayoutMetrics.getInstance(getContext());
            final float density = screenInfo.density;

            //compute spacing between keys
            final float spacing = Math.max(8f * density, Math.min(density * 12f, viewWidth / 32f));

            //compute key width
            final int keyWidth = (int) ((viewWidth - spacing * (columnCount - 1)) / columnCount);

            //compute key height
            final int keyHeight = (int) ((viewHeight - spacing * (rowCount - 1)) / rowCount);

            //compute corner radius
            cornerRadius = 0.15f * Math.min(keyWidth, keyHeight);

            //compute tuned spacing
            float tunedHorizSpacing = (viewWidth - columnCount * keyWidth) / (columnCount - 1f);
            // The key sizes were truncated to whole pixels, so the spacing is recomputed from them
            // to make the last column and row end exactly at the view edge. Example at density 3
            // for 960 by 800 px: spacing clamps 960/32 = 30 between 24 and 36, keys become 300 by
            // 177, horizontal spacing (960 - 900)/2 = 30 and vertical (800 - 708)/3 ≈ 30.67.
            float tunedVertSpacing = (viewHeight - rowCount * keyHeight) / (rowCount - 1f);

            // compute used text paint properties
            final float labelSize = 0.65f * Math.min(keyWidth, keyHeight);
            // Text size is 0.65 of the shorter key side, about 115 px in the example; it must be
            // set before ascent() and descent(), which read the paint's current size.
            labelPaint.setTextSize(labelSize);

            // compute text field baseline
            final float labelMaxTop = labelPaint.ascent();
            final float labelMaxBottom = labelPaint.descent();
            // Ascent is negative and descent positive, so this is the offset from baseline to the
            // middle of the text box, usually negative; subtracting it from a key's center y below
            // centers the glyphs vertically.
            final float labelVerticalRadius = (labelMaxBottom + labelMaxTop) / 2f;

            for (int rowIndex = 0; rowIndex < rowCount; ++rowIndex) {
                for (int columnIndex=0; columnIndex < columnCount; ++columnIndex) {
                    final RectF rect = keyRects[rowIndex][columnIndex];
                    rect.left = columnIndex * (keyWidth + tunedHorizSpacing);
                    rect.right = rect.left + keyWidth;
                    rect.top = rowIndex * (keyHeight + tunedVertSpacing);
                    rect.bottom = rect.top + keyHeight;

                    final float labelCenterY = (rect.top + rect.bottom) / 2f;
                    labelBaselines[rowIndex][columnIndex] = labelCenterY - labelVerticalRadius;
                    labelCenters[rowIndex][columnIndex] = (rect.left + rect.right)/2f;
                }
            }

            // The backspace image is a square of 0.75 of the shorter key side, about 132.75 px in
            // the example, centered in the bottom-right key.
            final float imageSize = 0.75f * Math.min(keyWidth, keyHeight);

            imageBounds.left = keyRects[rowCount - 1][columnCount - 1].left + (keyWidth - imageSize)/2f;
            imageBounds.top = keyRects[rowCount - 1][columnCount - 1].top + (keyHeight - imageSize)/2f;
            imageBounds.right = imageBounds.left + imageSize;
            imageBounds.bottom = imageBounds.top + imageSize;
        }

        setMeasuredDimension(reqWidth, reqHeight);
    }
}
