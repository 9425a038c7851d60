package com.solmevel.cruciverba_autodefiniti.about_settings;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import about.AdsSwitchListener;
import about.BackClickListener;
import about.ContactClickListener;
import about.DeleteClickListener;
import about.McpClickListener;
import about.OtherClickListener;
import about.PrivacyIds;

import base.ActivityHost;

import com.solmevel.cruciverba_autodefiniti.R;

import androidx.core.content.res.ResourcesCompat;

import app.consent.ConsentTextUtils;
import app.consent.VendorList;

import gamestate.GamePreferences;

import links.LinkMovementHandler;
import links.OnLinkClickListener;

import mcp.McpManager;
import mcp.McpRootView;
import mcp.McpViewHelper;

import app.quavafen.LayoutMetrics;
import app.quavafen.TypefaceCache;

import util.AppActions;

/**
 * Layout of the about page.
 */
public class AboutPageV2Layout extends ViewGroup implements View.OnClickListener, OnLinkClickListener {

    /// Resource IDs.
    //
    public static final int linkButtonIds[] = {
                                                R.id.about_game_more,
                                                R.id.about_game_visit
                                               };

    /**
     * Each ID array must have at least as many entries as the view array of the same group,
     * because ensureViewsBound indexes it by the view array's length.
     */
    public static final int settingsButtonIds[] = {
                                                    R.id.about_game_p_policy,
                                                    R.id.about_game_p_settings,
                                                    R.id.about_game_licenses
                                                   };

    public static final int separator1Ids[] = {
                                                R.id.about_game_sep1
                                               };

    public static final int separator2Ids[] = {
                                                R.id.about_game_sep2,
                                                R.id.about_game_sep3
                                               };

    public static final int arrow1Ids[] = {
                                            R.id.about_game_arr1,
                                            R.id.about_game_arr2
                                           };

    public static final int arrow2Ids[] = {
                                            R.id.about_game_arr3,
                                            R.id.about_game_arr4,
                                            R.id.about_game_arr5
                                           };

    /**
     * The Activity owns this Layout.
     */
    public ActivityHost activity = null;

    /**
     * Display metrics that depend on the display size.
     */
    public LayoutMetrics displayScale;

    /**
     * Whether or not MCP is enabled.
     */
    public boolean mcpEnabled = false;

    /**
     *  Last width and height for which we made measurements (-1 if never or invalidated).
     */
    public int lastWidth  = -1;
    public int lastHeight = -1;

    /**
     * Width of the content in our layout.
     */
    public int contentWidth   = 0;
    public int sidePadding    = 0;
    public int innerPadding   = 0;

    /**
     * Views.
     */
    public View      headerView   = null;
    public View      logoView     = null;
    public View      backButton   = null;
    public View      group0View   = null;
    public View      group1View   = null;
    public View      group2View   = null;
    public ImageView iconView     = null;
    public TextView  titleView    = null;
    public TextView  versionView  = null;
    public TextView  copyView     = null;
    public View      adPrefsView  = null;
    public TextView  contactView  = null;

    /**
     * Each group needs one arrow per button. It also needs exactly one separator fewer than
     * buttons, so no line follows the last button. layoutButtonGroup indexes arrows by button and
     * reads arrows[0].
     */
    public final AppCompatButton [] linkButtons     = new AppCompatButton[2];
    public final AppCompatButton [] settingsButtons = new AppCompatButton[3];
    public final View [] separator1Views            = new View[1];
    public final View [] separator2Views            = new View[2];
    public final View [] arrow1Views                = new View[2];
    public final View [] arrow2Views                = new View[3];

    /**
     * Handler implementing the LinkClicked events received by the advertising TextView.
     */
    public final LinkMovementHandler linkMovementHandler = new LinkMovementHandler(getContext(), this);

    /**
     * OnBackPressedCallback for the ads preferences components.
     */
    public final OnBackPressedCallback adPrefsBackCallback = new OnBackPressedCallback(false)
    {
        // Acts only while the panel is visible. It then disables itself, so later back presses
        // fall through to the next enabled callback or to the activity.
        @Override
        public final void handleOnBackPressed()
        {
            // If the view was visible, return to the regular menu.
            //
            if (adPrefsView != null && adPrefsView.getVisibility() == View.VISIBLE) {
                ensureViewsBound();
                adPrefsView.setVisibility(View.GONE);
                adPrefsBackCallback.setEnabled(false);
            }
        }
    };

