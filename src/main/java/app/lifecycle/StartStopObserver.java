/*
 * Lifecycle observer holding a StartStopTarget; on ON_START and ON_STOP it only calls getClass on
 * the target, which throws NullPointerException if the target is null, and ignores every other
 * event.
 */
package app.lifecycle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

public final class StartStopObserver implements LifecycleEventObserver {
  public final StartStopTarget owner;

  public StartStopObserver(StartStopTarget owner) {
    this.owner = owner;
  }

  @Override
  public final void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
    StartStopTarget target = this.owner;

    if (event == Lifecycle.Event.ON_START) {
      target.getClass();
    } else if (event == Lifecycle.Event.ON_STOP) {
      target.getClass();
    }
  }
}
