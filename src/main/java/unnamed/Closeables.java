/*
 * Closes a resource after a failure and attaches any close error to the first error as suppressed,
 * so neither is lost.
 */
package unnamed;

import java.io.Closeable;

public final class Closeables {
   public static void closeAfterError(Closeable closeable, Throwable error) {
      try {
         closeable.close();
      } catch (Throwable closeError) {
         error.addSuppressed(closeError);
      }
   }
}
