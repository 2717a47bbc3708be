/*
 * Decides from a stored timestamp whether daily maintenance is due.
 */
package dralalio.launcher.util

import dralalio.launcher.core.Launcher

class MaintenanceCheck(private val launcher: Launcher) {
    /**
     * True when the last maintenance is absent or older than a day.
     */
    fun isNeeded(): Boolean {
        val last = launcher.preferences.getLong(LAST_MAINTENANCE, 0)
        // A stored 0 counts as never run. If the clock is set back, the difference turns negative
        // and nothing is due.
        return last == 0L || System.currentTimeMillis() - last > DAY
    }

    companion object {
        const val LAST_MAINTENANCE = "dralalio.launcher.key.LAST_MAINTENANCE"
        /**
         * 86,400,000 ms.
         */
        private const val DAY = 1000L * 60 * 60 * 24
    }
}
