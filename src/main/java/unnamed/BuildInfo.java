/*
 * Holds the device's API level for version checks.
 */
package unnamed;

import android.os.Build;

public final class BuildInfo {
   public static final int version = Build.VERSION.SDK_INT;
}
