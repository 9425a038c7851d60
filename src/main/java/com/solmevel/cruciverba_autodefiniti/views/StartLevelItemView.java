/*
 * Draws one level tile of the start screen from a shared LevelDrawState: a shadow and a filled
 * rounded rectangle, a grid icon showing progress, and the level number. Progress comes from the
 * GameState at index. Up to cellBounds.length cells are painted over the cross-grid bitmap, and a
 * fillPart above that swaps in the filled-grid bitmap. setIndex sets both the drawn number and the
 * accessibility description.
 */
package com.solmevel.cruciverba_autodefiniti.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import gamestate.GameState;

import java.util.Locale;

import app.quavafen.BoardLayoutConstants;
import app.quavafen.StartListAdapter;

/**
 * Level cell ui element at start screen.
 */
public class StartLevelItemView extends View
{
	/**
	 * While null, onDraw draws nothing.
	 */
	public StartListAdapter.LevelDrawState level = null;
	public int index = 0;

	public StartLevelItemView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	public final void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		if (level == null)
			return;

		// levelTextX serves as the corner radius on both axes for both rectangles.
		canvas.drawRoundRect(level.textRect, level.levelTextX, level.levelTextX, level.shadowPaint);
		canvas.drawRoundRect(level.cellRect, level.levelTextX, level.levelTextX, level.fillPaint);

		byte fillPart = 0;
		if (level.levelStates != null)
		{
			GameState state = level.levelStates.states[index];
			// A missing state counts as no progress.
			fillPart = state == null ? 0 : state.fillPart;
		}

		// The comparison is strict: a fillPart equal to the length paints every cell rectangle
		// over the cross grid.
		if (fillPart > BoardLayoutConstants.cellBounds.length)
			canvas.drawBitmap(level.gridBitmaps.filledGridBitmap, null, level.iconRect, null);
        else
        {
            canvas.drawBitmap(level.gridBitmaps.crossGridBitmap, null, level.iconRect, null);

            // Cell bounds are given for a 256 pixel icon, scale them to the icon rectangle.
            final float scaleFactor = level.iconRect.width() / 256f;
            for (int i = 0; i < fillPart; ++i)
            {
                Rect bounds = BoardLayoutConstants.cellBounds[i];
                canvas.drawRect(level.iconRect.left + bounds.left * scaleFactor,
                    level.iconRect.top + bounds.top * scaleFactor,
                    level.iconRect.left + bounds.right * scaleFactor,
                    level.iconRect.top + bounds.bottom * scaleFactor,
                    level.iconPaint);
            }
        }

		// The displayed number is one-based.
		final String text = String.format(Locale.ENGLISH, "№ %d", index + 1);
		// From index 999 (number 1000) on, questionPaint is used and the baseline is raised by
		// levelTextOffset.
		if (index < 999)
			canvas.drawText(text, level.levelCenterX, level.levelCenterY, level.textPaint);
		else
			canvas.drawText(
			text, level.levelCenterX,
			level.levelCenterY - level.levelTextOffset, level.questionPaint);
	}

	@Override
	public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
				MeasureSpec.getSize(heightMeasureSpec));
	}

	/** Set level index represented by this view. */
	public void setIndex(int levelIndex)
	{
		this.index = levelIndex;
		setContentDescription(String.format(Locale.ENGLISH, "Cruciverba %d", index + 1));
	}
}
