/*
 * Shows a word as a strip of cellCount cells in which the user can pick one empty cell by tapping.
 * onDraw recomputes cellSize and the centring offsetX, highlights selectedIndex, draws the letter
 * bitmaps, the border and the dividers, and then positions an external cursor view. onTouch maps a
 * tap to a cell using the cellSize and offsetX left by the last draw, so taps before the first
 * draw are ignored. word, cellContents and images are assigned from outside.
 */
package com.solmevel.cruciverba_autodefiniti.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.solmevel.cruciverba_autodefiniti.R;

import app.quavafen.LayoutMetrics;
import app.quavafen.LetterBitmapCache;
import app.puzzle.data.PuzzleBoard;

public class HelpWindowCellsView extends View implements View.OnTouchListener {
    /**
     * An external view that this class only moves sideways or hides.
     */
    public View cursorView = null;
    public Paint boardPaint = null;
    public Paint strokePaint = null;
    public Paint selectedPaint = null;
    public LetterBitmapCache images = null;
    public final RectF cellRect = new RectF();
    public int viewWidth = 0, viewHeight = 0;
    public PuzzleBoard.WordPlacement word = null;
    public String[][] cellContents = null;
    /**
     * Position of the selected cell within the word; -1 means none.
     */
    public int selectedIndex = -1;
    public int cursorPosition = -1;
    /**
     * Number of cells drawn. cellSize always divides the width by nine, so a smaller count leaves
     * a centred strip.
     */
    public int cellCount = 9;
    public float cellSize = 0f;
    public float offsetX = 0f;

    public HelpWindowCellsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnTouchListener(this);

        boardPaint = new Paint();
        boardPaint.setStyle(Paint.Style.FILL);

        selectedPaint = new Paint();
        selectedPaint.setStyle(Paint.Style.FILL);

        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        // The stroke width is truncated to whole pixels.
        strokePaint.setStrokeWidth((int) (2 * LayoutMetrics.getInstance(context).density));
        strokePaint.setStrokeCap(Paint.Cap.ROUND);

        Resources.Theme theme = context.getTheme();
        TypedValue themeValue = new TypedValue();

        theme.resolveAttribute(R.attr.swBoardBackgroundColor, themeValue, true);
        boardPaint.setColor(themeValue.data);
        theme.resolveAttribute(R.attr.swCurrentlySelectedQuestionBackground, themeValue, true);
        selectedPaint.setColor(themeValue.data);
        strokePaint.setColor(0xFF000000);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float halfWidth = strokePaint.getStrokeWidth() / 2;
        // Example: width 900 and cellCount 7 give cellSize 100 and offsetX (900 - 700) / 2 = 100.
        cellSize = viewWidth / 9f;
        offsetX = (viewWidth - cellCount * cellSize) / 2;

        canvas.drawRect(offsetX, 0, offsetX + cellCount * cellSize, viewHeight, boardPaint);
        if (images != null && word != null) {
            cellRect.top = 0;
            cellRect.bottom = viewHeight;

            int sequence = 0;

            for (int i = word.minRow; i <= word.maxRow; ++i) {
                for (int j = word.minCol; j <= word.maxCol; ++j) {
                    // Only cells holding a letter, or the selected cell, need anything drawn over
                    // the background.
                    if (cellContents[i][j] != null || sequence == selectedIndex) {
                        cellRect.left = offsetX + cellSize * sequence;
                        cellRect.right = offsetX + cellSize * (sequence + 1);
                        if (sequence == selectedIndex) {
                            canvas.drawRect(cellRect, selectedPaint);
                        }
                        if (cellContents[i][j] != null) {
                            canvas.drawBitmap(images.getLetterBitmap(cellContents[i][j]), null, cellRect, null);
                        }
                    }
                    // sequence counts every cell visited, empty or not, so it matches the strip
                    // position.
                    ++sequence;
                }
            }
        }
        canvas.drawRect(halfWidth + offsetX, halfWidth, cellCount * cellSize + offsetX - halfWidth, viewHeight - halfWidth, strokePaint);

        for (int i = 1; i < cellCount; ++i) {
            canvas.drawLine(offsetX + i * cellSize, 0, offsetX + i * cellSize, viewHeight, strokePaint);
        }

        // This branch reads word and cellContents, so both must be set whenever cursorView is
        // visible.
        if (cursorView != null && cursorView.getVisibility() != GONE) {
            cursorPosition = 0;
            // The cursor stops at the second empty cell of the word
            for (int i = word.minRow, emptyToSkip = 1; i <= word.maxRow; ++i) {
                for (int j = word.minCol; j <= word.maxCol; ++j) {
                    // emptyToSkip starts at 1, so the first empty cell is passed over. Setting i
                    // past maxRow also ends the outer loop. With fewer than two empty cells,
                    // cursorPosition ends at the word length.
                    if (cellContents[i][j] == null && emptyToSkip-- == 0) {
                        i = word.maxRow + 1;
                        break;
                    }
                    // Example: contents A, empty, B, empty stop the loop with cursorPosition 3.
                    ++cursorPosition;
                }
            }
            if (cursorPosition < 0 || cursorPosition >= cellCount) {
                cursorView.setAlpha(0);
            } else {
                // Example: offsetX 100 and cellSize 100 at position 3 put the cursor at 403.3 px.
                cursorView.setTranslationX(offsetX + (cursorPosition + 0.033f) * cellSize);
            }
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Remember to set measure view!
        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            {
                float x = event.getX();

                int touchedCell;
                // The cell index is computed only after the earlier checks pass; cellSize stays 0
                // until the first draw.
                if (x < offsetX || cellSize <= 0 || word == null || cellContents == null || (touchedCell = (int)((x - offsetX) / cellSize)) >= cellCount) {
                    return true;
                }

                // Tapping the already selected cell changes nothing.
                if (touchedCell == selectedIndex) {
                    return true;
                }
                // A horizontal word keeps its row and advances the column by touchedCell; a
                // vertical word does the reverse.
                int rowOffset = word.minRow + (word.minRow == word.maxRow ? 0 : touchedCell);
                int colOffset = word.minCol + (word.minCol == word.maxCol ? 0 : touchedCell);

                // Only empty cells can be selected.
                if (cellContents[rowOffset][colOffset] == null) {
                    selectedIndex = touchedCell;
                    invalidate();
                }
                // Consuming the down event returns true; the move, up and cancel events that
                // follow return false.
                return true;
            }
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                return false;
        }
        return false;
    }
}
