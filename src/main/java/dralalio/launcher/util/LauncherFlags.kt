/*
 * Gathers API-level checks for shortcut features, and a check that external storage is mounted.
 */
package dralalio.launcher.util

import android.content.Context
import android.os.Build
import android.os.Environment

object LauncherFlags {
    /** LauncherApps shortcuts came with API 25. */
    val shortcutsSupported = Build.VERSION.SDK_INT >= 25
    /**
     * Uses the same API 25 threshold as shortcutsSupported but is kept as its own flag.
     */
    val requiresShortcutPermissionCheck = Build.VERSION.SDK_INT >= 25

    /** Shortcut config activities came with API 26. */
    val supportsShortcutConfig = Build.VERSION.SDK_INT >= 26

    /**
     * Whether external storage is mounted, so that apps installed there can be seen.
     */
    fun isEnabled(context: Context): Boolean =
        Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED
}
