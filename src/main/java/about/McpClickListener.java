/*
 * Handles the consent settings button and is also the Runnable that the loading dialog calls back.
 * onClick first tries tryShowConsent; only when that returns false does it force a fetch through
 * McpManager, if one exists, and show AboutMcpDialog carrying a second instance whose run repeats
 * the same try. The action field is set but never read.
 */
package about;

import android.view.View;

import com.solmevel.cruciverba_autodefiniti.about_settings.AboutPageV2Layout;

import app.dialogs.AboutMcpDialog;
import mcp.McpManager;

/**
 * The privacy panel's consent settings button (action 0): opens the consent overlay when the
 * vendor list is loaded, else fetches the list and shows the loading dialog, which runs action 1
 * (open the overlay) once the list has come.
 */
public final class McpClickListener implements View.OnClickListener, Runnable {
    public final int action;
    public final AboutPageV2Layout layout;

    public McpClickListener(final int action, final AboutPageV2Layout layout) {
        this.action = action;
        this.layout = layout;
    }

    @Override
    public final void onClick(final View view) {
        if (!this.layout.tryShowConsent()) {
            // Once consent is saved, McpManager.clearExpired drops the list and loadIfNeeded no
            // longer fetches it: the dialog waits for this fetch.
            if (McpManager.instance != null) {
                McpManager.instance.dataLoader.requestFetch(true);
            }
            final AboutMcpDialog dialog = new AboutMcpDialog();
            dialog.pendingRunnable = new McpClickListener(1, this.layout);
            dialog.show(this.layout.activity.getSupportFragmentManager(), "AboutMCP");
        }
    }

    @Override
    public final void run() {
        // The result is ignored, so if the list is still missing this opens nothing and shows no
        // further dialog.
        this.layout.tryShowConsent();
    }
}
