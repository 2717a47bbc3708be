/*
 * Runs maintenance as soon as it is constructed and stores the time it ran.
 */
package unnamed

import dralalio.launcher.core.Launcher
import dralalio.launcher.util.MaintenanceCheck

/**
 * Reason 2 follows the migration that resets the shortcut flags: the stored shortcut snapshot is
 * cleared, so the shortcuts are read again.
 */
class MaintenanceTask(launcher: Launcher, val reason: Int) {
    init {
        if (reason == 2) {
            launcher.database.clearShortcuts()
        }
        // Storing now makes MaintenanceCheck report nothing due for the next day.
        launcher.preferences.edit()
            .putLong(MaintenanceCheck.LAST_MAINTENANCE, System.currentTimeMillis())
            .apply()
    }
}
