/*
 * Consent page layout that sets the height of its scroll area before the constraint layout
 * measures. Each pass looks up the child views once, then measures the title and text at the full
 * width. The scroll view's height is set to the text height, capped by the space left after the
 * title and a 370dp reserve, but never below 100dp. The parent class's width narrowing then runs
 * in super.onMeasure.
 */
package com.solmevel.mcp.consent.Layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.solmevel.cruciverba_autodefiniti.R;

import mcp.McpRootView;

import app.quavafen.LayoutMetrics;

/**
 * Ad personalisation consent page that limits the height of its scrolling text.
 */
public class AdPersonalLayout extends WidthRestrictedConstraintLayout
{
	public McpRootView mcpRoot  = null;
	public ScrollView scrollView   = null;
	public TextView titleView     = null;
	public TextView textView		  = null;
	public AppCompatButton acceptButton = null;
	public AppCompatButton seeMoreButton = null;
	public AppCompatButton privacyButton = null;

	public static final int DEFAULT_VALUE = 0;

	public AdPersonalLayout(Context context, AttributeSet attributeSet)
	{
		super(context, attributeSet);
	}

	public final void findViews()
	{
		// acceptButton doubles as the flag that the lookup has already run.
		if (acceptButton != null)
			return;

		acceptButton = findViewById(R.id.mcp_ads_accept);
		seeMoreButton = findViewById(R.id.mcp_ads_see_more);
		privacyButton = findViewById(R.id.mcp_ads_privacy);
		scrollView = findViewById(R.id.mcp_ads_scroll);
		titleView = findViewById(R.id.mcp_ads_title);
		textView = findViewById(R.id.mcp_ads_text);
	}

	@Override
	public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		findViews();

		int contentHeight = 0;
		int contentWidth = MeasureSpec.getSize(widthMeasureSpec);
		int viewSpaceHeight = MeasureSpec.getSize(heightMeasureSpec);
		float density = LayoutMetrics.getInstance(getContext()).density;

		// Let the size be up to twice the size of the available height.
		int maxSize = viewSpaceHeight * 2;
		// AT_MOST at twice the height lets the text report more than the visible space.
		int sizeSpec = MeasureSpec.makeMeasureSpec(maxSize, MeasureSpec.AT_MOST);

		int containerWidth = MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY);
		titleView.measure(containerWidth, sizeSpec);
		textView.measure(containerWidth, sizeSpec);

		// Leave 370dp for the remaining elements, but keep at least 100dp for the text.
		float possibleHeight = viewSpaceHeight - titleView.getMeasuredHeight() - 370 * density;
		// Example: height 1600, density 2 and a title 100 high give 1600 - 100 - 740 = 760; the
		// floor is 200, so 760 is used.
		int possibleClampedHeight = (int)Math.max(100 * density, possibleHeight);

		ViewGroup.LayoutParams params = scrollView.getLayoutParams();
		// A shorter text gets its own height, so the scroll area leaves no empty space.
		contentHeight = Math.min(possibleClampedHeight, textView.getMeasuredHeight());
		params.height = contentHeight;

		// Pass the result to its super.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
