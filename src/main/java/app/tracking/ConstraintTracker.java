/*
 * Holds a shared value of type T and pushes each change to its listeners on the main thread, while
 * subclasses supply getState, startTracking and stopTracking. removeController calls stopTracking
 * once the last listener leaves.
 */
package app.tracking;

import android.content.Context;

import constraints.ConstraintListener;
import log.Logger;
import app.observer.TrackedValueObserver;
import taskexecutor.TaskExecutor;
import taskexecutor.WorkManagerTaskExecutor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;

public abstract class ConstraintTracker<T> {
    public static final String TAG;
    public final Object lock = new Object();
    /**
     * Insertion-ordered and duplicate-free; guarded by lock.
     */
    public final LinkedHashSet listeners;
    public final Context context;
    public final TaskExecutor taskExecutor;
    public T state;

    static {
        TAG = Logger.createTag("ConstraintTracker");
    }

    public ConstraintTracker(Context context, TaskExecutor taskExecutor) {
        // Reassigns the parameter, so the field keeps the application context rather than the one
        // passed in.
        context = context.getApplicationContext();
        listeners = new LinkedHashSet();
        this.context = context;
        this.taskExecutor = taskExecutor;
    }

    public abstract T getState();

    public final void removeController(TrackedValueObserver controller) {
        synchronized (lock) {
            if (listeners.remove(controller)) {
                // stopTracking runs only when the controller was actually present and was the last
                // one; removing an unknown controller changes nothing.
                if (listeners.isEmpty()) {
                    stopTracking();
                }
            }
        }
    }

    public final void setState(T state) {
        synchronized (lock) {
            final T current = this.state;
            // Equal values notify no one, whether null replaces null, the same reference is set
            // again, or "A" replaces an equal "A"; null to non-null does notify.
            if (current != state && (current == null || !current.equals(state))) {
                final ArrayList listenersCopy;

                this.state = state;
                // Copied under lock, so the main-thread loop never sees later additions or
                // removals; the cast below requires taskExecutor to be a WorkManagerTaskExecutor.
                listenersCopy = new ArrayList(listeners);
                // Listeners are notified on the main thread with the state current at that time.
                ((WorkManagerTaskExecutor) taskExecutor).mainThreadExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        Iterator i = listenersCopy.iterator();
                        while (i.hasNext()) {
                            ((ConstraintListener) i.next()).onConstraintChanged(ConstraintTracker.this.state);
                        }
                    }
                });
            }
        }
    }

    public abstract void startTracking();

    public abstract void stopTracking();
}
