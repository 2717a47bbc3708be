/*
 * Boots the launcher in two phases: start builds a PendingConfig whose remote config, default
 * SharedPreferences and pre-queried database load concurrently, and finishOnMainThread later
 * blocks the calling thread until all three arrive, then builds the Launcher and runs its startup
 * steps. Those steps end with settings migration, which compares a stored version number with 211
 * and runs every upgrade block whose threshold is at or above the old value in one preferences
 * edit, followed by the boot-state check. start must run before finishOnMainThread.
 */
package dralalio.launcher.core

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

import dralalio.launcher.savesystem.SaveSystemBootstrap
import dralalio.launcher.util.LauncherFlags
import dralalio.launcher.util.MaintenanceCheck
import dralalio.launcher.util.RemoteConfigLoader

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking

import unnamed.DataBaseFactory
import unnamed.FirstBootSetup
import unnamed.MaintenanceTask

class BootManager(private val context: Context) : CoroutineScope by MainScope() {
    /**
     * Holds the three in-flight loads; await suspends on each in turn, but since all were started
     * together the total wait is about that of the slowest.
     */
    class PendingConfig(
        private val context: Context,
        private val remoteConfig: Deferred<FirebaseRemoteConfig>,
        private val sharedPreferences: Deferred<SharedPreferences>,
        private val preQueriedDb: Deferred<PreQueriedDb>,
    ) {
        suspend fun await() = Launcher.LauncherConfig(
            context,
            sharedPreferences.await(),
            remoteConfig.await(),
            preQueriedDb.await(),
        )
    }

    /**
     * Null until start runs; finishOnMainThread dereferences it with !!, so calling that first
     * throws.
     */
    var pendingConfig: PendingConfig? = null
        private set

    /**
     * Reads the stored boot state: 1 returns at once, 0 runs FirstBootSetup, and any other value
     * makes check throw IllegalStateException.
     */
    private fun Launcher.checkBootState() {
        val bootStateInt = preferences.getInt("dralalio.launcher.key.BOOT_STATE", 0)

        if (bootStateInt == 1) {
            return
        }

        check(bootStateInt == 0)

        FirstBootSetup(this, false)
    }

    private fun Launcher.migrateIfNeeded() {
        // With no stored version, getVersionOrDefault records 211 and returns it, so the equality
        // test below skips migration entirely.
        val lastSavedVersion = getVersionOrDefault()
        val newVersion = 211

        if (lastSavedVersion == newVersion) {
            return
        }

        migrateSettings(
            previousVersion = lastSavedVersion,
            newVersion = newVersion,
        )
    }

    private fun Launcher.migrateSettings(
        previousVersion: Int,
        newVersion: Int
    ) {
        // Preference changes go into this one editor and are applied together at the end, while
        // the cache clear and MaintenanceTask below act at once. The thresholds are cumulative, so
        // an old version runs every later block: from 130, the blocks for 136, 140, 153, 157 and
        // 161 all run, and the last put to a key wins.
        val editor = preferences.edit()

        if (previousVersion <= 119) {
            editor.remove("dralalio.launcher.key.HIGH_USAGE_COUNT")
        }

        if (previousVersion <= 120) {
            appRegistry.getRepository().getCache().clear()
        }

        if (previousVersion <= 125 && (!LauncherFlags.shortcutsSupported && preferences.getBoolean(
                "dralalio.launcher.key.N_SHORTCUTS_INITIALIZED",
                false,
            ))
        ) {
            editor.putBoolean("dralalio.launcher.key.BP_APP_SHORTCUTS_INITIALIZED", true)
            editor.putBoolean("dralalio.launcher.key.N_SHORTCUTS_INITIALIZED", false)
        }

        if (previousVersion <= 136) {
            editor.putBoolean("dralalio.launcher.key.BP_APP_SHORTCUTS_INITIALIZED", false)
            editor.putBoolean("dralalio.launcher.key.N_SHORTCUTS_INITIALIZED", false)

            MaintenanceTask(this, 2)
        }

        if (previousVersion <= 140) {
            editor.putBoolean("dralalio.launcher.key.N_SHORTCUTS_INITIALIZED", false)
        }

        if (previousVersion <= 153) {
            editor.putBoolean("dralalio.launcher.key.WEATHER_ALLOW_LEGACY", true)
        }

        if (previousVersion <= 157) {
            // The putInt that follows replaces this pending removal inside the same editor, so the
            // key ends at 156.
            editor.remove("dralalio.launcher.key.CHANGELOG_VERSION_CODE")
            editor.putInt("dralalio.launcher.key.CHANGELOG_VERSION_CODE", 156)
        }

        if (previousVersion <= 161) {
            editor.putBoolean("dralalio.launcher.key.NEW_YEAR_SPECIAL", true)
        }

        // Stores the new version so the next boot's comparison matches and migration does not
        // repeat.
        editor.putInt("dralalio.launcher.key.VERSION_NAME", newVersion)
        editor.apply()
    }

    private fun Launcher.getVersionOrDefault(): Int {
        val currentVersionName = preferences.getInt("dralalio.launcher.key.VERSION_NAME", 0)
        if (currentVersionName != 0) {
            return currentVersionName
        }

        val defaultValue = 211

        preferences.edit()
            .putInt("dralalio.launcher.key.VERSION_NAME", defaultValue)
            .apply()

        return defaultValue
    }

    private fun buildPendingConfig(context: Context): PendingConfig {
        val remoteConfig = RemoteConfigLoader.loadAsync(context, this)
        // Runs on the IO dispatcher, overriding the Main dispatcher of this MainScope, so loading
        // the preferences file stays off the main thread.
        val pendingSharedPreferences = async(Dispatchers.IO) {
            val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

            // reading a key waits until the preferences file has been loaded
            sharedPreferences.getInt("dralalio.launcher.key.BOOT_STATE", 0)

            sharedPreferences
        }
        val pendingPreQueriedDb = async(Dispatchers.IO) {
            PreQueriedDb(DataBaseFactory.open(context))
        }

        return PendingConfig(context, remoteConfig, pendingSharedPreferences, pendingPreQueriedDb)
    }

    fun finishOnMainThread(): Launcher {
        // Blocks the caller until the pending loads finish; the startup calls below then run in
        // this order on that thread.
        return runBlocking {
            Launcher(pendingConfig!!.await()).apply {
                cache.setCapacity(25)
                sessionManager.beforeAppsLoaded()
                appsController.start()
                sessionManager.afterAppsLoaded()
                notificationHandler.scheduleListenerCheck()

                SaveSystemBootstrap.start(this)

                if (MaintenanceCheck(this).isNeeded()) {
                    MaintenanceTask(this, 1)
                }

                migrateIfNeeded()
                checkBootState()
            }
        }
    }

    fun start() {
        pendingConfig = buildPendingConfig(context)
    }
}
