/*
 * Drives the home activity under Robolectric to check the settings list of stored shortcuts. It
 * installs labelled packages, writes shortcut records straight into the launcher database, opens
 * settings and reads the list adapter. It then checks that the open settings screen rebuilds its
 * header on each preference write, and stops doing so once settings are closed.
 */
package unnamed

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.widget.ListView
import dralalio.launcher.core.LauncherApplication
import dralalio.launcher.settle
import dralalio.launcher.ui.HomeActivity
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ShortcutPreviewScreenTest {
    @Test
    fun settingsListTheStoredShortcutsByApp() {
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val launcher = LauncherApplication.getLauncher(activity)
        launcher.settle()
        // The labels sort opposite to the package names, so the expected order shows that the
        // groups follow the labels.
        for ((p, l) in listOf("a.app" to "Zed", "b.app" to "Beta")) {
            val ai = ApplicationInfo().apply { packageName = p; nonLocalizedLabel = l }
            shadowOf(activity.packageManager).installPackage(PackageInfo().apply { packageName = p; applicationInfo = ai })
        }
        // a.app gets nine records, b.app one, and gone, which is never installed, one. The
        // expected list drops gone and shows only a.app1 to a.app8 under its header.
        for ((p, n) in listOf("a.app" to 9, "gone" to 1, "b.app" to 1))
            launcher.database.replaceShortcuts(p, 0, (1..n).map { ShortcutRecord("$p$it", p, 0, 1) })
        activity.openSettings()
        launcher.settle()
        val list = activity.findViewById<ListView>(android.R.id.list).adapter
        val texts = (0 until list.count).map { (list.getItem(it) as Section).text.toString() }
        assertEquals(listOf("Add shortcut", "Beta", "b.app1", "Zed") + (1..8).map { "a.app$it" }, texts)

        val old = launcher.getOrCreateSettings().screen
        val header = old.items[0]
        // A preference write while settings are open replaces the first item of the live screen
        // with a new HeaderSection.
        launcher.preferences.edit().putInt("x", 1).commit()
        assertNotSame(header, old.items[0])
        assertTrue(old.items[0] is HeaderSection)
        launcher.closeSettings()
        activity.openSettings()
        launcher.settle()
        assertNotSame(old, launcher.getOrCreateSettings().screen)
        val oldHeader = old.items[0]
        // After closing and reopening, preference writes no longer touch the old screen.
        launcher.preferences.edit().putInt("x", 2).commit()
        assertSame(oldHeader, old.items[0])
    }
}
