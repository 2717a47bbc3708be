/*
 * Creates an ImportedHandler and one ShortcutController on top of the save-aware model; the
 * controller is declared first so the apps controller and ordering manager share that same
 * instance.
 */
package dralalio.launcher.core

import dralalio.launcher.imported.ImportedHandler
import dralalio.launcher.savesystem.ShortcutController

import unnamed.OrderingManager

open class ExtendedLauncherModel(
    config: Launcher.LauncherConfig
) : SaveAwareLauncherModel(config) {
    val importedHandler = ImportedHandler(this)
    val customApps = ShortcutController(this)
    val appsController = LauncherAppsController(this, customApps)
    val orderingManager = OrderingManager(this, customApps)
}
