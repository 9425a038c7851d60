/*
 * Draws a row of answer cells and clears a cell when it is tapped. onMeasure records the view size
 * and top offset, then layoutCells fills the per-cell rectangles, the underline segments and the
 * touch bounds. onDraw uses those arrays: it draws every underline, then a background and a letter
 * bitmap for each non-null letter. onTouch turns a tap's x into a column through gridLeft and
 * cellPitch. Through the shared KeyboardState it then clears that entry cell, resets the
 * controller's answer marks and invalidates the answer bar.
 */
package app.crossword.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.AudioManager;
import android.view.MotionEvent;
import android.view.View;

import com.solmevel.cruciverba_autodefiniti.R;

import app.alvolia.AlvoliaController;
import app.quavafen.BitmapCache;
import app.quavafen.LayoutMetrics;
import app.theme.ThemeHelper;

/**
 * Row of answer cells: each entered letter is drawn over a cell background
 * above an underline. Touching a filled cell clears it.
 */

public final class CrosswordGridView extends View implements View.OnTouchListener {
    /**
     * Shared drawing cache; while it is null, layout and drawing return early.
     */
    public FullKeyboardView.DrawCache layout = null;
    /**
     * 1 paints every filled cell red and 2 paints them green; any other value uses orange, or blue
     * for fixed cells.
     */
    public int mode = 0;
    public String[] letters = null;
    public boolean[] fixedCells = null;
    public KeyboardState state = null;

    public int width = -1;
    public int height = -1;
    public int offsetTop = 0;
    public int cellCount = 0;
    public final Paint strokePaint = new Paint();
    /**
     * Sized for nine cells, with four floats per underline segment (x0, y0, x1, y1), so cellCount
     * must not exceed 9.
     */
    public final float[] linePoints = new float[9 * 4];
    public final RectF[] shapeRects = new RectF[9];
    public final RectF[] textRects = new RectF[9];
    public float gridLeft = 0f;
    public float gridRight = 0f;
    public float cellPitch = 0f;
    public float gridTop = 0f;
    public float gridBottom = 0f;

