/*
 * Animation callback whose end queues page 4 for the root view. With no manager, the page request
 * runs at once. Otherwise it becomes the manager's pending action, which runs only when both
 * fetchers are idle, and a PostedAction holding the manager is posted on the view 650 ms later.
 */
package mcp;

import android.view.View;
import android.view.animation.Animation;

import androidx.annotation.NonNull;

import app.tasks.PostedAction;

public final class ExitAnimationListener implements Animation.AnimationListener {
    public final McpRootView root;
    public final View view;
    public final int pageId;

    public ExitAnimationListener(@NonNull McpRootView view, @NonNull McpRootView root) {
        this.root = root;
        this.view = view;
        // The page is fixed at 4. The argument named view is an McpRootView, and it is the view
        // that later receives the delayed post.
        this.pageId = 4;
    }

    public void onAnimationStart(Animation animation) {
    }

    public void onAnimationEnd(Animation animation) {
        View v = this.view;
        DelayedPageTask action = new DelayedPageTask(this, this.pageId);
        McpManager manager = McpManager.instance;
        if (manager == null) {
            action.run();
        } else {
            // This lock is the same monitor tryRunPending uses when it takes and clears
            // pendingAction, so the store and the take cannot interleave.
            synchronized (manager) {
                manager.pendingAction = action;
            }

            manager.tryRunPending();
            v.postDelayed(new PostedAction(1, manager), 650L);
        }

    }

    public void onAnimationRepeat(Animation animation) {
    }
}
