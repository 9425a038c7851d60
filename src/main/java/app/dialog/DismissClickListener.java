package app.dialog;

import android.view.View;

import consent.view.ConsentActions;

/**
 * Action 0 calls T() on a AlvoliaSettingsDialog. Any other action forwards the click to
 * onSecondaryClick, so the target must match the action.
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
                dialog.T();
                break;
            }
            default:
                ((ConsentActions) target).onSecondaryClick(v);
        }
    }
}
