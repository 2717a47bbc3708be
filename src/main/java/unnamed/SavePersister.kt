/*
 * Holds the launcher model, the save system and the pre-queried database; it declares no
 * behaviour.
 */
package unnamed

import dralalio.launcher.core.LauncherModel
import dralalio.launcher.core.PreQueriedDb
import dralalio.launcher.savesystem.SaveSystem

class SavePersister(val model: LauncherModel, val saveSystem: SaveSystem, val preQueriedDb: PreQueriedDb)
