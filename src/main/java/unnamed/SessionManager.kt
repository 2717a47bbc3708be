/*
 * Measures how long app loading takes and supplies the launcher theme. beforeAppsLoaded must run
 * first, because afterAppsLoaded logs the elapsed-realtime difference, and without a start mark
 * that difference is the time since boot.
 */
package unnamed

import android.os.SystemClock
import dralalio.launcher.R
import dralalio.launcher.core.LauncherModel

/**
 * Instances come only from create.
 */
class SessionManager private constructor(val model: LauncherModel) {
    private var loadStart = 0L

    fun beforeAppsLoaded() {
        loadStart = SystemClock.elapsedRealtime()
    }

    fun afterAppsLoaded() {
        Logger.debug("apps loaded in %d ms", SystemClock.elapsedRealtime() - loadStart)
    }

    fun getThemeResId() = R.style.LauncherTheme

    companion object {
        fun create(model: LauncherModel) = SessionManager(model)
    }
}
