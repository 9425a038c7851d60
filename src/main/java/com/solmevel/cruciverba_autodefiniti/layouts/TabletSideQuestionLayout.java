/*
 * Lays out a side panel: an underlined title at the top and a RecyclerView list filling the rest.
 * Children are found by type rather than id, on each measure or layout until the list is found.
 * setStyledText needs titleView already found. Measuring gives the title 1.5 text sizes plus
 * marginTop, and the list exactly the height left below the title.
 */
package com.solmevel.cruciverba_autodefiniti.layouts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.solmevel.cruciverba_autodefiniti.tablet.UnderlinedTextView;

import app.quavafen.TypefaceCache;

public class TabletSideQuestionLayout extends ViewGroup {

    public RecyclerView list = null;
    public UnderlinedTextView titleView = null;

    public TabletSideQuestionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int marginStart = 0;
    public int marginTop = 0;

    /**
     * Sets the margins from the unit (16 and 8 units), letter spacing, bold typeface and the title
     * string resource. It must run before measuring for the margins to take effect.
     */
    public final void setStyledText(TypefaceCache tc, float unit, int titleId) {
        // Example: unit 2 gives marginStart 32 and marginTop 16.
        marginStart = (int)(unit*16);
        marginTop = (int)(unit*8);
        // titleView must already be assigned, as findChildViews does; its inner text view is
        // looked up on demand.
        if(titleView.textView == null) titleView.findTextView();
        titleView.textView.setLetterSpacing(0.075f);
        if(titleView.textView == null) titleView.findTextView();
        titleView.textView.setTypeface(tc.boldTypeface, Typeface.BOLD);
        if(titleView.textView == null) titleView.findTextView();
        titleView.textView.setText(titleId);
    }

    public final void findChildViews() {
        // Once a list is found the scan is skipped. If several children match a type, the last one
        // wins.
        if(list != null) return;
        final int n = getChildCount();
        for(int i=0;i<n;i++) {
            View c = getChildAt(i);
            if(c instanceof RecyclerView)
                list = (RecyclerView)c;
            if(c instanceof UnderlinedTextView)
                titleView = (UnderlinedTextView)c;
        }
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        findChildViews();
        int titleBottom = marginTop+titleView.getMeasuredHeight();
        // Laid out from marginTop, so the title ends at titleHeight plus twice marginTop.
        titleView.layout(marginStart, marginTop, right-left, titleBottom);
        list.layout(0, titleBottom, right - left, bottom-top);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        findChildViews();
        final int fullW = View.MeasureSpec.getSize(widthMeasureSpec);
        final int fullH = View.MeasureSpec.getSize(heightMeasureSpec);
        if(titleView.textView == null) titleView.findTextView();
        final int titleHeight = (int)(titleView.textView.getTextSize()*1.5f);
        // bottomOffset gets marginTop, the same amount added to the title's measured height.
        titleView.bottomOffset = marginTop;
        titleView.measure(View.MeasureSpec.makeMeasureSpec(fullW-marginStart, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(titleHeight+marginTop, View.MeasureSpec.EXACTLY));
        // Example: 40 px title text gives titleHeight 60. With marginTop 16 the title spans 16 to
        // 92, and the list gets fullH - 92, matching where onLayout starts it.
        list.measure(View.MeasureSpec.makeMeasureSpec(fullW, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(fullH-titleHeight-marginTop*2, View.MeasureSpec.EXACTLY));
        setMeasuredDimension(fullW, fullH);
    }
}
