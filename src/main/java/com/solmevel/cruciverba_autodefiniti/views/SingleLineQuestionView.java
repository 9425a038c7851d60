/*
 * Shows one clue of a puzzle board, centred both ways, and sizes the text by picking the largest
 * of four sizes that fits. onMeasure works out the four paint sizes from the view size and clears
 * the cached layouts. onDraw then builds the layout for selectedIndex when it is first needed,
 * stepping down from the large paint through medium and base to small until the text height fits.
 * A long press opens a CopyPopup above the view and turns on the highlight rectangle drawn behind
 * the text. The layouts array must be set before the first measure, because onMeasure fills it.
 */
package com.solmevel.cruciverba_autodefiniti.views;

import android.annotation.SuppressLint;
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solmevel.cruciverba_autodefiniti.R;
import com.google.android.gms.internal.ads.GameTables;

import androidx.core.view.GestureDetectorCompat;

import popup.CopyClickListener;
import popup.CopyDismissListener;
import popup.CopyPopup;

import app.puzzle.data.PuzzleBoard;

import app.theme.ThemeHelper;

import app.quavafen.LayoutMetrics;
import app.quavafen.TypefaceCache;

import java.util.Arrays;

public class SingleLineQuestionView extends View
{
	public LayoutMetrics metrics;
	/**
	 * Stays -1 until the first measure; onDraw builds no layouts while it is negative.
	 */
	public int                  viewWidth      = -1;
	public int                  viewHeight     = -1;
	public PuzzleBoard          questions      = null;
	/**
	 * One cached StaticLayout per clue index, built on first draw and cleared on every size
	 * change, because the paint sizes change then.
	 */
	public StaticLayout[]       layouts        = null;
	public TextPaint			 basePaint;
	public TextPaint			 mediumPaint;
	public TextPaint			 largePaint;
	public TextPaint			 smallPaint;
	/**
	 * -1 means no clue is shown; onDraw then returns at once and a long press does nothing.
	 */
	public int                  selectedIndex  = -1;
	/**
	 * Only set to true within this class, by a long press.
	 */
	public boolean              showHighlight  = false;
	public final RectF  highlightRect          = new RectF();
	public final Paint  highlightPaint         = new Paint();
	public GestureDetectorCompat gestureHelper = null;

	public SingleLineQuestionView(Context context, AttributeSet set)
	{
		super(context, set);
		final LongPressListener longPressListener = new LongPressListener();

		metrics = LayoutMetrics.getInstance(context);
		TypefaceCache fonts = TypefaceCache.getInstance(context);
		final Resources.Theme theme = context.getTheme();
		final int textColor = ThemeHelper.resolveThemeAttr(R.attr.swSingleLineTextColor, theme);

		basePaint = new TextPaint();
		basePaint.setAntiAlias(true);
		basePaint.setTypeface(fonts.regularTypeface);
		basePaint.setColor(textColor);

		// The copies share antialiasing, typeface and colour with the base paint; only their text
		// sizes differ, and onMeasure sets them.
		mediumPaint = new TextPaint(basePaint);
		largePaint = new TextPaint(basePaint);
		smallPaint = new TextPaint(basePaint);

		gestureHelper = new GestureDetectorCompat(context, longPressListener);

		highlightPaint.setStyle(Paint.Style.FILL);
		highlightPaint.setColor(ThemeHelper.resolveThemeAttr(R.attr.swCopyHighlight, theme));
	}

	public final StaticLayout createLayout(String text, TextPaint p)
	{
		// Wraps at viewWidth with centred lines and no extra line spacing; a negative width cannot
		// be used, which is why onDraw checks viewWidth first.
		return new StaticLayout(text, p, viewWidth, Layout.Alignment.ALIGN_CENTER, 1.0f, 0, false);
	}

	@Override
	public final void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		if (selectedIndex < 0)
			return;

