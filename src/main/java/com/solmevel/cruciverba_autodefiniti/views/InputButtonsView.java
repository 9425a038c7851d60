/*
 * Draws and drives an input strip: a row of up to nine underlined slots above a keyboard of
 * fourteen labeled keys in two rows of seven. onMeasure derives every size from the view's width
 * and height, places the keys and then lays out the slots through layoutButtons. onDraw paints the
 * underlines, then the visible slots, then the keys, so keys sit on top. A tap on a free key
 * reserves the lowest free slot in keyPool and animates the key there; a tap on a placed key frees
 * its slot and animates it back. keyPool, each key's pointerId and the slot rectangles must stay
 * in step, and resetKeys brings them back to an empty state.
 */
package com.solmevel.cruciverba_autodefiniti.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.solmevel.cruciverba_autodefiniti.R;

import bitmaps.BitmapCache;

import themes.ThemeUtils;

import ui.AppFonts;
import ui.Dimensions;
import ui.IconLoader;
import ui.KeyButton;
import ui.KeyPool;
import ui.Palette;

public class InputButtonsView extends View implements View.OnTouchListener
{
    /**
     * Kept so onMeasure can resolve theme colors later.
     */
    public Context context = null;

    public static final int DEFAULT_STATE;

    static
    {
        DEFAULT_STATE = 0;
    }

    //// Measurements ////

    // Screen
    public int width   = -1;
    /**
     * Both start at -1, so the first onMeasure always sees a new size and runs the full layout.
     */
    public int height  = -1;

    // Buttons
    public float verticalGap;
    /**
     * keyWidth and keyHeight size the input slots, not the keyboard keys. onMeasure sets them from
     * spacingSum scaled by factorX and factorY.
     */
    public float keyWidth;
    public float keyHeight;
    public float keySpacing;
    /**
     * The slots' top edge before shift: 1.25 key-thirds plus afterGap, set in onMeasure.
     */
    public float offset;
    public int strokeWidth;
    /**
     * Extra downward move of the slot row, added by layoutButtons. Only onMeasure changes it, and
     * only when dimensions.maxShift is positive.
     */
    public float shift = 0;
    public Dimensions dimensions;

    // Graphics
    public final RectF[][] keyRects = new RectF[2][7];
    /**
     * buttonRects[i] is slot i's rectangle, filled by layoutButtons. keyRects holds each key's
     * rest rectangle and is rebuilt by onMeasure.
     */
    public final RectF[] buttonRects = new RectF[9];
    public final KeyButton[][] keys = new KeyButton[2][7];
    public final KeyButton[] buttons = new KeyButton[9];
    /**
     * Number of slots in use, 0 to 9, because gridLines and buttonRects hold nine entries.
     */
    public int count = 0;
    /**
     * Four floats per slot (x0, y0, x1, y1), one underline segment each, in the layout drawLines
     * expects.
     */
    public final float[] gridLines = new float[9*4];
    public Paint strokePaint;
    public AppFonts fonts;
    public Palette palette;
    public IconLoader iconLoader;
    public BitmapCache cache;

    /**
     * Tracks which slot holds which key label. A slot's index is also the pointerId stored on the
     * key placed in it.
     */
    public final KeyPool keyPool = new KeyPool();

    //// Overrides ////
    // Builder
    public InputButtonsView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        // Save context
        this.context = context;

        // Fonts
        this.fonts = AppFonts.get(context);
        final int themeId = ThemeUtils.getThemeId(context.getTheme());
        // Palette.instance is static and shared. It is created once, then updated with the current
        // theme on every construction, so all views use the latest colors.
        if (Palette.instance == null)
        {
            Palette.instance = new Palette(context, themeId);
        }
        Palette.instance.update(context, themeId);
        this.palette = Palette.instance;
        this.dimensions = Dimensions.load(context);

