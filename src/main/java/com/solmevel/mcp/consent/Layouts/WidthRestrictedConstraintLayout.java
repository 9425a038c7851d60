package com.solmevel.mcp.consent.Layouts;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.solmevel.cruciverba_autodefiniti.R;

import app.quavafen.LayoutMetrics;

/** Constraint layout that narrows its content on wide screens by moving its border guidelines. */
public class WidthRestrictedConstraintLayout extends ConstraintLayout
{
	public WidthRestrictedConstraintLayout(Context context, AttributeSet attributeSet)
	{
		super(context, attributeSet);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int contentWidth = MeasureSpec.getSize(widthMeasureSpec);
		int contentHeight = MeasureSpec.getSize(heightMeasureSpec);
		float density = LayoutMetrics.getInstance(getContext()).density;

		// Tall enough landscape screens get content as wide as the height.
		int restrictedWidth = contentHeight;
		// Landscape screens taller than 590dp get a width equal to the height. Otherwise the width
		// is the larger of 80% of the width and the width capped at 700dp.
		if (contentWidth <= contentHeight || !(contentHeight > 590f * density))
			restrictedWidth = Math.max((int)(contentWidth * 0.8f), Math.min(contentWidth, (int)(density * 700f)));

		// Also at the full width, so that an offset from a wider measure goes back to 0.
		if (restrictedWidth <= contentWidth)
		{
			Guideline leftBorder = findViewById(R.id.mcp_left_border);
			Guideline rightBorder = findViewById(R.id.mcp_right_border);
			if (leftBorder != null && rightBorder != null)
			{
				// Example: 1600px wide portrait at density 2 restricts to 1400px, which is 100px
				// per side. Layouts without both guidelines stay full width.
				int offset = (contentWidth - restrictedWidth) / 2;
				leftBorder.setGuidelineBegin(offset);
				rightBorder.setGuidelineEnd(offset);
			}
		}

		// Pass the result to its super.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
