package app.keyboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.AudioManager;
import android.view.MotionEvent;
import android.view.View;

import app.crossword.ui.GameCallbacks;
import app.crossword.ui.SoundHelper;
import app.alvolia.AlvoliaController;
import app.quavafen.BitmapCache;
import app.quavafen.CellAnimator;
import app.quavafen.CharGrid;
import app.quavafen.LayoutMetrics;
import app.quavafen.LetterBitmapCache;
import app.quavafen.TypefaceCache;
import app.theme.ThemeHelper;

import com.solmevel.cruciverba_autodefiniti.R;
import com.google.android.gms.internal.ads.z2_2;

/**
 * Two rows of seven letter keys and up to nine answer slots; a tap moves a key into the first free
 * slot and back, and selection records the placed letters.
 */
public final class SimpleKeyboardView extends View implements View.OnTouchListener, GameCallbacks {
    public static final int NO_INDEX = 0;
    public LetterBitmapCache bitmapProvider;
    public float cellWidth;
    public float centerOffset = 0f;
    public final CellAnimator[] letterTiles;
    public final RectF[] letterBounds;
    public BitmapCache colors;
    public Context context;
    public float extraHeight;
    public final CellAnimator[][] gridKeys;
    public float letterGap;
    public int letterCount = 0;
    public float letterSpacing;
    public AlvoliaController listener;
    public Paint linePaint;
    public int keyPadding;
    public final float[] lineCoords;
    public SoundHelper soundSettings = null;
    public final CharGrid selection;
    public final RectF[][] keyBounds;
    public LayoutMetrics screenMetrics;
    public TypefaceCache resources;
    public float topPadding;
    public int viewHeight = -1;
    public int viewWidth = -1;


    public SimpleKeyboardView(Context context) {
        super(context);

        // Fixed sizes: 2 x 7 keys, 9 slots, 4 line coordinates per slot underline.
        this.keyBounds = new RectF[2][7];
        this.gridKeys = new CellAnimator[2][7];
        this.letterBounds = new RectF[9];
        this.letterTiles = new CellAnimator[9];
        this.lineCoords = new float[9 * 4];
        this.selection = new CharGrid();


        this.context = context;
        this.resources = TypefaceCache.getInstance(context);
        this.colors = BitmapCache.getInstance(context, ThemeHelper.themeIndex(context.getTheme()));
        this.screenMetrics = LayoutMetrics.getInstance(context);
        final Paint paint = new Paint();
        this.linePaint = paint;
        paint.setColor(ThemeHelper.resolveThemeAttr(R.attr.swLetterStrokeColor, context.getTheme()));
        this.linePaint.setStyle(Paint.Style.STROKE);
        this.linePaint.setStrokeCap(Paint.Cap.BUTT);
        for (int i = 0; i < this.gridKeys.length; ++i) {
            for (int k = 0; k < this.gridKeys[i].length; ++k) {
                this.gridKeys[i][k] = new CellAnimator();
            }
        }
        for (int j = 0; j < 9; ++j) {
            this.letterBounds[j] = new RectF();
            this.letterTiles[j] = new CellAnimator();
            final CellAnimator tile = this.letterTiles[j];
            // New tiles have hasContent false, so onDraw skips them until setLetter fills one.
            tile.attach(this);
            this.letterTiles[j].hasAnswer = false;
            tile.hasContent = false;
            this.letterTiles[j].background = this.colors.blueCell;
        }
        this.setOnTouchListener(this);
    }


    @Override
    public final void showKnownLetters(int index, String colSep) {
        for (int i = 0; i < colSep.length(); ++i) {
            // Bit i of index selects position i of colSep; e.g. index 5 (binary 101) sets
            // positions 0 and 2.
            if ((1 << i & index) != 0) {
                this.setLetter(i, z2_2.c(i, colSep));
            }
        }
    }

    @Override
    public final void setSoundHelper(final SoundHelper settings) {
        this.soundSettings = settings;
    }

