/*
 * A source of preferences, with a listener that is told when the source changes.
 */
package dralalio.launcher.util

import android.content.SharedPreferences

interface HeightUtil {
    fun getPreferences(): SharedPreferences

    interface Listener {
        fun onHeightUtilChanged(heightUtil: HeightUtil)
    }
}
