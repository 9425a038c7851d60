/*
 * Shows a scrollable help container with a continue button anchored at the bottom right. onMeasure
 * measures the content under a very tall cap and limits the scroll view to the smaller of the
 * content's height and a bound taken from LayoutMetrics.lastHeight. It then reports its own height
 * as the scroll view plus the button plus 32 dp. onLayout puts the scroll view at the origin and
 * the button on the bottom edge, leaving that 32 dp between them. bindViews resolves the children
 * once and sets typefaces from TypefaceCache.
 */
package com.solmevel.cruciverba_autodefiniti.layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.solmevel.cruciverba_autodefiniti.R;

import app.quavafen.LayoutMetrics;
import app.quavafen.TypefaceCache;

public class InitialHelpLayout extends ViewGroup {

    public LayoutMetrics metrics = null;

    public ScrollView helpScroll = null;
    public ViewGroup helpContainer = null;
    public AppCompatButton continueButton = null;

    public InitialHelpLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.metrics = LayoutMetrics.getInstance(context);
    }

    public final void bindViews() {
        // helpScroll being null guards a one-time binding, so the typefaces are applied only on
        // the first call.
        if (this.helpScroll == null) {
            this.helpScroll = findViewById(R.id.help_container_scroll);
            this.helpContainer = findViewById(R.id.help_container);
            this.continueButton = findViewById(R.id.help_continue);

            TypefaceCache tc = TypefaceCache.getInstance(getContext());
            TextView inputModeZoomText = findViewById(R.id.help_zoom_text);
            // The four instruction texts are optional in the inflated layout and get the regular
            // typeface when present; the button gets the bold one.
            if (inputModeZoomText != null) {
                inputModeZoomText.setTypeface(tc.regularTypeface);
            }
            TextView inputModeSelectText = findViewById(R.id.help_select_text);
            if (inputModeSelectText != null) {
                inputModeSelectText.setTypeface(tc.regularTypeface);
            }
            TextView inputModeListText = findViewById(R.id.help_list_text);
            if (inputModeListText != null) {
                inputModeListText.setTypeface(tc.regularTypeface);
            }
            TextView fullKeyboardText = findViewById(R.id.help_full_key_text);
            if (fullKeyboardText != null) {
                fullKeyboardText.setTypeface(tc.regularTypeface);
            }
            AppCompatButton continueButton =
                    (AppCompatButton) findViewById(R.id.help_continue);
            if (continueButton != null) {
                continueButton.setTypeface(tc.boldTypeface);
            }
        }
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        bindViews();

        final float density = this.metrics.density;

        final int scrollViewWidth = this.helpScroll.getMeasuredWidth();
        final int scrollViewHeight = this.helpScroll.getMeasuredHeight();
        // The scroll view is placed at the top-left at exactly its measured size.
        this.helpScroll.layout(0, 0, scrollViewWidth, scrollViewHeight);

        final int buttonWidth = this.continueButton.getMeasuredWidth();
        final int buttonHeight = this.continueButton.getMeasuredHeight();
        // The button's right edge stays 32 dp in from the right edge, and its bottom edge sits on
        // the bottom edge.
        final int buttonLeft = (int)(r - l - buttonWidth - 32 * density);
        // The top is computed from this view's own height, so the button's bottom edge meets the
        // view's bottom edge.
        final int buttonTop = b - t - buttonHeight;
        this.continueButton.layout(
                buttonLeft,
                buttonTop,
                buttonLeft + buttonWidth,
                buttonTop + buttonHeight
        );
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        bindViews();

        final float density = this.metrics.density;
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int wMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        // The AT_MOST cap is 64 × 32 = 2048 dp, which is 4096 px at density 2. It limits both the
        // button and the unscrolled content height.
        final int hMeasureSpec = MeasureSpec.makeMeasureSpec((int)(64 * 32 * density), MeasureSpec.AT_MOST);

        this.continueButton.measure(
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                hMeasureSpec
        );

        // The scroll area may use 93% of lastHeight minus 32 dp and the button height, but never
        // less than 240 dp. For example, lastHeight 2000, density 2 and a 100 px button give 1860
        // - 64 - 100 = 1696.
        final int maxHelpContainerHeight = (int)Math.max(
                240 * density,
                0.93f * this.metrics.lastHeight -
                32 * density -
                this.continueButton.getMeasuredHeight()
        );
        this.helpContainer.measure(wMeasureSpec, hMeasureSpec);
        // Content shorter than the cap is shown in full; taller content is cut to the cap and
        // scrolls inside helpScroll.
        final int helpContainerHeight = Math.min(
                helpContainer.getMeasuredHeight(),
                maxHelpContainerHeight
        );
        this.helpScroll.measure(
                wMeasureSpec,
                MeasureSpec.makeMeasureSpec(helpContainerHeight, MeasureSpec.EXACTLY)
        );

        // The extra 32 dp becomes the space between the scroll view's bottom and the button's top,
        // since onLayout puts the button at the very bottom.
        final float additiveMeasuredHeight = 32f * density;
        setMeasuredDimension(
                width,
                (int)(additiveMeasuredHeight +
                this.helpScroll.getMeasuredHeight() +
                this.continueButton.getMeasuredHeight())
        );
    }
}
