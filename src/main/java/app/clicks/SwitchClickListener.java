/*
 * Each tap passes the stored action to the layout's mcpRoot.pushPage as a page index, so the page
 * that appears is fixed when the listener is built.
 */
package app.clicks;

import android.view.View;

import com.solmevel.mcp.consent.Layouts.AdPersonalLayout;

/**
 * "See more" on the ad personalisation page: slides the page given by action (the purposes page)
 * up over it.
 */
public final class SwitchClickListener implements View.OnClickListener {
    public final int action;
    public final AdPersonalLayout layout;

    public SwitchClickListener(int action, AdPersonalLayout layout) {
        this.action = action;
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        this.layout.mcpRoot.pushPage(this.action);
    }
}
