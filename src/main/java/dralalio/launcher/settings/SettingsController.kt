/*
 * Owns the shortcut preview screen for settings and detaches it on destroy.
 */
package dralalio.launcher.settings

import dralalio.launcher.core.Launcher
import unnamed.ShortcutPreviewScreen

class SettingsController(launcher: Launcher) {
    val screen = ShortcutPreviewScreen(launcher)

    fun destroy() {
        screen.onDetach()
    }
}
