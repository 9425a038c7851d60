/*
 * Routes a click to the action picked by kind when the listener is built; target carries whatever
 * that action works on.
 */
package common;

import android.view.View;

import app.dialog.InitialHelpDialog;

/**
 * Click listener that runs the action of its kind on target: 1 dismisses an InitialHelpDialog.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ActionClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        // Any kind other than 1 ignores the click. For kind 1, target must be an
        // InitialHelpDialog, or the cast throws.
        if (kind == 1) {
            ((InitialHelpDialog) target).dismiss();
        }
    }
}
