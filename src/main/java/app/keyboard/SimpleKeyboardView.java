/*
 * Draws a word-entry keyboard as a custom View: fourteen letter keys in a 2 by 7 grid and a
 * centered row of answer slots with underlines, all painted in onDraw from CellAnimator tiles.
 * onMeasure turns the view size into key, slot and gap sizes and stores them in fields. It then
 * calls setLetterCount so that the slot rectangles, underline coordinates and slot tiles follow
 * the new geometry. Taps in onTouch move keys between their home rectangle in keyBounds and a slot
 * rectangle in letterBounds, and write or clear the matching cell of the CharGrid that getEntry
 * returns. Letter bitmaps can only be built after the first measure creates bitmapProvider, so
 * earlier calls keep the text and onMeasure fills in the missing bitmaps.
 */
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
import com.google.android.gms.internal.ads.LevelRules;

/**
 * Two rows of seven letter keys and up to nine answer slots; a tap moves a key into the first free
 * slot and back, and selection records the placed letters.
 */
public final class SimpleKeyboardView extends View implements View.OnTouchListener, GameCallbacks {
    public static final int NO_INDEX = 0;
    /**
     * Created in onMeasure for the current width and null before the first measure; setLetter and
     * showKeys test it to decide whether a bitmap can be built yet.
     */
    public LetterBitmapCache bitmapProvider;
    /**
     * Width of one answer slot after the width factor is applied; setLetterCount uses it for both
     * the slot rectangles and the underline segments.
     */
    public float slotWidth;
    /**
     * Vertical shift added to both the slots and their underlines; only onMeasure assigns it, and
     * only when screenMetrics.spacing is positive.
     */
    public float centerOffset = 0f;
    /**
     * One tile per answer slot, drawn only while hasContent is set; index i matches
     * letterBounds[i] and cell i of selection.
     */
    public final CellAnimator[] letterTiles;
    /**
     * The RectF objects are created once in the constructor and updated in place by
     * setLetterCount, so later animations toward a slot use its current position.
     */
    public final RectF[] letterBounds;
    public BitmapCache colors;
    public Context context;
    /**
     * Space above the slots: 5/12 of a key plus the spare height given above the slot; both the
     * slot tops and the underline y coordinate start from it.
     */
    public float extraHeight;
    /**
     * The fourteen letter keys, read row by row; a key's slot field is -1 while it sits on the
     * keyboard, and otherwise holds the index of the slot it fills.
     */
    public final CellAnimator[][] gridKeys;
    public float letterGap;
    /**
     * Number of slots in use, at most 9; only the entries of lineCoords and letterBounds below
     * this index are kept current.
     */
    public int letterCount = 0;
    public float letterSpacing;
    public AlvoliaController controller;
    public Paint linePaint;
    public int keyPadding;
    /**
     * Holds x0, y0, x1, y1 for each slot's underline, which is the layout Canvas.drawLines reads.
     */
    public final float[] lineCoords;
    /**
     * Stays null until setSoundHelper runs; while it is null, taps make no sound.
     */
    public SoundHelper sound = null;
    /**
     * Letters placed by taps; onTouch writes a key's text into the first empty cell and clears
     * that cell when the key goes back.
     */
    public final CharGrid selection;
    /**
     * Home rectangle of each key; onMeasure replaces it with a new RectF whenever the size
     * changes.
     */
    public final RectF[][] keyBounds;
    public LayoutMetrics screenMetrics;
    public TypefaceCache typefaces;
    public float slotHeight;
    /**
     * Both sizes start at -1, so the first onMeasure never matches them and always runs the full
     * layout.
     */
    public int viewHeight = -1;
    public int viewWidth = -1;


