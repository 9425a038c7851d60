package app.observer;

import java.util.ArrayList;
import java.util.Collection;

import app.constraints.ConstraintListener;
import app.constraints.ConstraintsCallback;
import app.constraints.ConstraintsMonitor;
import app.model.WorkItem;
import app.tracking.ConstraintTracker;
import app.work.Logger;

/**
 * 
 * A generic {@link ConstraintListener} that listens to {@link ConstraintTracker} events.
 * 
 * The object observes a set of keys derived from a {@link WorkItem} collection.
 * Depending on {@link #accepts(Object)}, the {@link #listener} is told whether
 * the observed keys are met or not.
 * 
 *
 * @param <T>
 * 				The type of value the Tracker reports.
 */
public abstract class TrackedValueObserver<T> implements ConstraintListener<T> {

	/**
	 * The Tracker.
	 */
	public final ConstraintTracker<T> source;

	/**
	 * The observed keys.
	 */
	public final ArrayList<String> matchingKeys;
	
	/**
	 * The listener to notify for event delivery.
	 */
    public Listener listener;
	
	/**
	 * The last observed value by the Tracker.
	 */
	public T value;

    /**
	 * Creates a new Observer.
	 * 
	 * @param tracker
	 * 					The Tracker.
	 */
	public TrackedValueObserver(final ConstraintTracker<T> tracker) {
		super();
		
		matchingKeys = new ArrayList<String>();
		source = tracker;
	}

	/**
	 * Checks the value reported by the Tracker.
	 * 
	 * @param current
	 * 					The current value of the controller.
	 * 
	 * @return True if the observed keys are to be reported as not met, false otherwise.
	 */
	public abstract boolean accepts(final T current);
	
	/**
	 * Returns true if the key of the given entry should be observed.
	 * 
	 * @param constraintProxy
	 * 							The entry to check.
	 * 
	 * @return True if the entry matches, false otherwise.
	 */
    public abstract boolean matches(final WorkItem constraintProxy);

	/**
	 * Stores the new value.
	 * 
	 * @param value
	 * 				The new value.
	 */
	@Override
	public final void setValue(final T value) {
		this.value = value;
		
		notifyListener(listener, value);
	}
	
	/**
	 * Gets all matching constraint IDs and updates observers.
	 * 
	 * @param constraintProxies
	 * 							The list of constraints to match.
	 */
    public final void updateMatches(final Collection<WorkItem> constraintProxies) {
		// The key list is rebuilt from scratch on each call, so items that no longer match drop
		// out.
		matchingKeys.clear();

		for(WorkItem constraintProxy : constraintProxies) {
			if(matches(constraintProxy)) {
				matchingKeys.add(constraintProxy.id);
			}
		}
		
		if(matchingKeys.isEmpty()) {
			// With no keys left, this observer is detached from the tracker.
			source.removeController(this);
		}
		else {
			final ConstraintTracker<T> tracker = source;
			synchronized (tracker.lock) {
				// Only a newly added observer is primed here. One that is already registered keeps
				// its stored value.
				if (tracker.listeners.add(this)) {
					// The first listener starts the tracker with its initial state
					if (tracker.listeners.size() == 1) {
						// The initial state is read and tracking is started before the first
						// observer receives it, all under tracker.lock.
						tracker.currentState = tracker.getInitialState();
						Logger.get().debug(ConstraintTracker.TAG,
								String.format("%s: initial state = %s", tracker.getClass().getSimpleName(), tracker.currentState));
						tracker.startTracking();
					}
					setValue(tracker.currentState);
				}
			}
		}
		
		// With no matching keys notifyListener does nothing, so the listener is not told when the
		// last key drops.
		notifyListener(listener, value);
	}

	/**
	 * Notifies the listener of the state transition.
	 * 
	 * @param listener
	 * 					The listener.
	 * @param value
	 * 					The new value.
	 */
    public final void notifyListener(final Listener listener, T value) {
		final boolean evaluation = !matchingKeys.isEmpty() && listener != null;
		if(evaluation) {
			// A null value always reports the keys as not met. accepts returning false reports
			// them as met.
			final boolean validState = value != null && !accepts(value);
			// Any listener passed here must be a ConstraintsMonitor, or the cast throws
			// ClassCastException.
			final ConstraintsMonitor monitor = (ConstraintsMonitor) listener;
			
			if(validState) {
				monitor.onConstraintMet(matchingKeys);
			}
			else {
				// The callback is read under monitor.lock and may be null, in which case the
				// not-met report is dropped.
				synchronized (monitor.lock) {
					final ConstraintsCallback callback = monitor.callback;
					if (callback != null) {
						callback.onConstraintsNotMet(matchingKeys);
					}
				}
			}
		}
	}
	
	/**
	 * Interface for a listener for event delivery.
	 */
    public interface Listener {
	}
}
