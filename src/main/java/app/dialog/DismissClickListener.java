/*
 * Closes a dialog on click, choosing the behaviour by action number; the target is cast to the
 * type that action expects, so a mismatched target throws ClassCastException.
 */
package app.dialog;

import android.view.View;

/**
 * Action 0 dismisses an AlvoliaSettingsDialog.
 */
public final class DismissClickListener implements View.OnClickListener {
    public final int action;
    public final Object target;

    public DismissClickListener(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (action){
            case 0:{
                AlvoliaSettingsDialog dialog = (AlvoliaSettingsDialog) target;
                dialog.dismiss();
                break;
            }
        }
    }
}
