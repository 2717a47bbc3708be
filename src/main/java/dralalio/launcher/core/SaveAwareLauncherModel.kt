/*
 * Adds the save system, its persister, the session manager and the widget manager on top of
 * LauncherModel.
 */
package dralalio.launcher.core

import dralalio.launcher.savesystem.SaveSystem

import unnamed.SavePersister
import unnamed.SessionManager
import unnamed.WidgetManager

open class SaveAwareLauncherModel(
    config: Launcher.LauncherConfig
) : LauncherModel(config) {
    val saveSystem = SaveSystem(this, config.preQueriedDb)
    /**
     * Declared after saveSystem so it receives an initialized one; both share the same pre-queried
     * database.
     */
    val savePersister = SavePersister(this, saveSystem, config.preQueriedDb)
    val sessionManager = SessionManager.create(this)
    val widgetManager = WidgetManager(this)
}
