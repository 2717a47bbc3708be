/*
 * Shows a short toast saying there is no notification log.
 */
package unnamed

import android.content.Context
import android.widget.Toast
import dralalio.launcher.R

object Messages {
    fun showNoNotificationLog(context: Context) {
        Toast.makeText(context, R.string.no_notification_log, Toast.LENGTH_SHORT).show()
    }
}
