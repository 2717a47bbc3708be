/*
 * Checks ApplyIconPackActivity as an icon pack app starts it: the positive button saves and loads
 * the pack and returns home, while a request without a package name ends at once.
 */
package dralalio.launcher.icon

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import android.view.View
import android.widget.TextView
import dralalio.launcher.R
import dralalio.launcher.core.LauncherApplication
import dralalio.launcher.ui.HomeActivity
import dralalio.launcher.util.TimestampHelper
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ApplyIconPackActivityTest {
    @Test
    fun positiveButtonAppliesThePack() {
        // A fake installed pack whose label, Icons, should show in the dialog and be saved.
        val ai = ApplicationInfo().apply { packageName = "p.icons"; nonLocalizedLabel = "Icons" }
        shadowOf(getApplication().packageManager).installPackage(PackageInfo().apply { packageName = "p.icons"; applicationInfo = ai })
        val intent = Intent().putExtra("packageName", "p.icons")
        val activity = Robolectric.buildActivity(ApplyIconPackActivity::class.java, intent).setup().get()
        val label = activity.findViewById<TextView>(R.id.content_text_view)
        // The label fills in asynchronously, so the main looper is idled with 10 ms pauses until
        // the label has text, for at most 501 rounds.
        for (i in 0..500) if (label.text.isEmpty()) shadowOf(Looper.getMainLooper()).idle().also { Thread.sleep(10) }
        activity.findViewById<View>(R.id.button_positive).performClick()

        val launcher = LauncherApplication.getLauncher(activity)
        // Applying stores the pack name and its label in preferences, marks a timestamp, switches
        // the icon manager to an IconPack for p.icons, starts HomeActivity and finishes.
        assertEquals("p.icons", launcher.preferences.getString(IconManager.ICON_PACK, null))
        assertEquals("Icons", launcher.preferences.getString(IconManager.ICON_PACK_LABEL, null))
        assertTrue(TimestampHelper.get(launcher) > 0)
        assertEquals("p.icons", (launcher.iconManager.iconPack as IconPack).packageName)
        assertEquals(HomeActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun withoutPackageNameItFinishesWithTheErrorToast() {
        val activity = Robolectric.buildActivity(ApplyIconPackActivity::class.java).setup().get()
        assertTrue(activity.isFinishing)
        assertEquals(activity.getString(R.string.error_generic), ShadowToast.getTextOfLatestToast())
        assertNull(activity.findViewById(R.id.button_positive))
    }
}
