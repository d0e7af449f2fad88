/*
 * Hands a lifecycle event to the wrapped DefaultLifecycleObserver and tracks the state it has
 * reached.
 */
package unnamed;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle.Event;
import androidx.lifecycle.Lifecycle.State;

public final class ObserverState {

   public State state;

   public ObserverAdapter observer;

   public final void dispatchEvent(Owner owner, Event event) {
      State targetState = event.getTargetState();
      State current = this.state;
      // hold the lower of both states while the callback runs
      this.state = targetState.compareTo(current) < 0 ? targetState : current;
      DefaultLifecycleObserver lifecycleObserver = this.observer.observer;
      switch (event) {
         case ON_CREATE:
            lifecycleObserver.onCreate(owner);
            break;
         case ON_START:
            lifecycleObserver.onStart(owner);
            break;
         case ON_RESUME:
            lifecycleObserver.onResume(owner);
            break;
         case ON_PAUSE:
            lifecycleObserver.onPause(owner);
            break;
         case ON_STOP:
            lifecycleObserver.onStop(owner);
            break;
         case ON_DESTROY:
            lifecycleObserver.onDestroy(owner);
            break;
         case ON_ANY:
            // ON_ANY is not a real transition and goes to Errors.illegalArgument instead of any
            // callback.
            Errors.illegalArgument("ON_ANY must not been send by anybody");
            break;
         default:
            break;
      }

      this.state = targetState;
   }
}
