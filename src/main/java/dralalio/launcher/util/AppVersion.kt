/*
 * Reads a package's version code from the package manager.
 */
package dralalio.launcher.util

import android.content.pm.PackageManager

object AppVersion {
    /** The installed version code, or -1 when the package is not installed. */
    fun getVersionCode(pm: PackageManager, packageName: String): Long = try {
        // longVersionCode needs API 28.
        pm.getPackageInfo(packageName, 0).longVersionCode
    } catch (e: PackageManager.NameNotFoundException) {
        -1
    }
}
