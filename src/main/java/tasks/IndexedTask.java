/*
 * Reschedules itself every 500 ms on the dialog's handler, counting down the dialog's timeout,
 * until the vendor list is loaded or the count runs out. It reads and writes only the dialog's
 * fields, and noInternet stops any run once the message is up.
 */
package tasks;

import android.view.View;

import app.dialogs.AboutMcpDialog;
import mcp.McpManager;

/**
 * Polls every 500 ms while the loading dialog waits for the vendor list: once it is loaded the
 * dialog closes and runs its pending action; after timeout polls the no-internet message shows.
 */
public final class IndexedTask implements Runnable {
    public final int index;
    public final AboutMcpDialog dialog;

    public IndexedTask(int index, AboutMcpDialog dialog) {
        this.index = index;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        AboutMcpDialog dialog = this.dialog;
        // Once the no-internet message is shown, a run already queued ends here and does not post
        // again.
        if (dialog.noInternet)
            return;

        McpManager manager = McpManager.instance;
        // The dialog closes before the pending action runs, so that action starts with the dialog
        // already dismissed.
        if (manager != null && manager.dataLoader.getVendorList() != null) {
            dialog.dismiss();
            if (dialog.pendingRunnable != null)
                dialog.pendingRunnable.run();
        } else if (--dialog.timeout > 0) {
            // timeout is decremented before the test. Example: with timeout 3, the first two runs
            // without a list post again, and the third shows the message.
            dialog.handler.postDelayed(this, 500L);
        } else {
            // Marking noInternet first means any later run returns at once. Each view is changed
            // only if it exists.
            dialog.noInternet = true;
            if (dialog.progressView != null)
                dialog.progressView.setVisibility(View.INVISIBLE);
            if (dialog.noInternetView != null)
                dialog.noInternetView.setVisibility(View.VISIBLE);
        }
    }
}
