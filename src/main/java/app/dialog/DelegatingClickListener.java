/*
 * Dispatches a view click by action number to a target cast to the matching type. Action 0
 * dismisses a RotationSettingsDialog. Action 1 closes an McpRootView: it moves McpManager to state
 * 1 unless the low four bits are already 2, resets the page stack, and animates the current page
 * out.
 */
package app.dialog;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.solmevel.cruciverba_autodefiniti.R;
import mcp.ExitAnimationListener;
import mcp.McpManager;
import mcp.McpRootView;

import java.util.ArrayList;

public final class DelegatingClickListener implements View.OnClickListener {
    public final int action;
    public final Object target;

    public DelegatingClickListener(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0: {
                RotationSettingsDialog dialog = (RotationSettingsDialog) target;
                dialog.dismiss();
                break;
            }
            case 1: {
                McpRootView rootView = (McpRootView) target;
                McpManager mcpManager = McpManager.instance;
                if (mcpManager != null) {
                    int state = mcpManager.state;
                    // Masks the low four bits. State 0x12 gives 2 and is left alone, while 0x11
                    // gives 1 and is set to (1, 0).
                    if ((state & 0xf) != 2) {
                        mcpManager.setState(1, 0);
                    }
                }

                ArrayList<Integer> pageStack = rootView.pageStack;
                // The stack ends up holding exactly one entry, 4, before the page is removed.
                pageStack.clear();
                pageStack.add(Integer.valueOf(4));

                Animation fadeOut = AnimationUtils.loadAnimation(
                        rootView.getContext(), R.anim.mcp_fade_out);
                // The root view is passed as both arguments to the listener that receives the
                // fade-out's animation callbacks.
                fadeOut.setAnimationListener(new ExitAnimationListener(rootView, rootView));

                rootView.removeCurrentPage(fadeOut);
                break;
            }
        }
    }
}
