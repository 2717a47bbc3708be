/*
 * Lets tests wait for the launcher's background work before they assert on the database or on
 * views.
 */
package dralalio.launcher

import android.os.Looper
import dralalio.launcher.core.Launcher
import kotlinx.coroutines.Job
import org.robolectric.Shadows.shadowOf

/**
 * Runs the main looper until the launcher's coroutines, and those they start, have finished.
 */
fun Launcher.settle() {
    // The launcher's coroutine context must hold a Job, or this throws at once.
    val job = coroutineContext[Job]!!
    // At most 500 rounds of 10 ms, about 5 seconds, before failing.
    repeat(500) {
        shadowOf(Looper.getMainLooper()).idle()
        // Only direct children are checked, but a child job stays active until the jobs it started
        // finish, so nested work is covered too.
        if (job.children.none { it.isActive }) return
        Thread.sleep(10)
    }
    error("the launcher's work did not finish")
}
