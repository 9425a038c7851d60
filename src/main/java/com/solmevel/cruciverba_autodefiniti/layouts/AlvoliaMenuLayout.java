/*
 * Lays out one menu row. A text help button sits at the right edge and a square back button at the
 * left. After the back button come an optional question list button, a settings button and a
 * day/night button, as equal squares, all vertically centred. onMeasure finds the children on
 * first use, derives the spacing and help text size from LayoutMetrics, and sizes the squares from
 * the width left over. It shrinks everything when the row would not fit. onLayout places children
 * from their measured sizes and from the spacing set while measuring, so it relies on a prior
 * measure pass.
 */
package com.solmevel.cruciverba_autodefiniti.layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import com.solmevel.cruciverba_autodefiniti.R;

import app.quavafen.LayoutMetrics;
import app.quavafen.TypefaceCache;

public class AlvoliaMenuLayout extends ViewGroup {
    public Context context;
    public Button helpButton = null;
    public Button backButton = null;
    public Button dayNightButton = null;
    public Button settingsButton = null;
    /**
     * Stays null when the layout has no such child; every use below checks it first.
     */
    public ImageButton questionListButton = null;

    /**
     * Gap in pixels between the left-hand buttons. Each measure resets it to 4 density units and
     * may halve it; onLayout reads it.
     */
    public int spacing = 0;
    public float textSize = 0;