    public CrosswordGridView(final Context context) {
        super(context);
        for (int i = 0, count = shapeRects.length; i < count; ++i) {
            shapeRects[i] = new RectF();
            textRects[i] = new RectF();
        }
        strokePaint.setColor(ThemeHelper.resolveThemeAttr(R.attr.swLetterStrokeColor, context.getTheme()));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.BUTT);
        setOnTouchListener(this);
    }

    public final void layoutCells() {
        int count = cellCount;
        if (count == 0) return;
        FullKeyboardView.DrawCache layout = this.layout;
        if (layout == null) return;
        float cellW = layout.barCellWidth;
        float cellH = layout.barCellHeight;
        float lift = layout.barLift;
        if (cellW <= 0f) return;
        // Centers the row horizontally; for example, width 1000 with five 100-wide cells and gap
        // 10 gives (1000 - 500 - 40) / 2 = 230.
        float startX = (width - count * cellW - (count - 1) * layout.gap) / 2f;
        // Half of the vertical space left below offsetTop, clamped at zero, so a short view puts
        // the cells at offsetTop minus lift.
        float margin = Math.max(0f, height - offsetTop - cellH - layout.padding / 2) * 0.5f;
        float top = offsetTop + margin - lift;
        float bottom = top + cellH;
        double scale = 0.85;
        // The letter square is 85% of the cell's smaller side, truncated to an int and centered by
        // side and letterTop.
        int size = (int) (Math.min(cellW, cellH) * scale);
        float side = (cellW - size) / 2f;
        float letterTop = top + (cellH - size) / 2f;
        float letterBottom = letterTop + size;
        for (int i = 0; i < cellCount; ++i) {
            RectF shape = shapeRects[i];
            float x = startX + i * (cellW + layout.gap);
            shape.left = x;
            shape.right = x + cellW;
            shape.top = top;
            shape.bottom = bottom;
            RectF text = textRects[i];
            text.left = shape.left + side;
            text.right = text.left + size;
            text.top = letterTop;
            text.bottom = letterBottom;
            int base = i * 4;
            linePoints[base] = shape.left;
            linePoints[base + 1] = shape.bottom;
            linePoints[base + 2] = shape.right;
            linePoints[base + 3] = shape.bottom;
        }
        gridLeft = shapeRects[0].left;
        gridRight = shapeRects[cellCount - 1].right;
        // Averages in the gaps; five 100-wide cells with gap 10 span 540, giving a pitch of 108,
        // so taps are mapped by an approximate column width.
        cellPitch = (gridRight - gridLeft) / cellCount;
        gridTop = top;
        // Extends the touch area half the padding below the cells, the part of the underline
        // stroke (width padding) that lies below shape.bottom.
        gridBottom = bottom + layout.padding / 2f;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cellCount < 1) return;
        FullKeyboardView.DrawCache layout = this.layout;
        if (layout == null || layout.bitmaps == null || layout.letterBitmaps == null) return;
        if (letters == null) return;
        // The count is in floats, four per segment.
        canvas.drawLines(linePoints, 0, 4 * cellCount, strokePaint);
        BitmapCache bitmaps = layout.bitmaps;
        Bitmap background = bitmaps.orangeCell;
        Bitmap fixedBackground = bitmaps.blueCell;
        if (mode == 1) {
            background = fixedBackground = bitmaps.redCell;
        } else if (mode == 2) {
            background = fixedBackground = bitmaps.greenCell;
        }
        for (int i = 0; i < cellCount; ++i) {
            if (letters[i] == null) continue;  // empty cell
            // fixedCells must be non-null and hold at least cellCount entries whenever letters is
            // set.
            canvas.drawBitmap(fixedCells[i] ? fixedBackground : background,
                    null, shapeRects[i], null);  // whole cell bkgd image
            Bitmap letter = layout.letterBitmaps.getLetterBitmap(letters[i]);
            canvas.drawBitmap(letter, null, textRects[i], null);  // whole-cell letter
        }
    }

    @Override
    public final void onMeasure(final int widthSpec, final int heightSpec) {
        if (layout != null) {
            // The stroke width equals padding, which matches the extra half padding that
            // layoutCells adds to gridBottom.
            strokePaint.setStrokeWidth(layout.padding);
        }
        this.width = MeasureSpec.getSize(widthSpec);
        this.height = MeasureSpec.getSize(heightSpec);
        // offsetTop must be set before layoutCells, because it positions the top of the cells.
        this.offsetTop = LayoutMetrics.getInstance(getContext()).spacing;
        layoutCells();
        setMeasuredDimension(width, height);
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // Returning true for every action keeps the gesture coming to this view; only ACTION_DOWN
        // acts.
        if (event.getAction() != MotionEvent.ACTION_DOWN) return true;
        final float EPS = 0.01f;  // hit test with a small tolerance
        float x = event.getX(), y = event.getY();
        if (gridLeft - EPS < x && x < gridRight + EPS &&
                gridTop - EPS < y && y < gridBottom + EPS) {
            // The tolerance and the averaged pitch can give -1 or cellCount at the edges, so the
            // column is clamped into range.
            int col = (int) ((x - gridLeft) / cellPitch);
            col = Math.min(cellCount - 1, Math.max(0, col));
            KeyboardState keyboardState = state;
            if (keyboardState != null) {
                SoundHelper soundHelper = layout.soundPlayer;
                // Only a non-fixed, filled cell is cleared; both checks read the KeyboardState,
                // not this view's own arrays.
                if (!keyboardState.fixedCells[col] && ((String[]) keyboardState.entry.cells)[col] != null) {
                    if (soundHelper != null) {
                        AudioManager audio = soundHelper.audio;
                        if (audio != null) {
                            audio.playSoundEffect(AudioManager.FX_KEYPRESS_STANDARD, 0.15f);
                        }
                    }
                    if (col >= 0) {
                        keyboardState.entry.clearCell(col);
                        AlvoliaController controller = keyboardState.controller;
                        // Changing the entry drops any nonzero answer state back to 0 and clears
                        // the keyboard marks.
                        if (controller != null && controller.answerState != 0) {
                            controller.answerState = 0;
                            controller.keyboard.clearMarks();
                        }
                        keyboardState.answerBar.invalidate();
                    }
                }
            }
        }
        return true;
    }
}