		// A layout is built only once for each index and measured size.
		if (viewWidth >= 0 && layouts[selectedIndex] == null)
		{
			String text = PuzzleBoard.stripMarkers(questions.clues[selectedIndex]);
			layouts[selectedIndex] = createLayout(text, largePaint);
			// Medium is tried only for texts up to mediumClueMaxLength characters whose large
			// layout is taller than 90% of the height. For example, an 80-character clue on a
			// narrow screen (limit 60) skips medium and goes straight to the base test.
			if ((text.length() <= GameTables.mediumClueMaxLength) && (layouts[selectedIndex].getHeight() > viewHeight * 0.9))
				layouts[selectedIndex] = createLayout(text, mediumPaint);
			if (layouts[selectedIndex].getHeight() > viewHeight * 0.9)
				layouts[selectedIndex] = createLayout(text, basePaint);
			// Small has a looser 95% threshold and is the last fallback; it is kept even if it
			// still does not fit.
			if (layouts[selectedIndex].getHeight() > viewHeight * 0.95)
				layouts[selectedIndex] = createLayout(text, smallPaint);
		}

		Layout layout = layouts[selectedIndex];
		// Still null when viewWidth was -1 and nothing was cached.
		if (layout == null)
			return;

		// Centres the text vertically: a view 200 high with a 120-high layout moves it down by 40.
		// A taller layout gives a negative offset and shifts the text up.
		final int vPaddingTop = (viewHeight - layout.getHeight()) / 2;
		canvas.save();
		canvas.translate(0, vPaddingTop);

		if (showHighlight)
		{
			float highlightWidth = 0f, highlightHeight = 0f;
			if (selectedIndex >= 0)
			{
				Layout highlightLayout = layouts[selectedIndex];
				if (highlightLayout != null)
				{
					highlightHeight = highlightLayout.getHeight();
					// The rectangle follows the widest line rather than the whole view width.
					final int linesCount = highlightLayout.getLineCount();
					for (int i = 0; i < linesCount; ++i)
						highlightWidth = Math.max(highlightWidth, highlightLayout.getLineMax(i));
				}
			}

			// Add a small margin around the text.
			highlightWidth += 12f * metrics.density;

			// The rectangle is centred horizontally. Its top is never assigned, so it stays 0,
			// which is the text's top after the translation.
			highlightRect.left = (viewWidth - highlightWidth) / 2f;
			highlightRect.right = highlightRect.left + highlightWidth;
			highlightRect.bottom = highlightHeight;
			canvas.drawRect(highlightRect, highlightPaint);
		}

		layout.draw(canvas);

