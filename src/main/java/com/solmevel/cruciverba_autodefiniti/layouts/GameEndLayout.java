/*
 * Arranges the end-of-level screen as a custom ViewGroup with three arrangements picked by
 * layoutType: 2 a rating request, 3 a badge screen, and any other value the cup-and-message
 * arrangement. configure stores the type, sets texts, images and typefaces, and resets
 * cachedWidth. onMeasure then sizes the icons, message, image, button and link for that type,
 * re-measuring children only when the content width or height changes, and onLayout places the
 * same children from their measured sizes, top to bottom. Child views are looked up lazily by
 * findViews from any of these entry points, and several fields share one view.
 */
package com.solmevel.cruciverba_autodefiniti.layouts;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmevel.cruciverba_autodefiniti.R;
import com.google.android.gms.internal.ads.GameTables;

import layout.Margins;

import app.quavafen.LayoutMetrics;
import app.quavafen.TypefaceCache;

/**
 * Decides how to arrange ratings begging view, game end message and win cup image.
 */
public class GameEndLayout extends ViewGroup {

    /**
     * Supplies the density and is recomputed with the view size on every onMeasure.
     */
    public LayoutMetrics sizeScale;
    /**
     * Defaults to 1, the cup arrangement; values other than 2 and 3 also fall through to it in
     * onMeasure and onLayout.
     */
    public int layoutType = 1;

    /**
     * cachedWidth holds the content width used for the last child measurement, not the view width;
     * -1 forces the first onMeasure to measure children, and before that pass isSmallScreen reads
     * -1 and returns true.
     */
    public int cachedWidth = -1;
    public int cachedHeight = -1;

    public ImageView shareIcon = null;
    public ImageView closeIcon = null;
    public ImageView mainImage = null;
    public TextView levelMessage = null;
    public Button actionButton = null;
    public TextView contactUsText = null;

    /**
     * rateImage and secondaryImage are assigned the same view as mainImage, and messageText the
     * same view as longText, so each arrangement reuses one image and one body text under
     * different names.
     */
    public ImageView rateImage = null;
    public TextView longText = null;

    public TextView messageText = null;
    public TextView titleText = null;
    public ImageView secondaryImage = null;
    public ImageView helperImage = null;

    /**
     * Pixel sizes derived in onMeasure from the width tier; iconButtonSize and iconMargin also
     * drive layoutTopIcons.
     */
    public int iconButtonSize;
    public int mainImageSize;
    public int buttonWidth;
    public int buttonHeight;
    public int iconMargin;

    /**
     * Layout constructor.
     *
     * @param context    view context.
     * @param attributes attributes defined in xml files.
     */
    public GameEndLayout(final Context context, final AttributeSet attributes) {
        super(context, attributes);
        sizeScale = LayoutMetrics.getInstance(getContext());
    }

    /**
     * Every field must be filled before configure, onMeasure or onLayout touches a child, which is
     * why each of them calls this while shareIcon is still null.
     */
    public final void findViews() {
        shareIcon = findViewById(R.id.game_end_share);
        closeIcon = findViewById(R.id.game_end_close);
        mainImage = findViewById(R.id.game_end_main_image);
        levelMessage = findViewById(R.id.game_end_level_message);
        actionButton = findViewById(R.id.game_end_button);
        contactUsText = findViewById(R.id.game_end_contact_us);

        rateImage = mainImage;
        longText = findViewById(R.id.game_end_long_text);

        secondaryImage = mainImage;
        messageText = longText;
        titleText = findViewById(R.id.game_end_app_title);
        helperImage = findViewById(R.id.game_end_helper_image);
    }

    /**
     * Compares the cached content width in density-independent units with 330: 720 px at density 2
     * is 360 and not small, while 600 px at density 2 is 300 and small. In landscape the cached
     * width is the value from Margins.sideMargin, not the screen width.
     */
    public final boolean isSmallScreen() {
        return cachedWidth / sizeScale.density < 330.0f;
    }

    public final void layoutTopIcons(final int width) {
        // The left inset is 1.2 times the margin, so 10 px gives 12, and the close icon mirrors it
        // from the right edge; both icons sit iconMargin below the top.
        final int leftPos = (int) (iconMargin * 1.2f);
        shareIcon.layout(leftPos, iconMargin, leftPos + iconButtonSize, iconMargin + iconButtonSize);
        final int rightPos = width - leftPos - iconButtonSize;
        closeIcon.layout(rightPos, iconMargin, rightPos + iconButtonSize, iconMargin + iconButtonSize);
    }

