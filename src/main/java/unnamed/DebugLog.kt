/*
 * Routes debug, warning and error logs to the shared loggers.
 */
package unnamed

object DebugLog {
    fun log(message: String) = Logger.debug(message)

    fun warn(t: Throwable) = ErrorUtils.logWarning(t, t.toString())

    fun error(t: Throwable) = ErrorUtils.logError(t)
}
