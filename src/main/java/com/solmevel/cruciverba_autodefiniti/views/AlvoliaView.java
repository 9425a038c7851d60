/*
 * Draws a puzzle's grid in content units and maps touches back to cells. updateLayout derives the
 * counts from the word placements, sizes square cells, rebuilds the arrows and resets the zoom.
 * onDraw maps the canvas through ZoomController's contentRect, then paints backgrounds, help
 * marks, letters, clue bands, lines and arrows. Touches feed a scale detector for pinch zoom and a
 * gesture detector whose listener gets this view, and one finger pans. letters and markedCells are
 * filled from outside and only read here.
 */
package com.solmevel.cruciverba_autodefiniti.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.solmevel.cruciverba_autodefiniti.R;

import app.alvolia.AlvoliaController;
import app.puzzle.data.PuzzleBoard;
import app.quavafen.AlvoliaGestureListener;
import app.quavafen.BitmapCache;
import app.quavafen.GridGeometry;
import app.quavafen.LayoutMetrics;
import app.quavafen.LetterBitmapCache;
import app.quavafen.TypefaceCache;
import app.theme.ThemeHelper;
import listener.LayoutListener;

/**
 * The zoomable crossword grid (zoomble_alvolia): every cell of the puzzle, the clue texts in their
 * cells with the arrows of GridGeometry, the letters found, the help-used marks and the selected
 * word. Pinch zooms, a drag pans, and a tap or long press on a cell selects one of its words.
 * Geometry is in content units (view pixels at zoom 1, where the whole grid fits the view).
 */
public class AlvoliaView extends View {
    /**
     * onCellTouched does nothing while this is null.
     */
    public AlvoliaController controller = null;
    public PuzzleBoard puzzle = null;
    /** [row][col]; 10x10 because the controller scans a 10x10 table. */
    public final String[][] letters = new String[10][10];
    /** Cells opened by help, drawn with images.helpUsedMark. */
    public final boolean[][] markedCells = new boolean[10][10];
    public LetterBitmapCache symbolCache;
    public BitmapCache images;
    /**
     * Index into puzzle.cells, or -1 for none. The selected word's cells and its clue cell are
     * painted with selectedPaint.
     */
    public int selectedIndex = -1;

    /**
     * View size as last read by updateLayout; ZoomController uses it for the pan limits and the
     * maximum zoom.
     */
    public float viewWidth = 0f;
    public float viewHeight = 0f;
    /**
     * Margin on every side of the grid in content units, set to two density-scaled pixels.
     */
    public float gridOffset = 0f;
    /**
     * Always equal: updateLayout assigns both from one minimum.
     */
    public float cellWidth = 0f;
    public float cellHeight = 0f;
    /**
     * Zero until a puzzle is laid out, which makes updateLayout return before sizing.
     */
    public int rowCount = 0;
    public int columnCount = 0;

    public final ZoomController zoomController = new ZoomController();
    public LayoutListener layoutListener;
    /**
     * Line buffers for arrows and connectors; buildArrows rebuilds them whenever the cell size
     * changes.
     */
    public final GridGeometry geometry = new GridGeometry();
    /**
     * Sized from puzzle.clues but indexed in onDraw by position in puzzle.cells, so the two arrays
     * need the same length. Entries are built lazily.
     */
    public StaticLayout[] clueLayouts = null;
    public final float density;

    public final GestureDetector gestureDetector;
    public final ScaleGestureDetector scaleDetector;
    /**
     * Previous pointer position for the one-finger pan.
     */
    public float lastX = 0f;
    public float lastY = 0f;

    public final Paint boardPaint = new Paint();
    public final Paint cluePaint = new Paint();
    public final Paint selectedPaint = new Paint();
    public final Paint linePaint = new Paint();
    public final Paint arrowPaint = new Paint();
    public final TextPaint textPaint = new TextPaint();
    /**
     * Reused for every cell; each cell calls set before the letter step insets it.
     */
    public final RectF cellRect = new RectF();

