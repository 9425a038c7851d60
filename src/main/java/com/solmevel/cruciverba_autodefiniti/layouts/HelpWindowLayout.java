/*
 * Lays out a help panel: a question text, a row of nine cells with an optional hand overlay, a
 * status text, three stacked buttons, and a contact text pinned near the bottom. onMeasure derives
 * the sizes and stores them in fields (textWidth, cellSize, contentHeight and the others),
 * measuring children only when the effective width or the height changes. onLayout then reads
 * those fields and the measured sizes to place every child centred horizontally. The hand is shown
 * only while the iniHand preference is false. Child references are bound lazily on the first
 * measure or layout.
 */
package com.solmevel.cruciverba_autodefiniti.layouts;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.solmevel.cruciverba_autodefiniti.R;
import com.solmevel.cruciverba_autodefiniti.views.HelpWindowCellsView;

import app.quavafen.LayoutMetrics;
import gamestate.GamePreferences;
import layout.Margins;

public class HelpWindowLayout extends ViewGroup {
    /**
     * This shared metrics instance supplies the screen density used for the dp-based margins.
     */
    public LayoutMetrics metrics;
    
    /**
     * These are the cache keys for onMeasure, and -1 forces the first pass to compute. cachedWidth
     * holds the effective width, which in landscape is the side-margin width rather than the raw
     * spec width.
     */
    public int cachedWidth = -1;
    public int cachedHeight = -1;
    
    /**
     * These sizes are written by onMeasure and read back by onLayout, so onLayout depends on a
     * completed measure pass.
     */
    public int textWidth;
    public int buttonWidth;
    public int handAreaHeight;
    public int cellsWidth;
    public int cellSize;
    public int contentHeight;
    public int gap;
    public int bottomMargin;
    public int buttonMarginBetween;
    
    public TextView questionText = null;
    public TextView alreadyDoneText = null;
    public TextView contactText = null;
    public Button openLetterButton = null;
    public Button removeLettersButton = null;
    public Button showAnswerButton = null;
    public HelpWindowCellsView cellsView = null;
    public View handView = null;
    
    public boolean showHand = false;
    
