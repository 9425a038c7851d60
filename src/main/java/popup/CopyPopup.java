/*
 * Holds the state that the copy popup's click and dismiss listeners share.
 */
package popup;

import android.view.View;
import android.widget.PopupWindow;

/** The copy popup of a long-pressed clue line: its owner view, the text and the window. */
public final class CopyPopup {
    public final View owner;
    public final String text;
    /**
     * Null until the window is created and assigned. CopyClickListener dismisses it, so this must
     * be set first.
     */
    public PopupWindow window = null;

    public CopyPopup(View owner, String text) {
        this.owner = owner;
        this.text = text;
    }
}
