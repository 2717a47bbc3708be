/*
 * Shows a short toast with the generic error message.
 */
package unnamed

import android.app.Activity
import android.widget.Toast
import dralalio.launcher.R

object Helpers {
    fun notifyError(activity: Activity) {
        Toast.makeText(activity, R.string.error_generic, Toast.LENGTH_SHORT).show()
    }
}
