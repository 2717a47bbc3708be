/*
 * Logs errors and warnings through Logging, and shows a toast when no activity is found.
 */
package unnamed

import android.content.Context
import android.util.Log
import android.widget.Toast
import dralalio.launcher.R

object ErrorUtils {
    /**
     * The logged message is the throwable's own text.
     */
    fun logError(t: Throwable) = Logging.log(Log.ERROR, t.toString(), t)

    fun logWarning(t: Throwable, message: String) = Logging.log(Log.WARN, message, t)

    fun showActivityNotFound(context: Context) {
        Toast.makeText(context, R.string.activity_not_found, Toast.LENGTH_SHORT).show()
    }
}
