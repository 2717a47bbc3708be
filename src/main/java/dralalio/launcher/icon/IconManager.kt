/*
 * Tracks the chosen icon pack. Applying one saves its package and label to preferences, marks the
 * stored apps stale, and then creates the pack through the package manager. The pack stays null
 * until applyIconPack runs.
 */
package dralalio.launcher.icon

import dralalio.launcher.core.Launcher
import dralalio.launcher.util.TimestampHelper
import unnamed.DeviceInfo

class IconManager(private val config: Launcher.LauncherConfig, private val deviceInfo: DeviceInfo) {
    var iconPack: IconPackAbstract? = null
        private set

    /**
     * Stores the pack and marks every app record stale, so that the apps load again with it.
     */
    fun applyIconPack(launcher: Launcher, packageName: String, label: String) {
        // apply writes asynchronously, so the preferences may not be on disk yet when the pack is
        // created.
        launcher.preferences.edit()
            .putString(ICON_PACK, packageName)
            .putString(ICON_PACK_LABEL, label)
            .apply()
        TimestampHelper.update(launcher)
        iconPack = IconPack(config.context.packageManager, packageName)
    }

    companion object {
        const val ICON_PACK = "dralalio.launcher.key.ICON_PACK"
        const val ICON_PACK_LABEL = "dralalio.launcher.key.ICON_PACK_LABEL"
    }
}
