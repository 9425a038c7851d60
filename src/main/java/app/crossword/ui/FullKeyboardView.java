/*
 * A ViewGroup that sizes and places TileBoardView keys and a CrosswordGridView answer bar, then
 * turns touches into edits of a shared CharGrid. onMeasure recomputes key, bar and popup geometry
 * into DrawCache only when the view size changes. onLayout places the children from the measured
 * sizes and records each row's x span, and onTouch hit-tests against those spans to press, type or
 * erase. The GameCallbacks methods resize the entry, fix known cells, restrict keys and mark the
 * answer. KeyboardState links the bar, entry, fixed-cell flags and controller, and touchSerial
 * ties each delayed hold task to one press.
 */
package app.crossword.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.AudioManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.solmevel.cruciverba_autodefiniti.R;

import java.util.Arrays;
import java.util.Locale;

import app.alvolia.AlvoliaController;
import app.quavafen.BitmapCache;
import app.quavafen.CharGrid;
import app.quavafen.LayoutMetrics;
import app.quavafen.LetterBitmapCache;
import app.quavafen.TypefaceCache;
import app.theme.ThemeHelper;

/**
 * Letter keyboard below an answer bar (answerBar). The bar takes the top keyboardHeight pixels and
 * the key rows from ClueTables.tables fill the rest.
 */
