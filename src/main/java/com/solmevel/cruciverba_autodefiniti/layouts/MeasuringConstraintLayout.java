/*
 * A ConstraintLayout that, before its normal measure, can refresh the shared LayoutMetrics with
 * the size it is offered. In landscape it also moves two guidelines so the span between them
 * matches Margins.sideMargin.
 */
package com.solmevel.cruciverba_autodefiniti.layouts;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.solmevel.cruciverba_autodefiniti.R;

import app.quavafen.LayoutMetrics;
import layout.Margins;

public class MeasuringConstraintLayout extends ConstraintLayout {
    public boolean shouldUpdateScreenSize = false;
    
    public MeasuringConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        //a layout with this special id does not update the screen size
        int id = getId();
        // The id comes from the XML attributes. A layout carrying
        // alvolia_stats_NO_UPDATE_SCREEN_SIZE only reads the metrics and never recomputes them.
        this.shouldUpdateScreenSize = id != R.id.alvolia_stats_NO_UPDATE_SCREEN_SIZE;
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int screenWidth = MeasureSpec.getSize(widthMeasureSpec);
        int screenHeight = MeasureSpec.getSize(heightMeasureSpec);
        Context context = getContext();
        LayoutMetrics metrics = LayoutMetrics.getInstance(context);
        if (shouldUpdateScreenSize)
            metrics.computeLayout(context, screenWidth, screenHeight);
        
        if (screenWidth > screenHeight) {
            Guideline leftGuideline = findViewById(R.id.mcl_left_guideline);
            Guideline rightGuideline = findViewById(R.id.mcl_right_guideline);
            if (leftGuideline != null && rightGuideline != null) {
                // The leftover width is split evenly between the two sides: width 2400 with a side
                // margin of 1600 puts each guideline 400 px in.
                final int margin = (screenWidth - Margins.sideMargin(metrics)) / 2;
                leftGuideline.setGuidelineBegin(margin);
                rightGuideline.setGuidelineEnd(margin);
            }
        }
        
        // The guidelines move before the superclass measures, so the constraints are solved
        // against their new positions. In portrait the guidelines are left as they are.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
