/*
 * A DrawerLayout that recomputes the shared LayoutMetrics from the size offered in each measure
 * pass before measuring normally.
 */
package com.solmevel.cruciverba_autodefiniti.layouts;

import android.content.Context;
import android.util.AttributeSet;

import androidx.drawerlayout.widget.DrawerLayout;

import app.quavafen.LayoutMetrics;

public class MeasuringDrawerLayout extends DrawerLayout {
    public MeasuringDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        Context ctx = getContext();
        LayoutMetrics metrics = LayoutMetrics.getInstance(ctx);
        // This runs before super.onMeasure, so children measured by the drawer read metrics for
        // the current size.
        metrics.computeLayout(ctx, w, h);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