    /**
     * OnBackPressedCallback for the MCP layout.
     */
    public final OnBackPressedCallback alvoliaBackCallback = new OnBackPressedCallback(false)
    {
        // Starts disabled. If the parent holds no MCP root view, a back press is swallowed and
        // does nothing.
        @Override
        public final void handleOnBackPressed()
        {
            final android.view.ViewParent parent = getParent();
            if (parent == null) {
                return;
            }
            // The parent must be a ConstraintLayout. Any other parent type throws here.
            final ConstraintLayout parentLayout = (ConstraintLayout) parent;

            // If a more info view is active, dismiss it. If not, dismiss the
            // entire layout.
            //
            final McpRootView mcp = parentLayout.findViewById(R.id.alvolia_mcp_root);
            if (mcp != null) {
                if (mcp.moreInfoView != null) {
                    mcp.dismissMoreInfo();
                } else {
                    mcp.goBack(false);
                }
            }
        }
    };

    /**
     * Switch listener that gets notified about switch checked/unchecked events.
     */
    public final AdsSwitchListener switchListener = new AdsSwitchListener(this);

    /**
     * Class constructor
     *
     * @param context The context to reference this new object to.
     * @param attrs the view attributes.
     */
    public AboutPageV2Layout(final Context      context,
                             final AttributeSet attrs)
    {

        // Field initializers run right after this super call, so getContext() is already valid for
        // the link handler created in them.
        super(context, attrs);

        // Get the display metrics handler and keep a pointer to it.
        //
        this.displayScale = LayoutMetrics.getInstance(context);

        // Get preferences.

        final McpManager mcp = McpManager.instance;
        // Read once per layout instance, so a later change to MCP_ON takes effect only when the
        // layout is created again. A missing manager, or a value of 0 or less, means off. The
        // store must be a GamePreferences or the cast throws.
        this.mcpEnabled = (mcp != null && ((GamePreferences) mcp.store).preferences.getInt("MCP_ON", 0) > 0);
    }

    // -------- VIEW EVENTS ----------

