/*
 * Reads usage settings from shared preferences; the often-used threshold is read again on each
 * access and falls back to 5.
 */
package unnamed

import android.content.SharedPreferences

class UsageStats(private val preferences: SharedPreferences) {
    /** Apps launched more often than this count as often used. */
    val oftenUsedThreshold get() = preferences.getInt("dralalio.launcher.key.OFTEN_USED_THRESHOLD", 5)
}