    public AlvoliaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = LayoutMetrics.getInstance(context).density;
        final Resources.Theme theme = context.getTheme();
        final int gridColor = ThemeHelper.resolveThemeAttr(R.attr.swKeyboardAndGridColor, theme);
        final TypefaceCache fonts = TypefaceCache.getInstance(context);
        symbolCache = LetterBitmapCache.getInstance(getResources().getDisplayMetrics().widthPixels, fonts,
                gridColor, ThemeHelper.resolveThemeAttr(R.attr.swKeyboardSmallLetterColor, theme));
        images = BitmapCache.getInstance(context, ThemeHelper.themeIndex(theme));

        boardPaint.setColor(ThemeHelper.resolveThemeAttr(R.attr.swBoardBackgroundColor, theme));
        cluePaint.setColor(ThemeHelper.resolveThemeAttr(R.attr.swButtonBackground, theme));
        selectedPaint.setColor(ThemeHelper.resolveThemeAttr(R.attr.swCurrentlySelectedQuestionBackground, theme));
        linePaint.setColor(gridColor);
        // Stroke widths are set later: the line width in updateLayout, the arrow widths in onDraw.
        linePaint.setStyle(Paint.Style.STROKE);
        arrowPaint.setColor(gridColor);
        arrowPaint.setStyle(Paint.Style.STROKE);
        textPaint.setAntiAlias(true);
        textPaint.setColor(gridColor);
        textPaint.setTypeface(fonts.regularTypeface);

