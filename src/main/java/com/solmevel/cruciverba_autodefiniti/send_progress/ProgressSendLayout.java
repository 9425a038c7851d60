/*
 * Lays out the send-progress screen by hand: a header strip with an icon and a divider across it,
 * a footer pinned near the bottom, and between them a title, a graphic and a numbered two-step
 * body text, all centred together as one block. Both onMeasure and onLayout first call setupViews,
 * which finds the child views and builds the body text once. onMeasure sizes every child from
 * density-scaled dp values and sets spacing. onLayout then places each child from those measured
 * sizes, so it needs a measure pass to have run first.
 */
package com.solmevel.cruciverba_autodefiniti.send_progress;

import spans.NumberedSpan;

import app.quavafen.TypefaceCache;
import app.quavafen.LayoutMetrics;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.ScrollingMovementMethod;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solmevel.cruciverba_autodefiniti.R;

public class ProgressSendLayout extends ViewGroup
{
    /**
     * Supplies the density used to turn every dp constant in this class into pixels.
     */
    public LayoutMetrics dimens;
    /**
     * Starts at -1 so that the first onMeasure never matches the cache and always measures the
     * children.
     */
    public int lastWidth;
    public int lastHeight;

    public View headerView;
    public View iconView;
    public View dividerView;
    public TextView titleText;
    public TextView bodyText;
    public View graphicView;
    public View footerView;

    /**
     * Written by onMeasure and read by onLayout for the vertical gaps, so it stays 0 until the
     * first measure.
     */
    public int spacing;

    public ProgressSendLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        dimens = LayoutMetrics.getInstance(context);

        lastWidth = -1;
        lastHeight = -1;

        headerView = null;
        iconView = null;
        dividerView = null;
        titleText = null;
        bodyText = null;
        graphicView = null;
        footerView = null;

