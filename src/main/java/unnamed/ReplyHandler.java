/*
 * Receives a reply object; the tests pass a JSONObject or null.
 */
package unnamed;

public interface ReplyHandler {
   void onReply(Object reply);
}
