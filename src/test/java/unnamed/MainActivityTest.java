/*
 * Drives the update channel end to end under Robolectric. Each test starts the activity, calls the
 * handler with an argument map, and reads the recorded Answer. Downloads are faked by writing the
 * target file and setting the shadow request's status. The tests then check the broadcasts that
 * follow, the started activities, and downloadId with its stored preference. Assertions on error
 * codes cover the rejected URLs and versions.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.pockettrainerdex.app.MainActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the app and plays the Flutter side: it calls the channel handler that MainActivity creates. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
   /**
    * Hash that the test treats as matching the bytes download() writes; a copy with altered
    * leading digits must be rejected.
    */
   static final String APK_SHA256 = "dd37c2d7274f7ea982cb83390c36918fee9ce8889073c44b68cdc00bdb8c3e04";

   /**
    * Keeps only the last success value, the error code, or the not-implemented flag; error
    * messages and details are dropped.
    */
   static final class Answer implements MethodResult {
      Object value;
      String code;
      boolean notImplemented;

      public void success(Object result) {
         this.value = result;
      }

      public void error(String code, String message, Object details) {
         this.code = code;
      }

      public void notImplemented() {
         this.notImplemented = true;
      }
   }

   MainActivity activity;
   DownloadManager manager;
   SharedPreferences preferences;

   @Before
   public void start() {
      // setup() runs onCreate, so updateChannel exists before any call.
      this.activity = Robolectric.buildActivity(MainActivity.class).setup().get();
      this.manager = (DownloadManager) this.activity.getSystemService(Context.DOWNLOAD_SERVICE);
      this.preferences = this.activity.getSharedPreferences(this.activity.prefsName, Context.MODE_PRIVATE);
      // Robolectric answers id 0 to the first request, which the app takes for none.
      this.manager.enqueue(new DownloadManager.Request(Uri.parse("https://example.org/other")));
   }

   /**
    * Pairs alternate as key then value: call("m", "url", "u", "versionCode", 8) gives the
    * arguments {url=u, versionCode=8}, with 8 as an Integer. An odd count would index past the
    * array.
    */
   Answer call(String method, Object... keysAndValues) {
      Map<String, Object> arguments = new HashMap<>();
      for (int i = 0; i < keysAndValues.length; i += 2) {
         arguments.put((String) keysAndValues[i], keysAndValues[i + 1]);
      }
      Answer answer = new Answer();
      this.activity.updateChannel.onMethodCall(new MethodCall(method, arguments), answer);
      return answer;
   }

   long download(String sha256, long versionCode) throws Exception {
      // The URL has spaces around it, and the test expects it to be accepted. success() received
      // the id, which unboxes here from a Long.
      long id = (Long) call("downloadAndInstall", "url", " https://example.org/app.apk ", "sha256", sha256, "versionName", "1.3.0", "versionCode", versionCode).value;
      assertEquals(id, this.activity.downloadId);
      assertEquals(id, this.preferences.getLong("download_id", -1L));
      // Uses the same path DownloadInstallTask asks for, versionCode + ".apk" in the app's
      // Downloads directory. The test writes the file itself so there is something to hash.
      File file = new File(this.activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), versionCode + ".apk");
      file.getParentFile().mkdirs();
      Files.write(file.toPath(), "apk".getBytes("UTF-8"));
      // Marks the request successful so that the status check in onReceive passes.
      shadowOf(shadowOf(this.manager).getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
      this.activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
      // The broadcast is delivered on the main looper, so idling it runs onReceive before download
      // returns.
      shadowOf(Looper.getMainLooper()).idle();
      return id;
   }

   @Test
   public void getInstalledVersionAnswersTheManifestsVersion() {
      Map<String, Object> expected = new HashMap<>();
      expected.put("versionName", "1.2.0");
      expected.put("versionCode", 7L);
      // HashMap equality compares contents only, so the handler's map may be of any Map type. 7L
      // must be a Long, and the promotion in getInstalledVersion ensures that.
      assertEquals(expected, call("getInstalledVersion").value);
   }

   @Test
   public void downloadAndInstallStartsTheInstallerOnlyForAMatchingHash() throws Exception {
      // The test expects an uppercase hash to be accepted and the installer to be opened for the
      // downloaded content URI.
      long id = download(APK_SHA256.toUpperCase(), 8);
      Intent install = shadowOf(this.activity).getNextStartedActivity();
      assertEquals(Intent.ACTION_VIEW, install.getAction());
      assertEquals("application/vnd.android.package-archive", install.getType());
      assertEquals(this.manager.getUriForDownloadedFile(id), install.getData());

      // Replacing the first two hex digits makes the hash differ. No activity may start, and the
      // download state must be cleared.
      download("00" + APK_SHA256.substring(2), 9);
      assertNull(shadowOf(this.activity).getNextStartedActivity());
      assertEquals(-1L, this.activity.downloadId);
      assertFalse(this.preferences.contains("download_id"));

      // Expects plain http to be rejected with INVALID_URL, and a blank versionName or a
      // versionCode of 0 to give INVALID_VERSION.
      assertEquals("INVALID_URL", call("downloadAndInstall", "url", "http://example.org/app.apk", "versionName", "1", "versionCode", 8).code);
      assertEquals("INVALID_VERSION", call("downloadAndInstall", "url", "https://example.org/app.apk", "versionName", " ", "versionCode", 8).code);
      assertEquals("INVALID_VERSION", call("downloadAndInstall", "url", "https://example.org/app.apk", "versionName", "1", "versionCode", 0).code);
   }

   @Test
   public void getDownloadProgressAnswersTheCurrentDownloadThenIdleAfterCancel() {
      // No sha256 is passed here, which is allowed.
      long id = (Long) call("downloadAndInstall", "url", "https://example.org/app.apk", "versionName", "1.3.0", "versionCode", 8).value;
      shadowOf(shadowOf(this.manager).getRequest(id)).setStatus(DownloadManager.STATUS_RUNNING);
      shadowOf(shadowOf(this.manager).getRequest(id)).setBytesSoFar(10);
      shadowOf(shadowOf(this.manager).getRequest(id)).setTotalSize(100);
      Map<String, Object> expected = new LinkedHashMap<>();
      expected.put("state", "running");
      expected.put("downloadId", id);
      expected.put("downloadedBytes", 10L);
      expected.put("totalBytes", 100L);
      // reason is an Integer 0, not a Long, and map equality sees that difference.
      expected.put("reason", 0);
      assertEquals(expected, call("getDownloadProgress").value);

      // The test expects cancel to answer true, remove the request, and clear both the field and
      // the preference, after which progress reports only "idle".
      assertEquals(Boolean.TRUE, call("cancelDownload").value);
      assertNull(shadowOf(this.manager).getRequest(id));
      assertEquals(-1L, this.activity.downloadId);
      assertFalse(this.preferences.contains("download_id"));
      assertEquals(Map.of("state", "idle"), call("getDownloadProgress").value);
   }

   @Test
   public void unknownMethodIsNotImplemented() {
      // Any method name the handler does not know must answer not-implemented.
      assertTrue(call("launchRockets").notImplemented);
   }

   @Test
   public void keyEventReplyReachesTheCallback() throws Exception {
      boolean[] handled = new boolean[1];
      // A handler built around the callback is wrapped by a second handler, which the test uses as
      // the ReplyHandler.
      ReplyHandler reply = new DownloadMethodHandler(new DownloadMethodHandler((KeyEventCallback) value -> handled[0] = value));
      reply.onReply(new JSONObject().put("handled", true));
      assertTrue(handled[0]);
      reply.onReply(null);
      assertFalse(handled[0]);
      // Set to true first so that the next assertion proves the callback ran with false, rather
      // than leaving the old value.
      handled[0] = true;
      reply.onReply(new JSONObject());
      assertFalse(handled[0]);
   }
}
