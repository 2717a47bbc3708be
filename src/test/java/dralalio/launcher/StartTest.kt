/*
 * Checks what starting HomeActivity on a fresh install sets up: the launcher it reaches, the page
 * shown, the adapter wiring and the boot preferences.
 */
package dralalio.launcher

import android.widget.ListView
import dralalio.launcher.core.LauncherApplication
import dralalio.launcher.ui.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import unnamed.FavoritesPage

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun homeActivityStartsTheLauncherOnAFreshInstall() {
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val launcher = LauncherApplication.getLauncher(activity)
        // Waits for start-up work, which writes the preferences checked below.
        launcher.settle()

        assertTrue(launcher.workspace.currentPage is FavoritesPage)
        // The activity's list must use the workspace's own adapter instance, so that showing a
        // screen through it updates the home screen.
        assertEquals(launcher.workspace.adapter, activity.findViewById<ListView>(android.R.id.list).adapter)
        // A fresh install ends with BOOT_STATE 1 and VERSION_NAME 211.
        assertEquals(1, launcher.preferences.getInt("dralalio.launcher.key.BOOT_STATE", 0))
        assertEquals(211, launcher.preferences.getInt("dralalio.launcher.key.VERSION_NAME", 0))
    }
}