    @Override
    public final void onLayout(final boolean changed,
                               final int l, final int t, final int r, final int b)
    {
        ensureViewsBound();

        // Set layout parameters.

        final int width = r - l;

        // Place the top bar.
        //
        final int headerWidth = this.headerView.getMeasuredWidth();
        final int headerHeight = this.headerView.getMeasuredHeight();
        this.headerView.layout(0, 0, headerWidth, headerHeight);

        // Place the back button.
        //
        final int backWidth = this.backButton.getMeasuredWidth();
        final int backHeight = this.backButton.getMeasuredHeight();
        // 16 dp from the left, vertically centered in the header. Example at density 2: header 120
        // px, button 64 px, top = (120 - 64) / 2 = 28.
        final int backLeft = (int) (16.0f * this.displayScale.density);
        final int backTop = (headerHeight - backHeight) / 2;
        this.backButton.layout(backLeft, backTop, backLeft + backWidth, backTop + backHeight);

        // Place the logo.
        //
        final int logoWidth = this.logoView.getMeasuredWidth();
        final int logoHeight = this.logoView.getMeasuredHeight();
        // Centered on the header's width, not on the content width.
        final int logoLeft = (headerWidth - logoWidth) / 2;
        final int logoTop = (headerHeight - logoHeight) / 2;
        this.logoView.layout(logoLeft, logoTop, logoLeft + logoWidth, logoTop + logoHeight);

        // Laid out even while hidden so its bounds are ready as soon as it is made visible. Its
        // measured height is the screen height minus the header, so it reaches the bottom.
        signPlace: {
            // Place the ad preferences panel right below the header.
            //
            final int signLeft = (width - this.contentWidth) / 2;
            final int signTop = headerHeight;
            this.adPrefsView.layout(signLeft, signTop,
                                 signLeft + this.adPrefsView.getMeasuredWidth(), signTop + this.adPrefsView.getMeasuredHeight());
        }

        aboutPlace: {
            // Place the about view.
            //
            int emptySpaceTop = headerHeight + (int) (24.0f * this.displayScale.density);

            // Place the group background, then the icon on its left.
            //
            final int groupLeft = (width - this.contentWidth) / 2;
            // The box is inset by sidePadding from the content edge, and the icon is inset a
            // further innerPadding inside the box.
            final int groupBoxLeft = groupLeft + this.sidePadding;
            this.group0View.layout(groupBoxLeft, emptySpaceTop,
                                   groupBoxLeft + this.group0View.getMeasuredWidth(), emptySpaceTop + this.group0View.getMeasuredHeight());
            final int iconLeft = groupLeft + this.sidePadding + this.innerPadding;
            final int iconTop = (emptySpaceTop + this.innerPadding);
            final int iconWidth = this.iconView.getMeasuredWidth();
            final int iconHeight = this.iconView.getMeasuredHeight();

            // The texts are right-aligned to this boundary.
            //
            final int rightBoundary = groupLeft + this.contentWidth - this.innerPadding - this.sidePadding;

            // Place the app title.
            //
            int titleLeft = rightBoundary - this.titleView.getMeasuredWidth();
            int titleTop = iconTop;
            int titleRight = titleLeft + this.titleView.getMeasuredWidth();
            int titleBottom = titleTop + this.titleView.getMeasuredHeight();
            this.titleView.layout(titleLeft, titleTop, titleRight, titleBottom);

            // Place the version number.
            //
            int versionLeft = rightBoundary - this.versionView.getMeasuredWidth();
            int versionTop = titleBottom;
            int versionRight = versionLeft + this.versionView.getMeasuredWidth();
            int versionBottom = versionTop + this.versionView.getMeasuredHeight();
            this.versionView.layout(versionLeft, versionTop, versionRight, versionBottom);

            // Place the copyright.
            //
            int copyLeft = rightBoundary - this.copyView.getMeasuredWidth();
            int copyTop = versionBottom;
            int copyRight = copyLeft + this.copyView.getMeasuredWidth();
            this.copyView.layout(copyLeft, copyTop, copyRight, copyTop + this.copyView.getMeasuredHeight());

            // Finally place the icon.
            this.iconView.layout(iconLeft, iconTop, iconLeft + iconWidth, iconTop + iconHeight);

        }

        // Declared outside the labeled blocks so the link group's bottom carries over into the
        // settings group.
        int emptySpaceTop;

        // Reads group0View.getBottom(), so the about block must be laid out before this one.
        linkPlace: {
            // Place the links view.
            //
            emptySpaceTop = (this.group0View.getBottom() + (int) (16.0f * this.displayScale.density));

            // Adds a 16 dp gap after the link group. The settings group starts at that returned
            // position.
            emptySpaceTop = (layoutButtonGroup(linkButtons,  separator1Views, arrow1Views,
                                               this.group1View, width,
                                               emptySpaceTop) + (int) (16.0f * this.displayScale.density));
        }


        settingsPlace: {
            // and after that the rest.
            //
            layoutButtonGroup(settingsButtons, separator2Views, arrow2Views,
                              this.group2View, width, emptySpaceTop);
        }

        // Anchored to the bottom edge with a 20 dp margin, independent of where the groups above
        // end.
        contactPlace: {
            // Place the contact just above the bottom.
            //

            final int contactTop = b - (int) (20.0f * this.displayScale.density) - this.contactView.getMeasuredHeight();
            final int contactLeft = (width - this.contactView.getMeasuredWidth()) / 2;
            this.contactView.layout(contactLeft, contactTop,
                                    contactLeft + this.contactView.getMeasuredWidth(), contactTop + this.contactView.getMeasuredHeight());
        }
    }

    /**
     * Lays out a group of buttons separated by separators.
     *
     * @param buttons the buttons to lay out.
     * @param separators the separators to put between the buttons.
     * @param arrows the arrow icons to draw on the buttons (one for each).
     * @param buttonGroup view that defines the horizontal layout parameters.
     * @param width the outer width of the display.
     * @param topPosition the top to start laying out the components at.
     *
     * @return int the bottom that was reached at the end of the layout.
     */
    public static int layoutButtonGroup(final AppCompatButton [] buttons,
                                        final View []            separators,
                                        final View []            arrows,
                                        final View               buttonGroup,
                                        final int                width,
                                        int topPosition)
    {
        // Button i gets a separator after it only when i < separators.length. The arrays must
        // satisfy the sizes noted at the view fields.
        int buttonTop, buttonRight, buttonHeight;


        // All arrows have the size of the first one.
        final int arrowWidth = arrows[0].getMeasuredWidth();
        // Every arrow in the group is given the same measure spec, so the first arrow's size
        // serves for all.
        final int arrowHeight = arrows[0].getMeasuredHeight();

        placeButtons:
        {

            // The group view sits behind the buttons, starting at the same top.
            //
            // The background starts at the same top, but its height is not added. Its measured
            // height equals the buttons plus separators, so it ends where they end.
            layoutCentered(buttonGroup, width, topPosition);

            for (int i = 0; i < buttons.length; i++)
            {
                // Place the button, and after it its separator.
                //
                topPosition = layoutCentered(buttons[i], width, topPosition);

                // After the last we don't need a separator.
                //
                if (i < separators.length) {
                    topPosition = layoutCentered(separators[i], width, topPosition);
                }

                // Place the corresponding arrow at the right edge of each
                // button, vertically centered.
                //
                buttonTop    = buttons[i].getTop();
                // Valid only because the button was just laid out above, so its top and right are
                // current.
                buttonRight  = buttons[i].getRight();
                buttonHeight = buttons[i].getMeasuredHeight();

                // Centers the arrow on the button. Example: top 200, button 96 px, arrow 114 px
                // gives 200 + (96 - 114) / 2 = 191, so a taller arrow overhangs equally above and
                // below.
                final int arrowTop = buttonTop + ((buttonHeight - arrowHeight) / 2);

                // The arrow's right edge matches the button's right edge.
                arrows[i].layout(buttonRight - arrowWidth, arrowTop,
                                 buttonRight, arrowTop + arrowHeight);
            }
        }

        // Return the new position of the layout reference.
        //
        return topPosition;
    }

