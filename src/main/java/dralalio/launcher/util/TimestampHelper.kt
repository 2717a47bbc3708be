/*
 * Stores and reads the minimum app timestamp in the model's preferences.
 */
package dralalio.launcher.util

import dralalio.launcher.core.LauncherModel

/**
 * App records older than this time are stale and stored again. 0 when never written.
 */
object TimestampHelper {
    private const val KEY = "dralalio.launcher.key.MIN_APP_TIMESTAMP"

    fun get(model: LauncherModel) = model.preferences.getLong(KEY, 0)

    fun update(model: LauncherModel) {
        // Sets the threshold to now, so every record written before this call counts as stale.
        model.preferences.edit().putLong(KEY, System.currentTimeMillis()).apply()
    }
}