        // Graphics
        strokePaint = new Paint();
        strokePaint.setColor(ThemeUtils.resolveColor(this.context.getTheme(),R.attr.swLetterStrokeColor));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.BUTT);

        // Keys are only created here. onMeasure attaches them, colors them and gives them bounds.
        for (int row = 0; row < keys.length; ++row)
        {
            for (int column = 0; column < keys[row].length; ++column)
            {
                keys[row][column] = new KeyButton();
            }
        }

        // Slots start hidden and disabled with the button color. setButtonLabel makes a slot
        // visible.
        for(int i = 0; i < buttons.length; ++i)
        {
            buttonRects[i] = new RectF();
            buttons[i] = new KeyButton();
            buttons[i].attach(this);
            buttons[i].enabled = false;
            buttons[i].visible = false;
            buttons[i].color = palette.buttonColor;
        }

        // Touch listener
        this.setOnTouchListener(this);
    }

    ////// Utils //////

    public final void resetKeys()
    {
        resetKeyColors();

        // Return all keys to previous position / cancel all animation

        for(int row = 0; row < 2; ++row)
        {
            for(int col = 0; col < 7; ++col)
            {
                // Cancel the animation
                if(keys[row][col].animating)
                {
                    keys[row][col].animating = false;
                    keys[row][col].setBounds(keys[row][col].restBounds);
                    keys[row][col].animator.cancel();
                    keys[row][col].view.invalidate();
                }

                // A key whose animation was just cancelled still has pointerId set, because
                // onTouch assigns it before animating. So that key is also moved back to keyRects
                // and its slot freed, and afterwards no key holds a slot.
                if(keys[row][col].pointerId != -1)
                {
                    keys[row][col].setBounds(keyRects[row][col]);
                    keyPool.release(keys[row][col].pointerId);
                    keys[row][col].pointerId = -1;
                }
            }
        }
    }

    public final void resetKeyColors()
    {
        // Overwrites any per-key or per-slot color set elsewhere with the palette defaults.
        for(int i = 0; i < 2; ++i)
        {
            for(int j = 0; j < 7; ++j)
            {
                keys[i][j].color = palette.keyColor;
            }
        }

        for(int i = 0; i < 9; ++i)
        {
            buttons[i].color = palette.buttonColor;
        }
    }

    public final void setButtonLabel(int id, String label)
    {
        // iconLoader exists only after the first size change in onMeasure. Before that, the label
        // is stored with a null icon and onMeasure loads the icon later. id must be 0 to 8.
        if(iconLoader != null)
        {
            Bitmap icon = iconLoader.load(label);
            buttons[id].label = label;
            buttons[id].icon = icon;
        }
        else
        {
            buttons[id].label = label;
            buttons[id].icon = null;
        }

        // Bounds are copied from buttonRects, so they are meaningful only once layoutButtons has
        // filled that slot.
        buttons[id].setBounds(buttonRects[id]);
        buttons[id].visible = true;
    }

    public final void setKeyLabels(final String[] labels)
    {
        // labels needs at least 14 entries in row-major order: for example labels[9] goes to
        // keys[1][2] (1*7+2).
        if(iconLoader != null)
        {
            for(int i = 0; i < keys.length; ++i)
            {
                for(int j = 0; j < keys[i].length; ++j)
                {
                    final String label = labels[i*7+j];
                    Bitmap icon = iconLoader.load(label);
                    keys[i][j].label = label;
                    keys[i][j].icon = icon;
                    keys[i][j].refresh();
                }
            }
        }
        else
        {
            for(int i = 0; i < keys.length; ++i)
            {
                for(int j = 0; j < keys[i].length; ++j)
                {
                    final String label = labels[i*7+j];
                    keys[i][j].label = label;
                    keys[i][j].icon = null;
                    keys[i][j].refresh();
                }
            }
        }



    }

    // Layout buttons
    public final void layoutButtons(int count)
    {
        // keys stuff
        float y = offset + shift;
        this.count = count;
        // With count 0 nothing is rewritten and onDraw skips the underlines.
        if(this.count > 0)
        {
            // The slots are centered as count widths plus count-1 gaps. Example: width 1000,
            // keyWidth 80, keySpacing 20 and count 5 give 480, so x = 260 and slot i starts at 260
            // + 100*i.
            float totalWidth = keyWidth * this.count + keySpacing * (this.count - 1);

            float x = (width - totalWidth) / 2;
            // The underline's center sits half a stroke below the slots' bottom, so the stroke's
            // top edge meets that bottom.
            y = strokeWidth / 2F + (keyHeight + y);
            for(int i = 0; i < this.count; ++i)
            {
                gridLines[i * 4] = x + (keyWidth + keySpacing) * i;
                gridLines[i * 4 + 1] = y;
                gridLines[i * 4 + 2] = gridLines[i * 4] + keyWidth;
                gridLines[i * 4 + 3] = y;
            }

            // button stuff: verticalGap below the row's top, down to the underline's top edge
            y = offset + shift + verticalGap;
            float bottom = offset + shift + keyHeight;
            for(int i = 0; i < this.count; ++i)
            {
                buttonRects[i].top      = y;
                buttonRects[i].bottom   = bottom;
                buttonRects[i].left     = x + (keyWidth + keySpacing) * i;
                buttonRects[i].right    = buttonRects[i].left + keyWidth;
            }
        }
    }

    // On Draw
    @Override
    public final void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // Draw line
        if(count > 0)
        {
            // count*4 floats draw exactly count segments, leaving stale entries beyond count
            // unused.
            canvas.drawLines(gridLines, 0, count * 4, strokePaint);
        }

        for(int i = 0; i < buttons.length; ++i)
        {
            if(buttons[i].visible) {
                buttons[i].draw(canvas);
            }
        }

        // Keys are drawn after the slots, so a key moving into or sitting on a slot covers it.
        for(int i = 0; i < keys.length; ++i)
        {
            for(int j = 0; j < keys[i].length; ++j)
            {
                keys[i][j].draw(canvas);
            }
        }
    }

    // On Measure
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        final int newWidth = MeasureSpec.getSize(widthMeasureSpec);
        final int newHeight = MeasureSpec.getSize(heightMeasureSpec);

        // The layout is rebuilt only when the size changes. setMeasuredDimension below always
        // reports the spec sizes, whatever the measure mode.
        if (width != newWidth || height != newHeight)
        {
            width = newWidth;
            height = newHeight;

            // Load an icon loader
            final int color = ThemeUtils.resolveColor(context.getTheme(),
                                                         R.attr.swKeyboardAndGridColor);
            // The loader is rebuilt for each new width. Icons are then reloaded only for labels
            // that have none.
            iconLoader =
                    IconLoader.create(width,fonts,color);

            // Update stroke paint
            strokeWidth = (int) (6 * dimensions.unit);
            verticalGap = 0.6F * dimensions.unit;
            strokePaint.setStrokeWidth((float)strokeWidth);

            // values
            float rowSpace = height - strokeWidth;
            float rowSpaceX = width - 16 * dimensions.unit;
            float yAreaForButtons = rowSpaceX / 44 * 4;
            // Size of a key
            float row = Math.min(width / 31F * 3, rowSpace / 13.9F * 3);
            float spacingSum = Math.min(yAreaForButtons, 0.8F * row);
            offset = 1.25F * row / 3F;
            float rowBottom = strokeWidth + row;
            // The height left after 11.5 key-thirds and one slot height. In the example, 682 -
            // (400.65 + 83.61) = 197.74.
            float onScreenYLeftover = rowSpace - (11.5F * row / 3F + spacingSum);

            // Give part of the leftover height to the input buttons
            if (onScreenYLeftover > 0)
            {
                // Slots may grow up to min(yAreaForButtons, row). In the example, extra =
                // min(197.74, 93.82 - 83.61) = 10.21, so spacingSum becomes 93.82 and the leftover
                // becomes 187.53.
                float extra = Math.min(onScreenYLeftover, Math.min(yAreaForButtons, row) - spacingSum);
                spacingSum += extra;
                onScreenYLeftover -= extra;
            }

            keySpacing = spacingSum / 4;

            // Horizontal spacing between keys
            float rowGap = row / 3F;
            float keysXSize = row * 7F;
            float xSpace = width - keysXSize;
            float XMinimumspacing;
            // If half the width left after seven keys and six one-third gaps exceeds two rowGaps,
            // keys get up to two rowGaps apart (capped at a tenth of xSpace); otherwise one
            // rowGap.
            if ((xSpace - row * 6F / 3F) / 2F > rowGap * 2F)
            {
                XMinimumspacing = Math.min(rowGap * 2F, xSpace / 10F);
            }
            else
            {
                XMinimumspacing = rowGap;
            }

            float keysAndSpacingYSize = row * 2F + spacingSum;
            float factorY;

            // Vertical scale factor from the leftover height
            if (onScreenYLeftover > 0)
            {
                // Both factors stay within 1 to 1.35. In the example, factorY = min(1.35,
                // 0.85*187.53/302.85 + 1 ≈ 1.53) = 1.35.
                factorY = Math.min(1.35F, 0.85F * onScreenYLeftover / keysAndSpacingYSize + 1F);
            }
            else
            {
                factorY = 1F;
            }

            // Horizontal scale factor from the leftover width
            float buttonsXSize = 9 * spacingSum;
            float spaceLeft = width - 32 * dimensions.unit - buttonsXSize - 8 * keySpacing;
            float XBuffer = 6 * XMinimumspacing;
            float rightEnd = width - 8.34F * row - XBuffer;
            // A side with no spare room yields 1. In the example, spaceLeft is 1080 - 96 - 844.36
            // - 187.64 < 0, so factorX = 1 and factorY keeps 1.35.
            float factorX = Math.min(1.35F,
                    Math.min(spaceLeft > 0 ? spaceLeft / buttonsXSize + 1F : 1F,
                            rightEnd > 0 ? rightEnd / keysXSize + 1F : 1F));

            // Only the larger factor is applied
            if (factorX > factorY)
            {
                factorY = 1F;
            }
            else
            {
                factorX = 1F;
            }

            // Round off to 1 if it's too small to matter
            if (factorY < 1.01F)
            {
                factorY = 1F;
            }

            if (factorX < 1.01F)
            {
                factorX = 1F;
            }

            // Apply
            if (factorY > 1F)
            {
                // The extra height the keys and slots now use is taken from the leftover: in the
                // example 0.35*302.85 ≈ 106, leaving about 81.5.
                onScreenYLeftover -= (factorY - 1F) * keysAndSpacingYSize;
            }

            float afterGap;
            float betweenGap;

            if (onScreenYLeftover > 0)
            {
                // Of the remaining height, 2/5.3 goes above the slots and 1.3/5.3 between the
                // slots and the keyboard; the rest stays unused. In the example, afterGap ≈ 30.8
                // and betweenGap ≈ 20.
                float part = onScreenYLeftover / 5.3F;
                afterGap = part * 2F;
                betweenGap = part * 1.3F;
            }
            else
            {
                betweenGap = 0F;
                afterGap = 0F;
            }

            // Slot size comes from spacingSum, while key size comes from row, both scaled by the
            // same factors.
            keyWidth = spacingSum * factorX;
            keyHeight = spacingSum * factorY;
            offset += afterGap;

            // The top key row starts below the slots, their extra height and both gaps.
            float topRowY = afterGap + betweenGap + keyHeight + rowBottom;
            float keySizeX = factorX * row;
            float keySizeY = row * factorY;
            // Centers seven keys plus XBuffer, which is the six gaps between them.
            float x = (width - keySizeX * 7F - XBuffer) / 2F;

            for (int i = 0; i < keys.length; ++i)
            {
                for (int j = 0; j < keys[i].length; ++j)
                {
                    // Every relayout re-attaches each key, resets its color to keyColor and sets
                    // its bounds to a fresh rest rectangle.
                    keys[i][j].attach(this);
                    keys[i][j].color = palette.keyColor;
                    float startX = (keySizeX + XMinimumspacing) * j + x;
                    float y = (keySizeY + rowGap) * i + topRowY;
                    keyRects[i][j] = new RectF(startX,y,startX+keySizeX,y+keySizeY);
                    keys[i][j].setBounds(keyRects[i][j]);
                }
            }

            /*
                Make input buttons follow the keyboard.
             */
            if (dimensions.maxShift > 0)
            {
                // Moves the slots partway into the gap above the keyboard. This only happens when
                // the gap exceeds 32% of a key's height, and the move is capped at a quarter of
                // the gap and 0.425*maxShift. Otherwise shift keeps its previous value, initially
                // 0.
                final float maxShift = dimensions.maxShift;

                // Free space between the input buttons and the keys
                float gap = Math.max(0F,topRowY - (offset + keyHeight + strokeWidth));

                float correction = offset - maxShift;

                if(gap > keySizeY * 0.32F)
                {
                    shift = Math.min(Math.max(0F, gap - correction) / 2F,
                            Math.min(gap * 0.25F, maxShift * 0.425F));
                }
                else
                {
                    shift = 0F;
                }
            }

            // Load icons if any with the current images
            for (int i = 0; i < keys.length; ++i)
            {
                for (int j = 0; j < keys[i].length; ++j)
                {
                    String label = keys[i][j].getLabel();
                    // Only keys without an icon get one, so bitmaps from the previous loader are
                    // kept.
                    if(label != null && keys[i][j].icon == null)
                    {
                        Bitmap icon = iconLoader.load(label);
                        keys[i][j].label = label;
                        keys[i][j].icon = icon;
                    }
                }
            }

            // Re-lays the current slots with the new sizes and shift before their bounds are
            // reapplied below.
            layoutButtons(count);
            for(int i = 0; i < buttons.length; ++i)
            {
                String label = buttons[i].getLabel();
                if(label != null)
                {
                    if(buttons[i].icon == null)
                    {
                        Bitmap icon = iconLoader.load(label);
                        buttons[i].label = label;
                        buttons[i].icon = icon;
                    }
                    buttons[i].setBounds(buttonRects[i]);
                }
            }

            invalidate();
        }

        setMeasuredDimension(newWidth, newHeight);
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event)
    {
        // getAction() is not masked, so only the first finger's ACTION_DOWN matches. Every event
        // returns true, so the view consumes all touches.
        switch(event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
            {
                // get touch position
                final float x = event.getX();
                final float y = event.getY();

                // search for pressed (touched) key
                for (int i = 0; i < 2; ++i)
                {
                    for (int j = 0; j < 7; ++j)
                    {
                        if(keys[i][j].enabled && keys[i][j].bounds.contains(x,y))
                        {
                            // keys that are still animating are ignored
                            if(!keys[i][j].animating)
                            {
                                // pointerId is the index of the slot the key occupies, or -1 when
                                // it is on the keyboard.
                                final int usedPointer = keys[i][j].pointerId;
                                if(usedPointer != -1)
                                {
                                    // remove key
                                    keyPool.release(usedPointer);
                                    keys[i][j].pointerId = -1;

                                    // key animation
                                    keys[i][j].animate(buttonRects[usedPointer],
                                            keyRects[i][j],false);
                                    return true;
                                }
                                else
                                {
                                    // skip if no free slot is left
                                    if (keyPool.freeSlots == 0)
                                    {
                                        return true;
                                    }

                                    // choose free pointer
                                    int pointerId = 0;
                                    // Takes the lowest empty slot: with slots 0 and 2 filled, the
                                    // key goes to slot 1. The freeSlots check above keeps this
                                    // loop from running past the entries.
                                    while (keyPool.entries[pointerId] != null)
                                    {
                                        ++pointerId;
                                    }

                                    // insert new key
                                    keyPool.put(pointerId, keys[i][j].getLabel());
                                    // pointerId is set before the animation starts, so resetKeys
                                    // can free the slot even if the animation is cancelled.
                                    keys[i][j].pointerId = pointerId;

                                    // key animation
                                    keys[i][j].animate(keyRects[i][j], buttonRects[pointerId], true);
                                    return true;
                                }
                            }
                        }
                    }
                }
                break;
            }
        }

        return true;
    }
}
