/*
 * Shows one puzzle question between a previous and a next button. Both buttons are squares of the
 * metrics' minimum key size, centred at the left and right edges, and the question view fills the
 * width between them at full height. findViews runs on the first measure or layout. It also hands
 * the current board and any pending selection to the question view, so question and pendingIndex
 * take effect only if set before that first pass.
 */
package com.solmevel.cruciverba_autodefiniti.layouts;

import android.content.Context;
import android.text.StaticLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.solmevel.cruciverba_autodefiniti.R;
import com.solmevel.cruciverba_autodefiniti.views.SingleLineQuestionView;

import app.puzzle.data.PuzzleBoard;
import app.quavafen.LayoutMetrics;

public class SelectedQuestionLayout extends ViewGroup {
    public SelectedQuestionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        metrics = LayoutMetrics.getInstance(context);
    }

    public LayoutMetrics metrics = null;
    public Button prevButton = null;
    public Button nextButton = null;
    public SingleLineQuestionView questionView = null;
    public PuzzleBoard question = null;
    /**
     * Selection waiting to be applied once the question view is found; -1 means none.
     */
    public int pendingIndex = -1;

    public final void findViews() {
        prevButton = findViewById(R.id.go_to_prev_question);
        nextButton = findViewById(R.id.go_to_next_question);

        questionView = findViewById(R.id.show_one_question);
        // Only a board set before the views are found is passed on here.
        if (question != null) {
            questionView.questions = question;
            // One layout per definition
            questionView.layouts = new StaticLayout[question.answers.length];
        }
        if (pendingIndex != -1) {
            questionView.selectedIndex = pendingIndex;
            questionView.invalidate();
            // Reset so the pending selection is applied only once.
            pendingIndex = -1;
        }
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if(prevButton == null) findViews();

        int t = bottom - top;
        int width = right - left;
        // t first holds the row height, then the top offset that centres the buttons.
        t = (t-prevButton.getMeasuredHeight())/2;
        prevButton.layout(0, t, prevButton.getMeasuredWidth(), t+ prevButton.getMeasuredHeight());
        nextButton.layout(width- nextButton.getMeasuredWidth(), t, width, t+ nextButton.getMeasuredHeight());
        // The question view starts right after the previous button and takes its measured size
        // from the top.
        questionView.layout(prevButton.getMeasuredWidth(), 0 , prevButton.getMeasuredWidth()
                +questionView.getMeasuredWidth(), questionView.getMeasuredHeight());
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(prevButton == null) findViews();
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        int buttonSize = metrics.minKeySize;
        int buttonSpec = View.MeasureSpec.makeMeasureSpec(buttonSize, View.MeasureSpec.EXACTLY);
        prevButton.measure(buttonSpec, buttonSpec);
        nextButton.measure(buttonSpec,buttonSpec);
        // Example: width 1080 and minKeySize 120 leave 840 px for the question.
        questionView.measure(View.MeasureSpec.makeMeasureSpec(width - buttonSize*2, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));

        setMeasuredDimension(width, height);
    }
}
