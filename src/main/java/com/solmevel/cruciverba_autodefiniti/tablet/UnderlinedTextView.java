/*
 * Wraps a child TextView and draws a 2dp line in a theme colour under it. The child is found by
 * scanning the children in whichever of onMeasure, onLayout or onDraw runs first. Measuring gives
 * the text at most the full width and exactly the height minus bottomOffset. Layout places the
 * text at the top-left, leaving bottomOffset pixels below it where the line sits.
 */
package com.solmevel.cruciverba_autodefiniti.tablet;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solmevel.cruciverba_autodefiniti.R;

import app.quavafen.LayoutMetrics;

public class UnderlinedTextView extends ViewGroup {
    public TextView textView = null;
    public final Paint linePaint = new Paint();
    public int bottomOffset = 0;

    public UnderlinedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A ViewGroup skips onDraw by default, so without this the underline would not be drawn.
        setWillNotDraw(false);

        Resources.Theme theme = context.getTheme();
        TypedValue themeValue = new TypedValue();
        // Resolving references puts the final colour value in themeValue.data.
        theme.resolveAttribute(R.attr.swSideQuestionUnansweredColor, themeValue, true);
        linePaint.setColor(themeValue.data);
        linePaint.setStrokeWidth(
                2 * LayoutMetrics.getInstance(getContext()).density);
    }

    public final void findTextView() {
        int n = getChildCount();
        // The scan keeps going after a match, so with several TextView children the last one is
        // used.
        for (int i = 0; i < n; ++i) {
            View child = getChildAt(i);
            if (child instanceof TextView) {
                textView = (TextView)child;
            }
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (textView == null) {
            findTextView();
        }
        // The line's y is the text's measured height, the top of the bottomOffset strip, and the
        // stroke is centred on it.
        float h = textView.getMeasuredHeight();
        canvas.drawLine(
                0, h,
                textView.getMeasuredWidth(),
                h,
                linePaint
        );
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        if (textView == null) {
            findTextView();
        }
        textView.layout(0, 0, getMeasuredWidth(), getMeasuredHeight() - bottomOffset);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (textView == null) {
            findTextView();
        }
        int viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        int viewHeight = MeasureSpec.getSize(heightMeasureSpec);

        textView.measure(MeasureSpec.makeMeasureSpec(viewWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(viewHeight - bottomOffset, MeasureSpec.EXACTLY));

        setMeasuredDimension(viewWidth, viewHeight);
    }
}
