/*
 * Tells whether an app carries the system flag in its ApplicationInfo.
 */
package dralalio.launcher.util

import android.content.pm.ApplicationInfo

object ApplicationInfoUtils {
    fun isSystemApp(ai: ApplicationInfo) = (ai.flags and ApplicationInfo.FLAG_SYSTEM) != 0
}