        gestureDetector = new GestureDetector(context, new AlvoliaGestureListener(this));
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Zooms about the focus point, which keeps its content position under the fingers.
                final ZoomController z = zoomController;
                final float oldScale = z.getScale();
                // Clamped to [1, maxZoom] here; applyZoomAndPan clamps it again.
                final float newZoom = Math.max(1f, Math.min(z.maxZoom(), z.zoom * detector.getScaleFactor()));
                // Focus point in content units before the change: a focus at x 300, with
                // contentRect.left at -100 and scale 2, is content x 200.
                final float focusX = (detector.getFocusX() - z.contentRect.left) / oldScale;
                final float focusY = (detector.getFocusY() - z.contentRect.top) / oldScale;
                // The new pan puts that content point back under the focus. At zoom 2.5, panX =
                // 300 / 2.5 - 200 = -80, so left becomes -200 and content x 200 maps to 300,
                // unless the pan limits clamp it.
                z.applyZoomAndPan(newZoom, detector.getFocusX() / newZoom - focusX,
                        detector.getFocusY() / newZoom - focusY, false, false, null, null);
                return true;
            }
        });
        layoutListener = new LayoutListener(this);
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * Sizes the grid to the puzzle (the real rows and columns, clue cells included) and fits it to
     * the view at zoom 1. Called once controller and puzzle are set, and again when the size
     * changes.
     */
    public void updateLayout() {
        // Counts include clue cells outside a word's span. A vertical word in column 6, rows 1..4,
        // with its clue at row 0, column 6, needs 5 rows and 7 columns.
        if (puzzle != null) {
            int rows = 0, cols = 0;
            for (PuzzleBoard.WordPlacement w : puzzle.cells) {
                rows = Math.max(rows, Math.max(w.maxRow, w.clueRow) + 1);
                cols = Math.max(cols, Math.max(w.maxCol, w.clueCol) + 1);
            }
            rowCount = rows;
            columnCount = cols;
            // A fresh array drops clue layouts that were fitted to the old cell size. Without a
            // puzzle, the old array is kept.
            clueLayouts = new StaticLayout[puzzle.clues.length];
        }
        viewWidth = getWidth();
        viewHeight = getHeight();
        // Returns before sizing when the view is unmeasured or no puzzle has set the counts,
        // leaving the earlier geometry in place.
        if (viewWidth <= 0 || viewHeight <= 0 || rowCount == 0 || columnCount == 0) return;
        gridOffset = 2f * density;
        // Square cells taken from the tighter axis. A 1000x800 view at density 2 with 10 columns
        // and 8 rows gives min(992 / 10, 792 / 8) = 99.
        cellWidth = cellHeight = Math.min((viewWidth - 2f * gridOffset) / columnCount,
                (viewHeight - 2f * gridOffset) / rowCount);
        // Grid lines are never thinner than one pixel.
        linePaint.setStrokeWidth(Math.max(1f, density));
        // Arrow sizes derive from cellWidth, so they must be rebuilt after it changes.
        buildArrows();
        zoomController.ready = true;
        // Resets to zoom 1 and pan 0; applyZoomAndPan then centres any content smaller than the
        // view.
        zoomController.applyZoomAndPan(1f, 0f, 0f, false, false, null, null);
    }

    /** Bit i is set when cell i of the word already holds a letter. */
    public int getWordMask(PuzzleBoard.WordPlacement w) {
        // Bits follow reading order over the word's rectangle. A horizontal word in columns 2..5
        // with letters in columns 2 and 4 gives binary 0101, which is 5.
        int mask = 0, i = 0;
        for (int r = w.minRow; r <= w.maxRow; ++r) {
            for (int c = w.minCol; c <= w.maxCol; ++c, ++i) {
                if (letters[r][c] != null) mask |= 1 << i;
            }
        }
        return mask;
    }

    /** An arrow per word, from the edge of its first cell nearest to the clue cell. */
    public final void buildArrows() {
        final GridGeometry g = geometry;
        // Resetting the cursors empties the buffers, so repeated calls do not append duplicate
        // arrows.
        g.lineIndex = g.shapeIndex = g.fillIndex = g.segmentIndex = 0;
        // unit is 1/36 of a cell; onDraw also uses it, through cellSize, as the base stroke width.
        final float unit = cellWidth / 36f;
        g.cellSize = unit;
        g.cellSpacing = unit;
        for (PuzzleBoard.WordPlacement w : puzzle.cells) {
            final float x0 = gridOffset + w.minCol * cellWidth, x1 = x0 + cellWidth;
            final float y0 = gridOffset + w.minRow * cellHeight, y1 = y0 + cellHeight;
            final float cx = gridOffset + (w.clueCol + 0.5f) * cellWidth;
            final float cy = gridOffset + (w.clueRow + 0.5f) * cellHeight;
            // Clamps the clue centre into the first cell, giving the point on its edge nearest the
            // clue. A clue directly left of the word lands on x0 at the row's centre.
            final float px = Math.max(x0, Math.min(x1, cx)), py = Math.max(y0, Math.min(y1, cy));
            if (w.minRow == w.maxRow) {
                // A right arrow's tip stays at least 7 units from the right edge and 4 from the
                // top and bottom. A connector is added only when the point had to move.
                final float ax = Math.min(px, x1 - 7f * unit), ay = Math.max(y0 + 4f * unit, Math.min(y1 - 4f * unit, py));
                if (ax != px || ay != py) g.addSegment(px, py, ax, ay);
                g.addRightArrow(ax, ay);
            } else {
                // Same rule turned downwards: the tip stays 4 units from the sides and 7 from the
                // bottom.
                final float ax = Math.max(x0 + 4f * unit, Math.min(x1 - 4f * unit, px)), ay = Math.min(py, y1 - 7f * unit);
                if (ax != px || ay != py) g.addSegment(px, py, ax, ay);
                g.addDownArrow(ax, ay);
            }
        }
    }

    /** The clue text fitted into its part of the clue cell; '\' breaks the line, '¦' is dropped. */
    public final StaticLayout clueLayout(int word, float width, float height) {
        final String text = puzzle.clues[word].replace("\u00a6", "").replace("\\", "\n");
        // Starts at 22% of the cell height and shrinks 10% per try for up to 14 tries, so the last
        // try is about 0.254 of the first size.
        float size = cellHeight * 0.22f;
        StaticLayout layout = null;
        for (int i = 0; i < 14; ++i, size *= 0.9f) {
            // A paint of its own: the layout draws with the paint it was made with.
            final TextPaint paint = new TextPaint(textPaint);
            paint.setTextSize(size);
            float longest = 0f;
            // The longest single word must fit the width, so no word is split across lines.
            for (String part : text.split("[ \n]")) longest = Math.max(longest, paint.measureText(part));
            // Width is truncated to whole pixels; a 0.9 spacing multiplier tightens the lines.
            layout = new StaticLayout(text, paint, (int) width, Layout.Alignment.ALIGN_CENTER, 0.9f, 0f, false);
            // If no size fits, the smallest try is returned anyway.
            if (longest <= width && layout.getHeight() <= height) break;
        }
        return layout;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until a puzzle is set and updateLayout has sized the cells.
        if (puzzle == null || cellWidth <= 0f) return;
        final ZoomController z = zoomController;
        canvas.save();
        // From here on, coordinates are in content units: the canvas moves to contentRect's origin
        // and scales by the zoom.
        canvas.translate(z.contentRect.left, z.contentRect.top);
        canvas.scale(z.getScale(), z.getScale());
        final PuzzleBoard.WordPlacement selected = selectedIndex >= 0 ? puzzle.cells[selectedIndex] : null;
        // Rebuilt every frame from each placement's clue cell; several words may share one clue
        // cell.
        final boolean[][] clueCells = new boolean[rowCount][columnCount];
        for (PuzzleBoard.WordPlacement w : puzzle.cells) clueCells[w.clueRow][w.clueCol] = true;
        // cell backgrounds, letters and help marks
        final float mark = cellWidth / 3.5f, pad = cellWidth * 0.12f;
        for (int r = 0; r < rowCount; ++r) {
            for (int c = 0; c < columnCount; ++c) {
                cellRect.set(gridOffset + c * cellWidth, gridOffset + r * cellHeight,
                        gridOffset + (c + 1) * cellWidth, gridOffset + (r + 1) * cellHeight);
                // The highlight covers the selected word's rectangle plus its clue cell.
                final boolean inSelected = selected != null && ((r >= selected.minRow && r <= selected.maxRow
                        && c >= selected.minCol && c <= selected.maxCol)
                        || (r == selected.clueRow && c == selected.clueCol));
                // Precedence is selected first, then clue cell, then plain board.
                canvas.drawRect(cellRect, inSelected ? selectedPaint : clueCells[r][c] ? cluePaint : boardPaint);
                if (markedCells[r][c] && images != null && images.helpUsedMark != null) {
                    canvas.drawBitmap(images.helpUsedMark, null,
                            new RectF(cellRect.right - mark, cellRect.top, cellRect.right, cellRect.top + mark), null);
                }
                if (letters[r][c] != null && symbolCache != null) {
                    // Shrinks the rectangle 12% per side for the letter bitmap; the next cell sets
                    // it afresh.
                    cellRect.inset(pad, pad);
                    canvas.drawBitmap(symbolCache.getLetterBitmap(letters[r][c]), null, cellRect, null);
                }
            }
        }
        // clue texts: the clues of one cell share it in equal bands
        final int n = puzzle.cells.length;
        for (int i = 0; i < n; ++i) {
            final PuzzleBoard.WordPlacement w = puzzle.cells[i];
            // band counts the earlier words that share this clue cell, and bands counts all of
            // them. The second of two clues in a cell gets band 1 of 2, the lower half.
            int band = 0, bands = 0;
            for (int k = 0; k < n; ++k) {
                if (puzzle.cells[k].clueRow == w.clueRow && puzzle.cells[k].clueCol == w.clueCol) {
                    if (k < i) ++band;
                    ++bands;
                }
            }
            final float bandHeight = cellHeight / bands, inset = cellWidth * 0.04f;
            // Built once per word and cached. The fit depends on bandHeight, which updateLayout's
            // fresh array makes it recompute.
            if (clueLayouts[i] == null) {
                clueLayouts[i] = clueLayout(i, cellWidth - 2f * inset, bandHeight - 2f * inset);
            }
            final StaticLayout layout = clueLayouts[i];
            canvas.save();
            canvas.translate(gridOffset + w.clueCol * cellWidth + inset, gridOffset + w.clueRow * cellHeight
                    + band * bandHeight + Math.max(inset, (bandHeight - layout.getHeight()) / 2f));
            layout.draw(canvas);
            canvas.restore();
            // Every band after the first gets a divider along its top edge.
            if (band > 0) {
                final float y = gridOffset + w.clueRow * cellHeight + band * bandHeight;
                canvas.drawLine(gridOffset + w.clueCol * cellWidth, y, gridOffset + (w.clueCol + 1) * cellWidth, y, linePaint);
            }
        }
        // grid lines
        final float right = gridOffset + columnCount * cellWidth, bottom = gridOffset + rowCount * cellHeight;
        // The bound includes rowCount, so the closing bottom line is drawn; the column loop
        // likewise draws the right edge.
        for (int r = 0; r <= rowCount; ++r) {
            canvas.drawLine(gridOffset, gridOffset + r * cellHeight, right, gridOffset + r * cellHeight, linePaint);
        }
        for (int c = 0; c <= columnCount; ++c) {
            canvas.drawLine(gridOffset + c * cellWidth, gridOffset, gridOffset + c * cellWidth, bottom, linePaint);
        }
        // arrows: outlines, then their filled middles, then the connectors
        final GridGeometry g = geometry;
        arrowPaint.setStrokeCap(Paint.Cap.ROUND);
        // With a 72-pixel cell the unit is 2, so outlines and connectors are 2 wide, shapes 7 and
        // fills 3.2 before zoom. Each later stroke paints over the one before.
        arrowPaint.setStrokeWidth(g.cellSize);
        canvas.drawLines(g.lineVertices, 0, g.lineIndex, arrowPaint);
        canvas.drawLines(g.segmentVertices, 0, g.segmentIndex, arrowPaint);
        arrowPaint.setStrokeCap(Paint.Cap.BUTT);
        arrowPaint.setStrokeWidth(g.cellSize * 3.5f);
        canvas.drawLines(g.shapeVertices, 0, g.shapeIndex, arrowPaint);
        arrowPaint.setStrokeWidth(g.cellSize * 1.6f);
        canvas.drawLines(g.fillVertices, 0, g.fillIndex, arrowPaint);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector runs first, so isInProgress is current when the pan check below runs.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        final int action = event.getActionMasked();
        // Re-anchors on every down and pointer change, so after a pinch the remaining finger pans
        // from where it is, without a jump.
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN
                || action == MotionEvent.ACTION_POINTER_UP) {
            lastX = event.getX();
            lastY = event.getY();
        } else if (action == MotionEvent.ACTION_MOVE && !scaleDetector.isInProgress() && event.getPointerCount() == 1) {
            // A one-finger drag pans the content.
            final ZoomController z = zoomController;
            // The new pan is the old origin plus the finger's move, in content units. At zoom 2,
            // with left -100 and a 40-pixel move right, panX = (-100 + 40) / 2 = -30.
            z.applyZoomAndPan(z.zoom, (z.contentRect.left + event.getX() - lastX) / z.getScale(),
                    (z.contentRect.top + event.getY() - lastY) / z.getScale(), false, false, null, null);
            lastX = event.getX();
            lastY = event.getY();
        }
        // Always consumes the event, so the view keeps receiving the rest of the gesture.
        return true;
    }

    /**
     * Selects a word of the touched cell: the other word when the cell's selected word is touched
     * again, else the one along the current direction, else the first.
     */
    public void onCellTouched(MotionEvent event) {
        if (controller == null || puzzle == null || cellWidth <= 0f) return;
        final ZoomController z = zoomController;
        // Inverts the draw transform: view pixels to content units, minus the margin.
        final float x = (event.getX() - z.contentRect.left) / z.getScale() - gridOffset;
        final float y = (event.getY() - z.contentRect.top) / z.getScale() - gridOffset;
        // This check must come before the int cast, which truncates -0.5 to 0 and would hit row or
        // column 0.
        if (x < 0f || y < 0f) return;
        final int col = (int) (x / cellWidth), row = (int) (y / cellHeight);
        if (col >= columnCount || row >= rowCount) return;
        // first is any word of the cell, current is the selected one if it is here, other is the
        // first unselected one, and along is the first whose direction matches
        // controller.orientation.
        int first = -1, current = -1, other = -1, along = -1;
        final PuzzleBoard.WordPlacement[] cells = puzzle.cells;
        for (int i = 0; i < cells.length; ++i) {
            final PuzzleBoard.WordPlacement w = cells[i];
            if ((w.clueRow == row && w.clueCol == col)
                    || (row >= w.minRow && row <= w.maxRow && col >= w.minCol && col <= w.maxCol)) {
                if (first == -1) first = i;
                if (i == controller.selected) current = i;
                else if (other == -1) other = i;
                // Horizontal words count as orientation 1 and vertical ones as 2.
                if (along == -1 && (w.minRow == w.maxRow ? 1 : 2) == controller.orientation) along = i;
            }
        }
        if (first == -1) return;
        // Where words 3 and 5 cross and 3 is selected, the tap picks 5; tapping again with 5
        // selected picks 3.
        final int word = current != -1 ? (other != -1 ? other : current) : (along != -1 ? along : first);
        controller.closeQuestionList();
        controller.selectClue(word, false);
    }

    /** Zoom and pan of the grid: contentRect is the content in view pixels at the current zoom. */
    public final class ZoomController {
        public final RectF contentRect = new RectF();
        public boolean ready = false;
        public float zoom = 1f;

        /**
         * One content unit equals zoom view pixels.
         */
        public float getScale() {
            return zoom;
        }

        /** A cell may grow to a quarter of the view's shorter side, and the zoom to at least 2. */
        public float maxZoom() {
            // A 1000x800 view with 99-pixel cells allows max(2, 800 / 396), about 2.02. Before
            // layout the result is 1.
            return cellWidth <= 0f ? 1f : Math.max(2f, Math.min(viewWidth, viewHeight) / (4f * cellWidth));
        }

        /**
         * Sets the zoom and the pan (the content's origin, in content units), kept so that the
         * content covers the view; content smaller than the view is centred.
         */
        public void applyZoomAndPan(float zoom, float panX, float panY, boolean animate, boolean notify,
                                    Object onEnd, Object tag) {
            // The zoom is clamped first because the pan limits depend on it.
            this.zoom = Math.max(1f, Math.min(maxZoom(), zoom));
            final float contentW = columnCount * cellWidth + 2f * gridOffset;
            final float contentH = rowCount * cellHeight + 2f * gridOffset;
            final float visibleW = viewWidth / this.zoom, visibleH = viewHeight / this.zoom;
            // Pan stays in [visibleW - contentW, 0], so no gap shows at either edge. Content 1000
            // wide in a 1000-wide view at zoom 2 shows 500 units, so panX lies in [-500, 0].
            panX = contentW <= visibleW ? (visibleW - contentW) / 2f : Math.max(visibleW - contentW, Math.min(0f, panX));
            panY = contentH <= visibleH ? (visibleH - contentH) / 2f : Math.max(visibleH - contentH, Math.min(0f, panY));
            // Scales the pan and the content size back to view pixels.
            contentRect.set(panX * this.zoom, panY * this.zoom, (panX + contentW) * this.zoom, (panY + contentH) * this.zoom);
            // Every call requests a redraw.
            invalidate();
        }
    }
}
