/*
 * Restarts the launcher application over prepared preferences to check version migration, and to
 * check how the boot state and the maintenance time decide start-up.
 */
package dralalio.launcher

import android.preference.PreferenceManager
import dralalio.launcher.core.LauncherApplication
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import unnamed.ShortcutRecord

/**
 * Prefix shared by every launcher preference key used here.
 */
private const val K = "dralalio.launcher.key."

@RunWith(RobolectricTestRunner::class)
class BootTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = PreferenceManager.getDefaultSharedPreferences(app)

    @Test
    fun migratesSettingsFrom130() {
        // A shortcut is stored first so that the migration's clearing of stored shortcuts can be
        // seen.
        LauncherApplication.getLauncher(app).apply { settle() }.database
            .replaceShortcuts("p", 0, listOf(ShortcutRecord("s", "p", 0, 1)))
        // Ends the running launcher; the preferences are then written with commit so the next
        // initialize reads them.
        app.onTerminate()
        prefs.edit().putInt(K + "VERSION_NAME", 130).putInt(K + "HIGH_USAGE_COUNT", 4)
            .putBoolean(K + "BP_APP_SHORTCUTS_INITIALIZED", true).commit()
        LauncherApplication.initialize(app)
        // Migrating from version 130 clears the stored shortcuts, sets VERSION_NAME to 211, keeps
        // HIGH_USAGE_COUNT at 4, sets CHANGELOG_VERSION_CODE to 156, resets the
        // shortcuts-initialized flag and turns on two feature flags.
        assertTrue(LauncherApplication.getLauncher(app).database.snapshot().shortcuts().isEmpty())
        assertEquals(211, prefs.getInt(K + "VERSION_NAME", 0))
        assertEquals(4, prefs.getInt(K + "HIGH_USAGE_COUNT", 0))
        assertEquals(156, prefs.getInt(K + "CHANGELOG_VERSION_CODE", 0))
        assertFalse(prefs.getBoolean(K + "BP_APP_SHORTCUTS_INITIALIZED", true))
        assertTrue(prefs.getBoolean(K + "WEATHER_ALLOW_LEGACY", false) && prefs.getBoolean(K + "NEW_YEAR_SPECIAL", false))
    }

    @Test
    fun bootStatesAndMaintenance() {
        LauncherApplication.getLauncher(app).settle()
        // A plain start leaves BOOT_STATE 1, sets no NEW_YEAR_SPECIAL and records a maintenance
        // time.
        assertEquals(1, prefs.getInt(K + "BOOT_STATE", 0))
        assertFalse(prefs.contains(K + "NEW_YEAR_SPECIAL"))
        assertTrue(prefs.getLong(K + "LAST_MAINTENANCE", 0) > 0)

        app.onTerminate()
        val recent = System.currentTimeMillis() - 9999
        prefs.edit().putInt(K + "BOOT_STATE", 2).putLong(K + "LAST_MAINTENANCE", recent).commit()
        LauncherApplication.initialize(app)
        // With BOOT_STATE 2 and maintenance 9999 ms ago, initialize leaves no launcher to fetch,
        // and the maintenance time is not rewritten.
        assertThrows(IllegalStateException::class.java) { LauncherApplication.getLauncher(app) }
        assertEquals(recent, prefs.getLong(K + "LAST_MAINTENANCE", 0))
    }
}
