/*
 * Handles the copy popup's button for the popup it was built with; only action 0 does anything.
 */
package popup;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

/** action 0 copies the popup's text to the clipboard and closes the popup. */
public final class CopyClickListener implements View.OnClickListener {
    public final int action;
    public final CopyPopup popup;

    public CopyClickListener(int action, CopyPopup popup) {
        this.action = action;
        this.popup = popup;
    }

    @Override
    public final void onClick(View view) {
        if (action == 0) {
            ClipboardManager clipboard = (ClipboardManager) view.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            // The popup's text is used both as the clip label and as its content. window must be
            // set before a click, or dismiss throws.
            clipboard.setPrimaryClip(ClipData.newPlainText(popup.text, popup.text));
            popup.window.dismiss();
        }
    }
}
