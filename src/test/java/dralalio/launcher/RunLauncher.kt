/*
 * Prints what a user would see at start, so the launcher can be run from the command line. Both
 * paths build the activity through its full setup, wait with the local settle, then read views by
 * id.
 */
package dralalio.launcher

import android.content.Intent
import android.os.Looper
import android.widget.ListView
import dralalio.launcher.icon.ApplyIconPackActivity
import dralalio.launcher.ui.HomeActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The start: `mvn -q test -Dtest=RunLauncher` starts LauncherApplication and HomeActivity from
 * the manifest and prints the home screen; with `-Dlauncher.iconPack=PACKAGE` it starts
 * ApplyIconPackActivity as an icon pack app does and prints its dialog.
 */
@RunWith(RobolectricTestRunner::class)
class RunLauncher {
    @Test
    fun run() {
        // An unset property counts as empty and selects the home screen.
        val iconPack = System.getProperty("launcher.iconPack").orEmpty()
        if (iconPack.isEmpty()) {
            val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
            settle()
            val list = activity.findViewById<ListView>(android.R.id.list)
            println("Home screen (${list.adapter.count} rows):")
            // Each adapter item is a Section, so its text is the row's label.
            for (i in 0 until list.adapter.count) println("  " + (list.adapter.getItem(i) as unnamed.Section).text)
        } else {
            // The icon pack goes in the packageName extra, which ApplyIconPackActivity needs
            // before it shows its dialog.
            val intent = Intent(Intent.ACTION_MAIN).putExtra("packageName", iconPack)
            val activity = Robolectric.buildActivity(ApplyIconPackActivity::class.java, intent).setup().get()
            settle()
            // An activity that finished during setup has no dialog views to read.
            if (activity.isFinishing) {
                println("ApplyIconPackActivity finished at once")
                return
            }
            fun text(id: Int) = activity.findViewById<android.widget.TextView>(id).text
            println("Dialog: ${text(R.id.header_text_view)}")
            println("  package: $iconPack, label: '${text(R.id.content_text_view)}'")
            println("  buttons: [${text(R.id.button_negative)}] [${text(R.id.button_positive)}]")
        }
    }

    /**
     * It does not watch the launcher's jobs. It idles the main looper a fixed 20 times with 20 ms
     * pauses, about 400 ms in all.
     */
    private fun settle() {
        repeat(20) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }
}
