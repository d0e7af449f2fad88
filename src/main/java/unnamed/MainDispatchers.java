/*
 * Builds, once when the class loads, a dispatcher that posts coroutines to Android's main looper.
 * It looks for a MainDispatcherFactory through ServiceLoader, and a HandlerDispatcher on the main
 * looper is created only when a factory is found and the main looper exists. Otherwise
 * Errors.illegalState is called with a message and no dispatcher is built.
 */
package unnamed;

import android.os.Looper;

import java.util.Iterator;
import java.util.ServiceLoader;

import kotlinx.coroutines.internal.MainDispatcherFactory;

public abstract class MainDispatchers {
   public static final HandlerDispatcher mainDispatcher;

   static {
      MainDispatcherFactory factory = null;
      String fastServiceLoader = null;
      // A SecurityException from reading the property is ignored, leaving the value null.
      try {
         fastServiceLoader = System.getProperty("kotlinx.coroutines.fast.service.loader");
      } catch (SecurityException e) {
         // property access is not allowed; use the default
      }
      if (fastServiceLoader != null) {
         Boolean.parseBoolean(fastServiceLoader);
      }

      Iterator serviceIterator = ServiceLoader.load(MainDispatcherFactory.class, MainDispatcherFactory.class.getClassLoader()).iterator();
      IteratorSequence sequence = new IteratorSequence(1, serviceIterator);
      Iterator factories = Sequences.toList(new OnceSequence(sequence)).iterator();
      // Only the first factory found is kept and the rest are read and dropped; the factory itself
      // is not asked to create the dispatcher.
      if (factories.hasNext()) {
         factory = (MainDispatcherFactory) factories.next();
         while (factories.hasNext()) {
            factories.next();
         }
      }

      HandlerDispatcher dispatcher = null;
      if (factory != null) {
         Looper mainLooper = Looper.getMainLooper();
         if (mainLooper != null) {
            dispatcher = new HandlerDispatcher(HandlerFactory.fromLooper(mainLooper), false);
         } else {
            Errors.illegalState("The main looper is not available");
         }
      } else {
         Errors.illegalState("Module with the Main dispatcher is missing. Add dependency providing the Main dispatcher, e.g. 'kotlinx-coroutines-android' and ensure it has the same version as 'kotlinx-coroutines-core'");
      }
      mainDispatcher = dispatcher;
   }
}