        spacing = 0;
    }

    /**
     * A non-null headerView marks the setup as done, so later calls return at once without
     * rebuilding the body text.
     */
    public final void setupViews()
    {
        if (headerView != null)
            return;

        headerView = findViewById(R.id.send_progress_header);
        iconView = findViewById(R.id.send_progress_icon);
        dividerView = findViewById(R.id.send_progress_divider);
        titleText = findViewById(R.id.send_progress_title);
        bodyText = findViewById(R.id.send_progress_body);
        graphicView = findViewById(R.id.send_progress_graphic);
        footerView = findViewById(R.id.send_progress_footer);

        // Setup typefaces
        TypefaceCache typefaces = TypefaceCache.getInstance(getContext());

        titleText.setTypeface(typefaces.boldTypeface);
        bodyText.setTypeface(typefaces.regularTypeface);

        // Setup text in body
        SpannableStringBuilder bodyContent = new SpannableStringBuilder();

        // Indent in pixels for each numbered step, 24dp, for example 48px at density 2.
        int spanWidth = (int)(24 * dimens.density);

        String step1 = getResources().getString(R.string.progress_send_text1);
        NumberedSpan span1 = new NumberedSpan("1.", spanWidth);
        int start = bodyContent.length();
        bodyContent.append(step1);
        bodyContent.setSpan(span1, start, bodyContent.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        // Shrinks the blank line between the two steps to 40% of the text size, giving a smaller
        // gap than a full empty line.
        RelativeSizeSpan newLine = new RelativeSizeSpan(0.4f);
        start = bodyContent.length();
        bodyContent.append("\n\n");
        bodyContent.setSpan(newLine, start, bodyContent.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        String step2 = getResources().getString(R.string.progress_send_text2);
        NumberedSpan span2 = new NumberedSpan("2.", spanWidth);
        start = bodyContent.length();
        bodyContent.append(step2);
        bodyContent.setSpan(span2, start, bodyContent.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        bodyText.setText(bodyContent);
        // The body is measured with an AT_MOST height, so text longer than that space has to be
        // scrolled to be read.
        bodyText.setMovementMethod(new ScrollingMovementMethod());
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b)
    {
        setupViews();

        float scale = dimens.density;

        int width = r - l;

        // Layout header view and its content
        int headerHeight = headerView.getMeasuredHeight();
        headerView.layout(0, 0, width, headerHeight);

        int iconWidth = iconView.getMeasuredWidth();
        int iconHeight = iconView.getMeasuredHeight();
        int iconLeft = (int)(16 * scale);
        // Centres the icon vertically in the header, for example (120 - 64) / 2 = 28 at density 2.
        int iconTop = (headerHeight - iconHeight) / 2;
        iconView.layout(iconLeft, iconTop, iconLeft + iconWidth, iconTop +iconHeight);

        int dividerHeight = dividerView.getMeasuredHeight();
        int dividerTop = (headerHeight - dividerHeight) / 2;
        dividerView.layout(0, dividerTop, width, dividerTop + dividerHeight);

        // Layout footer
        int footerWidth = footerView.getMeasuredWidth();
        int footerHeight = footerView.getMeasuredHeight();
        int footerLeft = (width - footerWidth) / 2;
        // Footer bottom sits 32dp above this view's own bottom edge, in local coordinates.
        int footerBottom = b - t - (int)(32 * scale);
        footerView.layout(footerLeft, footerBottom - footerHeight, footerLeft + footerWidth, footerBottom);

        // Vertically center the main content
        int freeHeight = footerView.getTop() - headerHeight - spacing;
        // The 2.5 spacing equals the 1.5 gap below the title plus the 1 gap below the graphic used
        // further down.
        int usedHeight = titleText.getMeasuredHeight() + (int)(2.5f * spacing)
                         + bodyText.getMeasuredHeight() + graphicView.getMeasuredHeight();
        // If the content is taller than freeHeight, the offset goes negative and the title starts
        // above the header's bottom edge.
        int top = headerHeight + (freeHeight - usedHeight) / 2;

        // Layout title
        int titleWidth = titleText.getMeasuredWidth();
        int titleHeight = titleText.getMeasuredHeight();
        int titleLeft = (width - titleWidth) / 2;
        titleText.layout(titleLeft, top, titleLeft + titleWidth, top + titleHeight);
        // Stacks the children top to bottom in this order: title, then graphic, then body.
        top += titleHeight + (int)(1.5f * spacing);

        // Layout graphic
        int graphicWidth = graphicView.getMeasuredWidth();
        int graphicHeight = graphicView.getMeasuredHeight();
        int graphicLeft = (width - graphicWidth) / 2;
        graphicView.layout(graphicLeft, top, graphicLeft + graphicWidth, top + graphicHeight);
        top += graphicHeight + spacing;

        // Layout body text
        int bodyWidth = bodyText.getMeasuredWidth();
        int bodyHeight = bodyText.getMeasuredHeight();
        int bodyLeft = (width - bodyWidth) / 2;
        bodyText.layout(bodyLeft, top, bodyLeft + bodyWidth, top + bodyHeight);
    }

    @Override
    public final void onMeasure(int sizeSpecWidth, int sizeSpecHeight)
    {
        setupViews();

        int maxWidth = MeasureSpec.getSize(sizeSpecWidth);
        int maxHeight = MeasureSpec.getSize(sizeSpecHeight);

        // When the size matches the last pass, measuring is skipped and the children keep their
        // earlier measurements.
        if (lastWidth != maxWidth || lastHeight != maxHeight)
        {
            lastWidth = maxWidth;
            lastHeight = maxHeight;

            float scale = dimens.density;

            spacing = (int)(14 * scale);

            // Measure the header
            headerView.measure(
                    MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec((int)(60 * scale), MeasureSpec.EXACTLY)
            );

            // Measure icon and divider
            int iconSize = (int)(32 * scale);
            iconView.measure(
                    MeasureSpec.makeMeasureSpec(iconSize, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(iconSize, MeasureSpec.EXACTLY)
            );

            int lineWeight = getResources().getDimensionPixelSize(R.dimen.line_weight);
            dividerView.measure(
                    MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(lineWeight, MeasureSpec.EXACTLY)
            );

            int mainContentHeight = maxHeight - headerView.getMeasuredHeight();

            // Caps the content width at 85% of the height below the header, so it narrows on wide,
            // short screens.
            int contentWidth = Math.min(maxWidth, (int)(0.85f * mainContentHeight));
            // The graphic's height is later set to one sixth of this width.
            float graphicWidth = 0.95f * ProgressReceiveLayout.computeScaledOffset(contentWidth, scale);

            // Measure the graphic
            graphicView.measure(
                    MeasureSpec.makeMeasureSpec((int)graphicWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec((int)(graphicWidth / 6f), MeasureSpec.EXACTLY)
            );

            int footerWidth = maxWidth;
            // At or above 550dp the footer narrows by 16dp, for example 1200px becomes 1168px at
            // density 2.
            if (footerWidth >= 550 * scale)
                footerWidth -= 16 * scale;

            // Measure the footer
            footerView.measure(
                    MeasureSpec.makeMeasureSpec(footerWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec((int)(70 * scale), MeasureSpec.AT_MOST)
            );

            // Measure the title text; past 550dp the width grows sublinearly
            int linearWidth = Math.min(contentWidth, (int)(550 * scale));
            int excessWidth = Math.max(0, contentWidth - (int)(550 * scale));
            // Any width beyond 550dp grows as the power 0.8: at density 2 a contentWidth of 1300
            // gives 1100 + 200^0.8, about 1169px.
            double textWidth = Math.pow(excessWidth, 0.8f) + linearWidth;

            titleText.measure(
                    MeasureSpec.makeMeasureSpec((int)textWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST)
            );

            // Measure the body text
            int reservedHeight = (int)(6.5f * spacing);
            reservedHeight += iconSize + (int)(graphicWidth / 6f);
            reservedHeight += headerView.getMeasuredHeight() + titleText.getMeasuredHeight();
            reservedHeight += footerView.getMeasuredHeight();

            // The body still gets at least a fifth of the height: with maxHeight 1000 and
            // reservedHeight 900, the limit is max(200, 100) = 200.
            int maxHeightBody = Math.max(maxHeight / 5, maxHeight - reservedHeight);

            bodyText.measure(
                    MeasureSpec.makeMeasureSpec((int)textWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(maxHeightBody, MeasureSpec.AT_MOST)
            );
        }

        // Always takes the full sizes from both specs, whatever their measure mode.
        setMeasuredDimension(maxWidth, maxHeight);
    }
}