    /**
     * Builds the fixed-size arrays and the theme helpers. Key positions and backgrounds wait for
     * onMeasure, which is also where the keys are attached.
     */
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
        this.typefaces = TypefaceCache.getInstance(context);
        this.colors = BitmapCache.getInstance(context, ThemeHelper.themeIndex(context.getTheme()));
        this.screenMetrics = LayoutMetrics.getInstance(context);
        final Paint paint = new Paint();
        this.linePaint = paint;
        // The underline color comes from the theme here, but its stroke width is set in onMeasure
        // because it depends on density.
        paint.setColor(ThemeHelper.resolveThemeAttr(R.attr.swLetterStrokeColor, context.getTheme()));
        this.linePaint.setStyle(Paint.Style.STROKE);
        this.linePaint.setStrokeCap(Paint.Cap.BUTT);
        // Keys are only created here; onMeasure attaches them and gives them the orangeCell
        // background.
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


    /**
     * Fills only the tiles whose bit is set and leaves selection untouched, unlike showAnswer. A
     * tile index of 9 or more would overrun letterTiles.
     */
    @Override
    public final void showKnownLetters(int knownMask, String answer) {
        for (int i = 0; i < answer.length(); ++i) {
            // Bit i of knownMask selects position i of answer; e.g. mask 5 (binary 101) sets
            // positions 0 and 2.
            if ((1 << i & knownMask) != 0) {
                this.setLetter(i, LevelRules.letterAt(i, answer));
            }
        }
    }

    @Override
    public final void setSoundHelper(final SoundHelper settings) {
        this.sound = settings;
    }

    /**
     * Everything is drawn from the tiles' own bounds and squareBounds, so after state changes the
     * view only needs invalidate, never a new layout.
     */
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

