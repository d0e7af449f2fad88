/*
 * Hosts the app's update channel: onCreate builds a DownloadMethodHandler around this activity,
 * and the helpers here serve it. downloadId and the "download_id" key in the prefsName preferences
 * both record the current download, with -1 or an absent key meaning none. resetDownloadState
 * clears both together.
 */
package com.pockettrainerdex.app;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import unnamed.BuildInfo;
import unnamed.DownloadMethodHandler;
import unnamed.KeyValue;
import unnamed.Maps;
import unnamed.MethodCall;
import unnamed.MethodCallHandler;

public class MainActivity extends Activity {
   public final String prefsName = "app_update";
   public long downloadId = -1L;
   /** The update channel's handler, which the Flutter side calls. */
   public MethodCallHandler updateChannel;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.updateChannel = new DownloadMethodHandler(this);
   }

   public Object getInstalledVersion() {
      try {
         PackageInfo info = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
         // The conditional expression promotes the int versionCode to long, so versionCode always
         // comes back boxed as a Long, such as 7L, on every API level.
         return Maps.mapOf(new KeyValue[] {new KeyValue("versionName", info.versionName), new KeyValue("versionCode", BuildInfo.version >= 28 ? info.getLongVersionCode() : info.versionCode)});
      } catch (PackageManager.NameNotFoundException e) {
         throw new IllegalStateException(e);
      }
   }

   /**
    * A missing or non-numeric argument gives -1. For example, Integer 8 gives 8L, but the string
    * "8" gives -1.
    */
   public static long longArgument(MethodCall call, String key) {
      Object value = call.argument(key);
      return value instanceof Number ? ((Number) value).longValue() : -1L;
   }

   public void resetDownloadState() {
      this.downloadId = -1L;
      this.getSharedPreferences(this.prefsName, Context.MODE_PRIVATE).edit().remove("download_id").apply();
   }
}
