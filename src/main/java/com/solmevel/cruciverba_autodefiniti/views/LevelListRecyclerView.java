/*
 * RecyclerView that passes its available width to a StartListAdapter before each measure pass,
 * then measures normally. Any failure in the cast or in updateLevelLayout, including another
 * adapter type, is caught and logged, and measuring still goes ahead.
 */
package com.solmevel.cruciverba_autodefiniti.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.quavafen.StartListAdapter;

public class LevelListRecyclerView extends RecyclerView {
    public LevelListRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        RecyclerView.Adapter adapter = getAdapter();
        if (adapter != null) {
            int viewWidth = MeasureSpec.getSize(widthMeasureSpec);
            try {
                ((StartListAdapter)adapter).updateLevelLayout(getContext(), viewWidth);
            } catch (Exception e) {
                Log.e("LevelList", "Wring adapter type");
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
