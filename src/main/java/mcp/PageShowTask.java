/*
 * Runnable posted by requestPage on the main handler that shows a page on the root and fades it in
 * when animate is true. It calls only showPage, so the page stack and any page already shown are
 * left unchanged, and the new page is added above the existing ones.
 */
package mcp;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;

import com.solmevel.cruciverba_autodefiniti.R;

public final class PageShowTask implements Runnable {
    public final McpRootView root;
    public final int pageType;
    public final boolean animate;
    public final Context context;

    public PageShowTask(@NonNull McpRootView root, int pageType, boolean animate,
                        @NonNull Context context) {
        this.root = root;
        this.pageType = pageType;
        this.animate = animate;
        this.context = context;
    }

    @Override
    public void run() {
        final McpRootView root = this.root;
        Animation mcpAnimIn =
                !this.animate ? null : AnimationUtils.loadAnimation(this.context,
                R.anim.mcp_fade_in);
        root.showPage(this.pageType, mcpAnimIn);
    }
}
