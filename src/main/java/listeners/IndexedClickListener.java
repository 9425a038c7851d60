/*
 * Binds one tab index to the partners dialog, so each tab button needs its own instance.
 */
package listeners;

import android.view.View;

import app.dialogs.AdPartnersDialog;

/**
 * Tab button of the partners dialog: selects the tab given by index (1 consent list).
 */
public final class IndexedClickListener implements View.OnClickListener {
    public final int index;
    public final AdPartnersDialog dialog;

    public IndexedClickListener(int index, AdPartnersDialog dialog) {
        this.index = index;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The index fixed at construction picks the tab; the clicked view is not consulted.
        this.dialog.selectTab(this.index);
    }
}
