/*
 * Intercepts taps on links so the app decides what to do with each URL. Taps not over a URLSpan,
 * and all other touch events, still get LinkMovementMethod's handling.
 */
package links;

import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Movement method for texts with links: a tap released over a URLSpan hands the span's URL to the
 * listener instead of opening it.
 */
public class LinkMovementHandler extends LinkMovementMethod {
    public final Context context;
    public final OnLinkClickListener listener;

    public LinkMovementHandler(Context context, OnLinkClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        Layout layout = widget.getLayout();
        if (event.getAction() == MotionEvent.ACTION_UP && layout != null) {
            // The touch point is shifted into the layout's own coordinates: padding is removed and
            // scroll added. Without this, a padded or scrolled text would hit the wrong character.
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
            // A zero-width range at the tapped offset returns every URLSpan covering that
            // character. Only the first one is used.
            URLSpan[] spans = buffer.getSpans(offset, offset, URLSpan.class);
            if (spans.length != 0) {
                // Returning true consumes the release, so LinkMovementMethod never opens the URL
                // itself.
                this.listener.openLink(spans[0].getURL());
                return true;
            }
        }

        // Down and move events, and releases away from a link, reach here, so selection and
        // scrolling behave as in the base class.
        return super.onTouchEvent(widget, buffer, event);
    }
}
