/*
 * Reads the stored app records from the opened database and exposes the model's cache.
 */
package dralalio.launcher.savesystem

import dralalio.launcher.core.LauncherModel
import dralalio.launcher.core.PreQueriedDb

/**
 * The stored apps, and the cache of those loaded.
 */
class SaveSystem(private val model: LauncherModel, private val preQueriedDb: PreQueriedDb) {
    /**
     * Each call runs a new query; nothing is kept between calls.
     */
    fun loadApps() = preQueriedDb.dataBase.records().snapshot()

    fun getCache() = model.cache
}