    public final void measureContactUs(final int width) {
        // AT_MOST lets the link shrink to its text, capped at the content width and 52 dp high.
        contactUsText.measure(
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec((int) (52.0f * sizeScale.density), MeasureSpec.AT_MOST));
    }

    public final void sizeMessageText(final int width, final boolean landscape) {
        final float scale = sizeScale.density;
        // Static read that initializes the ads class.
        final String[] adStrings = GameTables.LETTER_LABELS;
        final int maxTextHeight = (int) (48.0f * scale);

        // The size starts from the 48 dp cap limited to 0.7 of width/3.5, but never drops below
        // 0.45 of width/3.5, so the lower bound beats the cap on wide views: width 1000 at density
        // 2.5 gives a cap of 120, bounds of 128.6 and 200, and a size of 128.6.
        final float minSize = 0.45f * width / 3.5f;
        final float maxSize = 0.7f * width / 3.5f;
        float sizePx = Math.max(minSize, Math.min(maxTextHeight, maxSize));

        // Each character is assumed to take 0.47 of the text size; when that estimate exceeds 78%
        // of the width the size shrinks in proportion, so 20 characters at 128.6 estimate 1208 px
        // against 780, scaling the size to about 83.
        final float estimatedWidth = levelMessage.getText().length() * 0.47f * sizePx;
        final float maxWidth = 0.78f * width;
        if (estimatedWidth > maxWidth) {
            sizePx *= (maxWidth / estimatedWidth);
        }
        // Small screens cap the size at 36 dp, and landscape then takes a further 10% off.
        if (isSmallScreen()) {
            sizePx = Math.min(sizePx, 36.0f * scale);
        }
        if (landscape) {
            sizePx *= 0.9f;
        }

        levelMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePx);
        // Measured at exactly the content width and at most 128 dp high; onLayout centers the
        // message using this measured width.
        levelMessage.measure(
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec((int) (128.0f * scale), MeasureSpec.AT_MOST));
    }

    public final void measureTopIcons() {
        shareIcon.measure(MeasureSpec.makeMeasureSpec(iconButtonSize, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(iconButtonSize, MeasureSpec.EXACTLY));
        closeIcon.measure(MeasureSpec.makeMeasureSpec(iconButtonSize, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(iconButtonSize, MeasureSpec.EXACTLY));
    }

    /**
     * Configures game end layout.
     *
     * @param type    layout version: 1 game end, 2 rate request, 3 badge screen.
     * @param message level message.
     */
    public final void configure(final int type, final String message) {
        layoutType = type;
        // The next onMeasure measures the new arrangement's children, whatever the size.
        cachedWidth = -1;
        // findViews runs after the type is stored and before any child is touched, so configure
        // works even before the first measure.
        if (shareIcon == null) {
            findViews();
        }
        final TypefaceCache typefaces = TypefaceCache.getInstance(getContext());

        levelMessage.setTypeface(typefaces.boldTypeface);
        actionButton.setTypeface(typefaces.boldTypeface);
        contactUsText.setTypeface(typefaces.boldTypeface);
        levelMessage.setText(message);
        // OR-ing the underline flag keeps the other paint flags and changes nothing when configure
        // runs again.
        contactUsText.setPaintFlags(contactUsText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // Only the matching branch sets the image and the button and link texts; a type other than
        // 1, 2 or 3 keeps the previous ones while being laid out as type 1.
        if (layoutType == 1) {
            mainImage.setImageResource(R.drawable.cup);
            actionButton.setText(R.string.txtRegEndContinue);
            contactUsText.setText(R.string.txtRegEndContactUs);
        } else if (layoutType == 2) {
            // rateImage is mainImage, so this replaces the cup drawable in the same view.
            rateImage.setImageResource(R.drawable.rate_me_image_not_indexed);
            longText.setTypeface(typefaces.regularTypeface);
            actionButton.setText(R.string.txtRateWindowRate);
            contactUsText.setText(R.string.txtRateWindowSkip);
        } else if (layoutType == 3) {
            // messageText is longText and secondaryImage is mainImage; this branch sets no
            // drawable on mainImage, so it keeps whatever it showed before.
            helperImage.setImageResource(R.drawable.gp_badge);
            messageText.setTypeface(typefaces.regularTypeface);
            titleText.setTypeface(typefaces.boldTypeface);
            actionButton.setText(R.string.txtRegEndContinue);
            contactUsText.setText(R.string.txtRegEndContactUs);
        }
    }

    @Override
    public final void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        if (shareIcon == null) {
            findViews();
        }
        // Rating arrangement: a first pass sums the icon row, the message with a 16 dp gap, the
        // image and the long text, to find the height left after the button, the link and a 52 dp
        // bottom reserve; 35% of that free height, never negative, sets the top spacing.
        if (layoutType == 2) {

            final int width = right - left;
            layoutTopIcons(width);
            int editTop = iconMargin + iconButtonSize;

            int space = (int) (16.0f * sizeScale.density);
            editTop += levelMessage.getMeasuredHeight() + space;

            space = 0;
            editTop += rateImage.getMeasuredHeight() + space;
            editTop += longText.getMeasuredHeight() + space;

            final int buttonWidth = actionButton.getMeasuredWidth();
            final int buttonHeight = actionButton.getMeasuredHeight();
            final int skipWidth = contactUsText.getMeasuredWidth();
            final int skipHeight = contactUsText.getMeasuredHeight();

            float freeHeight = bottom - top - editTop - 52.0f * sizeScale.density;
            freeHeight -= skipHeight;
            freeHeight -= buttonHeight;
            final int topSpace = (int) (Math.max(0.0f, freeHeight) * 0.35f);

            // The message starts below the icon row by topSpace / 2.5; 400 px free gives topSpace
            // 140 and an offset of 56.
            editTop = iconMargin + iconButtonSize + (int) (topSpace / 2.5f);
            int editLeft = (width - levelMessage.getMeasuredWidth()) / 2;
            levelMessage.layout(editLeft, editTop, editLeft + levelMessage.getMeasuredWidth(), editTop + levelMessage.getMeasuredHeight());

            final int imageWidth = rateImage.getMeasuredWidth();
            final int imageHeight = rateImage.getMeasuredHeight();
            final int longWidth = longText.getMeasuredWidth();
            final int longHeight = longText.getMeasuredHeight();

            // Each later child is placed from the getBottom of the one laid out just before it, so
            // these layout calls must stay in this order.
            int totalHeight = bottom - top - levelMessage.getBottom() - imageHeight - longHeight - skipHeight - buttonHeight - (int) (52.0f * sizeScale.density);
            totalHeight = Math.max(0, totalHeight);

            final float minVertSpace = 16.0f * sizeScale.density;
            // The image sits at least 16 dp below the message, or 20% of the remaining slack when
            // that is larger.
            editTop = levelMessage.getBottom() + (int) Math.max(minVertSpace, totalHeight * 0.2f);
            editLeft = (width - imageWidth) / 2;
            rateImage.layout(editLeft, editTop, editLeft + imageWidth, editTop + imageHeight);

            editTop = rateImage.getBottom();
            editLeft = (width - longWidth) / 2;
            longText.layout(editLeft, editTop, editLeft + longWidth, editTop + longHeight);

            final float bottomSpace = bottom - top - longText.getBottom() - 52.0f * sizeScale.density - skipHeight - buttonHeight;
            editLeft = (width - buttonWidth) / 2;
            // The button takes 35% of the space left under the long text plus a fixed 32 dp, and
            // the link follows 20 dp below the button.
            editTop = longText.getBottom() + (int) (Math.max(0.0f, bottomSpace) * 0.35f) + (int) (32.0f * sizeScale.density);
            actionButton.layout(editLeft, editTop, editLeft + buttonWidth, editTop + buttonHeight);

            editLeft = (width - skipWidth) / 2;
            editTop = (int) (20.0f * sizeScale.density + actionButton.getBottom());
            contactUsText.layout(editLeft, editTop, editLeft + skipWidth, editTop + contactUsText.getMeasuredHeight());

        } else if (layoutType == 3) {
            // Badge arrangement: the same two-pass approach, with a 60 dp message gap in the sum,
            // a 20 dp bottom reserve and half of the free height as topSpace.
            final int width = right - left;

            layoutTopIcons(width);
            int editTop = iconMargin + iconButtonSize;

            int space = (int) (60.0f * sizeScale.density);
            editTop += levelMessage.getMeasuredHeight() + space;

            space = 0;
            editTop += messageText.getMeasuredHeight() + space;
            editTop += secondaryImage.getMeasuredHeight() + space;
            editTop += titleText.getMeasuredHeight() + space;
            editTop += helperImage.getMeasuredHeight() + space;

            final int buttonWidth = actionButton.getMeasuredWidth();
            final int buttonHeight = actionButton.getMeasuredHeight();
            final int skipWidth = contactUsText.getMeasuredWidth();
            final int skipHeight = contactUsText.getMeasuredHeight();

            float freeHeight = bottom - top - editTop - 20.0f * sizeScale.density;
            freeHeight -= skipHeight;
            freeHeight -= buttonHeight;
            final int topSpace = (int) (Math.max(0.0f, freeHeight) * 0.5f);

            // Reads shareIcon.getBottom, so layoutTopIcons must have run first; the message drops
            // a quarter of topSpace below the icons.
            editTop = shareIcon.getBottom() + (int) (topSpace / 4.0f);
            int editLeft = (width - levelMessage.getMeasuredWidth()) / 2;
            levelMessage.layout(editLeft, editTop, editLeft + levelMessage.getMeasuredWidth(), editTop + levelMessage.getMeasuredHeight());

            final int messageTextWidth = messageText.getMeasuredWidth();
            final int messageTextHeight = messageText.getMeasuredHeight();
            final int imageWidth = secondaryImage.getMeasuredWidth();
            final int titleWidth = titleText.getMeasuredWidth();
            final int titleHeight = titleText.getMeasuredHeight();
            final int helperWidth = helperImage.getMeasuredWidth();
            final int helperHeight = helperImage.getMeasuredHeight();

            // Fixed gaps follow: 24 dp to the message text, 20 dp to the image, 8 dp to the title
            // and 8 dp to the helper logo.
            editTop = levelMessage.getBottom();
            space = (int) (24.0f * sizeScale.density);
            editTop += space;
            editLeft = (width - messageText.getMeasuredWidth()) / 2;
            messageText.layout(editLeft, editTop, editLeft + messageTextWidth, editTop + messageTextHeight);

            editTop = messageText.getBottom();
            space = (int) (20.0f * sizeScale.density);
            editTop += space;
            editLeft = (width - imageWidth) / 2;
            // The image is placed as a square from its measured width, matching the square measure
            // given in onMeasure.
            secondaryImage.layout(editLeft, editTop, editLeft + imageWidth, editTop + imageWidth);

            editTop = secondaryImage.getBottom();
            space = (int) (8.0f * sizeScale.density);
            editTop += space;
            editLeft = (width - titleWidth) / 2;
            titleText.layout(editLeft, editTop, editLeft + titleWidth, editTop + titleHeight);

            editTop = titleText.getBottom();
            space = (int) (8.0f * sizeScale.density);
            editTop += space;
            editLeft = (width - helperWidth) / 2;
            helperImage.layout(editLeft, editTop, editLeft + helperWidth, editTop + helperHeight);

            final float bottomSpace = bottom - top - helperImage.getBottom() - 20.0f * sizeScale.density - skipHeight - buttonHeight;
            editLeft = (width - buttonWidth) / 2;
            // Half of the slack left under the logo goes above the button.
            editTop = helperImage.getBottom() + (int) (Math.max(0.0f, bottomSpace) * 0.5f);
            actionButton.layout(editLeft, editTop, editLeft + buttonWidth, editTop + buttonHeight);

            editLeft = (width - skipWidth) / 2;
            editTop = (int) (20.0f * sizeScale.density + actionButton.getBottom());
            contactUsText.layout(editLeft, editTop, editLeft + skipWidth, editTop + contactUsText.getMeasuredHeight());
        } else {
            // Cup arrangement: reserves vertSpaceNeeded at the bottom for the button block and
            // fits the image and message into the space above it.
            final int width = right - left;
            final int height = bottom - top;
            layoutTopIcons(width);

            int vertSpaceNeeded = 0;
            final int buttonHeight = actionButton.getMeasuredHeight();
            vertSpaceNeeded += buttonHeight;
            final int skipUsHeight = contactUsText.getMeasuredHeight();
            vertSpaceNeeded += skipUsHeight;
            final int buttonsHeight = (int) (20.0f * sizeScale.density + vertSpaceNeeded);
            // Reserves the larger of 35% of the height and the buttons plus 24 dp: height 2000 px
            // at density 2.5 with a 140 px button and 50 px link gives buttonsHeight 240 and
            // max(700, 300) = 700.
            vertSpaceNeeded = (int) Math.max(height * 0.35f, 24.0f * sizeScale.density + buttonsHeight);

            // Counts only 90% of the image because the message overlaps its bottom tenth.
            final int maxImageHeight = (int) (mainImage.getMeasuredHeight() * 0.9f + levelMessage.getMeasuredHeight());
            final int spaceForImage = height - shareIcon.getBottom() - vertSpaceNeeded;

            final int mainImageHeight = mainImage.getMeasuredHeight();
            // Half the leftover space, less 10% of that half, goes above the image, so the group
            // sits slightly above center; renderedHeight is later reused as the button's left
            // edge.
            int renderedHeight = Math.max(0, spaceForImage - maxImageHeight);
            int imageTop = renderedHeight / 2;
            imageTop = Math.max(0, imageTop - (int) (imageTop * 0.1f));
            imageTop += shareIcon.getBottom();
            // Placed as a square of its measured height.
            final int imageLeft = (width - mainImageHeight) / 2;
            mainImage.layout(imageLeft, imageTop, imageLeft + mainImageHeight, imageTop + mainImageHeight);

            final int messageWidth = levelMessage.getMeasuredWidth();
            final int messageHeight = levelMessage.getMeasuredHeight();
            final int messageLeft = (width - messageWidth) / 2;
            // The message starts a tenth of the image height above the image bottom, overlapping
            // it.
            int messageTop = (int) (mainImage.getBottom() - mainImageHeight * 0.1f);
            levelMessage.layout(messageLeft, messageTop, messageLeft + messageWidth, messageTop + messageHeight);

            final int buttonWidth = actionButton.getMeasuredWidth();
            // A third of the reserve beyond the buttons goes above the button: with 700 and 240
            // that is 151, so the button top is 2000 - 700 + 151 = 1451.
            final int buttonMargin = (int) ((vertSpaceNeeded - buttonsHeight) * 0.33f);
            int buttonTop = height - vertSpaceNeeded;
            buttonTop += buttonMargin;
            renderedHeight = (width - buttonWidth) / 2;
            actionButton.layout(renderedHeight, buttonTop, renderedHeight + buttonWidth, buttonTop + buttonHeight);

            final int skipWidth = contactUsText.getMeasuredWidth();
            final int skipLeft = (width - skipWidth) / 2;
            final float skipUsMargin = 20.0f * sizeScale.density;
            final int skipTop = (int) (actionButton.getBottom() + skipUsMargin);
            contactUsText.layout(skipLeft, skipTop, skipLeft + skipWidth, skipTop + contactUsText.getMeasuredHeight());
        }
    }

    @Override
    public final void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        if (shareIcon == null) {
            findViews();
        }
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);

        // In landscape, where width exceeds height, children use the width from Margins.sideMargin
        // instead of the full width.
        final int newWidth;
        if (width > height) {
            newWidth = Margins.sideMargin(sizeScale);
        } else {
            newWidth = width;
        }

        // Runs on every measure, before the cache check.
        sizeScale.computeLayout(getContext(), width, height);
        // Children are measured only when the content width or height changed, or configure reset
        // cachedWidth; otherwise they keep their previous measurements, which onLayout reuses.
        if ((newWidth != cachedWidth) || (height != cachedHeight)) {
            cachedWidth = newWidth;
            cachedHeight = height;

            final boolean landscape = width > height;

            // The button spans 90% of the full view width at 56 dp; in landscape it is also capped
            // at the content width minus HelpBtnSideMargin and made 64 dp tall.
            buttonWidth = (int) (width * 0.9f);
            buttonHeight = (int) (56.0f * sizeScale.density);
            if (landscape) {
                final int sideMargin = (int) getResources().getDimension(R.dimen.HelpBtnSideMargin);
                buttonWidth = Math.min(buttonWidth, newWidth - sideMargin);
                buttonHeight = (int) (64.0f * sizeScale.density);
            }

            // Three size tiers by content width in dp: above 599, below 330 through isSmallScreen
            // reading the cachedWidth just stored, and everything between.
            if (cachedWidth / sizeScale.density > 599.0f) {
                mainImageSize = (int) (62.0f * sizeScale.density);
                iconButtonSize = (int) (42.0f * sizeScale.density);
                iconMargin = (int) (12.0f * sizeScale.density);
            } else if (isSmallScreen()) {
                mainImageSize = (int) (40.0f * sizeScale.density);
                iconButtonSize = (int) (32.0f * sizeScale.density);
                iconMargin = (int) (4.0f * sizeScale.density);
            } else {
                mainImageSize = (int) (50.0f * sizeScale.density);
                iconButtonSize = (int) (36.0f * sizeScale.density);
                iconMargin = (int) (8.0f * sizeScale.density);
            }

            // Icons and message are measured first because the image sizes below read their
            // measured heights.
            if (layoutType == 2) {
                measureTopIcons();
                sizeMessageText(newWidth, landscape);
                measureContactUs(newWidth);
                final int longWidth = (int) (newWidth * 0.8f);
                longText.measure(
                        MeasureSpec.makeMeasureSpec(longWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));

                // The rating image gets a 3:2 box from max, the smaller of a third of the text
                // width and half the height left from 55% of the view: newWidth 1000 gives
                // longWidth 800 and 266.7, while height 2000 minus 90, 150 and 300 px of icon,
                // message and text gives 560 and 280, so the image is 800 by 533.
                final int estimatedHeight = (int) (height * 0.55f) - shareIcon.getMeasuredHeight() - levelMessage.getMeasuredHeight() - longText.getMeasuredHeight();
                final float max = Math.min(longWidth / 3.0f, estimatedHeight / 2.0f);
                final int availableHeight = (int) (max * 2.0f);

                rateImage.measure(
                        MeasureSpec.makeMeasureSpec((int) (3.0f * max), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(availableHeight, MeasureSpec.EXACTLY));

                actionButton.measure(
                        MeasureSpec.makeMeasureSpec(buttonWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(buttonHeight, MeasureSpec.EXACTLY));

            } else if (layoutType == 3) {
                measureTopIcons();
                sizeMessageText(newWidth, landscape);
                measureContactUs(newWidth);
                final int textMaxHeight = (int) (128.0f * sizeScale.density);
                messageText.measure(
                        MeasureSpec.makeMeasureSpec(newWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(textMaxHeight, MeasureSpec.AT_MOST));

                titleText.measure(
                        MeasureSpec.makeMeasureSpec(newWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec((int) (128.0f * sizeScale.density), MeasureSpec.AT_MOST));

                actionButton.measure(
                        MeasureSpec.makeMeasureSpec(buttonWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(buttonHeight, MeasureSpec.EXACTLY));

                // Free height is 66% of the view less the icon, message, title and body text
                // heights, then less a 52 dp reserve.
                final double freeHeight = height * 0.66 - shareIcon.getMeasuredHeight() - levelMessage.getMeasuredHeight()
                        - titleText.getMeasuredHeight() - messageText.getMeasuredHeight();
                final int totalHeightSpace = (int) (freeHeight - 52.0f * sizeScale.density);

                // The logo height starts at 96 dp, drops to 80 dp when under 120 dp would remain
                // for the image, and small screens force 72 dp regardless.
                int logoMargin = (int) (96.0f * sizeScale.density);
                if (totalHeightSpace - logoMargin < 120.0f * sizeScale.density) {
                    logoMargin = (int) (80.0f * sizeScale.density);
                }
                if (isSmallScreen()) {
                    logoMargin = (int) (72.0f * sizeScale.density);
                }

                // The square badge image gets what is left after the logo, capped at 288 dp; the
                // logo is then measured 2.584 times as wide as it is tall.
                final int imageSize = Math.min(totalHeightSpace - logoMargin, (int) (288.0f * sizeScale.density));

                secondaryImage.measure(
                        MeasureSpec.makeMeasureSpec(imageSize, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(imageSize, MeasureSpec.EXACTLY));

                helperImage.measure(
                        MeasureSpec.makeMeasureSpec((int) (logoMargin * 2.584), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(logoMargin, MeasureSpec.EXACTLY));

            } else {
                measureTopIcons();
                sizeMessageText(newWidth, landscape);
                measureContactUs(newWidth);

                // The cup image is a square sized by the smaller of 65% of the height less
                // mainImageSize and 1.5 message heights, and 65% of the content width: height
                // 2000, mainImageSize 125 and message 150 give 1300 - 125 - 225 = 950, against 650
                // for width 1000, so 650.
                final int estimatedHeight = (int) (height * 0.65f - mainImageSize - levelMessage.getMeasuredHeight() * 1.5);
                final int estimatedWidth = (int) (newWidth * 0.65f);
                final int logoCandidate = Math.min(estimatedHeight, estimatedWidth);

                mainImage.measure(
                        MeasureSpec.makeMeasureSpec(logoCandidate, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(logoCandidate, MeasureSpec.EXACTLY));

                actionButton.measure(
                        MeasureSpec.makeMeasureSpec(buttonWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(buttonHeight, MeasureSpec.EXACTLY));
            }
        }
        // Always reports the full spec sizes, whether or not the children were re-measured.
        setMeasuredDimension(width, height);
    }
}