    public AlvoliaMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public final void findViews() {
        helpButton = findViewById(R.id.helpButton);
        backButton = findViewById(R.id.sa_back_arrow);
        dayNightButton = findViewById(R.id.sa_day_and_night_btn);
        settingsButton = findViewById(R.id.sa_settings_btn);
        questionListButton = findViewById(R.id.questionListButton);
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Children are looked up lazily; a null helpButton means the lookup has not run yet.
        if(helpButton == null) findViews();

        final int fullH = bottom - top;
        final int fullW = right - left;

        // Build the layout
        // Help button at the right edge, vertically centered
        int w = helpButton.getMeasuredWidth();
        int h = helpButton.getMeasuredHeight();
        int t = (fullH-helpButton.getMeasuredHeight())/2;
        int l = fullW - w;
        helpButton.layout(l, t, l +w, t + h);

        // The back button is treated as a square: its measured width gives both its vertical
        // centring and its height.
        t = (fullH-backButton.getMeasuredWidth())/2;
        w = backButton.getMeasuredWidth();
        backButton.layout(0, t, w,t +w);
        // Every remaining square uses the day/night button's height as its side.
        h = dayNightButton.getMeasuredHeight();
        t = (fullH-h)/2;
        // The first square starts one spacing after the back button.
        l = spacing+w;
        if(questionListButton != null) {
            questionListButton.layout(l, t, l +h, t + h);
            l = spacing + h + l;
        }
        settingsButton.layout(l, t, l +h, t + h);
        l = spacing + h + l;
        dayNightButton.layout(l, t, l +h, t + h);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(helpButton == null) findViews();

        final int fullW = View.MeasureSpec.getSize(widthMeasureSpec);
        int w;
        int h;
        final int fullH = View.MeasureSpec.getSize(heightMeasureSpec);
        final LayoutMetrics metrics = LayoutMetrics.getInstance(context);
        // At density 2 the gap and the spacing are 8 px.
        final float gap = 4 * metrics.density;
        spacing = (int)gap;

        float compactScale = 1;
        if(metrics.compact) compactScale = 0.95f;
        final float baseTextSize = 20 * metrics.density;
        textSize = baseTextSize;
        if(metrics.compact) {
            // Compact text grows with the row height but stays between the base size and base plus
            // one gap. At density 2 and fullH 150, 150*0.37*0.95 = 52.7 is capped to 48 px.
            textSize = Math.max(baseTextSize, Math.min(gap + baseTextSize, fullH * 0.37f * compactScale));
        }
        helpButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        helpButton.setTransformationMethod(null);
        helpButton.setTypeface(TypefaceCache.getInstance(context).boldTypeface);
        final float maxH = fullH * compactScale;
        helpButton.measure(View.MeasureSpec.makeMeasureSpec(fullW, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec((int)maxH, View.MeasureSpec.EXACTLY));
        h = View.MeasureSpec.makeMeasureSpec(fullH, View.MeasureSpec.EXACTLY);

        // The back button is measured as a fullH square.
        backButton.measure(h, h);

        // Square buttons share half of the width left next to the help and back buttons
        w = (int)Math.min(maxH, (fullW - helpButton.getMeasuredWidth() - fullH - 12 * metrics.density) / 2.0f);
        if(questionListButton != null)
            questionListButton.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY));
        w = View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY);
        dayNightButton.measure(w, w);
        settingsButton.measure(w, w);

        // Shrink the buttons if the row does not fit
        final boolean compactMode = metrics.compact;
        if(questionListButton != null) {
            final int helpWidth = helpButton.getMeasuredWidth();
            h = backButton.getMeasuredWidth();
            final int squareWidth = questionListButton.getMeasuredWidth();
            // The row always counts three squares plus help and back. Squares of 100, help 200 and
            // back 100 give 600, and 624 with spacing 8.
            final int totalContentWidth = squareWidth * 3 + (helpWidth + h);
            // spacing * 3: Spacing between the buttons
            final int fullItemWidth = spacing * 3 + totalContentWidth;
            int itemSize;

            // Example: fullW 1000 and a row of 950 give scale = max(0.91, 900/950) = 0.947, so
            // squares of 100 become 94. The help text keeps its size in this branch.
            if (compactMode && squareWidth > 43 * metrics.density && fullItemWidth < fullW
                    && fullItemWidth > Math.max(1.0f, fullW * 0.90f)) {
                // In compact mode a row wider than 90% of the width is shrunk towards it,
                // unless the buttons are already small
                final float scale = Math.max(0.91f, fullW * 0.90f / fullItemWidth);
                h = (int)(h*scale);
                itemSize = (int)(scale*squareWidth);
            } else {
                // A row narrower than the view keeps its first measurement. This exit also covers
                // compact rows at or under 90 percent of the width.
                if (fullItemWidth < fullW) {
                    setMeasuredDimension(fullW, fullH);
                    return;
                }
                // Halve the spacing and scale the text and buttons down
                spacing /= 2;
                final int totalSpacing = spacing * 3;
                // Example: fullW 600, content 640 and spacing now 4 give 588/652 = 0.90, raised to
                // the 0.92 floor.
                float scale = Math.max(0.92f, (float)(fullW - totalSpacing) / (totalContentWidth + totalSpacing));
                // Rescale items to fit
                h = (int)(h*scale);
                itemSize = (int)(squareWidth*scale);
                textSize *= scale;
                helpButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize); // COMPLEX_UNIT_PX means we use pixels
                helpButton.measure(View.MeasureSpec.makeMeasureSpec(fullW, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(helpButton.getMeasuredHeight(), View.MeasureSpec.EXACTLY));
                final int available = Math.max(1, fullW - helpButton.getMeasuredWidth() - spacing * 3);

                final int needed = itemSize*3+h;
                // If the 0.92 floor still leaves too little room, the back button and squares
                // shrink by exactly available/needed.
                if(needed>available) {
                    scale = available/(float)(needed);
                    h = (int)(h*scale);
                    itemSize = (int)(scale*itemSize);
                }
            }
            // Final sizes: the back button stays square and the three other buttons share
            // itemSize.
            w = View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY);
            backButton.measure(w, w);
            w = View.MeasureSpec.makeMeasureSpec(itemSize, View.MeasureSpec.EXACTLY);
            questionListButton.measure(w,w);
            dayNightButton.measure(w, w);
            settingsButton.measure(w,w);
        }

        setMeasuredDimension(fullW, fullH);
    }
}
