/*
 * Gives activities a main-thread coroutine scope, and window flags taken from getWindowFlags.
 */
package dralalio.launcher.ui

import android.app.Activity
import android.os.Bundle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

/**
 * An activity whose coroutines end with it.
 */
open class LauncherBaseActivity : Activity(), CoroutineScope by MainScope() {
    /**
     * Subclasses override this; the default of 0 adds no flags.
     */
    open fun getWindowFlags() = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(getWindowFlags())
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the scope, so coroutines launched from the activity stop once it is destroyed.
        cancel()
    }
}
