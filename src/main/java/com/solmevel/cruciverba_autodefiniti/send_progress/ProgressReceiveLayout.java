/*
 * Lays out the receive page: a fixed-height header holding a back button and a divider, then a
 * title, a message, the six-slot code row and the keypad stacked as one block centered in the
 * space below. onMeasure derives every child size from the view size and screen density and sets
 * gap, which onLayout then uses as spacing; both call findViews first, so the child lookups happen
 * once. Children are re-measured only when the view size changes.
 */
package com.solmevel.cruciverba_autodefiniti.send_progress;

import app.quavafen.LayoutMetrics;
import app.quavafen.TypefaceCache;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solmevel.cruciverba_autodefiniti.R;

/**
 * Layout of the progress receiving page.
 * Ensures that children are positioned and sized adequately
 */
public class ProgressReceiveLayout extends ViewGroup {
    public LayoutMetrics scale = null;
    /**
     * Last measured size; the initial -1 forces the first onMeasure to measure every child.
     */
    public int lastWidth = -1, lastHeight = -1;
    /**
     * Set by onMeasure to half the code row height and read by onLayout as the vertical spacing.
     */
    public int gap = 0;

    public View header = null;
    public View backButton = null;
    public View divider = null;

    public TextView titleText = null;
    public TextView messageText = null;
    public View codeRow = null;
    public View footer = null;

    public ProgressReceiveLayout(
            final Context context,
            final AttributeSet attributes
    ) {
        super(context, attributes);
        scale = LayoutMetrics.getInstance(context);
    }

    /**
     * @param availableDim dimension along a specified axis
     * @param density value of "1dp"
     * @return a scaled value of availableDim
     */
    public static float computeScaledOffset(final int availableDim, final float density) {
        // Linear up to 550dp, after which the excess grows only by the 0.815 power, and the sum is
        // scaled by 0.85. At density 2 the limit is 1100 px: 800 px gives 680, while 1500 px gives
        // (1100 + 132) * 0.85 ≈ 1047.2.
        final int moderateLimit = (int) (density * 550.0f),
                  moderateDim = Math.min(availableDim, moderateLimit),
                  excessDim = Math.max(0, availableDim - moderateLimit);
        final int minorScale = (int) (Math.pow(excessDim, 0.815f));
        return 0.85f * (moderateDim + minorScale);
    }

    public final void findViews() {
        // A non-null header marks the lookups and typeface setup as done.
        if (header != null) {
            return;
        }
        header = findViewById(R.id.HeaderLayout);
        backButton = findViewById(R.id.ButtonGoBack);
        divider = findViewById(R.id.HorizontalDivider);
        titleText = findViewById(R.id.TextHeader);
        messageText = findViewById(R.id.TextInfo);
        codeRow = findViewById(R.id.RowViewTransactionCode);
        footer = findViewById(R.id.InputView);
        final TypefaceCache fonts = TypefaceCache.getInstance(getContext());

        titleText.setTypeface(fonts.boldTypeface);
        messageText.setTypeface(fonts.regularTypeface);
    }

    @Override
    public final void onLayout(
            boolean changed,
            int left,
            int top,
            int right,
            int bottom
    ) {
        findViews();

        final float density = scale.density;
        final int width = (right - left);

        //layout header
        final int headerHeight = header.getMeasuredHeight();
        header.layout(0, 0, width, headerHeight);

        //layout back button
        final int backWidth = backButton.getMeasuredWidth(), backHeight = backButton.getMeasuredHeight();
        final int buttonLeft = (int) (16f * density);
        // The button sits 16dp from the left, vertically centered in the header.
        final int buttonTop = (headerHeight - backHeight) / 2;
        backButton.layout(buttonLeft, buttonTop, buttonLeft + backWidth, buttonTop + backHeight);

        //layout divider
        final int dividerHeight = divider.getMeasuredHeight(),
                dividerTop = (headerHeight - dividerHeight) / 2;
        // The divider spans the full width and is vertically centered within the header height.
        divider.layout(0, dividerTop, width, dividerTop + dividerHeight);

        //center remaining region
        final int totalChildren = 3;
        final int offsetSpacing = gap * totalChildren;

        final int tHeight = titleText.getMeasuredHeight() + offsetSpacing,
                  mHeight = messageText.getMeasuredHeight() + tHeight,
                  cHeight = codeRow.getMeasuredHeight() + mHeight,
                  fHeight = footer.getMeasuredHeight();

        final int reqHeight = cHeight + fHeight;
        // The block height adds three gaps to the four children's heights, accumulated through
        // tHeight, mHeight and cHeight, and half of the height left below the header goes above
        // the block; if the block is taller, reqOffset is negative and the title starts above the
        // header's bottom edge.
        final float reqOffset = (bottom - top - headerHeight - reqHeight) * 0.5f;

        int yTitle = headerHeight + (int) reqOffset;
        final int titleHeight = titleText.getMeasuredHeight(), titleWidth = titleText.getMeasuredWidth();
        // The title is centered horizontally, and the message below reuses its left edge and
        // width.
        left = (width - titleWidth)/2;
        titleText.layout(left, yTitle, left + titleWidth, yTitle + titleHeight);

        // The message sits 12dp closer to the title than the regular gap.
        int yText = yTitle + titleHeight + gap - (int) (12f * density);
        final int messageHeight = messageText.getMeasuredHeight();
        messageText.layout(left, yText, left + titleWidth, yText + messageHeight);

        int yCode = yText + messageHeight + gap;
        final int codeHeight = codeRow.getMeasuredHeight(), codeWidth = codeRow.getMeasuredWidth();
        // The code row and the keypad are each centered by their own measured width.
        left = (width - codeWidth)/2;
        codeRow.layout(left, yCode, left + codeWidth, yCode + codeHeight);

        int yInput = yCode + codeHeight + gap;
        final int footerHeight = footer.getMeasuredHeight(), footerWidth = footer.getMeasuredWidth();
        left = (width - footerWidth)/2;
        footer.layout(left, yInput, left + footerWidth, yInput + footerHeight);
    }

