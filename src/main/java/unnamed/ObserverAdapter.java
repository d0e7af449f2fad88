/*
 * Wraps a DefaultLifecycleObserver; the lifecycle test sets one as ObserverState's observer.
 */
package unnamed;

import androidx.lifecycle.DefaultLifecycleObserver;

public final class ObserverAdapter {
   public final DefaultLifecycleObserver observer;

   public ObserverAdapter(DefaultLifecycleObserver observer) {
      this.observer = observer;
   }
}
