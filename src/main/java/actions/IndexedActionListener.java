/*
 * Dismisses the unsaved-changes dialog and then calls goBack(true) on the dialog's mcpRoot, so the
 * dialog is gone before the page navigates. The index field is stored but never read.
 */
package actions;

import android.view.View;

import app.dialogs.UnsavedDataDialog;

/**
 * Discard button of the unsaved-changes dialog: closes the dialog and leaves the page without
 * saving.
 */
public final class IndexedActionListener implements View.OnClickListener {
    public final int index;
    public final UnsavedDataDialog dialog;

    public IndexedActionListener(int index, UnsavedDataDialog dialog) {
        this.index = index;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        this.dialog.mcpRoot.goBack(true);
    }
}