    /**
     * The sizes are taken from the specs whatever their mode is, so the view always measures to
     * exactly the size it is offered.
     */
    @Override
    public final void onMeasure(final int widthSpec, final int heightSpec) {
        int width = MeasureSpec.getSize(widthSpec);
        int height = MeasureSpec.getSize(heightSpec);
        // Layout is recomputed only when the size changes; setMeasuredDimension runs every time.
        if (this.viewWidth != width || this.viewHeight != height) {
            this.viewWidth = width;
            this.viewHeight = height;
            final int gridColor = ThemeHelper.resolveThemeAttr(R.attr.swKeyboardAndGridColor, this.context.getTheme());
            final int smallLetterColor = ThemeHelper.resolveThemeAttr(R.attr.swKeyboardSmallLetterColor, this.context.getTheme());
            this.bitmapProvider = LetterBitmapCache.getInstance(this.viewWidth, this.typefaces, gridColor, smallLetterColor);
            // keyPadding (6dp) is also the underline stroke width.
            this.keyPadding = (int) (this.screenMetrics.density * 6f);
            this.letterGap = 0.6f * this.screenMetrics.density;
            this.linePaint.setStrokeWidth(this.keyPadding);
            final float usableHeight = height - this.keyPadding;
            final float usableWidth = this.viewWidth - this.screenMetrics.density * 16f;
            // slotFromWidth is the slot size from the width; keyFromWidth and keyFromHeight are key
            // sizes from width and height. Width 1080, height 600, density 3: slotFromWidth = 1032 /
            // 44 * 4 = 93.8, keyFromWidth = 104.5, keyFromHeight = 582 / 13.9 * 3 = 125.6, so keySize
            // = 104.5 and slotSize = min(93.8, 83.6) = 83.6.
            final float slotFromWidth = usableWidth / 44f * 4f;
            final float keyFromWidth = width / 31f * 3f;
            final float keyFromHeight = usableHeight / 13.9f * 3f;
            final float keySize = Math.min(keyFromWidth, keyFromHeight);
            // The slot is at most 0.8 of the key size.
            float slotSize = Math.min(slotFromWidth, 0.8f * keySize);
            // topSpace is 5/12 of a key; with keySize 104.5 it is 43.5, and extraHeight starts
            // from this value before spaceAbove is added.
            final float topSpace = 5f / 4f * keySize / 3f;
            this.extraHeight = topSpace;
            final float keyPlusPadding = keySize + this.keyPadding;
            // spareHeight is the height left after one slot and 11.5 thirds of a key; in the
            // example 582 - (83.6 + 400.6) = 97.8.
            float spareHeight = usableHeight - (slotSize + 11.5f * keySize / 3f);
            if (spareHeight > 0f) {
                // Spare height first enlarges the slot up to min(slotFromWidth, keySize); the
                // example gives slotGrowth = 10.2, so slotSize = 93.8 and spareHeight = 87.6.
                final float slotGrowth = Math.min(spareHeight, Math.min(slotFromWidth, keySize) - slotSize);
                slotSize += slotGrowth;
                spareHeight -= slotGrowth;
            }
            // The gap between slots is a quarter of the slot size.
            final float letterSpacing = slotSize / 4f;
            this.letterSpacing = letterSpacing;
            // rowGap is the gap between key rows, a third of the key size. columnGap is the gap
            // between columns: normally rowGap, and when the width allows, up to twice rowGap but
            // no more than a tenth of the width the keys leave free.
            final float rowGap = keySize / 3f;
            final float freeWidth = this.viewWidth - keySize * 7f;
            final float maxColumnGap = 2f * rowGap;
            final float columnGap;
            // Example with keySize 90 on width 1080: freeWidth is 450, and (450 - 180) / 2 = 135
            // exceeds 60, so columnGap = min(60, 45) = 45.
            if ((freeWidth - 6f * keySize / 3f) / 2f > maxColumnGap) {
                columnGap = Math.min(maxColumnGap, freeWidth / 10f);
            } else {
                columnGap = rowGap;
            }
            // Height of the slot plus two key rows, the part scaled by the height factor.
            final float scaledHeight = keySize * 2f + slotSize;
            // Height and width scale factors for the keys; only the larger one is applied.
            float heightFactor;
            if (spareHeight > 0f) {
                // The height factor grows with the spare height and is capped at 1.35.
                heightFactor = Math.min(1.35f, 0.85f * spareHeight / scaledHeight + 1f);
            } else {
                heightFactor = 1f;
            }
            final float slotsWidth = 9f * slotSize;
            // In the example, 1080 - 96 - 844.4 - 187.6 = -48, so the slot term is 1, widthFactor
            // is 1, and the height factor 1.246 is kept.
            final float spareSlotWidth = this.viewWidth - this.screenMetrics.density * 32f - slotsWidth - this.letterSpacing * 8f;
            final float columnGaps = 6f * columnGap;
            final float spareKeyWidth = this.viewWidth - 8.34f * keySize - columnGaps;
            // The width factor is limited by the room for 9 slots, 8 gaps and 32dp of margin, and
            // by the room for 7 keys; it is 1 when either has no spare room.
            float widthFactor = Math.min(1.35f, Math.min(spareSlotWidth > 0f ? (spareSlotWidth / slotsWidth + 1f) : 1f, spareKeyWidth > 0f ? (spareKeyWidth / (keySize * 7f) + 1f) : 1f));
            // On a tie the height factor is kept and the width factor reset to 1.
            if (widthFactor > heightFactor) {
                heightFactor = 1f;
            } else {
                widthFactor = 1f;
            }
            // Factors below 1.01 count as no scaling.
            if (heightFactor < 1.01f) {
                heightFactor = 1f;
            }
            if (widthFactor < 1.01f) {
                widthFactor = 1f;
            }
            if (heightFactor > 1f) {
                // Height taken by the enlarged slot and keys comes out of the spare height.
                spareHeight -= (heightFactor - 1f) * scaledHeight;
            }
            float spaceAbove;
            float spaceBetween;
            if (spareHeight > 0f) {
                // Spare height is split in 5.3 parts: 2 go above the slot, 1.3 go between the slot
                // and the keys, and the other 2 stay below the keys.
                final float spareShare = spareHeight / 5.3f;
                // Example: 13.1 / 5.3 = 2.48, so spaceAbove is 4.95 and spaceBetween is 3.22.
                spaceAbove = spareShare * 2f;
                spaceBetween = spareShare * 1.3f;
            } else {
                spaceBetween = 0f;
                spaceAbove = 0f;
            }
            // setLetterCount places the slots by slotWidth and slotHeight.
            this.slotWidth = slotSize * widthFactor;
            // Example: slotHeight = 93.8 * 1.246 = 116.9, while slotWidth stays 93.8 because the
            // width factor is 1.
            this.slotHeight = slotSize * heightFactor;
            this.extraHeight += spaceAbove;
            // Top of the first key row: added space, gap, slot height, unscaled key size and
            // keyPadding.
            final float keysTop = spaceAbove + spaceBetween + this.slotHeight + keyPlusPadding;
            final float keyWidth = widthFactor * keySize;
            // Keys are scaled by the same factor as the slots, but rowGap and columnGap stay
            // unscaled.
            final float keyHeight = keySize * heightFactor;
            // Left offset that centers 7 keys and 6 column gaps.
            final float keysLeft = (this.viewWidth - keyWidth * 7f - columnGaps) / 2f;
            for (int row = 0; row < this.gridKeys.length; ++row) {
                for (int col = 0; col < this.gridKeys[row].length; ++col) {
                    this.gridKeys[row][col].attach(this);
                    // A size change resets every key to orangeCell, so any green or red marks on
                    // the keys are lost after a new layout.
                    this.gridKeys[row][col].background = this.colors.orangeCell;
                    final float left = (keyWidth + columnGap) * col + keysLeft;
                    final float top = (keyHeight + rowGap) * row + keysTop;
                    // keyBounds keeps each key's home rectangle, used when a key animates back
                    // from a slot.
                    this.keyBounds[row][col] = new RectF(left, top, left + keyWidth, top + keyHeight);
                    this.gridKeys[row][col].layoutRect(this.keyBounds[row][col]);
                }
            }
            // centerOffset moves the slots down only when the space between the slots and the keys
            // exceeds 32% of the key height. It is capped at a quarter of that space and at 0.425
            // of the inset. With no inset it keeps its earlier value.
            if (this.screenMetrics.spacing > 0) {
                final float inset = screenMetrics.spacing;
                // Because keysTop and extraHeight share spaceAbove, slotHeight and keyPadding,
                // this works out to spaceBetween + 7/12 of keySize; the example gives 3.22 + 61.0
                // = 64.2, above 0.32 * 130.2 = 41.7.
                final float slotKeyGap = Math.max(0.0f, keysTop - (this.extraHeight + this.slotHeight + this.keyPadding));
                // A larger inset lowers the shortfall; half of what remains of slotKeyGap after it
                // is taken away is one candidate for centerOffset.
                final float insetShortfall = this.extraHeight - inset;
                if (slotKeyGap > keyHeight * 0.32f) {
                    centerOffset = Math.min(Math.max(0.0f, slotKeyGap - insetShortfall) / 2.0f, Math.min(slotKeyGap * 0.25f, inset * 0.425f));
                }
                else {
                    centerOffset = 0.0f;
                }
            }
            // Keys given text before the first measure have no bitmap yet; one is built now that
            // bitmapProvider exists.
            for (int row = 0; row < this.gridKeys.length; ++row) {
                for (int col = 0; col < this.gridKeys[row].length; ++col) {
                    final CellAnimator key = this.gridKeys[row][col];
                    String text;
                    // Only keys with hasContent are checked; keys whose overlay already exists
                    // keep it, because the cache is only asked for a missing bitmap.
                    if (key.hasContent) {
                        text = this.gridKeys[row][col].text;
                    }
                    else {
                        text = null;
                    }
                    if (text != null && this.gridKeys[row][col].overlay == null) {
                        final Bitmap letterBitmap = this.bitmapProvider.getLetterBitmap(text);
                        final CellAnimator keyTile = this.gridKeys[row][col];
                        keyTile.text = text;
                        keyTile.overlay = letterBitmap;
                    }
                }
            }
            // Slot rectangles must be recomputed from the new sizes before the tiles are laid into
            // them.
            this.setLetterCount(this.letterCount);
            for (int slot = 0; slot < this.letterTiles.length; ++slot) {
                final CellAnimator tile = this.letterTiles[slot];
                String text;
                if (tile.hasContent) {
                    text = this.letterTiles[slot].text;
                }
                else {
                    text = null;
                }
                // Tiles that are visible and have text get a bitmap if they lack one, and are laid
                // into the rebuilt slot rectangles. Hidden tiles keep their old rectangle until
                // setLetter lays them out again.
                if (text != null) {
                    if (this.letterTiles[slot].overlay == null) {
                        final Bitmap letterBitmap = this.bitmapProvider.getLetterBitmap(text);
                        final CellAnimator slotTile = this.letterTiles[slot];
                        slotTile.text = text;
                        slotTile.overlay = letterBitmap;
                    }
                    this.letterTiles[slot].layoutRect(this.letterBounds[slot]);
                }
            }
            this.invalidate();
        }
        this.setMeasuredDimension(width, height);
    }

