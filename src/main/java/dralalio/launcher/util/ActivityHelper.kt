/*
 * Starts the home activity, either on top of the caller or as a fresh task.
 */
package dralalio.launcher.util

import android.app.Activity
import android.content.Intent
import dralalio.launcher.ui.HomeActivity

object ActivityHelper {
    fun returnToLauncher(activity: Activity) {
        activity.startActivity(Intent(activity, HomeActivity::class.java))
    }

    fun restartLauncher(activity: Activity) {
        // NEW_TASK with CLEAR_TASK drops every activity of the task before the home activity
        // starts, and the caller then finishes too.
        activity.startActivity(
            Intent(activity, HomeActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        )
        activity.finish()
    }
}
