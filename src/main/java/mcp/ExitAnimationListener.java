package mcp;

import android.view.View;
import android.view.animation.Animation;

import androidx.annotation.NonNull;

import app.tasks.PostedAction;

/**
 * After an exit animation ends, queues a request for page 4. view holds the first constructor
 * argument and root the second.
 */
public final class ExitAnimationListener implements Animation.AnimationListener {
    public final McpRootView root;
    public final View view;
    public final int pageId;

    public ExitAnimationListener(@NonNull McpRootView view, @NonNull McpRootView root) {
        this.root = root;
        this.view = view;
        this.pageId = 4;
    }

    public void onAnimationStart(Animation animation) {
    }

    public void onAnimationEnd(Animation animation) {
        View v = this.view;
        int id = this.pageId;
        DelayedPageTask action = new DelayedPageTask(this, id);
        McpManager instance = McpManager.instance;
        // Without a manager, the page is requested at once. Otherwise it waits in pendingAction
        // until both loaders are idle; tryRunPending runs it now if they already are. PostedAction
        // goes on view's queue 650 ms later.
        if (instance == null) {
            action.run();
        } else {
            Runnable actionR = action;
            synchronized (instance) {
                instance.pendingAction = actionR;
            }

            instance.tryRunPending();
            Runnable r = new PostedAction(1, instance);
            v.postDelayed(r, 650L);
        }

    }

    public void onAnimationRepeat(Animation animation) {
    }
}
