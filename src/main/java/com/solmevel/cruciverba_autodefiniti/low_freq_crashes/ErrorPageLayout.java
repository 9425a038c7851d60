/*
 * Lays out a full-screen error message from seven child views: a header strip with a centred logo,
 * a main image, a bold title, a restart notice, spanned instruction text and a contact line pinned
 * to the bottom. bindViews looks the children up and styles them once. onMeasure and onLayout both
 * call bindViews first, so either may run first. onMeasure measures the children only when the
 * view size changes and caches that size in viewWidth and viewHeight. onLayout uses that cached
 * size to stack the blocks and splits the leftover height into gaps of 20% above the image and 25%
 * below it.
 */
package com.solmevel.cruciverba_autodefiniti.low_freq_crashes;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmevel.cruciverba_autodefiniti.R;

import app.quavafen.LayoutMetrics;
import app.quavafen.TypefaceCache;

public class ErrorPageLayout extends ViewGroup {

    // Views
    public View header = null;
    public ImageView logo = null;
    public ImageView mainImage = null;
    public TextView somethingWrong = null;
    public TextView pleaseRestart = null;
    public TextView restartInstructions = null;
    public TextView contactUs = null;

    // Layouting
    public int viewWidth = -1;
    /**
     * Both start at -1, so the first onMeasure always sees a size change and measures the
     * children.
     */
    public int viewHeight = -1;
    public LayoutMetrics metrics;