    @Override
    public final void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        if (this.letterCount > 0) {
            // drawLines reads letterCount * 4 floats, one underline segment per slot.
            canvas.drawLines(this.lineCoords, 0, this.letterCount * 4, this.linePaint);
        }
        // Tiles are drawn before keys, so a key animating into a slot paints over the tile.
        for (int i = 0; i < this.letterTiles.length; ++i) {
            if (this.letterTiles[i].hasContent && this.letterTiles[i].hasContent) {
                if (this.letterTiles[i].background != null) {
                    // The background fills bounds; the letter overlay goes into squareBounds.
                    canvas.drawBitmap(this.letterTiles[i].background, null, this.letterTiles[i].bounds, null);
                }
                if (this.letterTiles[i].overlay != null) {
                    canvas.drawBitmap(this.letterTiles[i].overlay, null, this.letterTiles[i].squareBounds, null);
                }
            }
        }
        for (int j = 0; j < this.gridKeys.length; ++j) {
            for (int k = 0; k < this.gridKeys[j].length; ++k) {
                final CellAnimator key = this.gridKeys[j][k];
                if (key.hasContent) {
                    if (this.gridKeys[j][k].background != null) {
                        canvas.drawBitmap(this.gridKeys[j][k].background, null, this.gridKeys[j][k].bounds, null);
                    }
                    if (this.gridKeys[j][k].overlay != null) {
                        canvas.drawBitmap(this.gridKeys[j][k].overlay, null, this.gridKeys[j][k].squareBounds, null);
                    }
                }
            }
        }
    }

    @Override
    public final void onMeasure(final int width, final int height) {
        int mySize1 = MeasureSpec.getSize(width);
        int mySize2 = MeasureSpec.getSize(height);
        // Layout is recomputed only when the size changes; setMeasuredDimension runs every time.
        if (this.viewWidth != mySize1 || this.viewHeight != mySize2) {
            this.viewWidth = mySize1;
            this.viewHeight = mySize2;
            final int j = ThemeHelper.resolveThemeAttr(R.attr.swKeyboardAndGridColor, this.context.getTheme());
            final int k = ThemeHelper.resolveThemeAttr(R.attr.swKeyboardSmallLetterColor, this.context.getTheme());
            this.bitmapProvider = LetterBitmapCache.getInstance(this.viewWidth, this.resources, j, k);
            // keyPadding (6dp) is also the underline stroke width.
            this.keyPadding = (int) (this.screenMetrics.density * 6f);
            this.letterGap = 0.6f * this.screenMetrics.density;
            this.linePaint.setStrokeWidth((float) this.keyPadding);
            final float n = mySize2 - this.keyPadding;
            final float n2 = this.viewWidth - this.screenMetrics.density * 16f;
            final float n3 = 4f;
            final float n4 = 3f;
            // a is the slot size from width; b and c are key sizes from width and height. Width
            // 1080, height 600, density 3: a = 1032 / 44 * 4 = 93.8, b = 104.5, c = 582 / 13.9 * 3
            // = 125.6, so min = 104.5 and min2 = min(93.8, 83.6) = 83.6.
            final float a = n2 / 44f * n3;
            final float b = mySize1 / 31f * n4;
            final float c = n / 13.9f * n4;
            final float min = Math.min(b, c);
            final float n5 = 0.8f;
            // The slot is at most 0.8 of the key size.
            float min2 = Math.min(a, n5 * min);
            final float topPadding = 5f / 4f * min / n4;
            this.extraHeight = topPadding;
            final float n6 = min + this.keyPadding;
            final float n7 = 11.5f;
            // n8 is the height left after one slot and 11.5 thirds of a key; in the example 582 -
            // (83.6 + 400.6) = 97.8.
            float n8 = n - (min2 + n7 * min / n4);
            if (n8 > 0f) {
                // Spare height first enlarges the slot up to min(a, key size); the example gives
                // min3 = 10.2, so min2 = 93.8 and n8 = 87.6.
                final float min3 = Math.min(n8, Math.min(a, min) - min2);
                min2 += min3;
                n8 -= min3;
            }
            // The gap between slots is a quarter of the slot size.
            final float letterSpacing = min2 / 4f;
            this.letterSpacing = letterSpacing;
            // n9 is the gap between key rows, a third of the key size. n12 is the gap between
            // columns: normally n9, and when the width allows, up to twice n9 but no more than a
            // tenth of the width the keys leave free.
            final float n9 = min / n4;
            final float n10 = this.viewWidth - min * 7f;
            final float n11 = 2f * n9;
            final float n12;
            if ((n10 - 6f * min / 3f) / 2f > n11) {
                n12 = Math.min(n11, n10 / 10f);
            } else {
                n12 = n9;
            }
            // Height of the slot plus two key rows, the part scaled by the height factor.
            final float n13 = min * 2f + min2;
            // Height and width scale factors for the keys; only the larger one is applied.
            float min4;
            if (n8 > 0f) {
                // The height factor grows with the spare height and is capped at 1.35.
                min4 = Math.min(1.35f, 0.85f * n8 / n13 + 1f);
            } else {
                min4 = 1f;
            }
            final float n14 = 9f * min2;
            final float n15 = this.viewWidth - this.screenMetrics.density * 32f - n14 - this.letterSpacing * 8f;
            final float n16 = 6f * n12;
            final float n17 = this.viewWidth - 8.34f * min - n16;
            // The width factor is limited by the room for 9 slots, 8 gaps and 32dp of margin, and
            // by the room for 7 keys; it is 1 when either has no spare room.
            float min5 = Math.min(1.35f, Math.min(n15 > 0f ? (n15 / n14 + 1f) : 1f, n17 > 0f ? (n17 / (min * 7f) + 1f) : 1f));
            // On a tie the height factor is kept and the width factor reset to 1.
            if (min5 > min4) {
                min4 = 1f;
            } else {
                min5 = 1f;
            }
            // Factors below 1.01 count as no scaling.
            if (min4 < 1.01f) {
                min4 = 1f;
            }
            if (min5 < 1.01f) {
                min5 = 1f;
            }
            if (min4 > 1f) {
                // Height taken by the enlarged slot and keys comes out of the spare height.
                n8 -= (min4 - 1f) * n13;
            }
            float n18;
            float n19;
            if (n8 > 0f) {
                // Spare height is split in 5.3 parts: 2 go above the slot, 1.3 go between the slot
                // and the keys, and the other 2 stay below the keys.
                final float n20 = n8 / 5.3f;
                n18 = n20 * 2f;
                n19 = n20 * 1.3f;
            } else {
                n19 = 0f;
                n18 = 0f;
            }
            // cellWidth is the slot width and topPadding the slot height; setLetterCount uses them to
            // place the slots.
            this.cellWidth = min2 * min5;
            this.topPadding = min2 * min4;
            this.extraHeight += n18;
            // Top of the first key row: added space, gap, slot height, unscaled key size and
            // keyPadding.
            final float n21 = n18 + n19 + this.topPadding + n6;
            final float n22 = min5 * min;
            final float n23 = min * min4;
            // Left offset that centers 7 keys and 6 column gaps.
            final float n24 = (this.viewWidth - n22 * 7f - n16) / 2f;
            for (int i = 0; i < this.gridKeys.length; ++i) {
                for (int l = 0; l < this.gridKeys[i].length; ++l) {
                    this.gridKeys[i][l].attach(this);
                    this.gridKeys[i][l].background = this.colors.orangeCell;
                    final float left = (n22 + n12) * l + n24;
                    final float top = (n23 + n9) * i + n21;
                    // keyBounds keeps each key's home rectangle, used when a key animates back
                    // from a slot.
                    this.keyBounds[i][l] = new RectF(left, top, left + n22, top + n23);
                    this.gridKeys[i][l].layoutRect(this.keyBounds[i][l]);
                }
            }
            // centerOffset moves the slots down only when the space between the slots and the keys
            // exceeds 32% of the key height. It is capped at a quarter of that space and at 0.425
            // of the inset. With no inset it keeps its earlier value.
            if (this.screenMetrics.spacing > 0) {
                final float n25 = screenMetrics.spacing;
                final float max = Math.max(0.0f, n21 - (this.extraHeight + this.topPadding + this.keyPadding));
                final float n26 = this.extraHeight - n25;
                if (max > n23 * 0.32f) {
                    centerOffset = Math.min(Math.max(0.0f, max - n26) / 2.0f, Math.min(max * 0.25f, n25 * 0.425f));
                }
                else {
                    centerOffset = 0.0f;
                }
            }
            // Keys given text before the first measure have no bitmap yet; one is built now that
            // bitmapProvider exists.
            for (int n30 = 0; n30 < this.gridKeys.length; ++n30) {
                for (int n31 = 0; n31 < this.gridKeys[n30].length; ++n31) {
                    final CellAnimator key = this.gridKeys[n30][n31];
                    String text;
                    if (key.hasContent) {
                        text = this.gridKeys[n30][n31].text;
                    }
                    else {
                        text = null;
                    }
                    if (text != null && this.gridKeys[n30][n31].overlay == null) {
                        final Bitmap letterBitmap = this.bitmapProvider.getLetterBitmap(text);
                        final CellAnimator cellAnimator3 = this.gridKeys[n30][n31];
                        cellAnimator3.text = text;
                        cellAnimator3.overlay = letterBitmap;
                    }
                }
            }
            // Slot rectangles must be recomputed from the new sizes before the tiles are laid into
            // them.
            this.setLetterCount(this.letterCount);
            for (int n32 = 0; n32 < this.letterTiles.length; ++n32) {
                final CellAnimator cellAnimator4 = this.letterTiles[n32];
                String text2;
                if (cellAnimator4.hasContent) {
                    text2 = this.letterTiles[n32].text;
                }
                else {
                    text2 = null;
                }
                if (text2 != null) {
                    if (this.letterTiles[n32].overlay == null) {
                        final Bitmap letterBitmap2 = this.bitmapProvider.getLetterBitmap(text2);
                        final CellAnimator cellAnimator5 = this.letterTiles[n32];
                        cellAnimator5.text = text2;
                        cellAnimator5.overlay = letterBitmap2;
                    }
                    this.letterTiles[n32].layoutRect(this.letterBounds[n32]);
                }
            }
            this.invalidate();
        }
        this.setMeasuredDimension(mySize1, mySize2);
    }

    @Override
    public final boolean onTouch(final View view, final MotionEvent event) {
        // Only ACTION_DOWN is handled; keys without hasAnswer or still animating ignore taps.
        // Every event is reported as consumed.
        if (event.getAction() == 0) {
            final float x = event.getX();
            final float y = event.getY();
            for (int i = 0; i < 2; ++i) {
                for (int j = 0; j < 7; ++j) {
                    if (this.gridKeys[i][j].hasAnswer && this.gridKeys[i][j].bounds.contains(x, y) && !this.gridKeys[i][j].running) {
                        final SoundHelper sound = this.soundSettings;
                        if (sound != null) {
                            final AudioManager audio = sound.audio;
                            if (audio != null) {
                                audio.playSoundEffect(5, 0.15f);
                            }
                        }
                        final CellAnimator key = this.gridKeys[i][j];
                        final int state = key.state;
                        // A key on the keyboard moves to the first free answer slot, a placed key moves back.
                        if (state == -1) {
                            // The scan stops at a null cell only because emptyCount is non-zero.
                            if (this.selection.emptyCount != 0) {
                                int n2;
                                for (n2 = 0; ((String[]) this.selection.cells)[n2] != null; ++n2) {
                                }
                                this.selection.setCell(n2, key.hasContent ? key.text : null);
                                // state holds the slot index of a placed key, and -1 while it sits
                                // on the keyboard.
                                key.state = n2;
                                key.animateBetween(this.keyBounds[i][j], this.letterBounds[n2], true);
                            }
                            return true;
                        }
                        // Any other state is the slot the key occupies; that slot is freed and the
                        // key animates home.
                        this.selection.clearCell(state);
                        key.state = -1;
                        key.animateBetween(this.letterBounds[state], this.keyBounds[i][j], false);
                        return true;
                    }
                }
            }
        }
        return true;
    }

    @Override
    public final void setLetterCount(int letterCount) {
        this.letterCount = letterCount;
        if (letterCount > 0) {
            // After the field is set, the parameter is reused as the loop counter; letterCount
            // must not exceed 9.
            letterCount = 0;
            final float n = this.cellWidth * this.letterCount + this.letterSpacing * (this.letterCount - 1);
            // The row is centered: 5 slots of 93.8 with gaps of 23.45 span 562.8, so the first
            // starts at (1080 - 562.8) / 2 = 258.6.
            final float min = (this.viewWidth - n) / 2.0f;
            final float letterGap = this.topPadding + this.extraHeight + centerOffset;
            final float n2 = this.keyPadding / 2.0f;
            for (int n3 = 0; n3 < this.letterCount; ++n3) {
                final float[] lineCoords = this.lineCoords;
                final int n4 = n3 * 4;
                lineCoords[n4] = min + (this.cellWidth + this.letterSpacing) * n3;
                // The line is centered half a stroke lower, so its upper edge lies at slot height
                // + extraHeight + centerOffset.
                lineCoords[n4 + 1] = n2 + letterGap;
                lineCoords[n4 + 2] = lineCoords[n4] + this.cellWidth;
                lineCoords[n4 + 3] = letterGap + n2;
            }
            final float n5 = this.centerOffset + this.extraHeight + this.letterGap;
            while (letterCount < this.letterCount) {
                final RectF rectF = this.letterBounds[letterCount];
                rectF.top = n5;
                rectF.bottom = this.topPadding + n5;
                float right = min + (this.cellWidth + this.letterSpacing) * letterCount;
                rectF.left = right;
                rectF.right = right + this.cellWidth;
                ++letterCount;
            }
        }
    }

    @Override
    public final void setLetter(final int index, final String text) {
        final LetterBitmapCache bitmapProvider = this.bitmapProvider;
        // Before the first measure only the text is stored; onMeasure builds the bitmap later.
        // index must be below 9.
        if (bitmapProvider != null) {
            final Bitmap letterBitmap = bitmapProvider.getLetterBitmap(text);
            final CellAnimator cellAnimator = this.letterTiles[index];
            cellAnimator.text = text;
            cellAnimator.overlay = letterBitmap;
        }
        else {
            final CellAnimator cellAnimator2 = this.letterTiles[index];
            cellAnimator2.text = text;
            cellAnimator2.overlay = null;
        }
        this.letterTiles[index].layoutRect(this.letterBounds[index]);
        // Setting hasContent last makes the tile drawable only once text and layout are set.
        this.letterTiles[index].hasContent = true;
    }

    @Override
    public final void showAnswer(final String s) {
        // Each character of s fills one tile, so s must be at most 9 long; selection then gets the
        // whole string.
        for (int i = 0; i < s.length(); ++i) {
            this.setLetter(i, z2_2.c(i, s));
        }
        this.selection.fillCells(s);
    }

    @Override
    public final CharGrid getEntry() {
        return this.selection;
    }

    @Override
    public final void setKeyboardVisibility(final int visibility) {
        this.setVisibility(visibility);
    }

    @Override
    public final void showKeys(final String[] array, final int n, final String s, final boolean b) {
        if (this.bitmapProvider != null) {
            for (int i = 0; i < this.gridKeys.length; ++i) {
                for (int j = 0; j < this.gridKeys[i].length; ++j) {
                    // array needs at least 14 entries, read row by row (i * 7 + j).
                    final String imageRes = array[i * 7 + j];
                    final Bitmap letterBitmap = this.bitmapProvider.getLetterBitmap(imageRes);
                    final CellAnimator cellAnimator = this.gridKeys[i][j];
                    cellAnimator.text = imageRes;
                    cellAnimator.overlay = letterBitmap;
                    this.gridKeys[i][j].updateFlags();
                }
            }
        }
        else {
            for (int k = 0; k < this.gridKeys.length; ++k) {
                for (int l = 0; l < this.gridKeys[k].length; ++l) {
                    final String picFile = array[k * 7 + l];
                    final CellAnimator cellAnimator2 = this.gridKeys[k][l];
                    cellAnimator2.text = picFile;
                    cellAnimator2.overlay = null;
                    cellAnimator2.updateFlags();
                }
            }
        }
    }

    @Override
    public final void restrictKeys(final int n, final String s) {
    }

    @Override
    public final void refresh() {
        this.invalidate();
    }

    @Override
    public final void clearMarks() {
        // Restores the default colors without invalidating the view.
        for (int i = 0; i < this.gridKeys.length; ++i) {
            for (int j = 0; j < this.gridKeys[i].length; ++j) {
                this.gridKeys[i][j].background = this.colors.orangeCell;
            }
        }
        for (int k = 0; k < this.letterTiles.length; ++k) {
            this.letterTiles[k].background = this.colors.blueCell;
        }
    }

    @Override
    public final void markRight() {
        // Placed keys and filled tiles turn green; markWrong marks the same ones red.
        for (int i = 0; i < this.gridKeys.length; ++i) {
            for (int j = 0; j < this.gridKeys[i].length; ++j) {
                if (this.gridKeys[i][j].state != -1) {
                    this.gridKeys[i][j].background = this.colors.greenCell;
                }
            }
        }
        for (int k = 0; k < this.letterTiles.length; ++k) {
            if (this.letterTiles[k].hasContent) {
                this.letterTiles[k].background = this.colors.greenCell;
            }
        }
        this.invalidate();
    }

    @Override
    public final void resetEntry() {
        // Running animations jump to their end and are cancelled, then placed keys snap home
        // without animation and their slots are cleared.
        this.clearMarks();
        for (int i = 0; i < this.gridKeys.length; ++i) {
            for (int j = 0; j < this.gridKeys[i].length; ++j) {
                if (this.gridKeys[i][j].running) {
                    this.gridKeys[i][j].running = false;
                    this.gridKeys[i][j].layoutRect(this.gridKeys[i][j].endRect);
                    this.gridKeys[i][j].animator.cancel();
                    this.gridKeys[i][j].owner.invalidate();
                }
                if (this.gridKeys[i][j].state != -1) {
                    this.gridKeys[i][j].layoutRect(this.keyBounds[i][j]);
                    final CharGrid selection = this.selection;
                    final CellAnimator[][] gridKeys = this.gridKeys;
                    selection.clearCell(gridKeys[i][j].state);
                    this.gridKeys[i][j].state = -1;
                }
            }
        }
    }

    @Override
    public final void returnLetters() {
        for (int i = 0; i < this.gridKeys.length; ++i) {
            for (int j = 0; j < this.gridKeys[i].length; ++j) {
                if (this.gridKeys[i][j].state != -1) {
                    // Unlike resetEntry, keys animate home; the slot index is read before state is
                    // reset to -1.
                    this.gridKeys[i][j].animateBetween(this.letterBounds[this.gridKeys[i][j].state], this.keyBounds[i][j], false);
                    final CharGrid selection = this.selection;
                    final CellAnimator[][] gridKeys = this.gridKeys;
                    selection.clearCell(gridKeys[i][j].state);
                    this.gridKeys[i][j].state = -1;
                }
            }
        }
    }

    @Override
    public final void hideLetters() {
        // Hides all answer tiles; their text and bitmaps are kept.
        for (int i = 0; i < this.letterTiles.length; ++i) {
            this.letterTiles[i].hasContent = false;
        }
    }

    @Override
    public final void markWrong() {
        for (int i = 0; i < this.gridKeys.length; ++i) {
            for (int j = 0; j < this.gridKeys[i].length; ++j) {
                if (this.gridKeys[i][j].state != -1) {
                    this.gridKeys[i][j].background = this.colors.redCell;
                }
            }
        }
        for (int k = 0; k < this.letterTiles.length; ++k) {
            if (this.letterTiles[k].hasContent) {
                this.letterTiles[k].background = this.colors.redCell;
            }
        }
        this.invalidate();
    }

    @Override
    public final void setController(final AlvoliaController listener) {
        this.listener = listener;
    }
}
