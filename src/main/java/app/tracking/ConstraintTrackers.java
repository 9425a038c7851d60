/*
 * Builds and hands out one process-wide set of four trackers for charging, battery-not-low,
 * network and storage state, each given the application context and the shared executor. A second
 * constructor fills the same fields from a hw2 and a boolean array instead.
 */
package app.tracking;

import android.content.Context;

import taskexecutor.TaskExecutor;

import com.google.android.gms.internal.ads.hw2;

public final class ConstraintTrackers {
    public static ConstraintTrackers instance;
    public final Object batteryNotLowTracker;
    public final Object chargingTracker;
    public final Object networkTracker;
    public final Object storageTracker;

    public ConstraintTrackers(hw2 poolBuilder, boolean[] array) {
        this.chargingTracker = poolBuilder;
        this.batteryNotLowTracker = array;
        // The two remaining fields become fresh boolean arrays of length poolBuilder.a, all false.
        int limit = poolBuilder.a;
        this.networkTracker = new boolean[limit];
        this.storageTracker = new boolean[limit];
    }

    public static synchronized ConstraintTrackers getInstance(Context context, TaskExecutor taskExecutor) {
        ConstraintTrackers trackers;
        synchronized (ConstraintTrackers.class) {
            // Created once on first call; later calls return it and ignore their arguments.
            if (instance == null) {
                instance = new ConstraintTrackers(context, taskExecutor);
            }
            trackers = instance;
        }
        return trackers;
    }

    public ConstraintTrackers(Context context, TaskExecutor taskExecutor) {
        context = context.getApplicationContext();
        this.chargingTracker = new ChargingTracker(context, taskExecutor);
        this.batteryNotLowTracker = new BatteryNotLowTracker(context, taskExecutor);
        this.networkTracker = new NetworkTracker(context, taskExecutor);
        this.storageTracker = new StorageTracker(context, taskExecutor);
    }
}