		canvas.restore();
	}

	@Override
	public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// The sizes come from the specs whatever their mode.
		final int newWidth = MeasureSpec.getSize(widthMeasureSpec);
		final int newHeight = MeasureSpec.getSize(heightMeasureSpec);
		if (viewWidth != newWidth || viewHeight != newHeight)
		{
			viewWidth = newWidth;
			viewHeight = newHeight;

			final float density = LayoutMetrics.getInstance(getContext()).density;
			final float screenHeight = viewHeight;
			final float heightLimit = 0.75f * screenHeight / 1.1f;
			final float screenWidth = viewWidth;
			// Smallest text size, used by the base paint.
			final float minSize = Math.min(screenHeight * 0.5f * 0.87f / 1.1f,
					Math.max(0.08f * screenWidth, Math.max(18f * density, screenWidth / 23f * 1.45f)));
			float testSize = 0.0458f * screenWidth;
			final float widthLimit = Math.max(0.09f * screenWidth,
					Math.max(20f * density, screenWidth / 21f * 1.45f));
			float maxSize;
			// The wide branch needs a width above 550dp and a width-based size above the minimum.
			if (screenWidth > density * 550f && testSize > minSize + 0.001f)
			{
				// Wide screens let texts of almost any length try the medium size.
				GameTables.mediumClueMaxLength = 1000;
				maxSize = Math.min(widthLimit, Math.min(heightLimit * 0.95f, 1.15f * testSize));
			}
			else
			{
				GameTables.mediumClueMaxLength = 60;
				// The narrow branch replaces testSize with a larger fraction of the width.
				testSize = screenWidth * 0.0825f;
				maxSize = Math.min(widthLimit, Math.min(heightLimit, 1.15f * minSize));
			}

			// Clamps testSize into [minSize, maxSize]. If maxSize falls below minSize, the result
			// is minSize.
			float modSize = Math.max(Math.min(testSize, maxSize), minSize);
			// When maxSize exceeds minSize and modSize sits at either clamp end, medium takes the
			// midpoint. For example, min 40, max 60 and test 70 give mod 60, so medium is 50.
			float medSize = minSize + 0.001f < maxSize
					&& (minSize + 0.001f > modSize || maxSize - 0.001f < modSize)
					? (minSize + maxSize) / 2f
					: modSize;
			basePaint.setTextSize(minSize);
			mediumPaint.setTextSize(medSize);
			largePaint.setTextSize(maxSize);
			// Small is 95% of the base size.
			smallPaint.setTextSize(minSize * 0.95f);

			// Layouts built with the old sizes would no longer be valid.
			Arrays.fill(layouts, null);
			// New font size will let different amount of text to fit into the view,
			// hence it should be recalculated.
			if (selectedIndex >= 0)
			{
				invalidate();
			}
		}
		// The view always takes the sizes from the specs.
		setMeasuredDimension(newWidth, newHeight);
	}

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public final boolean onTouchEvent(MotionEvent event)
	{
		// The gesture detector sees each event first; because onDown returns true, the press is
		// consumed and the later events reach the detector for long-press detection.
		if (gestureHelper != null && gestureHelper.onTouchEvent(event))
			return true;

		return super.onTouchEvent(event);
	}

	/** Simple long-pressed listener class for displaying popups. */
	public final class LongPressListener extends GestureDetector.SimpleOnGestureListener
	{
		@Override
		public final boolean onDown(MotionEvent e)
		{
			return true;
		}

		@Override
		public final void onLongPress(MotionEvent e)
		{
			if (selectedIndex >= 0)
			{
				SingleLineQuestionView self = SingleLineQuestionView.this;
				final CopyPopup popup = new CopyPopup(self,
					PuzzleBoard.stripMarkers(questions.clues[selectedIndex]));

				final Context context = self.getContext();
				final LayoutInflater inflater = LayoutInflater.from(context);

				// Inflated without a parent because it becomes the popup's content.
				View contentView = inflater.inflate(R.layout.copy_popup, null);
				TextView text = contentView.findViewById(R.id.copy_text);
				if (text != null) {
					TypefaceCache fonts = TypefaceCache.getInstance(context);
					text.setTypeface(fonts.boldTypeface);
				}

				final View.OnClickListener copyListener = new CopyClickListener(0, popup);
				contentView.setOnClickListener(copyListener);

				// Measure the content to size the popup window.
				int unspecifiedSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
				// Measuring with unspecified specs gives the content's natural size, which the
				// popup window then uses.
				contentView.measure(unspecifiedSpec, unspecifiedSpec);
				// Focusable popup window sized to its content.
				popup.window = new PopupWindow(self, contentView.getMeasuredWidth(), contentView.getMeasuredHeight(), true);
				popup.window.setContentView(contentView);
				popup.window.setOnDismissListener(new CopyDismissListener(popup));
				// Center the popup horizontally just above this view.
				int[] tmpScreenPos = new int[2];
				self.getLocationOnScreen(tmpScreenPos);
				// Example: a view 1000 wide with content 300 wide shifts x by 350, and y moves up
				// by the content height plus 4dp.
				tmpScreenPos[0] += (self.getMeasuredWidth() - contentView.getMeasuredWidth()) / 2;
				tmpScreenPos[1] -= contentView.getMeasuredHeight() + 4f * LayoutMetrics.getInstance(context).density;
				popup.window.showAtLocation(self, Gravity.TOP | Gravity.LEFT, tmpScreenPos[0], tmpScreenPos[1]);

				// Redraws only when the highlight was off before.
				if (!self.showHighlight)
				{
					self.showHighlight = true;
					self.invalidate();
				}
			}
		}
	}
}
