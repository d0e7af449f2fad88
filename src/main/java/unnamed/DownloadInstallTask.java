/*
 * Enqueues the APK with the system DownloadManager and records its id in the activity and in
 * preferences. It then waits for the completion broadcast for that id, checks the file's SHA-256
 * when a hash was given, and on a match opens the package installer. Each instance handles one
 * download: run must come first, because onReceive compares against the id that run stores.
 */
package unnamed;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import com.pockettrainerdex.app.MainActivity;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;

/** Enqueues the update's download, then checks and installs it when the download completes. */
public final class DownloadInstallTask extends BroadcastReceiver implements Runnable {
   public static final String APK_TYPE = "application/vnd.android.package-archive";
   public final MainActivity activity;
   public final String url;
   public final String sha256;
   public final String versionName;
   public final long versionCode;
   public final MethodResult result;
   /**
    * Stays -1 until enqueue succeeds.
    */
   public long id = -1L;

   public DownloadInstallTask(MainActivity activity, String url, String sha256, String versionName, long versionCode, MethodResult result) {
      this.activity = activity;
      this.url = url;
      this.sha256 = sha256;
      this.versionName = versionName;
      this.versionCode = versionCode;
      this.result = result;
   }

   @Override
   public void run() {
      DownloadManager manager = (DownloadManager) this.activity.getSystemService("download");
      try {
         DownloadManager.Request request = new DownloadManager.Request(Uri.parse(this.url))
               .setTitle(this.versionName)
               .setMimeType(APK_TYPE)
               .setDestinationInExternalFilesDir(this.activity, Environment.DIRECTORY_DOWNLOADS, this.versionCode + ".apk");
         this.id = manager.enqueue(request);
      } catch (Exception e) {
         // On failure nothing is recorded or registered, and the caller gets only the error.
         this.result.error("DOWNLOAD_FAILED", e.getMessage(), null);
         return;
      }
      this.activity.downloadId = this.id;
      this.activity.getSharedPreferences(this.activity.prefsName, Context.MODE_PRIVATE).edit().putLong("download_id", this.id).apply();
      IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
      // From API 33, registerReceiver takes an export flag. The exported flag lets the broadcast
      // from the download service reach this receiver.
      if (BuildInfo.version >= 33) {
         this.activity.registerReceiver(this, filter, Context.RECEIVER_EXPORTED);
      } else {
         this.activity.registerReceiver(this, filter);
      }
      // The caller gets the id as soon as the download is queued, long before it finishes.
      this.result.success(this.id);
   }

   @Override
   public void onReceive(Context context, Intent intent) {
      // Every download's completion is broadcast, so other ids are ignored.
      if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L) != this.id) {
         return;
      }
      // Unregisters before checking the status, so a failed download also stops the listening.
      this.activity.unregisterReceiver(this);
      DownloadManager manager = (DownloadManager) this.activity.getSystemService("download");
      File file;
      try (Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(this.id))) {
         if (!cursor.moveToFirst() || cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)) != DownloadManager.STATUS_SUCCESSFUL) {
            // With no row or an unsuccessful status, it returns without installing and leaves
            // downloadId and the stored key as they are.
            return;
         }
         file = new File(Uri.parse(cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI))).getPath());
      }
      // An empty expected hash skips the check entirely.
      if (!this.sha256.isEmpty()) {
         String actual;
         try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(Files.readAllBytes(file.toPath()));
            // %064x left-pads with zeros to 64 lowercase hex digits, so a digest that begins with
            // a zero byte still has full length. The comparison below is case-sensitive.
            actual = String.format("%064x", new BigInteger(1, digest));
         } catch (Exception e) {
            // A read or digest failure leaves an empty string, which never equals the non-empty
            // expected hash, so it counts as a mismatch.
            actual = "";
         }
         if (!this.sha256.equals(actual)) {
            file.delete();
            this.activity.resetDownloadState();
            return;
         }
      }
      // The content URI comes from DownloadManager. The read grant lets the installer open it, and
      // NEW_TASK is set on the intent.
      Intent install = new Intent(Intent.ACTION_VIEW)
            .setDataAndType(manager.getUriForDownloadedFile(this.id), APK_TYPE)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
      this.activity.startActivity(install);
   }
}