    public ErrorPageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // density from this shared instance converts dp values into pixels for measuring and
        // layout.
        metrics = LayoutMetrics.getInstance(getContext());
    }

    public final void bindViews() {
        // A non-null header marks the views as already bound, so lookups and styling run once per
        // instance.
        if (header != null) {
            //Already bound
            return;
        }
        header = findViewById(R.id.ep_class_cast_header);
        logo = findViewById(R.id.ep_logo);
        mainImage = findViewById(R.id.ep_main_image);
        somethingWrong = findViewById(R.id.ep_something_wrong);
        pleaseRestart = findViewById(R.id.ep_please_restart);
        restartInstructions = findViewById(R.id.ep_restart_instructions);
        contactUs = findViewById(R.id.ep_contact_us);

        TypefaceCache typefaceCache = TypefaceCache.getInstance(getContext());
        somethingWrong.setTypeface(typefaceCache.boldTypeface);
        pleaseRestart.setTypeface(typefaceCache.regularTypeface);
        restartInstructions.setTypeface(typefaceCache.regularTypeface);
        contactUs.setTypeface(typefaceCache.boldTypeface);

        // ORs in the underline flag so the paint flags already set are kept.
        contactUs.setPaintFlags(contactUs.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        String url = getResources().getString(R.string.txtInstructionsLink);
        SpannableString string = new SpannableString(url);
        // The blue colour and the underline cover the string except its first two and last two
        // characters. The resource text therefore needs at least four characters, or the span's
        // end falls before its start.
        string.setSpan(new ForegroundColorSpan(Color.argb(0xFF, 0x00, 0x7A, 0xFF)), 2, url.length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        string.setSpan(new UnderlineSpan(), 2, url.length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        restartInstructions.setText(string, TextView.BufferType.SPANNABLE);
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        bindViews();

        int headerHeight = header.getMeasuredHeight();
        int imageHeight = mainImage.getMeasuredHeight();
        int wrongHeight = somethingWrong.getMeasuredHeight();
        int restartHeight = pleaseRestart.getMeasuredHeight();
        int instructionsHeight = restartInstructions.getMeasuredHeight();
        // The contact slot includes 16dp of extra height, and the view is laid out over that whole
        // slot at the bottom edge.
        int contactHeight = (int)(contactUs.getMeasuredHeight() + 16f * metrics.density);

        // Spare height left after every block, the contact slot and the 16dp gap under the title,
        // clamped at zero so the gaps never go negative. Example at density 3 with a 1920 px view:
        // header 180, image 314, title 100, restart 90, instructions 200, contact 108 and gap 48
        // leave 880 px.
        int emptyHeight = Math.max(0, viewHeight - headerHeight - imageHeight - wrongHeight - restartHeight - instructionsHeight - contactHeight - (int)(16 * metrics.density));
        int pos;

        header.layout(0, 0, viewWidth, headerHeight);
        int w, h;
        w = logo.getMeasuredWidth();
        h = logo.getMeasuredHeight();
        logo.layout(
                (viewWidth - w) / 2,
                (headerHeight - h) / 2,
                (viewWidth - w) / 2 + w,
                (headerHeight - h) / 2  + h);
        // 20% of the spare height goes above the image; with 880 spare that is 176 px.
        pos = headerHeight + (int)(0.2f * emptyHeight);
        w = mainImage.getMeasuredWidth();
        mainImage.layout(
                (viewWidth - w) / 2,
                pos,
                (viewWidth - w) / 2 + w,
                pos + imageHeight
        );
        // 25% of the spare height separates the image and the title (220 px of 880). The remaining
        // 55% ends up above the bottom-pinned contact line.
        pos += imageHeight + (int)(0.25f * emptyHeight);
        somethingWrong.layout(0, pos, viewWidth, pos + wrongHeight);
        // This 16dp gap is the same one subtracted when computing emptyHeight.
        pos += wrongHeight + (int)(16 * metrics.density);
        w = pleaseRestart.getMeasuredWidth();
        // pleaseRestart may be narrower than the view because its width is capped at 525dp, so it
        // is centred.
        pleaseRestart.layout(
                (viewWidth - w) / 2,
                pos,
                (viewWidth - w) / 2 + w,
                pos + restartHeight
        );
        pos += restartHeight;
        restartInstructions.layout(0, pos, viewWidth, pos + instructionsHeight);
        // Positioned from the bottom edge, independent of pos.
        contactUs.layout(0, b - t - contactHeight, viewWidth, b - t);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, final int heightMeasureSpec) {
        bindViews();
        int newViewWidth = MeasureSpec.getSize(widthMeasureSpec);
        int newViewHeight = MeasureSpec.getSize(heightMeasureSpec);

        // Runs on every measure pass, even when the size is unchanged and the children are not
        // measured again.
        metrics.computeLayout(getContext(), newViewWidth, newViewHeight);

        // When the size matches the last pass, the children keep their previous measurements and
        // only the cached size is reported.
        if (viewWidth != newViewWidth || viewHeight != newViewHeight) {
            viewWidth = newViewWidth;
            viewHeight = newViewHeight;
            // Widths above 550dp count as tablet, e.g. more than 1650 px at density 3. This branch
            // only enlarges the text; it does not restore the smaller sizes if the width later
            // drops.
            boolean isTablet = viewWidth > 550 * metrics.density;
            if (isTablet) {
                somethingWrong.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
                pleaseRestart.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
                restartInstructions.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
            }
            header.measure(
                    MeasureSpec.makeMeasureSpec(viewWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec((int) (metrics.density * 60), MeasureSpec.EXACTLY)
            );
            logo.measure(
                    MeasureSpec.makeMeasureSpec(viewWidth, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(getResources().getDimensionPixelSize(R.dimen.start_window_logo_size), MeasureSpec.EXACTLY)
            );
            int imageWidth = (int)(viewWidth * (isTablet ? 0.7f : 0.8f));
            // Keeps a 640:233 aspect. Example: a width of 1080 gives 864 by 314.
            int imageHeight = (int)(imageWidth * 233.f / 640.f);
            mainImage.measure(
                    MeasureSpec.makeMeasureSpec(imageWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(imageHeight, MeasureSpec.EXACTLY)
            );
            // Text views get the exact view width and at most the view height, so their text wraps
            // and their height follows the content.
            contactUs.measure(
                    MeasureSpec.makeMeasureSpec(viewWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(viewHeight, MeasureSpec.AT_MOST)
            );
            somethingWrong.measure(
                    MeasureSpec.makeMeasureSpec(viewWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(viewHeight, MeasureSpec.AT_MOST)
            );
            // Example: a 2000 px wide view at density 2 caps pleaseRestart at 1050 px.
            pleaseRestart.measure(
                    MeasureSpec.makeMeasureSpec(Math.min(viewWidth, (int)(525 * metrics.density)), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(viewHeight, MeasureSpec.AT_MOST)
            );
            restartInstructions.measure(
                    MeasureSpec.makeMeasureSpec(viewWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(viewHeight, MeasureSpec.AT_MOST)
            );
        }
        // Remember to set measure view!
        setMeasuredDimension(viewWidth, viewHeight);
    }
}