    @Override
    public final void onMeasure(
            final int widthMeasureSpec,
            final int heightMeasureSpec
    ) {
        findViews();

        final int reqWidth = MeasureSpec.getSize(widthMeasureSpec),
                  reqHeight = MeasureSpec.getSize(heightMeasureSpec);

        if ((lastWidth != reqWidth) || (lastHeight != reqHeight)) {
            lastWidth = reqWidth;
            lastHeight = reqHeight;
            final float density = scale.density;

            //measure header
            final int headerHeight = (int) (60f * density);
            header.measure(
                MeasureSpec.makeMeasureSpec(reqWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(headerHeight, MeasureSpec.EXACTLY)
            );

            //measure back button
            final int backSize = (int) (32f * density);
            backButton.measure(
                MeasureSpec.makeMeasureSpec(backSize, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(backSize, MeasureSpec.EXACTLY)
            );

            //measure divider
            final int dividerHeight = getResources().getDimensionPixelSize(2131099844);
            divider.measure(
                MeasureSpec.makeMeasureSpec(reqWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(dividerHeight, MeasureSpec.EXACTLY)
            );

            // Content width is capped at 0.825 of the height below the header, so a wide, short
            // screen narrows the content. Example at density 2, 1080 by 2000 px: header 120,
            // min(1080, 0.825 * 1880) = 1080.
            int contentWidth = Math.min(reqWidth, (int) (0.825f * (reqHeight - header.getMeasuredHeight())));
            final int maxTextWidth = (int) (500f * density);
            int linearWidth = Math.min(contentWidth, maxTextWidth);
            int excessWidth = Math.max(0, contentWidth - maxTextWidth);

            // Text width grows linearly up to 500dp and then by the 0.8 power of the rest; in the
            // example 1000 + 80^0.8 ≈ 1033 px.
            int textWidth = (int) (linearWidth + Math.pow(excessWidth, 0.80f));

            //measure title
            titleText.measure(MeasureSpec.makeMeasureSpec(textWidth, MeasureSpec.EXACTLY),
                              MeasureSpec.makeMeasureSpec(reqHeight,     MeasureSpec.AT_MOST));

            //measure message
            messageText.measure(MeasureSpec.makeMeasureSpec(textWidth, MeasureSpec.EXACTLY),
                                MeasureSpec.makeMeasureSpec(reqHeight,     MeasureSpec.AT_MOST));

            final float inputWidth = computeScaledOffset(contentWidth, density);
            final float codeWidth = 0.95f * computeScaledOffset(contentWidth, density);
            // The code row is six times as wide as it is tall, so each of DigitRowView's six cells
            // comes out square; in the example inputWidth is 918, the code row 872.1 by 145.35 and
            // gap 72.
            final float codeHeight = codeWidth / 6f;
            gap = (int) (codeHeight / 2f);

            //measure transaction code
            codeRow.measure(MeasureSpec.makeMeasureSpec((int) codeWidth,     MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec((int) codeHeight, MeasureSpec.EXACTLY));

            // Keypad height is 0.7 of its width, 642 px for the example's 918.
            final int inputHeight = (int) (0.7f * inputWidth);
            footer.measure(MeasureSpec.makeMeasureSpec((int) inputWidth, MeasureSpec.EXACTLY),
                           MeasureSpec.makeMeasureSpec(inputHeight, MeasureSpec.EXACTLY));
        }
        // With an unchanged size the children keep their earlier measurements, but this view
        // always reports the given spec sizes.
        setMeasuredDimension(reqWidth, reqHeight);
    }
}
