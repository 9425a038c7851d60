/*
 * Horizontal LinearLayoutManager whose smooth scrolls run through SpeedScroller, which scrolls
 * slower than the default and stretches short scrolls. The constructor writes its speed into the
 * static scrollSpeed, so the most recently built instance sets the value every scroller reads.
 */
package com.solmevel.cruciverba_autodefiniti.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class SmoothScrolledLinearLayoutManager extends LinearLayoutManager {
    public static float scrollSpeed = 50.0f;

    public SmoothScrolledLinearLayoutManager(int speed) {
        super(null, LinearLayoutManager.HORIZONTAL, false);
        scrollSpeed = speed;
    }

    public static final class SpeedScroller extends LinearSmoothScroller {

        public SpeedScroller(Context context) {
            super(context);
        }

        @Override
        public final float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // Milliseconds per pixel; at 480 dpi this is 25 / 480 × 4.75 ≈ 0.247.
            return 25f / displayMetrics.densityDpi * 4.75f;
        }

        @Override
        public final int calculateTimeForScrolling(int dx) {
            // Short scrolls take longer: with scrollSpeed 50, dx 0 gives 4×, dx 100 gives 2×, and
            // dx of 150 or more gives 1×.
            float coeff =  Math.max(1f,4 - Math.abs(dx) / scrollSpeed);
            // The 0.001 is added before truncating to int.
            return (int) (coeff * super.calculateTimeForScrolling(dx) + 0.001);
        }
    }

    @Override
    public final void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        SpeedScroller scroller = new SpeedScroller(recyclerView.getContext());
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
