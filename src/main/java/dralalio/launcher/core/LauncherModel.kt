/*
 * Base model for every launcher layer: it unpacks a LauncherConfig into context, database,
 * preferences and remote config, builds common helpers from them, and acts as a coroutine scope on
 * the main thread. Helpers register destroy listeners, which onModelDestroyed notifies before
 * closing the database.
 */
package dralalio.launcher.core

import dralalio.launcher.icon.IconManager
import dralalio.launcher.util.ConfigProvider
import dralalio.launcher.util.LauncherConfigHolder
import dralalio.launcher.util.SettingsHolder

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonConfiguration

import unnamed.DeviceInfo
import unnamed.JsonCache
import unnamed.LauncherCache
import unnamed.ModelHelper
import unnamed.RemoteSettings
import unnamed.TaskQueue

/**
 * This class is the base for a bunch of other classes.
 */
open class LauncherModel(
    config: Launcher.LauncherConfig
) : CoroutineScope, ModelDestroyedListener {
    private val coroutineHolder = CoroutineHolder()

    /**
     * Coroutines launched on the model run on the Main dispatcher under the job held by
     * coroutineHolder.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + coroutineHolder.job

    /**
     * A plain list, so a listener added twice is notified twice.
     */
    private val modelDestroyedListeners = mutableListOf<ModelDestroyedListener>()
    val launcherConfig = LauncherConfigHolder(config)
    val context = config.context
    val database = config.dataBase
    val preferences = config.sharedPreferences

    val remoteConfig = config.remoteConfig
    val jsonCache = JsonCache()
    /**
     * Built with the stable configuration and the serial modules from SerialModules.create.
     */
    val json = Json(JsonConfiguration.Stable, dralalio.launcher.backend.model.common.SerialModules.create())
    val remoteSettings = RemoteSettings(context, this)
    val cache = LauncherCache()
    val taskQueue = TaskQueue()
    val settingsHolder = SettingsHolder(context, preferences)
    val modelHelper = ModelHelper(config, this)
    val configProvider = ConfigProvider(config)
    val deviceInfo = DeviceInfo.from(context)
    val iconManager = IconManager(config, deviceInfo)

    fun addModelDestroyedListener(modelDestroyedListener: ModelDestroyedListener) {
        modelDestroyedListeners.plusAssign(modelDestroyedListener)
    }

    override fun onModelDestroyed() {
        // Listeners run in registration order before the database closes, so they can still use
        // it.
        modelDestroyedListeners.forEach { it.onModelDestroyed() }
        database.close()
    }
}
