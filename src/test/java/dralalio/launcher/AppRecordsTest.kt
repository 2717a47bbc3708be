/*
 * Checks the stored app records against fake packages and activities set up through Robolectric's
 * shadow PackageManager and LauncherApps. Each test builds or reuses the launcher, lets its
 * background work finish with settle, and compares the stored apps as sorted "class version flags
 * label" lines.
 */
package dralalio.launcher

import android.content.ContentValues
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.LauncherActivityInfo
import android.content.pm.LauncherActivityInfoInternal
import android.content.pm.LauncherApps
import android.content.pm.PackageInfo
import android.os.Environment
import android.os.Process
import dralalio.launcher.core.Launcher
import dralalio.launcher.core.LauncherApplication
import dralalio.launcher.ui.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter.from

@RunWith(RobolectricTestRunner::class)
class AppRecordsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val user = Process.myUserHandle()
    private val apps = shadowOf(app.getSystemService(LauncherApps::class.java))

    /**
     * Registers a launcher activity for the current user; the LauncherActivityInfo is built
     * through reflection from the app context and a LauncherActivityInfoInternal.
     */
    private fun activity(pkg: String, cls: String, ai: ApplicationInfo) {
        val info = ActivityInfo().apply { packageName = pkg; name = cls; applicationInfo = ai }
        apps.addActivity(user, ReflectionHelpers.callConstructor(LauncherActivityInfo::class.java,
            from(Context::class.java, app), from(LauncherActivityInfoInternal::class.java, LauncherActivityInfoInternal(info, null, user))))
    }

    /**
     * Installs a package with the given version code and application flags. With activity = false
     * no new launcher activity is added, so an activity registered earlier for that package stays.
     */
    private fun install(pkg: String, version: Long, flags: Int = 0, activity: Boolean = true) {
        val ai = ApplicationInfo().apply { packageName = pkg; this.flags = flags }
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = pkg; longVersionCode = version; applicationInfo = ai })
        if (activity) activity(pkg, "$pkg.Main", ai)
    }

    /**
     * Sorting makes the comparison independent of the order in which apps were loaded.
     */
    private fun Launcher.stored() = saveSystem.loadApps().map { "${it.className()} ${it.versionCode()} ${it.flags()} ${it.label}" }.sorted()

    @Test
    fun startStoresTheInstalledAppsButNotTheLauncher() {
        install("a", 3)
        install("s", 1, ApplicationInfo.FLAG_SYSTEM or ApplicationInfo.FLAG_EXTERNAL_STORAGE)
        activity(app.packageName, HomeActivity::class.java.name, app.applicationInfo)
        val l = LauncherApplication.getLauncher(app).apply { settle() }
        // App a stores flags 0, and app s, a system app on external storage, stores 130. The
        // launcher's own HomeActivity gets no record even though it is registered.
        assertEquals(listOf("a.Main 3 0 a", "s.Main 1 130 s"), l.stored())
    }

    @Test
    fun outdatedRecordsAreReplacedAndRemovedOnesDeleted() {
        install("a", 2)
        install("b", 1)
        val l = LauncherApplication.getLauncher(app)
        // Records are seeded before the first settle with put(package, class, user serial, flags,
        // version code, label): a is one version behind, b matches its installed version 1, and
        // gone has no package.
        l.database.records().apply {
            put("a", "a.Main", 0, 0, 1, "old")
            put("b", "b.Main", 0, 0, 1, "current")
            put("gone", "gone.Main", 0, 0, 1, "gone")
        }
        l.settle()
        // a is rewritten with version 2 and label a, b keeps its stored label current, and gone is
        // deleted.
        assertEquals(listOf("a.Main 2 0 a", "b.Main 1 0 current"), l.stored())

        // A stray a.Old record is removed when a's removal is reported, while a.Main survives
        // because the shadow still lists that activity.
        l.database.records().put("a", "a.Old", 0, 0, 1, "old")
        apps.notifyPackageRemoved("a")
        // b moves to version 5 without a new activity, and the added notice rewrites b.Main with
        // version 5 and label b.
        install("b", 5, activity = false)
        apps.notifyPackageAdded("b")
        l.settle()
        assertEquals(listOf("a.Main 2 0 a", "b.Main 5 0 b"), l.stored())
    }

    @Test
    fun appOnUnmountedStorageIsKeptUntilPackagesAreAvailable() {
        // With storage unmounted, the first settle keeps the record flagged 2, deletes the others
        // and leaves a full load pending.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED)
        val l = LauncherApplication.getLauncher(app)
        l.database.records().apply {
            put("sd", "sd.Main", 0, 2, 1, "sd")
            put("gone", "gone.Main", 0, 0, 1, "gone")
        }
        l.settle()
        assertEquals(listOf("sd.Main 1 2 sd"), l.stored())
        assertEquals(true, l.customApps.needsInitialLoad)

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        // Any available-packages notice after mounting runs the pending load, and with nothing
        // installed even sd is deleted.
        l.customApps.onPackagesAvailable(arrayOf("other"), user, false)
        l.settle()
        assertEquals(listOf<String>(), l.stored())
        assertEquals(false, l.customApps.needsInitialLoad)
    }

    @Test
    fun recentAppIdsAreTheLatestFiveOfTheLastThreeDays() {
        val l = LauncherApplication.getLauncher(app).apply { settle() }
        val hour = 3_600_000L
        // Takes pairs of app id and hours ago, and inserts one launch row per pair.
        fun launch(vararg idAndHours: Int) = idAndHours.toList().chunked(2).forEach { (id, h) ->
            l.database.writableDatabase.insert("app_launches", null, ContentValues().apply {
                put("appId", id); put("timestamp", System.currentTimeMillis() - h * hour)
            })
        }
        // App 1 launches at 1 and 2 hours ago, app 2 at 71 and app 3 at 73. 73 hours is past three
        // days (72 hours), so only 1 and 2 come back, each once.
        launch(1, 1, 1, 2, 2, 71, 3, 73)
        assertEquals(listOf(1, 2), l.appsController.getRecentAppIds())
        launch(4, 3, 5, 4, 6, 5, 7, 6)
        // Adding apps 4 to 7 at 3 to 6 hours ago gives six ids within three days. The five newest
        // are returned newest first, so app 2 at 71 hours drops out.
        assertEquals(listOf(1, 4, 5, 6, 7), l.appsController.getRecentAppIds())
    }
}
