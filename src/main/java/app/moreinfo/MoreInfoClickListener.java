/*
 * Whatever action it was built with, every tap calls dismissMoreInfo on the McpRootView passed to
 * the constructor.
 */
package app.moreinfo;

import android.view.View;

import mcp.McpRootView;

/**
 * Back button of the more-info panel: slides the panel away.
 */
public final class MoreInfoClickListener implements View.OnClickListener {
    public final int action;
    public final McpRootView root;

    public MoreInfoClickListener(int action, McpRootView root) {
        this.action = action;
        this.root = root;
    }

    @Override
    public void onClick(View v) {
        this.root.dismissMoreInfo();
    }
}
