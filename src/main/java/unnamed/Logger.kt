/*
 * With no arguments the message is logged as it is, so a stray % causes no format error.
 */
package unnamed

import android.util.Log

object Logger {
    fun debug(format: String, vararg args: Any?) =
        Logging.log(Log.DEBUG, if (args.isEmpty()) format else format.format(*args))
}
