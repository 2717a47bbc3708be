/*
 * Loads every stored app into the shared cache, keyed by component and user serial, and clears
 * that cache when the model is destroyed.
 */
package unnamed

import dralalio.launcher.core.Launcher
import dralalio.launcher.core.ModelDestroyedListener
import dralalio.launcher.util.ComponentKey

/**
 * The apps loaded from the save system into its cache.
 */
class AppRegistry(private val launcher: Launcher) : ModelDestroyedListener {
    fun getRepository() = launcher.saveSystem

    fun load() {
        val cache = getRepository().getCache()
        for (app in getRepository().loadApps()) {
            // Rows come in id order, so a later row with the same key replaces the earlier one.
            cache[ComponentKey(app.packageName, app.className(), app.userId())] = app
        }
    }

    fun attach(launcher: Launcher) {
        launcher.addModelDestroyedListener(this)
    }

    override fun destroy() {
        getRepository().getCache().clear()
    }
}
