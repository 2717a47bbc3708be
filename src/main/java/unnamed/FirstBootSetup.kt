/*
 * Writes boot state 1 to preferences as soon as it is constructed; restore is only kept.
 */
package unnamed

import dralalio.launcher.core.Launcher

/**
 * The setup of a fresh install; it ends by marking the first boot done.
 */
class FirstBootSetup(launcher: Launcher, val restore: Boolean) {
    init {
        launcher.preferences.edit().putInt("dralalio.launcher.key.BOOT_STATE", 1).apply()
    }
}
