/*
 * Stacks the puzzle screen's children in fixed horizontal bands whose sizes come from the shared
 * LayoutMetrics singleton. onMeasure first has LayoutMetrics recompute its values from the offered
 * size, then measures every child with EXACTLY specs built from those values. onLayout reads the
 * same metrics and the children's measured widths to place them, so it relies on a prior onMeasure
 * at the same size. Child references are looked up lazily by bindViews on the first measure or
 * layout pass. When a left question list exists, the board sits between two side columns.
 */
package com.solmevel.cruciverba_autodefiniti.layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.solmevel.cruciverba_autodefiniti.R;

import app.crossword.ui.FullKeyboardView;
import app.crossword.ui.LetterPopupView;
import app.quavafen.LayoutMetrics;
import app.keyboard.SimpleKeyboardView;

public class AlvoliaLayout extends ViewGroup {
    /**
     * Filled by bindViews. inputView, keyboardView, questionList and leftQuestionList may stay
     * null when the inflated layout lacks their id, and each is checked before use.
     * rightQuestionList is used whenever leftQuestionList is set, and letterPopup whenever
     * keyboardView is set.
     */
    public View blackPadder = null;
    public View zoomableAlvolia = null;
    public View menuView = null;
    public View singleQuestion = null;
    public View helpView = null;
    public View questionList = null;
    public View leftQuestionList = null;
    public View rightQuestionList = null;
    public SimpleKeyboardView inputView = null;
    public FullKeyboardView keyboardView = null;
    public LetterPopupView letterPopup = null;
    public Context context;
    