    public HelpWindowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        Context appContext = getContext();
        this.metrics = LayoutMetrics.getInstance(appContext);
        // The hand is enabled only while the iniHand preference is false.
        this.showHand = !GamePreferences.getInstance(appContext).iniHand;
    }
    
    public final void bindViews() {
        this.questionText = findViewById(R.id.alvolia_help_question);
        this.alreadyDoneText = findViewById(R.id.alvolia_help_already_done);
        this.contactText = findViewById(R.id.alvolia_contact_us);
        this.openLetterButton = findViewById(R.id.alvolia_help_open_letter);
        this.removeLettersButton = findViewById(R.id.alvolia_help_rem_letters);
        this.showAnswerButton = findViewById(R.id.alvolia_help_show_answer);
        this.cellsView = findViewById(R.id.alvolia_word_cells);
        
        this.handView = findViewById(R.id.alvolia_hand);
        // A visible hand becomes the cells view's cursorView. A hidden hand is set to GONE, but it
        // is still measured and laid out like the other children.
        if (showHand) this.cellsView.cursorView = this.handView;
        else {
            this.handView.setVisibility(GONE);
        }
    }

    /*
    Hard-coded margins
     */
    private static final int CONTACT_BOTTOM_MARGIN_DP = 20;
    /**
     * TEXT_MAX_WIDTH_DP caps the text width. CELL_SIZE_EM sizes a cell as a multiple of the
     * question text size. The two HAND_REL values size the hand relative to one cell.
     */
    private static final int TEXT_MAX_WIDTH_DP = 450;
    private static final float CELL_SIZE_EM = 1.7f;
    private static final float HAND_REL_WIDTH = 1.2f;
    private static final float HAND_REL_HEIGHT = 1.4333f;

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        if (questionText == null) bindViews();

        final int height = b - t;
        final int width = r - l;
        {
            final int textHeight = questionText.getMeasuredHeight();
            // Half the free space in contentHeight, after the question text and the cells, goes
            // above the question, clamped at 0. For example, contentHeight 600, textHeight 100 and
            // cellSize 80 give a top of 210.
            int textTop = Math.max(0, contentHeight - textHeight - cellSize) / 2;
            final int topMargin = textTop;
            // The text block is centred. The left edge is offset from l and the right edge
            // measured back from r.
            final int textMargin = (width - textWidth) / 2;
            int textLeft = textMargin + l;
            int textRight = r - textMargin;
            // The nine-cell row is centred by its computed width cellsWidth.
            int cellsLeft = (width - cellsWidth) / 2 + l;
            questionText.layout(textLeft, textTop, textRight, textTop + textHeight);
            textTop += textHeight + gap;
            cellsView.layout(cellsLeft, textTop, cellsLeft + cellsWidth, textTop + cellSize);
            //the hand overlaps the cells, a quarter of a cell below their top
            handView.layout(cellsLeft, textTop + cellSize/4,
                        cellsLeft + handView.getMeasuredWidth(), textTop+cellSize/4 + handView.getMeasuredHeight());

            //the free space above the question is repeated below the cells
            textTop += cellSize + topMargin;
            // The "already done" text shares the question text's horizontal bounds.
            alreadyDoneText.layout(textLeft, textTop, textRight, textTop + alreadyDoneText.getMeasuredHeight());
            
            // The buttons are centred on buttonWidth and stacked with buttonMarginBetween between
            // them.
            final int buttonMarginH = (width - buttonWidth) / 2;
            textLeft = buttonMarginH + l;
            textRight = r - buttonMarginH;
            //the first button starts at the same height as the "already done" text
            int buttonYPos = textTop;
            final int buttonHeight = openLetterButton.getMeasuredHeight();
            openLetterButton.layout(textLeft, buttonYPos, textRight, buttonYPos + buttonHeight);
            buttonYPos += buttonHeight + buttonMarginBetween;
            final int removeButtonHeight = removeLettersButton.getMeasuredHeight();
            removeLettersButton.layout(textLeft, buttonYPos, textRight, buttonYPos + removeButtonHeight);
            buttonYPos += removeButtonHeight + buttonMarginBetween;
            showAnswerButton.layout(textLeft, buttonYPos, textRight, buttonYPos + showAnswerButton.getMeasuredHeight());
            
            final int contactTextHeight = contactText.getMeasuredHeight();
            final int contactTextWidth = contactText.getMeasuredWidth();
            // The contact text is centred on its measured width, and its bottom edge sits
            // bottomMargin above the view's bottom.
            final int margin = (width - contactTextWidth)/2;
            contactText.layout(l + margin, height - bottomMargin - contactTextHeight, r - margin, height - bottomMargin);
        }
    }
    
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (questionText == null) bindViews();
        //sizes are recomputed only when the available size changes
        {
            // Both the width and height sizes are used as given; the spec modes are not read.
            final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            final int heightSize = MeasureSpec.getSize(heightMeasureSpec);
            int actualWidth = widthSize;
            if (widthSize > heightSize) {
                //landscape: use the width between the side margins
                actualWidth = Margins.sideMargin(metrics);
            }
            // Everything inside is recomputed only when the effective width or the height differs
            // from the cached pair. Otherwise the previous child measurements and fields are kept.
            if (actualWidth != this.cachedWidth || heightSize != this.cachedHeight) {
                
                cachedWidth = actualWidth;
                cachedHeight = heightSize;
                
                final boolean landscape =
                        widthSize > heightSize;
                
                final int buttonMarginH;
                {
                    final Resources res = getResources();
                    buttonMarginH = (int)res.getDimension(R.dimen.HelpBtnSideMargin);
                    buttonMarginBetween = (int)res.getDimension(R.dimen.HelpBtnMarginBetween);
                }
                // In portrait the side margin is taken off both sides; in landscape, only once.
                buttonWidth = landscape ?
                        actualWidth - buttonMarginH :
                        actualWidth - 2*buttonMarginH;
                // Converts the 20 dp bottom margin to pixels; at density 3 this is 60.
                bottomMargin = (int) (metrics.density * CONTACT_BOTTOM_MARGIN_DP);

                final int textMargins = (int)this.getResources().getDimension(R.dimen.HelpBtnTextMargin);
                final float textSize = this.getResources().getDimension(R.dimen.HelpPageQuestionTextSize);
                // Capped at TEXT_MAX_WIDTH_DP; at density 2 the cap is 900 px.
                textWidth = Math.min(actualWidth - 2 * textMargins, (int) (metrics.density * TEXT_MAX_WIDTH_DP));
                // The height reserved for the hand is 3.75 text sizes; a 40 px text size gives
                // 150.
                handAreaHeight = (int) (3.75f * textSize);
                // First-pass cell size is the smaller of one ninth of the width inside the button
                // margins and 1.7 text sizes. For example, width 1080, margin 60 and text size 40
                // give min(106, 68) = 68, so cellsWidth is 612.
                cellsWidth = 9 * (cellSize = Math.min((actualWidth - 2 * buttonMarginH) / 9,
                        (int) (CELL_SIZE_EM * textSize)));
                gap = (int)(textSize / 2);

                questionText.measure(MeasureSpec.makeMeasureSpec(textWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.AT_MOST));
                alreadyDoneText.measure(MeasureSpec.makeMeasureSpec(textWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.AT_MOST));
                
                // The cells and hand are measured here at the provisional size and measured again
                // below, once the height check may have shrunk cellSize.
                cellsView.measure(MeasureSpec.makeMeasureSpec(cellsWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(cellSize, MeasureSpec.EXACTLY));
                handView.measure(MeasureSpec.makeMeasureSpec((int)(cellSize * HAND_REL_WIDTH), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec((int)(cellSize * HAND_REL_HEIGHT), MeasureSpec.EXACTLY));
                
                openLetterButton.measure(MeasureSpec.makeMeasureSpec(buttonWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.AT_MOST));
                removeLettersButton.measure(MeasureSpec.makeMeasureSpec(buttonWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.AT_MOST));
                showAnswerButton.measure(MeasureSpec.makeMeasureSpec(buttonWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.AT_MOST));
                // The contact text may use the full raw width, not the effective landscape width.
                contactText.measure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.AT_MOST));

                // This is the height below the content area: the bottom margin, the contact text,
                // the three buttons and the two gaps between them.
                final int buttonStackHeight =
                        bottomMargin +
                        contactText.getMeasuredHeight() +
                        2 * buttonMarginBetween +
                        openLetterButton.getMeasuredHeight() +
                        removeLettersButton.getMeasuredHeight() +
                        showAnswerButton.getMeasuredHeight();

                // Shrinks the cells so one cell is at most half of what remains after the button
                // stack and the hand area. With height 1800, stack 700 and hand area 150, the
                // limit is 475, so 68 stays.
                cellSize = Math.min(cellSize, (int)((heightSize-buttonStackHeight-handAreaHeight) * 0.5f));
                cellsWidth = 9 * cellSize;
                cellsView.measure(MeasureSpec.makeMeasureSpec(cellsWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(cellSize, MeasureSpec.EXACTLY));
                handView.measure(MeasureSpec.makeMeasureSpec((int)(cellSize * HAND_REL_WIDTH), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec((int)(cellSize * HAND_REL_HEIGHT), MeasureSpec.EXACTLY));
                // The text stack covers the hand area, one cell row and the gap. It does not
                // include the measured height of the question text.
                final int textStackHeight =
                        handAreaHeight +
                        cellSize +
                        gap;

                // The content area is the text stack plus 67% of the spare height. Continuing the
                // example with text size 40, textStack = 150 + 68 + 20 = 238, and 1800 - 938 =
                // 862, so the result is 862 × 0.67 + 238 = 815.54, truncated to 815.
                contentHeight = (int)(Math.max(0, heightSize - (buttonStackHeight + textStackHeight)) * 0.67f +
                        textStackHeight);
            }
            
            // Reported on every pass, even when the cache skipped the measurements above.
            setMeasuredDimension(widthSize, heightSize);
        }
    }
}
