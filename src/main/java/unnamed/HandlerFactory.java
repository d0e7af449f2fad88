/*
 * Makes a Handler for a looper; from API 28 it is async, so its messages skip sync barriers.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

public final class HandlerFactory {
   public static Handler fromLooper(Looper looper) {
      return BuildInfo.version >= 28 ? Handler.createAsync(looper) : new Handler(looper);
   }
}
