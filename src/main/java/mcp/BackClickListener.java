/*
 * Back-arrow handler: it goes back one page and keeps the unsaved-changes check turned on.
 */
package mcp;

import android.view.View;

import androidx.annotation.NonNull;

public final class BackClickListener implements View.OnClickListener {
    public final McpRootView root;

    public BackClickListener(@NonNull McpRootView root) {
        this.root = root;
    }

    @Override
    public void onClick(View v) {
        this.root.goBack(false);
    }
}
