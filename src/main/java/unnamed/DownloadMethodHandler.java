/*
 * Answers update-related calls from a method channel and also forwards key-event replies.
 * onMethodCall casts target to MainActivity and switches on the method name: it reports the
 * installed version, cancels the current download, checks and starts a download-and-install task,
 * or reports download progress as a map. The cancel and progress paths look up the download id the
 * same way. onReply instead expects target to be another DownloadMethodHandler whose own target is
 * a KeyEventCallback, so an instance fits only one of the two roles.
 */
package unnamed;

import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.util.Log;

import com.pockettrainerdex.app.MainActivity;

import java.util.Collections;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class DownloadMethodHandler implements MethodCallHandler, ReplyHandler {
   /**
    * Typed as Object because the two roles read it differently: a MainActivity for method calls, a
    * DownloadMethodHandler for replies.
    */
   public final Object target;

   public DownloadMethodHandler(Object target) {
      this.target = target;
   }

   @Override
   public void onMethodCall(MethodCall call, MethodResult result) {
      MainActivity activity = (MainActivity) this.target;
      switch (call.method) {
         case "getInstalledVersion":
            result.success(activity.getInstalledVersion());
            return;
         case "cancelDownload": {
            SharedPreferences preferences = activity.getSharedPreferences(activity.prefsName, Context.MODE_PRIVATE);
            // The id comes from the call argument first, then the activity's field, then the
            // "download_id" preference; only values above zero count, so the -1 default means no
            // download.
            long downloadId = MainActivity.longArgument(call, "downloadId");
            if (downloadId <= 0L) {
               downloadId = activity.downloadId;
               if (downloadId <= 0L) {
                  downloadId = preferences.getLong("download_id", -1L);
               }
            }
            if (downloadId > 0L) {
               // Errors from the download service are swallowed so that the local state below is
               // still reset.
               try {
                  ((DownloadManager) activity.getSystemService("download")).remove(downloadId);
               } catch (Exception e) {
                  // a failed removal does not stop the cancellation
               }
            }
            // The reset and the true reply happen even when no id was found, so cancelling with
            // nothing running still succeeds.
            activity.resetDownloadState();
            result.success(Boolean.TRUE);
            return;
         }
         case "downloadAndInstall": {
            String rawUrl = (String) call.argument("url");
            String url = rawUrl != null ? TextTools.trim(rawUrl).toString() : "";
            String rawSha256 = (String) call.argument("sha256");
            String sha256 = rawSha256 != null ? TextTools.trim(rawSha256).toString().toLowerCase(Locale.ROOT) : "";
            String rawVersionName = (String) call.argument("versionName");
            String versionName = rawVersionName != null ? TextTools.trim(rawVersionName).toString() : "";
            long versionCode = MainActivity.longArgument(call, "versionCode");
            // The URL is checked before the version, so a call with a non-https URL and a bad
            // version gets INVALID_URL; sha256 may be empty, as it is only trimmed and lowercased.
            if (!TextChecks.startsWith(url, "https://", false)) {
               result.error("INVALID_URL", "Invalid update URL", null);
               return;
            }
            if (versionCode > 0L && !TextTools.isBlank(versionName)) {
               // The task runs on the UI thread and is handed the result, so the reply is sent
               // from there, not here.
               activity.runOnUiThread(new DownloadInstallTask(activity, url, sha256, versionName, versionCode, result));
               return;
            }
            result.error("INVALID_VERSION", "Invalid update version", null);
            return;
         }
         case "getDownloadProgress": {
            SharedPreferences preferences = activity.getSharedPreferences(activity.prefsName, Context.MODE_PRIVATE);
            long downloadId = MainActivity.longArgument(call, "downloadId");
            if (downloadId <= 0L) {
               downloadId = activity.downloadId;
               if (downloadId <= 0L) {
                  downloadId = preferences.getLong("download_id", -1L);
               }
            }
            Map map;
            if (downloadId <= 0L) {
               map = Collections.singletonMap("state", "idle");
            } else {
               DownloadManager manager = (DownloadManager) activity.getSystemService("download");
               try {
                  Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(downloadId));
                  if (cursor == null) {
                     map = Collections.singletonMap("state", "idle");
                  } else {
                     try {
                        if (!cursor.moveToFirst()) {
                           map = Collections.singletonMap("state", "idle");
                        } else {
                           int status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
                           long downloadedBytes = cursor.getLong(cursor.getColumnIndexOrThrow("bytes_so_far"));
                           long totalBytes = cursor.getLong(cursor.getColumnIndexOrThrow("total_size"));
                           int reason = cursor.getInt(cursor.getColumnIndexOrThrow("reason"));
                           // Status codes outside the five DownloadManager states map to idle; for
                           // example a running download with 512 of 2048 bytes yields state
                           // running, downloadedBytes 512 and totalBytes 2048, plus the raw reason
                           // code.
                           String state = status == DownloadManager.STATUS_PENDING ? "pending"
                                 : status == DownloadManager.STATUS_RUNNING ? "running"
                                 : status == DownloadManager.STATUS_PAUSED ? "paused"
                                 : status == DownloadManager.STATUS_SUCCESSFUL ? "successful"
                                 : status == DownloadManager.STATUS_FAILED ? "failed"
                                 : "idle";
                           map = Maps.mapOf(new KeyValue[] {
                                 new KeyValue("state", state),
                                 new KeyValue("downloadId", downloadId),
                                 new KeyValue("downloadedBytes", downloadedBytes),
                                 new KeyValue("totalBytes", totalBytes),
                                 new KeyValue("reason", reason)});
                        }
                     } catch (Throwable error) {
                        // The cursor is closed on both paths: here before the error is rethrown,
                        // and by the close call after a normal read.
                        Closeables.closeAfterError(cursor, error);
                        throw error;
                     }
                     cursor.close();
                  }
               } catch (Exception e) {
                  // An exception from the query or a missing column gives idle instead of failing
                  // the call.
                  map = Collections.singletonMap("state", "idle");
               }
            }
            result.success(map);
            return;
         }
         default:
            break;
      }
      result.notImplemented();
   }

   @Override
   public void onReply(Object reply) {
      DownloadMethodHandler outer = (DownloadMethodHandler) this.target;
      boolean handled = false;
      // A null reply or malformed JSON counts as not handled; the JSON error is only logged.
      if (reply != null) {
         try {
            handled = ((JSONObject) reply).getBoolean("handled");
         } catch (JSONException e) {
            Log.e("KeyEventChannel", "Unable to unpack JSON message: " + e);
         }
      }
      ((KeyEventCallback) outer.target).onHandled(handled);
   }
}
