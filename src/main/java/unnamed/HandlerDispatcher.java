/*
 * Is a coroutine dispatcher that runs blocks by posting them to a Handler's looper.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineDispatcher;

public final class HandlerDispatcher extends CoroutineDispatcher {
   public final Handler handler;
   public final boolean invokeImmediately;

   public HandlerDispatcher(Handler handler, boolean invokeImmediately) {
      this.handler = handler;
      this.invokeImmediately = invokeImmediately;
   }

   @Override
   public void dispatch(CoroutineContext context, Runnable block) {
      this.handler.post(block);
   }

   @Override
   public boolean isDispatchNeeded(CoroutineContext context) {
      // Posts every time unless invokeImmediately is set. When it is set, a caller already on the
      // handler's looper runs inline; for example, the main thread with a main-looper handler
      // needs no dispatch.
      return !this.invokeImmediately || Looper.myLooper() != this.handler.getLooper();
   }
}
