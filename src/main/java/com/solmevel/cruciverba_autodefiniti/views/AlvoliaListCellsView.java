/*
 * Paints one word of the alvolia puzzle as a strip of square cells. It fills the strip with the
 * selected or normal paint, puts help-used marks in the top-right corners, then draws the border
 * and the dividers, and finally the letter bitmaps. Word geometry and cell state are read from
 * alvolia at each draw. cellPaint, selectedPaint and gridPaint come from outside, and nothing is
 * drawn until cellPaint is set. onMeasure sizes the cells so that nine fit the width, and the view
 * is one cell tall.
 */
package com.solmevel.cruciverba_autodefiniti.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.quavafen.BitmapCache;
import app.quavafen.LayoutMetrics;
import app.quavafen.LetterBitmapCache;
import app.puzzle.data.PuzzleBoard;

/**
 * Draws the cells of word index from the alvolia's state as a single row.
 */
public class AlvoliaListCellsView extends View {
    /**
     * Both must be set before the first draw with cellPaint set; index picks the word placement in
     * alvolia.puzzle.cells.
     */
    public AlvoliaView alvolia;
    public int index;

    public int measuredWidth = -1;
    public int cellSize;
    public Paint selectedPaint = null,
            cellPaint = null,
            gridPaint = null;
    public final RectF cellRect = new RectF();

    public AlvoliaListCellsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A null cellPaint means the paints are not assigned yet, so the view stays blank.
        if (cellPaint != null) {
            // Example: cellSize 56 gives a 5 px letter inset and a 16 px mark.
            int textOffset = cellSize / 10,
                    markSize = (int) (cellSize / 3.5f);

            PuzzleBoard.WordPlacement cell = alvolia.puzzle.cells[index];
            String[][] symbols = alvolia.letters;
            boolean[][] marks = alvolia.markedCells;
            LetterBitmapCache symbolCache = alvolia.symbolCache;
            BitmapCache imageCache = alvolia.images;

            // The strip is span() cells wide from the left edge and may be narrower than the
            // measured width.
            int length = cell.span();

            if (alvolia.selectedIndex != index) {
                canvas.drawRect(0, 0, cellSize * length, cellSize, cellPaint);
            } else {
                canvas.drawRect(0, 0, cellSize * length, cellSize, selectedPaint);
            }
            RectF cellRect = this.cellRect;

            if (marks != null && imageCache != null) {
                int cellIndex = 0;
                // Walks the word's bounding rows and columns in order; for a single-row or
                // single-column word, cellIndex is each cell's position in the strip.
                for (int i = cell.minRow; i <= cell.maxRow; ++i) {
                    for (int j = cell.minCol; j <= cell.maxCol; ++j, ++cellIndex) {
                        if (marks[i][j]) {
                            // The mark is a markSize square in the cell's top-right corner.
                            cellRect.right = cellSize * (cellIndex + 1);
                            cellRect.left = cellRect.right - markSize;
                            cellRect.top = 0;
                            cellRect.bottom = markSize;
                            canvas.drawBitmap(imageCache.helpUsedMark, null, cellRect, null);
                        }
                    }
                }
            }

            // Insetting by half the stroke width keeps the outer border inside the view bounds.
            float gridMargin = gridPaint.getStrokeWidth() / 2;
            canvas.drawRect(gridMargin, gridMargin, length * cellSize - gridMargin, cellSize - gridMargin, gridPaint);

            // Draws length - 1 dividers between the cells.
            for (int i = 1; i < length; ++i) {
                canvas.drawLine(cellSize * i, 0, cellSize * i, cellSize, gridPaint);
            }

            // cellIndex starts again so letters use the same cell slots as the marks. Letters are
            // drawn last, over the grid.
            int cellIndex = 0;

            if (symbols != null && symbolCache != null) {
                for (int i = cell.minRow; i <= cell.maxRow; ++i) {
                    for (int j = cell.minCol; j <= cell.maxCol; ++j, ++cellIndex) {
                        if (symbols[i][j] != null) {
                            cellRect.top = textOffset;
                            cellRect.bottom = cellSize - textOffset;
                            cellRect.left = cellSize * cellIndex + textOffset;
                            cellRect.right = cellSize * (cellIndex + 1) - textOffset;
                            canvas.drawBitmap(symbolCache.getLetterBitmap(symbols[i][j]), null, cellRect, null);
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        // The cell is 56dp or 95% of the width divided by nine, whichever is smaller. Example:
        // width 1080 at density 3 gives min(168, 114) = 114.
        cellSize = (int) Math.min(
                56 * LayoutMetrics.getInstance(getContext()).density,
                measuredWidth * 0.95f / 9
            );
        // Remember to set measure view!
        setMeasuredDimension(
            measuredWidth,
            cellSize
        );
    }
}