    @Override
    public final boolean onTouch(final View view, final MotionEvent event) {
        // Only ACTION_DOWN is handled; keys without hasAnswer or still animating ignore taps.
        // Every event is reported as consumed.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            final float x = event.getX();
            final float y = event.getY();
            for (int i = 0; i < 2; ++i) {
                for (int j = 0; j < 7; ++j) {
                    // The loops scan row by row, and the first key whose bounds contain the point
                    // handles the tap; the method then returns at once.
                    if (this.gridKeys[i][j].hasAnswer && this.gridKeys[i][j].bounds.contains(x, y) && !this.gridKeys[i][j].running) {
                        final SoundHelper sound = this.sound;
                        if (sound != null) {
                            final AudioManager audio = sound.audio;
                            if (audio != null) {
                                // The second argument is the volume; the sound is skipped when
                                // either sound or its audio is null.
                                audio.playSoundEffect(AudioManager.FX_KEYPRESS_STANDARD, 0.15f);
                            }
                        }
                        final CellAnimator key = this.gridKeys[i][j];
                        final int placedSlot = key.slot;
                        // A key on the keyboard moves to the first free answer slot, a placed key moves back.
                        if (placedSlot == -1) {
                            // The scan stops at a null cell only because emptyCount is non-zero.
                            if (this.selection.emptyCount != 0) {
                                int slot;
                                for (slot = 0; ((String[]) this.selection.cells)[slot] != null; ++slot) {
                                }
                                // The cell gets the key's text only when hasContent is set;
                                // otherwise null is stored.
                                this.selection.setCell(slot, key.hasContent ? key.text : null);
                                // slot holds the slot index of a placed key, and -1 while it sits on
                                // the keyboard.
                                key.slot = slot;
                                // true marks a move toward a slot; the moves back home below pass
                                // false.
                                key.animateBetween(this.keyBounds[i][j], this.letterBounds[slot], true);
                            }
                            // When no cell is empty the key stays where it is, although the click
                            // sound has already played.
                            return true;
                        }
                        // Any other value is the slot the key occupies; that slot is freed and the
                        // key animates home.
                        this.selection.clearCell(placedSlot);
                        key.slot = -1;
                        key.animateBetween(this.letterBounds[placedSlot], this.keyBounds[i][j], false);
                        return true;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Uses slotWidth, slotHeight, extraHeight and centerOffset from the last measure, so a call
     * made before the first measure lays slots out with zero sizes; onMeasure then calls it again
     * with the stored count. A count of 0 or less only stores the count, and onDraw then draws no
     * underlines.
     */
    @Override
    public final void setLetterCount(int count) {
        this.letterCount = count;
        if (count > 0) {
            // After the field is set, the parameter is reused as the loop counter; letterCount
            // must not exceed 9.
            count = 0;
            final float rowWidth = this.slotWidth * this.letterCount + this.letterSpacing * (this.letterCount - 1);
            // The row is centered: 5 slots of 93.8 with gaps of 23.45 span 562.8, so the first
            // starts at (1080 - 562.8) / 2 = 258.6.
            final float rowLeft = (this.viewWidth - rowWidth) / 2.0f;
            final float lineY = this.slotHeight + this.extraHeight + centerOffset;
            final float halfStroke = this.keyPadding / 2.0f;
            for (int slot = 0; slot < this.letterCount; ++slot) {
                final float[] lineCoords = this.lineCoords;
                final int base = slot * 4;
                lineCoords[base] = rowLeft + (this.slotWidth + this.letterSpacing) * slot;
                // The line is centered half a stroke lower, so its upper edge lies at slot height
                // + extraHeight + centerOffset.
                lineCoords[base + 1] = halfStroke + lineY;
                lineCoords[base + 2] = lineCoords[base] + this.slotWidth;
                lineCoords[base + 3] = lineY + halfStroke;
            }
            // Each tile's bottom ends up letterGap below lineY, so the tile reaches into the upper
            // edge of its underline by that amount.
            final float slotTop = this.centerOffset + this.extraHeight + this.letterGap;
            while (count < this.letterCount) {
                final RectF bounds = this.letterBounds[count];
                bounds.top = slotTop;
                bounds.bottom = this.slotHeight + slotTop;
                float left = rowLeft + (this.slotWidth + this.letterSpacing) * count;
                bounds.left = left;
                bounds.right = left + this.slotWidth;
                ++count;
            }
        }
    }

    /**
     * Does not invalidate; callers redraw through refresh.
     */
    @Override
    public final void setLetter(final int index, final String text) {
        final LetterBitmapCache bitmapProvider = this.bitmapProvider;
        // Before the first measure only the text is stored; onMeasure builds the bitmap later.
        // index must be below 9.
        if (bitmapProvider != null) {
            final Bitmap letterBitmap = bitmapProvider.getLetterBitmap(text);
            final CellAnimator tile = this.letterTiles[index];
            tile.text = text;
            tile.overlay = letterBitmap;
        }
        else {
            final CellAnimator tile = this.letterTiles[index];
            tile.text = text;
            tile.overlay = null;
        }
        // The tile is laid out against letterBounds[index] as it stands now, so for an index at or
        // above letterCount it takes whatever rectangle that slot last held.
        this.letterTiles[index].layoutRect(this.letterBounds[index]);
        // Setting hasContent last makes the tile drawable only once text and layout are set.
        this.letterTiles[index].hasContent = true;
    }

    @Override
    public final void showAnswer(final String answer) {
        // Each character of s fills one tile, so s must be at most 9 long; selection then gets the
        // whole string.
        for (int i = 0; i < answer.length(); ++i) {
            this.setLetter(i, LevelRules.letterAt(i, answer));
        }
        // Unlike showKnownLetters, the whole answer is also written into selection, so getEntry
        // reports it afterwards.
        this.selection.fillCells(answer);
    }

    /**
     * Returns the same grid that taps edit, so the result changes with later taps and resets.
     */
    @Override
    public final CharGrid getEntry() {
        return this.selection;
    }

    @Override
    public final void setKeyboardVisibility(final int visibility) {
        this.setVisibility(visibility);
    }

    /**
     * Key i, j takes keys[i * 7 + j]. Without bitmapProvider the overlay is cleared, and onMeasure
     * builds it later for keys with hasContent. updateFlags runs after the text is assigned in
     * both branches.
     */
    @Override
    public final void showKeys(final String[] keys, final int knownMask, final String answer, final boolean restrict) {
        if (this.bitmapProvider != null) {
            for (int i = 0; i < this.gridKeys.length; ++i) {
                for (int j = 0; j < this.gridKeys[i].length; ++j) {
                    // keys needs at least 14 entries, read row by row (i * 7 + j).
                    final String letter = keys[i * 7 + j];
                    final Bitmap letterBitmap = this.bitmapProvider.getLetterBitmap(letter);
                    final CellAnimator key = this.gridKeys[i][j];
                    key.text = letter;
                    key.overlay = letterBitmap;
                    this.gridKeys[i][j].updateFlags();
                }
            }
        }
        else {
            for (int k = 0; k < this.gridKeys.length; ++k) {
                for (int l = 0; l < this.gridKeys[k].length; ++l) {
                    final String letter = keys[k * 7 + l];
                    final CellAnimator key = this.gridKeys[k][l];
                    key.text = letter;
                    key.overlay = null;
                    key.updateFlags();
                }
            }
        }
    }

    @Override
    public final void restrictKeys(final int knownMask, final String answer) {
    }

    /**
     * Redraws after setLetter, hideLetters or clearMarks, since those change state without
     * invalidating.
     */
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
                // A key counts as placed while slot is not -1. Keys already animating home have
                // slot set to -1 and so keep their color.
                if (this.gridKeys[i][j].slot != -1) {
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
                    // running is cleared before the cancel, so onTouch accepts the key again; the
                    // key is first set at endRect.
                    this.gridKeys[i][j].running = false;
                    this.gridKeys[i][j].layoutRect(this.gridKeys[i][j].endRect);
                    this.gridKeys[i][j].animator.cancel();
                    this.gridKeys[i][j].owner.invalidate();
                }
                // A key that was moving toward a slot still has slot set, so this second check
                // moves it from that end position straight back to its home rectangle.
                if (this.gridKeys[i][j].slot != -1) {
                    this.gridKeys[i][j].layoutRect(this.keyBounds[i][j]);
                    final CharGrid selection = this.selection;
                    final CellAnimator[][] gridKeys = this.gridKeys;
                    selection.clearCell(gridKeys[i][j].slot);
                    this.gridKeys[i][j].slot = -1;
                }
            }
        }
    }

    @Override
    public final void returnLetters() {
        // Keys still moving toward a slot already have slot set, so their animation home starts
        // from the slot rectangle wherever the key currently is.
        for (int i = 0; i < this.gridKeys.length; ++i) {
            for (int j = 0; j < this.gridKeys[i].length; ++j) {
                if (this.gridKeys[i][j].slot != -1) {
                    // Unlike resetEntry, keys animate home; the slot index is read before slot is
                    // reset to -1.
                    this.gridKeys[i][j].animateBetween(this.letterBounds[this.gridKeys[i][j].slot], this.keyBounds[i][j], false);
                    final CharGrid selection = this.selection;
                    final CellAnimator[][] gridKeys = this.gridKeys;
                    selection.clearCell(gridKeys[i][j].slot);
                    this.gridKeys[i][j].slot = -1;
                }
            }
        }
    }

    @Override
    public final void hideLetters() {
        // Hides all answer tiles; their text and bitmaps are kept.
        for (int i = 0; i < this.letterTiles.length; ++i) {
            // Setting hasContent to false makes onDraw skip the tiles and markRight or markWrong
            // ignore them. setLetter shows a tile again, and there is no invalidate here.
            this.letterTiles[i].hasContent = false;
        }
    }

    /**
     * Marks the same keys and tiles as markRight, but with redCell; clearMarks or the next size
     * change brings back the default colors.
     */
    @Override
    public final void markWrong() {
        for (int i = 0; i < this.gridKeys.length; ++i) {
            for (int j = 0; j < this.gridKeys[i].length; ++j) {
                if (this.gridKeys[i][j].slot != -1) {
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
    public final void setController(final AlvoliaController controller) {
        this.controller = controller;
    }
}