    public AlvoliaLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }
    
    /**
     * Resolves each child reference by id. It runs whenever zoomableAlvolia is still null, so that
     * field doubles as the "not yet bound" marker.
     */
    public final void bindViews(){
        this.blackPadder = findViewById(R.id.alvolia_black_padder);
        this.zoomableAlvolia = findViewById(R.id.zoomble_alvolia);
        this.menuView = findViewById(R.id.sa_menu);
        this.singleQuestion = findViewById(R.id.single_question);
        this.questionList = findViewById(R.id.alvolia_question_list);
        this.helpView = findViewById(R.id.alvolia_help);
        this.leftQuestionList = findViewById(R.id.left_sw_question_list);
        this.rightQuestionList = findViewById(R.id.right_sw_question_list);
        this.inputView = findViewById(R.id.alvolia_input);
        this.keyboardView = findViewById(R.id.alvolia_full_keyboard);
        this.letterPopup = findViewById(R.id.alvolia_letter_popup);
    }
    
    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        if (zoomableAlvolia == null) bindViews();
        // These metrics were filled by computeLayout in onMeasure, and every band below is sized
        // from them.
        final LayoutMetrics metrics = LayoutMetrics.getInstance(context);
                
        {
            
            int x = 0, y = 0;
            final int w = r - l;
            // The padder takes the top bottomGap pixels, and y advances in the same expression so
            // the menu starts right under it. With bottomGap 24 and keySize 48, the padder spans
            // 0..24, the menu spans 24..72, and y ends at 72.
            blackPadder.layout(x, y, x + w, (y += metrics.bottomGap));
            menuView.layout(x, y, x + w, y + metrics.keySize);
            y += metrics.keySize;
            // The input area begins below the board band (topGap tall) and a keyHeight band for
            // the single question, both of which start at the current y.
            final int inputY = y + metrics.topGap + metrics.keyHeight;
            if(inputView != null) {
                inputView.layout(x, inputY, x + w, inputY + metrics.listSize);
            }
            if(keyboardView != null) {
                // Both keyboard views use the same rectangle. The letter popup is placed at the
                // top-left corner at its measured size.
                keyboardView.layout(x, inputY, x + w, inputY + metrics.listSize);
                letterPopup.layout(0,0,letterPopup.getMeasuredWidth(),letterPopup.getMeasuredHeight());
            }
            // The help view and question list are anchored to the bottom edge at
            // metrics.lastHeight and extend upward, so they cover whatever bands lie in that
            // range.
            helpView.layout(x, metrics.lastHeight - metrics.contentSize, x + w, metrics.lastHeight);
            if (questionList != null) {
                questionList.layout(x, metrics.lastHeight - metrics.contentHeight, x + w, metrics.lastHeight);
            }

            //layout of alvolia is dependent on layout of the question lists, compute them first
            final int zoomWidth = zoomableAlvolia.getMeasuredWidth();
            // With no side columns the offset stays 0 and the board starts at the left edge.
            int zoomXOffset = 0;
            if (leftQuestionList != null) {
                zoomXOffset = leftQuestionList.getMeasuredWidth();
                // The right column starts after the left column and the board: a 300 px left
                // column and a 540 px board put it at x = 840.
                int col2Start = zoomXOffset + zoomWidth;

                int h = leftQuestionList.getMeasuredHeight();
                leftQuestionList.layout(0, y, zoomXOffset, y + h);
                rightQuestionList.layout(col2Start, y, col2Start + rightQuestionList.getMeasuredWidth(),
                        y + rightQuestionList.getMeasuredHeight());
            }
            //layout zoomable alvolia view
            {
                // The board occupies a topGap-tall band, and y then moves past it for the single
                // question.
                zoomableAlvolia.layout(zoomXOffset, y, zoomXOffset + zoomWidth, y + metrics.topGap);
                y += metrics.topGap;
            }
            // The single question is full width and keyHeight + spacing tall, matching its measure
            // spec.
            singleQuestion.layout(0, y, r - l, y + metrics.keyHeight + metrics.spacing);
        }
    }
    
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (zoomableAlvolia == null) bindViews();

        // Only the sizes are read; the spec modes are ignored and the sizes are treated as exact.
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        final LayoutMetrics metrics = LayoutMetrics.getInstance(context);
        // Recomputes the shared metrics for this size. Every spec below, and all of onLayout,
        // reads the results, so this must come before any child is measured.
        metrics.computeLayout(context, widthSize, heightSize);

        {
            final int fullWidthSpec = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY);
            final int keyboardHeightSpec = MeasureSpec.makeMeasureSpec(metrics.listSize, MeasureSpec.EXACTLY);
            blackPadder.measure(fullWidthSpec, MeasureSpec.makeMeasureSpec(metrics.bottomGap, MeasureSpec.EXACTLY));
            if(inputView != null) {
                inputView.measure(fullWidthSpec, keyboardHeightSpec);
            }
            if(keyboardView != null) {
                keyboardView.measure(fullWidthSpec, keyboardHeightSpec);
                // The popup is sized from its own layout rectangle, with the float width and
                // height truncated by the int casts.
                letterPopup.measure(MeasureSpec.makeMeasureSpec((int)letterPopup.layout.layoutRect.width(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec((int)letterPopup.layout.layoutRect.height(), MeasureSpec.EXACTLY));
            }
            menuView.measure(fullWidthSpec, MeasureSpec.makeMeasureSpec(metrics.keySize, MeasureSpec.EXACTLY));
            singleQuestion.measure(fullWidthSpec, MeasureSpec.makeMeasureSpec(
                    metrics.keyHeight + metrics.spacing, MeasureSpec.EXACTLY));
            if (questionList != null)
                questionList.measure(fullWidthSpec, MeasureSpec.makeMeasureSpec(metrics.contentHeight, MeasureSpec.EXACTLY));
            
            // Without side columns, the board gets the full width.
            if (leftQuestionList == null)
                zoomableAlvolia.measure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(metrics.topGap, MeasureSpec.EXACTLY));
            else {
                // The board's preferred width is 9/8 of its height, rounded up, and capped at the
                // available width. The rest is split between the two columns, with any odd pixel
                // going to the right. For example, topGap 800 gives 900; width 1201 leaves 301, so
                // the columns get 150 and 151.
                int preferredZoomWidth = (int) Math.ceil(metrics.topGap * 9.0 / 8.0);
                int zoomViewWidth = Math.min(widthSize, preferredZoomWidth);
                int totalColWidth = widthSize - zoomViewWidth;

                int col1Width = totalColWidth/2;
                int col2Width = totalColWidth - col1Width;
                zoomableAlvolia.measure(MeasureSpec.makeMeasureSpec(zoomViewWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(metrics.topGap, MeasureSpec.EXACTLY));
                // Both side columns are as tall as the board.
                leftQuestionList.measure(MeasureSpec.makeMeasureSpec(col1Width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(metrics.topGap, MeasureSpec.EXACTLY));
                rightQuestionList.measure(MeasureSpec.makeMeasureSpec(col2Width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(metrics.topGap, MeasureSpec.EXACTLY));
                }
            helpView.measure(fullWidthSpec, MeasureSpec.makeMeasureSpec(metrics.contentSize, MeasureSpec.EXACTLY));
        }
        
        // The view always reports the full offered size, whatever the spec modes.
        setMeasuredDimension(widthSize, heightSize);
    }
}
