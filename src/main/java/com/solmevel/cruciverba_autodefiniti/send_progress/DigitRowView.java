/*
 * Draws a framed row of six equal cells, each showing the string at the same index of texts, with
 * the play symbol in its own colour and any other string in the digit colour. onMeasure works out
 * the stroke width, the text size and one centered position per cell, and onDraw reads those
 * together with the last measured size.
 */
package com.solmevel.cruciverba_autodefiniti.send_progress;

import app.theme.ThemeHelper;

import app.quavafen.LayoutMetrics;
import app.quavafen.TypefaceCache;

import com.solmevel.cruciverba_autodefiniti.R;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * Row of six slots divided by rectangle lines, which
 * draws each digit or play symbol inside its correspondent slot
 */
public class DigitRowView extends View {
    public final Paint linePaint = new Paint();
    public final TextPaint digitPaint = new TextPaint();
    public final TextPaint symbolPaint = new TextPaint();

    public int viewWidth = 0;
    public int viewHeight = 0;
    public int strokeWidth = 0;

    /**
     * All three arrays hold six entries; both passes take the cell count from texts.length, so the
     * arrays must keep equal lengths.
     */
    public final float[] textX  = new float[6];
    public final float[] textY  = new float[6];
    public final String[] texts = new String[6];

    public DigitRowView(@NonNull Context context, AttributeSet attributes) {
        super(context, attributes);

        final Resources.Theme theme = context.getTheme();

        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setColor(ThemeHelper.resolveThemeAttr(R.attr.swTransactionCodeLineColor, theme));

        final TypefaceCache fonts = TypefaceCache.getInstance(context);
        final Typeface bodyFont = fonts.regularTypeface;

        digitPaint.setTypeface(bodyFont);
        digitPaint.setTextAlign(Paint.Align.CENTER);
        digitPaint.setColor(ThemeHelper.resolveThemeAttr(R.attr.swTransactionCodeTextColor, theme));

        symbolPaint.setTypeface(bodyFont);
        symbolPaint.setTextAlign(Paint.Align.CENTER);
        symbolPaint.setColor(ThemeHelper.resolveThemeAttr(R.attr.swPlaySymbolColor, theme));
    }

    @Override
    public final void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);

        // Integer half of the stroke, e.g. 3 px for a 6 px stroke at density 3; the outer
        // rectangle is inset by it so its stroke stays inside the view rather than being half
        // clipped at the edges.
        final int halfStroke = strokeWidth / 2;

        //draw the rectangle
        final float top = halfStroke;
        final float bottom = viewHeight - halfStroke;
        final float cellSize = (float) viewWidth / texts.length, left = 0f, right = viewWidth;
        canvas.drawRect(left + halfStroke, top, right - halfStroke, bottom, linePaint);

        //draw the lines inside the rectangle
        for (int k = 1; k < texts.length; ++k)
        {
            // Dividers sit at whole-pixel x positions k * width / 6 for k from 1 to 5 and span the
            // full height.
            final float x = (int) (k * cellSize);
            canvas.drawLine(x, 0, x, viewHeight, linePaint);
        }

        //draw the digits
        for (int logicalIndex = 0; logicalIndex < texts.length; ++logicalIndex)
        {
            final String letter = texts[logicalIndex];
            // Null entries leave their cell empty.
            if (letter != null) {
                final Paint paint = "\u25b6".equals(letter) ? symbolPaint : digitPaint;
                canvas.drawText(letter, textX[logicalIndex], textY[logicalIndex], paint);
            }
        }
    }

    @Override
    public final void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec)
    {
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Everything below is recomputed on each measure call; for example, 600 by 100 px gives
        // cellSize 100.
        final float cellSize = (float) viewWidth / texts.length;
        final LayoutMetrics screenInfo = LayoutMetrics.getInstance(getContext());
        final float density = screenInfo.density;

        //line stroke width
        strokeWidth = (int) (2f * density);
        linePaint.setStrokeWidth(strokeWidth);

        //compute text position inside the square

        // compute text field baseline
        digitPaint.setTextSize(0.65f * Math.min(cellSize, viewHeight));
        // Both paints share 0.65 of the smaller of cell width and height, 65 px for 100 px cells,
        // so the symbol and the digits match in size.
        symbolPaint.setTextSize(digitPaint.getTextSize());
        final float labelMaxTop = digitPaint.ascent();
        final float labelMaxBottom = digitPaint.descent();
        final float labelVerticalRadius = (labelMaxBottom + labelMaxTop)/2f;

        final float labelCenterY = viewHeight /2f;
        // All cells share one baseline: the view's middle minus the baseline-to-middle offset of
        // the text box, which centers the glyphs vertically.
        final float safeY = labelCenterY - labelVerticalRadius;
        for (int logicalIndex = 0; logicalIndex < texts.length; ++logicalIndex)
        {
            // Cell centers, e.g. 50, 150 up to 550 for cellSize 100.
            textX[logicalIndex] = (logicalIndex + 0.5f) * cellSize;
            textY[logicalIndex] = safeY;
        }

        setMeasuredDimension(viewWidth, viewHeight);
    }
}
