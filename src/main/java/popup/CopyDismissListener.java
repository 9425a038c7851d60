/*
 * Clears the owning clue line's highlight whenever its copy popup closes, however it was closed.
 */
package popup;

import android.widget.PopupWindow;

import com.solmevel.cruciverba_autodefiniti.views.SingleLineQuestionView;

/** Turns the clue line's highlight off when the copy popup closes. */
public final class CopyDismissListener implements PopupWindow.OnDismissListener {
    public final CopyPopup popup;

    public CopyDismissListener(CopyPopup popup) {
        this.popup = popup;
    }

    @Override
    public final void onDismiss() {
        // The popup's owner must be a SingleLineQuestionView, or this cast throws. invalidate
        // redraws the line without the highlight.
        SingleLineQuestionView view = (SingleLineQuestionView) popup.owner;
        view.showHighlight = false;
        view.invalidate();
    }
}
