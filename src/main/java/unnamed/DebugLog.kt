package unnamed

import android.util.Log

object DebugLog {
    fun log(message: String) = Logging.log(Log.DEBUG, message)

    fun warn(t: Throwable) = Logging.log(Log.WARN, t.toString(), t)

    fun error(t: Throwable) = Logging.log(Log.ERROR, t.toString(), t)
}