public final class FullKeyboardView extends ViewGroup
        implements View.OnTouchListener, GameCallbacks {

    /**
     * Geometry, paints and sound shared by every key and the answer bar, which all receive this
     * one instance as layout. onMeasure rewrites its fields in place, so the children see new
     * values on their next draw without being handed anything.
     */
    public static final class DrawCache {

        public BitmapCache bitmaps = null;
        public LetterBitmapCache letterBitmaps = null;
        public Paint fillPaint = null;
        public Paint shadowPaint = null;
        public Paint strokePaint = null;
        public Paint hintPaint = null;
        public SoundHelper soundPlayer = null;
        public float keyRadius = 0.0F;
        public final RectF cellRect = new RectF();
        /**
         * onMeasure stores keyRect and hintRect themselves here, so these entries alias the outer
         * view's rects and follow later changes to them.
         */
        public final RectF[] shapeRects = new RectF[2];
        public final RectF wideKeyRect;
        {
            wideKeyRect = new RectF();
        }
        public final RectF centerRect;
        {
            centerRect = new RectF();
        }
        /**
         * Answer bar cell size: it starts from one key and is widened or reshaped in onMeasure.
         * barLift is the density for very short bars and 0 otherwise.
         */
        public float barCellWidth = 0.0F;
        public float barCellHeight = 0.0F;
        public float barLift = 0.0F;
        public int padding = 0;
        public float gap = 0.0F;
        public final RectF layoutRect = new RectF();
        public final RectF innerRect = new RectF();
        public final RectF textRect = new RectF();
    }

    /**
     * Open interval widened by 0.01 on each side, so a touch exactly on an edge still counts.
     */
    public static boolean inRange(final float v, final float a, final float b) {
        // E.g. a 0, b 10: 10.005 counts as inside and 10.02 does not; equal a and b still give a
        // band 0.02 wide.
        return (a - 0.01F) < v && v < (b + 0.01F);
    }

    /**
     * Always 2, the same row that keyCount(3 - 1) is asked about, so the wide key lives in the
     * third table row.
     */
    public final int specialRow = 2;
    /**
     * Index of the wide key in the trailer row, one past that row's normal keys.
     */
    public int specialCol = 0;

    public LayoutMetrics metrics;
    public TypefaceCache fontStyle = null;
    public int gridColor = Color.BLACK;
    public int smallLetterColor = Color.BLACK;

    /**
     * Start at -1, which no MeasureSpec size equals, so the first onMeasure always takes the
     * sizing branch.
     */
    public int lastWidth = -1;
    public int lastHeight = -1;

    /**
     * rowCount is the number of tables. columnCount is the longest of the first three tables, wide
     * key included, and it sets the column pitch.
     */
    public int rowCount;
    public int columnCount;
    /**
     * keys[r] holds one view per entry of tables[r], so in a row that ends with backspace the last
     * view, at index keyCount(r), is the wide key.
     */
    public TileBoardView[][] keys;
    public CrosswordGridView answerBar;
    public final KeyboardState state = new KeyboardState();
    public final DrawCache drawCache = new DrawCache();
    /**
     * Never assigned in this class; onTouch only hides it when a press ends.
     */
    public LetterPopupView preview = null;
    /**
     * Read only when the paints are first built, so it must be set before the first measure to
     * take effect.
     */
    public boolean lightTheme = false;

    /**
     * Height of the bar area at the top. The key rows fill the band from here down to gridBottom,
     * and touches above it are ignored.
     */
    public int keyboardHeight = 0;
    public float gridBottom = 0.0F;
    public float sidePadding = 0.0F;
    /**
     * Per-row x span of the normal keys, set in onLayout and used for hit-testing. Both stay -1
     * until the first layout.
     */
    public final float[] columnStarts = {-1.0F, -1.0F, -1.0F};
    public final float[] columnEnds = {-1.0F, -1.0F, -1.0F};

    /**
     * Pixel span of the wide key, set in onLayout from the width of a centred full row and
     * hit-tested in onTouch.
     */
    public int specialLeft = 0;
    public int specialRight = 0;
    /**
     * Set in onMeasure: columnWidth is the per-column pitch, including its share of the gaps, and
     * rowHeight is the row band height that onTouch divides by.
     */
    public float columnWidth = 0.0F;
    public float rowHeight = 0.0F;
    /**
     * Letter and hint squares in key-local coordinates, rebuilt in onMeasure and shared with the
     * keys through drawCache.shapeRects.
     */
    public final RectF keyRect = new RectF();
    public final RectF hintRect = new RectF();
    public final Rect popupBounds = new Rect();

    /**
     * The key under the current press. -1 in both means no press, and then UP and CANCEL do
     * nothing.
     */
    public int pressedRow = -1;
    public int pressedCol = -1;
    /**
     * Reset to false on each press and after each release; this class itself never sets it to
     * true.
     */
    public boolean holdTriggered = false;

    /**
     * Bumped on every press and every release. A DelayedSelect acts only if its copy still
     * matches.
     */
    public int touchSerial = 1;

    /**
     * Builds the key views from ClueTables.tables and the answer bar, all sharing drawCache. The
     * keys are added row by row before the bar, so the bar is the last child and draws on top
     * wherever they overlap.
     */
    private void createKeys(final Context c) {

        final String[][][] tables = ClueTables.tables;
        rowCount = tables.length;
        // Assumes at least three rows. The widest row sets the column grid.
        columnCount = Math.max(tables[0].length, Math.max(tables[1].length, tables[2].length));
        // keyCount(2) is the trailer row's count of normal keys, which is also the index of its
        // wide key because that key comes right after them.
        specialCol = ClueTables.keyCount(3 - 1);
        keys = new TileBoardView[rowCount][];

        for (int r = 0; r < rowCount; ++r) {

            // Uses the full table length, so the trailer row also gets a view for its wide key.
            int cols = ClueTables.tables[r].length;
            keys[r] = new TileBoardView[cols];
            for (int col = 0; col < cols; ++col) {
                keys[r][col] = new TileBoardView(c);
                final TileBoardView k = keys[r][col];
                final String[] text = ClueTables.tables[r][col];
                // letters is the table's own array, not a copy: letters[0] is the main letter or
                // '<', and letters[1] is the optional alternate.
                k.layout = drawCache;
                k.letters = text;
                this.addView(k);
            }
        }

        // The bar gets the same drawCache and the KeyboardState, so it draws from the same
        // geometry as the keys.
        answerBar = new CrosswordGridView(c);
        answerBar.layout = drawCache;
        answerBar.state = state;
        // The bar shares the board's cell array and the fixed-cell flags, so an edit only needs an
        // invalidate.
        answerBar.letters = (String[]) state.entry.cells;
        answerBar.fixedCells = state.fixedCells;
        this.addView(answerBar);

        // This view handles the touches for all its keys; the keys get no listeners of their own
        // here.
        this.setOnTouchListener(this);
    }

    /**
     * Theme colours and caches are read before createKeys. The letter bitmap cache is left to
     * onMeasure because it needs the measured width.
     */
    public FullKeyboardView(final Context c) {
        super(c);

        metrics = LayoutMetrics.getInstance(c);
        fontStyle = TypefaceCache.getInstance(c);
        gridColor = ThemeHelper.resolveThemeAttr(R.attr.swKeyboardAndGridColor, c.getTheme());
        smallLetterColor = ThemeHelper.resolveThemeAttr(R.attr.swKeyboardSmallLetterColor, c.getTheme());
        drawCache.bitmaps = BitmapCache.getInstance(c, ThemeHelper.themeIndex(c.getTheme()));

        this.createKeys(c);

        // Must come after createKeys, which creates the answerBar.
        state.answerBar = answerBar;
    }

    /**
     * Derives every size from w and h: key size, bar height, wide-key width, paints, the letter,
     * hint and popup squares and the bar cell shape. It then measures the children and stores the
     * pitches for onTouch.
     */
    @Override
    public void onMeasure(final int widthSpec, final int heightSpec) {

        // Only the sizes are read and the spec modes are ignored, so the view always claims
        // exactly the size it is offered.
        final int w = View.MeasureSpec.getSize(widthSpec);
        final int h = View.MeasureSpec.getSize(heightSpec);

        // Sizes are recomputed only when the measured size changes. Otherwise the children keep
        // their earlier measurement.
        if (lastWidth != w || lastHeight != h) {
            lastWidth = w;
            lastHeight = h;

            final DrawCache cache = drawCache;
            // Created once, from the first measured width; a later width change reuses the same
            // cache.
            if (cache.letterBitmaps == null) {
                cache.letterBitmaps = LetterBitmapCache.getInstance(
                        w, fontStyle, gridColor, smallLetterColor);
            }

            // spacing is reserved once in the height budget for the keys and added again to
            // keyboardHeight below.
            final int minSpacing = metrics.spacing;
            final float density = metrics.density;
            final float topPadding = density * 4.0F;
            float bottomPadding = density * 8.0F;
            final float padding = density * 12.0F;
            this.sidePadding = density * 2.0F;

            int keyW, keyH;

            // In the roomy layout the keys end 4dp above the bottom; the tight branch moves this
            // edge down to h.
            this.gridBottom = h - topPadding;
            // drawCache.padding (6dp) sits under the bar, and gap (4dp) is the horizontal spacing
            // that the key width allows between keys.
            drawCache.padding = (int) (density * 6.0F);
            drawCache.gap = topPadding;

            // Computed with the 8dp bottomPadding before the roomy branch can raise it to 12dp, so
            // each row gap is always budgeted at 8dp.
            final float rowGaps = (rowCount - 1) * bottomPadding;
            // rowCount + 1 reserves one extra key height for the answer bar. E.g. density 2, h
            // 400, 3 rows, spacing 0: (392 - 32 - 48 - 12) / 4 = 75.
            keyH = (int) ((gridBottom
                    - rowGaps
                    - padding * 2.0F
                    - drawCache.padding
                    - minSpacing) / (rowCount + 1));
            // Keys are separated by 4dp gaps inside 2dp side margins.
            keyW = (int) ((w - 2.0F * sidePadding - (columnCount - 1) * drawCache.gap) / columnCount);

            // height of the answer bar cells above the keys
            int barH;
            // Below 36dp a key is too short, so the sizes are recomputed with less padding. E.g.
            // at density 2 the threshold is 72px.
            boolean tightVertical = keyH < (density * 36.0F);
            if (tightVertical) {
                // not enough room: use the full height and tighter paddings
                this.gridBottom = h;
                // Drops the 4dp bottom margin and uses 8dp instead of 12dp above and below the
                // bar.
                final float availBottom = h
                        - rowGaps
                        - 2.0F * bottomPadding
                        - drawCache.padding
                        - minSpacing;
                // The bar gets the remainder, about 0.75 of a key plus rounding. E.g. density 2, h
                // 260, 3 rows: first try 40 < 72, avail 184, keyH 49, barH 37.
                keyH = (int) (availBottom / (rowCount + 0.75F));
                barH = (int) (availBottom - rowCount * keyH);
            } else {
                // The roomy layout gives the bar exactly one key height, which matches the
                // rowCount + 1 division above.
                barH = keyH;
                // The roomy layout puts 12dp of padding above and below the bar.
                bottomPadding = padding;
            }

            // the special key is wider unless it completes a full row
            final int wideW = ClueTables.keyCount(3 - 1) + 1 == Math.max(
                    ClueTables.tables[0].length,
                    Math.max(
                            ClueTables.tables[1].length,
                            ClueTables.tables[2].length))
                    ? keyW
                    : (int) (keyW * 1.4F);

            // Paints are created once, so a later change of lightTheme does not rebuild them. In
            // the dark theme strokePaint is the same object as fillPaint.
            if (drawCache.fillPaint == null) {
                // Light theme: a white fill at alpha 52, a fainter copy of it for the shadow and a
                // separate translucent black stroke, with no hint paint.
                if (lightTheme) {
                    drawCache.fillPaint = new Paint();
                    drawCache.fillPaint.setColor(Color.WHITE);
                    drawCache.fillPaint.setAlpha(52);
                    drawCache.shadowPaint = new Paint(drawCache.fillPaint);
                    drawCache.shadowPaint.setAlpha(30);
                    drawCache.strokePaint = new Paint();
                    drawCache.strokePaint.setColor(Color.BLACK);
                    drawCache.strokePaint.setAlpha(110);
                    drawCache.hintPaint = null;
                } else {
                    drawCache.fillPaint = new Paint();
                    drawCache.fillPaint.setColor(Color.BLACK);
                    drawCache.fillPaint.setAlpha(40);
                    drawCache.shadowPaint = new Paint(drawCache.fillPaint);
                    drawCache.shadowPaint.setAlpha(120);
                    drawCache.strokePaint = drawCache.fillPaint;
                    // hintPaint is non-null only when the paints were first built in the dark
                    // theme.
                    drawCache.hintPaint = new Paint(drawCache.fillPaint);
                    drawCache.hintPaint.setAlpha(15);
                }
            }

            // The corner radius is about a tenth of the shorter key side. E.g. 60×75 gives 60 /
            // 10.25 ≈ 5.85.
            drawCache.keyRadius = Math.min(keyW, keyH) / 10.25F;

            // cellRect is one normal key in local coordinates. wideKeyRect has the same height
            // with the wide width.
            drawCache.cellRect.left = 0.0F;
            drawCache.cellRect.right = keyW;
            drawCache.cellRect.top = 0.0F;
            drawCache.cellRect.bottom = keyH;

            drawCache.wideKeyRect.left = 0.0F;
            drawCache.wideKeyRect.right = wideW;
            drawCache.wideKeyRect.top = 0.0F;
            drawCache.wideKeyRect.bottom = keyH;

            // Letter square is 85% of the shorter side, centred. E.g. key 60×75 gives v 51 at
            // offset (4, 12).
            final int letterSize = (int) (0.85 * Math.min(keyW, keyH));
            // Integer division centres the square and drops any odd pixel, which then falls on the
            // right or bottom side.
            keyRect.left = (keyW - letterSize) / 2;
            keyRect.right = keyRect.left + letterSize;
            keyRect.top = (keyH - letterSize) / 2;
            keyRect.bottom = keyRect.top + letterSize;

            final float shortSide = Math.min(keyW, keyH);
            final float longSide = Math.max(keyW, keyH);
            // The base hint square is 58% of the letter square, about 49% of the key's shorter
            // side.
            float hintSize = 0.58F * letterSize;
            // When one side is at least 1.2 times the other, the hint grows by (long - short) /
            // 7.5 px, capped at 12%. E.g. 60×75: 29.58 + 2 ≈ 31.6.
            if (longSide >= shortSide * 1.2F) {
                final float side = hintSize;
                hintSize *= 1.0F + Math.min(((longSide - shortSide) / 7.5F) / side, 0.12F);
            }

            hintRect.top = 0.0F;
            hintRect.right = keyW;
            hintRect.bottom = hintSize;
            // The hint square sits in the key's top-right corner.
            hintRect.left = hintRect.right - hintSize;

            // Same letter square, centred in the wide key.
            drawCache.centerRect.left = (wideW - letterSize) / 2;
            drawCache.centerRect.right = drawCache.centerRect.left + letterSize;
            drawCache.centerRect.top = keyRect.top;
            drawCache.centerRect.bottom = keyRect.bottom;

            drawCache.shapeRects[0] = keyRect;
            drawCache.shapeRects[1] = hintRect;

            drawCache.layoutRect.left = 0.0F;
            // Popup frame is the key plus 8dp on every side. innerRect is the key inside it and
            // textRect is the letter square.
            drawCache.layoutRect.right = (int) (keyW + 16.0F * metrics.density);
            drawCache.layoutRect.top = 0.0F;
            drawCache.layoutRect.bottom = (int) (keyH + 16.0F * metrics.density);

            // Centres the key in the frame. E.g. at density 2 a 60×75 key gives a 92×107 frame
            // with the key at (16, 16).
            drawCache.innerRect.left = (drawCache.layoutRect.width() - keyW) / 2.0F;
            drawCache.innerRect.right = drawCache.innerRect.left + keyW;
            drawCache.innerRect.top = (drawCache.layoutRect.height() - keyH) / 2.0F;
            drawCache.innerRect.bottom = drawCache.innerRect.top + keyH;

            // Offsets the key-local letter square by the key's position in the frame, so textRect
            // matches the letter square of a real key.
            drawCache.textRect.left = drawCache.innerRect.left + keyRect.left;
            drawCache.textRect.right = drawCache.innerRect.left + keyRect.right;
            drawCache.textRect.top = drawCache.innerRect.top + keyRect.top;
            drawCache.textRect.bottom = drawCache.innerRect.top + keyRect.bottom;

            // Bar cells start as one normal key width and the bar height chosen above, before the
            // shape rules below adjust them.
            drawCache.barCellWidth = drawCache.cellRect.width();
            final float barHeight = barH;
            drawCache.barCellHeight = barHeight;

            // Skipped when either size is 0, which also keeps the width-factor divisions away from
            // 0.
            if (barHeight != 0.0F && drawCache.barCellWidth != 0.0F) {
                drawCache.barLift = 0.0F;
                // Largest width factor that still fits nine bar cells, eight gaps and 32dp of
                // margins into w.
                final float maxFactor = (w - 8.0F * drawCache.gap - 32.0F * density) / (9.0F * drawCache.barCellWidth);

                // Cramped bar: widen cells toward 1.1 × extraWidth, clamped to between 1 and
                // min(1.2, maxFactor), so they never shrink.
                if (tightVertical) {
                    // Very short bars get 1dp of extra width and offset.
                    if (barHeight < 35.0F * density) {
                        // E.g. at density 2 a barHeight of 60 (under 70) gives a lift of 2 and a
                        // cell height of 62.
                        drawCache.barLift = density;
                        drawCache.barCellHeight = barHeight + density;
                    }

                    // E.g. a 64×62 cell after the lift with maxFactor 1.5: 62 × 1.1 / 64 ≈ 1.066,
                    // so the width becomes about 68.
                    final float factor = Math.max(1.0F,
                            Math.min((drawCache.barCellHeight * 1.1F) / drawCache.barCellWidth,
                                    Math.min(1.2F, maxFactor)));
                    drawCache.barCellWidth *= factor;
                } else if (barHeight > 1.4F * drawCache.barCellWidth) {
                    // Tall bar, more than 1.4 widths high: a quarter of the excess height is
                    // trimmed. E.g. width 64 and height 100: 36 × 0.75 + 64 = 91.
                    drawCache.barCellHeight =
                            (barHeight - drawCache.barCellWidth) * 0.75F + drawCache.barCellWidth;

                    if (drawCache.barCellHeight > drawCache.barCellWidth) {
                        // E.g. 91 / 64 ≈ 1.42 is capped at 1.1, or at a smaller maxFactor, which
                        // gives a width of about 70.
                        final float factor = Math.min(drawCache.barCellHeight / drawCache.barCellWidth,
                                Math.min(maxFactor, 1.1F));
                        drawCache.barCellWidth *= factor;
                    }
                } else if (drawCache.barCellWidth > 1.5F * barHeight) {
                    // Wide bar, more than 1.5 heights wide: the excess width shrinks to 65%. E.g.
                    // width 100 and height 60: 60 + 40 × 0.65 = 86.
                    drawCache.barCellWidth = barHeight + (drawCache.barCellWidth - barHeight) * 0.65F;
                }
            }

            final int normalWSpec = View.MeasureSpec.makeMeasureSpec(
                    keyW, View.MeasureSpec.EXACTLY);
            final int normalHSpec = View.MeasureSpec.makeMeasureSpec(
                    keyH, View.MeasureSpec.EXACTLY);

            // Normal keys only. The trailer-row wide key is measured next with its own width.
            for (int r = 0; r < rowCount; ++r) {
                for (int k = 0, colCount = ClueTables.keyCount(r); k < colCount; ++k) {
                    keys[r][k].measure(normalWSpec, normalHSpec);
                }
            }

            // Measured separately with wideW; onLayout reads this width back to place the key.
            keys[specialRow][specialCol].measure(View.MeasureSpec.makeMeasureSpec(
                    wideW, View.MeasureSpec.EXACTLY), normalHSpec);

            // Answer bar height, which is also where the key rows start. E.g. the roomy case
            // above: 2×24 + 75 + 12 + 0 = 135.
            keyboardHeight = (int) (bottomPadding * 2.0F
                    + barHeight
                    + drawCache.padding
                    + minSpacing);
            // The bar spans the full width and exactly keyboardHeight, which onLayout also uses as
            // its bottom.
            answerBar.measure(View.MeasureSpec.makeMeasureSpec(
                    w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(
                    keyboardHeight, View.MeasureSpec.EXACTLY));

            // Pitch and row height used for hit-testing in onTouch.
            this.columnWidth = (w - 2.0F * sidePadding) / columnCount;
            // E.g. the roomy case: (392 − 135) / 3 ≈ 85.7 px per row band.
            this.rowHeight = (gridBottom - keyboardHeight) / rowCount;
        }

        // Set on every pass, including the passes that skip recomputation.
        this.setMeasuredDimension(w, h);
    }

    /**
     * Places the bar at the top and each row below it, spreading any leftover width evenly between
     * keys. It saves each row's normal-key span and the wide key's span for onTouch. It relies on
     * onMeasure having run, since it reads the measured sizes and keyboardHeight.
     */
    @Override
    public final void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {

        final int w = right - left;
        this.answerBar.layout(0, 0, w, keyboardHeight);

        // All normal keys share keys[0][0]'s measured size.
        final int keyW = this.keys[0][0].getMeasuredWidth();
        // Sizes come from the measured child rather than from fields, so they always match the
        // last measure.
        final int keyH = this.keys[0][0].getMeasuredHeight();

        // Leftover width is split between columns, so full rows reach both side margins.
        float gap = (w - 2.0F * sidePadding - keyW * columnCount)
                / (columnCount - 1.0F);
        // The vertical gaps take up whatever the rows leave between keyboardHeight and gridBottom.
        // E.g. (257 − 225) / 2 = 16 px.
        float vgap = (gridBottom - keyboardHeight - keyH * rowCount)
                / (rowCount - 1.0F);

        final String[][][] tables = ClueTables.tables;
        for (int r = 0; r < rowCount; ++r) {

            // Rows start at keyboardHeight and step by key height plus vgap. E.g. row 2: 135 + 2 ×
            // 91 = 317.
            int y = (int) ((keyH + vgap) * r + keyboardHeight);
            int cellCount = ClueTables.keyCount(r);
            // Width of the row's normal keys alone, with the shared gap between them.
            float total = keyW * cellCount + (cellCount - 1) * gap;

            // True when the wide key fills the last column of a full-width row.
            boolean fullRow = ClueTables.keyCount(3 - 1) + 1 == Math.max(
                    tables[0].length,
                    Math.max(
                            tables[1].length,
                            tables[2].length));
            // Such a row is centred as if it were full. Its normal keys then start where full rows
            // start and the wide key ends where they end.
            float rowSpan = (fullRow && ClueTables.endsWithBackspace(r)
                    ? keyW * columnCount + (columnCount - 1) * gap
                    : total);

            // Centres the chosen span; columnStarts and columnEnds then cover only the normal
            // keys, whichever span was centred.
            float rowLeft = (w - rowSpan) / 2.0F;
            columnStarts[r] = rowLeft;
            columnEnds[r] = rowLeft + total;

            if (ClueTables.endsWithBackspace(r)) {
                // Right edge of a centred full row, (w + full row width) / 2. The wide key is
                // right-aligned to it.
                specialRight = (int) (((columnCount - 1) * gap + (keyW * columnCount + w)) / 2.0F);
                // The wide key is right-aligned to that edge at its measured width, so a wider key
                // reaches further left.
                specialLeft = specialRight - keys[specialRow][specialCol].getMeasuredWidth();
                // cellCount is keyCount(r), one past the last normal key, which is the wide key's
                // index.
                keys[r][cellCount].layout(specialLeft, y, specialRight, y + keyH);
            }

            for (int k = 0; k < cellCount; ++k) {
                // Keys step by keyW + gap from the row start, truncated to whole pixels.
                int x = (int) ((keyW + gap) * k + columnStarts[r]);
                keys[r][k].layout(x, y, x + keyW, y + keyH);
            }
        }
    }

    /**
     * Turns a press into a key index, gives press feedback and may post a hold task; on release it
     * types or erases through state.entry. Other actions such as MOVE are ignored, so sliding off
     * a key still commits that key on release.
     */
    @Override
    public final boolean onTouch(final View view, final MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            {
                float x = event.getX();
                float y = event.getY();

                int row = -1,
                        col = -1;

                // Only the key area below the bar reacts to presses.
                if (FullKeyboardView.inRange(y, keyboardHeight, gridBottom)) {

                    // E.g. with rowHeight 85.7 and keyboardHeight 135, y 300 gives (300 − 135) /
                    // 85.7 ≈ 1.9, so row 1.
                    row = (int) ((y - keyboardHeight) / rowHeight);
                    // Clamped so the tolerance at gridBottom cannot index past the last row.
                    row = Math.max(0, Math.min(rowCount - 1, row));

                    // Only rows that end with backspace have a wide key to test.
                    if (ClueTables.endsWithBackspace(row)
                            && FullKeyboardView.inRange(x, specialLeft, specialRight)) {
                        col = ClueTables.keyCount(row);
                    }
                    // A hit in the normal span overrides the wide-key hit where the two overlap.
                    if (FullKeyboardView.inRange(x, columnStarts[row], columnEnds[row])) {

                        // E.g. x 200, row start 10 and pitch 71: (200 − 10) / 71 ≈ 2.7, so key 2.
                        col = (int) ((x - columnStarts[row]) / columnWidth);
                        // Clamped to the row's last normal key.
                        col = Math.max(0, Math.min(ClueTables.keyCount(row) - 1, col));
                    }
                }

                // Touches above the keys, below gridBottom or outside every horizontal span leave
                // a -1 and start no press.
                if (row != -1 && col != -1) {

                    pressedRow = row;
                    pressedCol = col;

                    // The sound helper is optional and may lack an AudioManager; in either case
                    // the click is just skipped.
                    final SoundHelper sound = drawCache.soundPlayer;
                    // Disabled keys stay silent and type nothing.
                    if (sound != null && !keys[row][col].disabled
                            && sound.audio != null) {
                        sound.audio.playSoundEffect(AudioManager.FX_KEYPRESS_STANDARD, 0.15F);
                    }

                    // A disabled key still shows as pressed and can start a hold; only the sound
                    // and the later text edit are skipped.
                    final TileBoardView key = keys[pressedRow][pressedCol];
                    key.pressed = true;
                    key.invalidate();

                    // Invalidates any hold task from an earlier press before a new one is posted.
                    ++touchSerial;
                    holdTriggered = false;

                    // keys with an alternate letter and backspace react to a long press
                    if (ClueTables.tables[pressedRow][pressedCol].length == 2
                            || ClueTables.tables[pressedRow][pressedCol][0].equals("<")) {
                        // 500 ms hold. DelayedSelect compares the serial to tell whether the key
                        // is still held.
                        this.postDelayed(new DelayedSelect(
                                FullKeyboardView.this, touchSerial), 500L);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            {
                // Guards against a CANCEL or UP with no accepted DOWN before it, such as after a
                // touch outside the keys.
                if (pressedRow >= 0 && pressedCol >= 0) {

                    final TileBoardView key = keys[pressedRow][pressedCol];

                    final String letter;

                    // After a hold, a two-letter key types its alternate letter, uppercased.
                    if (holdTriggered && key.letters.length == 2) {
                        // Locale.ENGLISH keeps the uppercasing independent of the device locale.
                        letter = key.letters[1].toUpperCase(Locale.ENGLISH);
                    } else {
                        letter = key.letters[0];
                    }

                    final TileBoardView released = keys[pressedRow][pressedCol];
                    released.pressed = false;
                    released.invalidate();

                    // Stops a pending hold task from firing after release.
                    ++touchSerial;

                    // The flag is read again at release, so a key that becomes disabled while held
                    // types nothing.
                    if (!keys[pressedRow][pressedCol].disabled) {
                        // CANCEL only restores the key. Text changes only on UP.
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            final CharGrid entry = state.entry;
                            // Tests the chosen letter's first character, so only the backspace
                            // key's '<' erases.
                            if (letter.charAt(0) == '<') {
                                // erase the last filled cell that isn't fixed
                                int i = entry.cellCount - 1;
                                // Skips fixed and empty cells. Nothing is erased if every cell is
                                // one of these.
                                while (i >= 0
                                        && (state.fixedCells[i] || ((String[]) entry.cells)[i] == null)) {
                                    --i;
                                }
                                if (i >= 0) {
                                    entry.clearCell(i);
                                    // A changed entry voids the last verdict: answerState returns
                                    // to 0 and the controller's keyboard drops the bar mark.
                                    if ((state.controller != null)
                                            && (state.controller.answerState != 0)) {
                                        state.controller.answerState = 0;
                                        state.controller.keyboard.clearMarks();
                                    }
                                    state.answerBar.invalidate();
                                }
                            } else if (entry.emptyCount != 0) {
                                // Typing cancels a non-zero answerState before the new letter goes
                                // in.
                                if ((state.controller != null)
                                        && (state.controller.answerState != 0)) {
                                    state.controller.answerState = 0;
                                    state.controller.keyboard.clearMarks();
                                }
                                // type into the first empty cell
                                int i = 0;
                                // Assumes some cell is null whenever emptyCount is non-zero.
                                while (((String[]) entry.cells)[i] != null) {
                                    ++i;
                                }
                                // Cells fill from the left, so typing after an erase refills the
                                // emptied cell before any later one.
                                entry.setCell(i, letter);
                                state.answerBar.invalidate();
                                if (state.controller != null) {
                                    // Only typing triggers checkAnswer; erasing never does.
                                    state.controller.checkAnswer();
                                }
                            }
                        }
                    }

                    // Cleared even for a disabled key, so the next DOWN starts fresh.
                    pressedRow = -1;
                    pressedCol = -1;
                    holdTriggered = false;
                    // preview must be set before any press ends.
                    preview.setVisibility(View.INVISIBLE);
                }
                break;
            }
        }

        // Returning true for ACTION_DOWN keeps the later UP and CANCEL events coming.
        return true;
    }

    @Override
    public void setController(final AlvoliaController controller) {
        // Kept so that edits can reset its answerState.
        state.controller = controller;
    }

    @Override
    public void setKeyboardVisibility(final int visibility) {
        this.setVisibility(visibility);
    }

    @Override
    public void setLetter(final int index, final String letter) {
        // Marks the cell fixed. s is not used.
        state.fixedCells[index] = true;
    }

    /**
     * Passes no key letters; showKeys never reads its keyLetters argument, so nothing is lost.
     */
    @Override
    public void restrictKeys(int knownMask, final String answer) {
        this.showKeys(null, knownMask, answer, true);
    }

    /**
     * Clears every fixed flag, then sets one for each set mask bit below answer.length(); higher
     * bits are ignored and the cell contents are left untouched.
     */
    @Override
    public void showKnownLetters(final int knownMask, final String answer) {
        // Bit i of countMask fixes cell i, and word must fit the nine flags. E.g. mask 0b101 fixes
        // cells 0 and 2.
        Arrays.fill(state.fixedCells, false);
        for (int i = 0; i < answer.length(); ++i) {
            if ((knownMask & (1 << i)) != 0) {
                this.setLetter(i, "");
            }
        }
    }

    @Override
    public void setLetterCount(final int count) {
        // The argument is the new cell count. Every cell becomes empty and the bar re-lays its
        // cells.
        state.cellCount = count;
        // The state, the entry and the bar each keep their own count, so all three are set
        // together.
        final CharGrid entry = state.entry;
        entry.cellCount = count;
        entry.emptyCount = count;
        // Clears every slot of the cell array, not just the first count, so no letter survives a
        // switch to a shorter word.
        Arrays.fill((String[]) entry.cells, null);
        state.answerBar.cellCount = count;
        state.answerBar.layoutCells();
    }

    @Override
    public void showAnswer(final String answer) {
        // Fixes the first msg.length() cells without clearing earlier flags, then fills them.
        for (int i = 0; i < answer.length(); ++i) {
            this.setLetter(i, "");
        }
        // Filling happens after the flags are set, so backspace and returnLetters treat the
        // revealed letters as fixed.
        state.entry.fillCells(answer);
    }

    /**
     * Disables every letter key whose letter and alternate are both absent from the word's unknown
     * letters; otherwise it re-enables all keys. keyLetters is not read.
     */
    @Override
    public void showKeys(final String[] keyLetters, int knownMask, final String answer, final boolean restrict) {
        // Only a partly known word restricts the keys. A full mask (e.g. 15 for four letters) or
        // reveal false re-enables every key.
        if (restrict && (knownMask != (1 << answer.length()) - 1)) {

            // mark the letters still missing from the word, then disable all other keys
            ++ClueTables.currentStamp;
            // A fresh stamp per call, so counts never needs clearing: entries from older calls no
            // longer match.
            int stamp = ClueTables.currentStamp;
            final int[] stamps = ClueTables.letterStamps;

            for (int i = 0; i < answer.length(); ++i) {
                if ((knownMask & (1 << i)) == 0) {
                    // The index is the letter minus 'A', so word must be uppercase A–Z. E.g. CASA
                    // with mask 0b0101 stamps only A.
                    stamps[answer.charAt(i) - 65] = stamp;
                }
            }

            for (int r = 0; r < rowCount; ++r) {
                for (int c = 0; c < keys[r].length; ++c) {
                    final String[][][] tables = ClueTables.tables;
                    // Backspace keys keep their state; their '<' would also fall outside the stamp
                    // array.
                    if (!tables[r][c][0].equals("<")) {
                        // A key stays enabled if either its letter or its uppercased alternate is
                        // stamped. Backspace is never changed.
                        boolean disable = stamps[tables[r][c][0].charAt(0) - 65] != stamp;
                        final String[] values = tables[r][c];
                        // E.g. CASA with mask 0b0101: only A is stamped, so the A key stays
                        // enabled and every other key is disabled unless its alternate uppercases
                        // to A.
                        if (values.length > 1 && stamps[values[1].toUpperCase(Locale.ENGLISH).charAt(0) - 65] == stamp) {
                            disable = false;
                        }
                        // Only keys whose flag changed are invalidated, so a repeated call redraws
                        // nothing.
                        if (keys[r][c].disabled != disable) {
                            keys[r][c].disabled = disable;
                            keys[r][c].invalidate();
                        }
                    }
                }
            }

        } else {
            TileBoardView[][] rows = keys;
            int rowTotal = rows.length;
            // Walks every key view in all rows, and only the keys that were disabled are redrawn.
            for (int r = 0; r < rowTotal; ++r) {
                for (TileBoardView k : rows[r]) {
                    if (k.disabled) {
                        k.disabled = false;
                        k.invalidate();
                    }
                }
            }
        }
    }

    @Override
    public void clearMarks() {
        // answerBar.mode is set to 0 by clearMarks, 1 by markWrong and 2 by markRight. Each redraws only
        // on change.
        if (this.answerBar.mode != 0) {
            this.answerBar.mode = 0;
            this.answerBar.invalidate();
        }
    }

    /**
     * Redraws the bar and this view; the keys themselves are not invalidated here.
     */
    @Override
    public void refresh() {
        if (answerBar != null) {
            answerBar.invalidate();
        }
        this.invalidate();
    }

    @Override
    public void returnLetters() {
        // Same clearing as holding backspace, then bar mode 0.
        int i = 0;
        // Bounded by state.cellCount, which setLetterCount keeps equal to the entry's count.
        while (true) {
            if (i >= state.cellCount) {
                break;
            }
            // Fixed and empty cells are skipped, so revealed letters stay.
            if (!state.fixedCells[i]
                    && ((String[]) state.entry.cells)[i] != null && i >= 0) {

                state.entry.clearCell(i);
                if ((state.controller != null)
                        && (state.controller.answerState != 0)) {
                    state.controller.answerState = 0;
                    state.controller.keyboard.clearMarks();
                }

                state.answerBar.invalidate();
            }
            i += 1;
        }
        // Runs even when no cell changed, so the bar mark is always cleared.
        this.clearMarks();
    }

    /**
     * Modes 1 and 2 change only how the bar draws; answerState and the entry are untouched.
     */
    @Override
    public void markWrong() {
        if (answerBar.mode != 1) {
            answerBar.mode = 1;
            answerBar.invalidate();
        }
    }

    @Override
    public void markRight() {
        if (answerBar.mode != 2) {
            answerBar.mode = 2;
            answerBar.invalidate();
        }
    }

    /**
     * Does nothing for this keyboard.
     */
    @Override
    public void hideLetters() {
    }

    @Override
    public void setSoundHelper(final SoundHelper helper) {
        // May be null; onTouch then plays no click.
        drawCache.soundPlayer = helper;
    }

    @Override
    public CharGrid getEntry() {
        // The live board, not a copy.
        return state.entry;
    }

    @Override
    public void resetEntry() {
        // Mode is reset first, then the non-fixed cells are cleared.
        this.clearMarks();
        // The same loop as returnLetters, except that the bar mark is cleared before the loop
        // instead of after it.
        for (int i = 0; i < state.cellCount; ++i) {
            if (!state.fixedCells[i]
                    && ((String[]) state.entry.cells)[i] != null && i >= 0) {

                state.entry.clearCell(i);
                if ((state.controller != null)
                        && (state.controller.answerState != 0)) {
                    state.controller.answerState = 0;
                    state.controller.keyboard.clearMarks();
                }

                state.answerBar.invalidate();
            }
        }
    }
}
