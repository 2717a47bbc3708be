/*
 * Assembles the full launcher on top of the model hierarchy: superclass fields such as preferences
 * and sessionManager are initialized first, then the helpers declared here in order, then the init
 * block wires them together. It also keeps at most one settings controller at a time and defines
 * LauncherConfig, the bundle of loaded resources every model layer is built from.
 */
package dralalio.launcher.core

import android.content.Context
import android.content.SharedPreferences

import dralalio.launcher.details.DetailsController
import dralalio.launcher.icon.IconHelper
import dralalio.launcher.notification.NotificationHandler
import dralalio.launcher.scrollbar.ScrollbarController
import dralalio.launcher.settings.SettingsController
import dralalio.launcher.widget.LauncherWidgetHost

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

import unnamed.AppRegistry
import unnamed.EventDispatcher
import unnamed.LauncherObserver
import unnamed.Metrics
import unnamed.SessionObserver
import unnamed.ShortcutManager
import unnamed.TaskFlags
import unnamed.UsageStats
import unnamed.Workspace

class Launcher(
    config: LauncherConfig
) : ExtendedLauncherModel(config) {
    val shortcutManager = ShortcutManager(this)
    val widgetHost =
        LauncherWidgetHost.create(this)
    @JvmField
    var launcherObserver = LauncherObserver(this)
    @JvmField
    var sessionObserver = SessionObserver(sessionManager)
    @JvmField
    var scrollbarController = ScrollbarController()
    @JvmField
    var appRegistry = AppRegistry(this)
    var detailsHelper = DetailsController()
        private set
    @JvmField
    var eventDispatcher = EventDispatcher()
    private var settingsDialog: SettingsController? = null
    @JvmField
    var notificationHandler = NotificationHandler(
        this
    )
    @JvmField
    var metrics = Metrics()
    val iconHelper = IconHelper(this)
    val taskFlags = TaskFlags(preferences)
    val usageStats = UsageStats(preferences)
    val workspace = Workspace(this)
    /**
     * A getter, so it returns whatever metrics currently holds, even after reassignment.
     */
    val logHelper get() = metrics

    /**
     * Runs after every property above is set; appRegistry loads before it is attached, and the
     * scrollbar is updated only after it is attached.
     */
    init {
        appRegistry.load()
        scrollbarController.attach(this)
        metrics.attach(this)
        detailsHelper.attach(this)
        scrollbarController.update()
        appRegistry.attach(this)
        shortcutManager.initialize()
        eventDispatcher.attach(this)
    }

    /**
     * Creates the controller on first call and caches it, returning the same one until
     * closeSettings clears it.
     */
    fun getOrCreateSettings(): SettingsController {
        val settings = settingsDialog
        if (settings != null) {
            return settings
        }

        return SettingsController(this).apply {
            settingsDialog = this
        }
    }

    fun closeSettings() {
        // Destroys the open controller if any, so the next getOrCreateSettings builds a new one.
        settingsDialog?.destroy()
        settingsDialog = null
    }

    class LauncherConfig(
        val context: Context,
        val sharedPreferences: SharedPreferences,
        val remoteConfig: FirebaseRemoteConfig,
        val preQueriedDb: PreQueriedDb,
    ) {
        val dataBase = preQueriedDb.dataBase
    }
}