    /**
     * Lays out a view horizontally centered at the given top.
     *
     * @param view the view to lay out.
     * @param width the outer width.
     * @param top the top of the view.
     *
     * @return int the bottom of the view.
     */
    public static int layoutCentered(final View view, final int width, final int top)
    {
        final int viewWidth = view.getMeasuredWidth();
        final int viewHeight = view.getMeasuredHeight();
        // Integer division puts an odd leftover pixel on the right. Example: width 1080 and view
        // 1001 give left 39 and right 1040, leaving 40 on the right. A view wider than width gets
        // a negative left and overhangs both sides.
        final int viewLeft = (width - viewWidth) / 2;
        final int viewBottom = viewHeight + top;
        view.layout(viewLeft, top, viewWidth + viewLeft, viewBottom);
        return viewBottom;
    }

    /**
     * Children are remeasured only when the incoming size changes. A child whose content changes
     * while the size stays the same keeps its earlier measurement here.
     */
    @Override
    public final void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec)
    {
        ensureViewsBound();

        // Set layout parameters. Needs the display width.
        //
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // We need to remeasure our children when either width or height
        // have changed since the last time we measured them.
        //
        if (this.lastWidth != width || this.lastHeight != height)
        {
            // Must be stored before measuring, because setMeasuredDimension at the end reports
            // these values.
            this.lastWidth  = width;
            this.lastHeight = height;

            // This call is necessary to update the resources that depend on
            // display size.
            //
            this.displayScale.computeLayout(getContext(), width, height);

            // Set the left/top for all elements relative to the display size.
            //
            this.sidePadding = this.innerPadding = (int) (16.0f * this.displayScale.density);

            // Measure the content area of all button groups.
            //
            if (width > height && height > (590.0f * this.displayScale.density)) {
                // In a wide and tall enough display, the content is as wide
                // as the display is high.
                //
                this.contentWidth = height;
            } else {
                // Otherwise use at least 80% of the width, or up to 700
                // density-independent pixels when the width allows it.
                //
                this.contentWidth = Math.max((int) (0.80f * width), Math.min(width, (int) (700.0f * this.displayScale.density)));
            }

            // Measure children.

            // Header section.

            final int sizeInPixels = (int) (32.0f * this.displayScale.density);
            // The back button is forced to an exact 32 dp square.
            final int menuButtonMeasureSpec = MeasureSpec.makeMeasureSpec(sizeInPixels, MeasureSpec.EXACTLY);
            this.backButton.measure(menuButtonMeasureSpec, menuButtonMeasureSpec);

            // Get the header bar height and the logo size.
            //
            final int logoSizeInPixels = (int) getResources().getDimension(R.dimen.start_window_logo_size);

            // The logo may take up to the full width, but its height is fixed by the dimension
            // resource.
            final int logoWidthMeasureSpec  = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
            final int logoHeightMeasureSpec = MeasureSpec.makeMeasureSpec(logoSizeInPixels, MeasureSpec.EXACTLY);
            this.logoView.measure(logoWidthMeasureSpec, logoHeightMeasureSpec);

            final int headerWidthMeasureSpec  = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            // The header spans the full width and is exactly 60 dp high, e.g. 120 px at density 2.
            // onLayout centers the back button and logo inside this height.
            final int headerHeightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (60.0f * this.displayScale.density), MeasureSpec.EXACTLY);
            this.headerView.measure(headerWidthMeasureSpec, headerHeightMeasureSpec);

            aboutMeasure: {
                // About section. The group is as wide as the content and as
                // high as the larger of the icon and the texts.
                //
                final int contentWidth = this.contentWidth;

                // Determine the size of the icon: larger on wide content.
                //
                int iconSize;
                // With contentWidth 720 at density 2 (360 dp), the small icon is chosen: 75 * 2 =
                // 150 px.
                if (contentWidth > (599.0f * this.displayScale.density)) {
                    // Large icon size.
                    iconSize = (int) (92.0f * this.displayScale.density);
                } else {
                    // Small icon size.
                    iconSize = (int) (75.0f * this.displayScale.density);
                }

                // Determine the width we can use for the text.
                //
                int textWidth = contentWidth - (this.sidePadding + this.innerPadding) * 2 - iconSize;

                // Continuing that example: 720 - (32 + 32) * 2 - 150 = 442 px of text width. The
                // texts may grow up to contentWidth in height.
                int textWidthMeasureSpec  = MeasureSpec.makeMeasureSpec(textWidth, MeasureSpec.EXACTLY);
                int textHeightMeasureSpec = MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.AT_MOST);
                this.titleView.measure(textWidthMeasureSpec, textHeightMeasureSpec);
                this.versionView.measure(textWidthMeasureSpec, textHeightMeasureSpec);
                this.copyView.measure(textWidthMeasureSpec, textHeightMeasureSpec);

                // The icon is square.
                //
                int iconWidthMeasureSpec  = MeasureSpec.makeMeasureSpec(iconSize, MeasureSpec.EXACTLY);
                int iconHeightMeasureSpec = MeasureSpec.makeMeasureSpec(iconSize, MeasureSpec.EXACTLY);
                this.iconView.measure(iconWidthMeasureSpec, iconHeightMeasureSpec);

                // Measure the top-level group.
                //

                int groupHeight = this.titleView.getMeasuredHeight() +
                        this.copyView.getMeasuredHeight() +
                        this.versionView.getMeasuredHeight();

                // The box is as tall as the taller of the icon and the stacked texts, plus
                // innerPadding above and below. Example: texts 60 + 40 + 40 = 140 and icon 150
                // give 150 + 64 = 214.
                int groupContentHeight = Math.max(iconSize, groupHeight);

                int groupWidthMeasureSpec  = MeasureSpec.makeMeasureSpec(contentWidth - (this.sidePadding * 2),
                        MeasureSpec.EXACTLY);

                int groupHeightMeasureSpec = MeasureSpec.makeMeasureSpec(groupContentHeight + (this.innerPadding * 2),
                        MeasureSpec.EXACTLY);
                this.group0View.measure(groupWidthMeasureSpec, groupHeightMeasureSpec);
            }

            buttonsMeasure: {
                // Measure the inner sections which have two sets of buttons.
                //
                int innerWidth  = this.contentWidth - (this.sidePadding * 2);
                // Button text width removes both paddings on each side, so it is narrower than the
                // group box by 2 * innerPadding.
                int textWidth   = this.contentWidth - ((this.sidePadding + this.innerPadding) * 2);

                int innerWidthMeasureSpec  = MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY);
                int textWidthMeasureSpec   = MeasureSpec.makeMeasureSpec(textWidth, MeasureSpec.EXACTLY);
                // Buttons may grow up to the full height. The group's height is then their sum.
                int buttonHeightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);

                // Measure the dividers between buttons.
                //
                width = (this.contentWidth - (this.sidePadding * 2) - this.innerPadding);
                // From here, width holds the divider width. Anything below that needs the display
                // width has to use lastWidth. Dividers are innerPadding narrower than the box, and
                // layoutCentered splits that margin evenly on both sides.
                int dividerWidthMeasureSpec  = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);

                // Never thinner than 1 px. Density 0.75 gives 1 and density 2.625 gives 2.
                int dividerMeasuredHeight = Math.max(1, (int) this.displayScale.density);
                int dividerHeightMeasureSpec = MeasureSpec.makeMeasureSpec( dividerMeasuredHeight, MeasureSpec.EXACTLY);

                measureButtonGroup(this.linkButtons,   textWidthMeasureSpec, buttonHeightMeasureSpec,
                                   this.separator1Views, dividerWidthMeasureSpec, dividerHeightMeasureSpec,
                                   this.group1View, innerWidthMeasureSpec);

                measureButtonGroup(this.settingsButtons, textWidthMeasureSpec, buttonHeightMeasureSpec,
                                   this.separator2Views, dividerWidthMeasureSpec, dividerHeightMeasureSpec,
                                   this.group2View, innerWidthMeasureSpec);

                // Measure the arrow for each button: 38 dp high, with a
                // width of 43/128 of that.
                //
                final int arrowWidthMeasureSpec  =
                        MeasureSpec.makeMeasureSpec((int) (this.displayScale.density * 38.0f * 43.0f / 128.0f), MeasureSpec.EXACTLY);

                // Example at density 3: width 3 * 38 * 43 / 128 = 38.3, giving 38 px, and height
                // 114 px.
                final int arrowHeightMeasureSpec =
                        MeasureSpec.makeMeasureSpec((int) (38.0f * this.displayScale.density), MeasureSpec.EXACTLY);

                for (final View arrowView : this.arrow1Views) {
                    arrowView.measure(arrowWidthMeasureSpec, arrowHeightMeasureSpec);
                }

                for (final View arrowView : this.arrow2Views) {
                    arrowView.measure(arrowWidthMeasureSpec, arrowHeightMeasureSpec);
                }
            }

            signMeasure: {
                // Measure the ad preferences panel, which overlaps the rest
                // of the view below the header.
                //
                final int privacyHeight = height - this.headerView.getMeasuredHeight();
                // The panel is exactly contentWidth wide and fills everything below the header.
                // Example: height 2000 minus header 120 gives 1880.
                final int privacyWidthMeasureSpec  = MeasureSpec.makeMeasureSpec(this.contentWidth, MeasureSpec.EXACTLY);
                final int privacyHeightMeasureSpec = MeasureSpec.makeMeasureSpec(privacyHeight, MeasureSpec.EXACTLY);
                this.adPrefsView.measure(privacyWidthMeasureSpec, privacyHeightMeasureSpec);
            }

            // Measure the contact separately.
            //
            this.contactView.measure(MeasureSpec.makeMeasureSpec(this.contentWidth, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
        }

        // Take the full size we were given.
        //
        setMeasuredDimension(this.lastWidth, this.lastHeight);
    }

    /**
     * Measures a vertical group of buttons.
     *
     * @param buttons the buttons to measure
     * @param buttonWidthSpec the width measure spec of the buttons.
     * @param buttonHeightSpec the height measure spec of the buttons.
     * @param separators the separators to measure.
     * @param separatorWidthSpec the width measure spec of the separators.
     * @param separatorHeightSpec the height measure spec of the separators.
     * @param buttonGroup the view of the button group that determines
     *                    the size.
     * @param groupWidthSpec the width spec of the group.
     */
    public static void measureButtonGroup(final AppCompatButton [] buttons,
                                          final int buttonWidthSpec,
                                          final int buttonHeightSpec,
                                          final View [] separators,
                                          final int separatorWidthSpec,
                                          final int separatorHeightSpec,
                                          final View buttonGroup,
                                          final int groupWidthSpec)
    {

        // Measure buttons. Each one is on a new line, so the content
        // height will be the sum of all their heights.
        //
        int contentHeight = 0;

        // The sum depends on the group view using an EXACTLY spec of this height.
        // layoutButtonGroup relies on the buttons and separators ending at the group's bottom.
        for (final View button : buttons) {
            button.measure(buttonWidthSpec, buttonHeightSpec);
            contentHeight += button.getMeasuredHeight();
        }

        // Measure separators.
        //
        for (final View separator : separators) {
            separator.measure(separatorWidthSpec, separatorHeightSpec);
            contentHeight += separator.getMeasuredHeight();
        }

        // The group is exactly as high as its buttons and separators.
        //
        buttonGroup.measure(groupWidthSpec, MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY));
    }

    @Override
    public final void openLink(final String url)
    {
        // Tested in order, and the first branch that matches wins. If none matches, nothing is
        // opened.
        if ("https://studio.example/contact"              .startsWith(url)) {
            AppActions.contactUs(this.getContext());
        }
        else
        if ("https://studio.example/privacy_policy"       .startsWith(url)) {
            AppActions.openUrl(this.getContext(), "https://studio.example/privacy_policy?hl=it");
        }
        else
        if ("https://studio.example/ad_technology"        .startsWith(url)) {
            AppActions.openUrl(this.getContext(), "http://support.google.com/admob/answer/9012903?hl=it");
        }
        else
        if ("https://studio.example/app_info"             .startsWith(url)) {
            AppActions.openUrl(this.getContext(), "http://policies.google.com/technologies/partner-sites?hl=it");
        }
    }

    // -------- PRIVATE -----------

    /**
     * Binds the views once and sets up their typefaces and listeners.
     */
    public final void ensureViewsBound()
    {
        // headerView is assigned first in a single pass, so non-null means every view is bound and
        // every listener is attached. The setup therefore runs only once per layout. onMeasure,
        // onLayout, the back callback and onClick all call this.
        if (this.headerView != null) {
            return;
        }

        this.headerView = findViewById(R.id.about_game_header);
        this.logoView = findViewById(R.id.about_game_logo);
        this.backButton = findViewById(R.id.about_game_back);
        this.group0View = findViewById(R.id.about_game_grp0);
        this.group1View = findViewById(R.id.about_game_grp1);
        this.group2View = findViewById(R.id.about_game_grp2);
        this.iconView = findViewById(R.id.about_game_icon);
        this.titleView = findViewById(R.id.about_game_title);
        this.versionView = findViewById(R.id.about_game_version);
        this.copyView = findViewById(R.id.about_game_copy);
        this.adPrefsView = findViewById(R.id.about_game_ad_prefs);
        this.contactView = findViewById(R.id.about_game_contact);

        // Each loop reads the ID array at the index of the view array, which relies on the size
        // rule noted at the view fields.
        for (int i = 0; i < linkButtons.length; i++) {
            this.linkButtons[i] = findViewById(linkButtonIds[i]);
        }
        for (int i = 0; i < settingsButtons.length; i++) {
            this.settingsButtons[i] = findViewById(settingsButtonIds[i]);
        }
        for (int i = 0; i < separator1Views.length; i++) {
            this.separator1Views[i] = findViewById(separator1Ids[i]);
        }
        for (int i = 0; i < separator2Views.length; i++) {
            this.separator2Views[i] = findViewById(separator2Ids[i]);
        }
        for (int i = 0; i < arrow1Views.length; i++) {
            this.arrow1Views[i] = findViewById(arrow1Ids[i]);
        }
        for (int i = 0; i < arrow2Views.length; i++) {
            this.arrow2Views[i] = findViewById(arrow2Ids[i]);
        }

        final Context context = getContext();
        final Resources resources = context.getResources();

        // Set the version string in here.
        //
        this.versionView.setText(
                String.format(resources.getString(R.string.about_game_version),
                              resources.getString(R.string.txtVersionNum)));

        final TypefaceCache tfc = TypefaceCache.getInstance(context);
        final Typeface regularTypeface = tfc.regularTypeface;
        this.titleView.setTypeface(regularTypeface);
        this.versionView.setTypeface(regularTypeface);
        this.copyView.setTypeface(regularTypeface);
        this.contactView.setTypeface(tfc.boldTypeface);
        // Adds underlining on top of the existing paint flags instead of replacing them.
        this.contactView.setPaintFlags(this.contactView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        for (AppCompatButton view : this.linkButtons) {
            view.setTypeface(regularTypeface);
        }

        for (AppCompatButton view : this.settingsButtons) {
            view.setTypeface(regularTypeface);
        }

        privAdsFill: {
            // Set up the ad preferences panel.
            //
            final View adPrefs = this.adPrefsView;
            // Comes from the constructor, which always runs before this first binding.
            final boolean showMcp = this.mcpEnabled;
            final TypefaceCache prefsTfc = TypefaceCache.getInstance(adPrefs.getContext());
            final Typeface prefsTypeface = prefsTfc.regularTypeface;

            // PrivacyIds must hold at least 4 header IDs, 4 text IDs, 5 link-text IDs and 4 MCP
            // IDs. Each must resolve inside the panel, or the cast or the following call throws.
            for (int i = 0; i < 4; i++) {
                ((TextView) adPrefs.findViewById(PrivacyIds.headerIds[i])).setTypeface(prefsTfc.boldTypeface);
            }

            for (int i = 0; i < 4; i++) {
                ((TextView) adPrefs.findViewById(PrivacyIds.textIds[i])).setTypeface(prefsTypeface);
            }

            // Texts with links are routed to our link handler.
            //
            for (int i = 0; i < 5; i++) {
                final TextView linkText = adPrefs.findViewById(PrivacyIds.linkTextIds[i]);
                linkText.setTypeface(prefsTypeface);
                linkText.setLinksClickable(true);
                // Link taps in these texts reach openLink through the handler built with this
                // layout.
                linkText.setMovementMethod(this.linkMovementHandler);
            }

            final AppCompatButton deleteButton = adPrefs.findViewById(R.id.priv_set_delete);
            final DeleteClickListener deleteListener = new DeleteClickListener(this);
            deleteButton.setTypeface(prefsTypeface);
            deleteButton.setOnClickListener(deleteListener);

            final AppCompatButton otherButton = adPrefs.findViewById(R.id.priv_set_other);
            final OtherClickListener otherListener = new OtherClickListener(0, this);
            otherButton.setTypeface(prefsTypeface);
            otherButton.setOnClickListener(otherListener);

            final AppCompatButton mcpButton = adPrefs.findViewById(R.id.priv_set_mcp);
            final McpClickListener mcpListener = new McpClickListener(0, this);
            mcpButton.setTypeface(prefsTypeface);
            mcpButton.setOnClickListener(mcpListener);

            final SwitchCompat adsSwitch = adPrefs.findViewById(R.id.priv_set_ads_sw);
            // The stored state is applied before the listener is attached, so this initial
            // setChecked does not notify switchListener.
            adsSwitch.setChecked(GamePreferences.getInstance(getContext()).persAds);
            adsSwitch.setOnCheckedChangeListener(this.switchListener);

            // Hide the MCP entries when MCP is off.
            //
            if (!showMcp) {
                // Only hides these entries. When MCP is on, nothing here makes them visible, so
                // they keep their inflated visibility.
                for (int i = 0; i < 4; i++) {
                    adPrefs.findViewById(PrivacyIds.mcpIds[i]).setVisibility(View.GONE);
                }
            }
        }

        buttonImplement: {

            this.backButton.setOnClickListener(new BackClickListener(0, this));
            this.contactView.setOnClickListener(new ContactClickListener(this));

            for (final AppCompatButton button : this.linkButtons) {
                button.setOnClickListener(this);
            }

            for (final AppCompatButton button : this.settingsButtons) {
                button.setOnClickListener(this);
            }
        }

        // Load the launcher icon at density 640.
        //
        this.iconView.setImageDrawable(ResourcesCompat.getDrawableForDensity(getResources(), R.mipmap.ic_launcher, DisplayMetrics.DENSITY_XXXHIGH, null));
    }

    /**
     * Tries to show the pending MCP content.
     *
     * @return boolean whether there was content to show.
     */
    public final boolean tryShowConsent() {

        // With no manager instance, nothing is loaded and the method returns false.
        final McpManager mcp = McpManager.instance;

        final VendorList content;
        if (mcp != null) {
            content = mcp.dataLoader.getVendorList();
        } else {
            content = null;
        }

        // Returns true only when the loader yields content. In that case the parent must be a
        // ConstraintLayout for the show call.
        if (content != null) {

            // Delay the next check by 300 seconds.
            //
            final McpManager latest = McpManager.instance;
            if (latest != null) {
                // The next check is pushed 300 s past now. Example: now = 1000 gives lastCheck =
                // 1300.
                latest.lastCheck = ConsentTextUtils.currentTimeSeconds() + 300L;
            }

            // Show the content in the MCP view.
            //
            McpViewHelper.show(this.getContext(), this.alvoliaBackCallback,
                    ((ConstraintLayout) this.getParent()), 3, content);
            return true;
        }

        return false;
    }

    /**
     * Handle click on the links buttons.
     *
     * @param v the view that was clicked.
     */
    @Override
    public final void onClick(final View v)
    {
        // Dispatch is by view ID. A click from any view not listed below does nothing.
        final int id = v.getId();

        // More games.
        //
        if (id == R.id.about_game_more) {
            AppActions.openUrl(this.getContext(), "https://play.google.com/store/apps/dev?hl=it&id=YOUR_DEVELOPER_ID");
        }
        else

        // Visit website.
        //
        if (id == R.id.about_game_visit) {
            AppActions.openUrl(this.getContext(), "https://studio.example");
        }
        else

        // Privacy policy.
        //
        if (id == R.id.about_game_p_policy) {
            AppActions.openUrl(this.getContext(), "https://studio.example/privacy_policy?hl=it");
        }
        else

        // Privacy settings.
        //
        if (id == R.id.about_game_p_settings) {
            // Enabling the callback together with showing the panel makes the next back press hide
            // the panel instead of leaving the page.
            ensureViewsBound();
            this.adPrefsView.setVisibility(View.VISIBLE);
            this.adPrefsBackCallback.setEnabled(true);
        }
        else

        // Licenses.
        //
        if (id == R.id.about_game_licenses) {
            AppActions.openUrl(this.getContext(), "https://studio.example/license_compliance?hl=it");
        }
    }
}
