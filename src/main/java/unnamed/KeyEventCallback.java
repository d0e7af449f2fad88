/*
 * Receives whether a key event was handled.
 */
package unnamed;

public interface KeyEventCallback {
   void onHandled(boolean handled);
}
