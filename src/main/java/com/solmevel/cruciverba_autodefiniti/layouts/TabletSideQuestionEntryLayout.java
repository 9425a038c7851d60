/*
 * Lays out one entry of a side question list. A dot image is followed by the question text, and a
 * background and a thin left line sit behind them, all inset by a 16-unit margin. onMeasure
 * derives every size from the text size and the text's measured height. It also sets margin for
 * onLayout, so layout relies on a prior measure. The row height is the text height plus a small
 * gap.
 */
package com.solmevel.cruciverba_autodefiniti.layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmevel.cruciverba_autodefiniti.R;

import app.quavafen.LayoutMetrics;

public class TabletSideQuestionEntryLayout extends ViewGroup {

    public TextView questionText = null;
    public ImageView dotImage = null;
    public View background = null;
    public View leftLine = null;

    public TabletSideQuestionEntryLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Left inset in pixels, 16 density units, set in onMeasure; at density 2 it is 32.
     */
    public int margin = 0;

    public final void findViews() {
        questionText = findViewById(R.id.side_question_text);
        dotImage = findViewById(R.id.side_question_dot_img);
        background = findViewById(R.id.side_question_background);
        leftLine = findViewById(R.id.side_question_left_line);
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {

        if (questionText == null) findViews();

        int dotWidth = dotImage.getMeasuredWidth();
        dotImage.layout(margin, 0, dotWidth+margin, dotImage.getMeasuredHeight());

        // The text is measured fullW - dotWidth - 2*margin wide, so it ends at fullW - margin, the
        // background's right edge. It gets the full row height, including the gap below the text.
        questionText.layout(dotWidth + margin, 0, questionText.getMeasuredWidth()+margin+dotWidth, bottom - top);
        background.layout(margin , 0, background.getMeasuredWidth() + margin, background.getMeasuredHeight());
        // Background and line both start at margin, under the dot.
        leftLine.layout(margin, 0, leftLine.getMeasuredWidth() + margin, leftLine.getMeasuredHeight());
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (questionText == null) findViews();
        final LayoutMetrics metrics = LayoutMetrics.getInstance(getContext());
        margin = (int)(metrics.density*16);

        final int fullW = MeasureSpec.getSize(widthMeasureSpec);
        final int fullH = MeasureSpec.getSize(heightMeasureSpec);

        // One line height is taken as 1.4 times the text size: 30 px text gives 42, and then a 28
        // px dot.
        final float questionHeight = questionText.getTextSize() * 1.4f;

        // Width of the dot image shown next to the question text.
        final int dotWidth = (int)(0.6666667f * questionHeight);
        //measuring dot
        dotImage.measure(View.MeasureSpec.makeMeasureSpec(dotWidth, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec((int)questionHeight, View.MeasureSpec.EXACTLY));

        // Measure the question text.
        questionText.measure(View.MeasureSpec.makeMeasureSpec(fullW -dotWidth - margin*2, View.MeasureSpec.EXACTLY),
                // A RecyclerView row is measured UNSPECIFIED with size 0: the text then takes its
                // own height.
                View.MeasureSpec.makeMeasureSpec(fullH, View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.UNSPECIFIED
                        ? View.MeasureSpec.UNSPECIFIED : View.MeasureSpec.AT_MOST));

        // The measured text height sets the background, line and row heights. A bounded parent
        // height becomes AT_MOST, so the text can come out shorter than fullH.
        final int textHeight = questionText.getMeasuredHeight();

        background.measure(View.MeasureSpec.makeMeasureSpec(fullW - margin*2, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(textHeight, View.MeasureSpec.EXACTLY));

        // Line on the left side of the entry
        final int lineWidth = (int)(dotWidth*0.5);
        // The line is half the dot's width: a 28 px dot gives 14 px.
        leftLine.measure(View.MeasureSpec.makeMeasureSpec(lineWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(textHeight, View.MeasureSpec.EXACTLY));

        // Example: a 42 px line height adds (int)5.96 = 5 px below the text.
        setMeasuredDimension(fullW, textHeight + (int)(questionHeight*0.142f));
    }
}
