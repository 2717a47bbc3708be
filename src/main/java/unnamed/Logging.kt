/*
 * Sends each log call to every planted tree. DebugTree writes to logcat under one tag.
 */
package unnamed

import android.util.Log
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The one log sink: nothing is logged until a tree is planted.
 */
object Logging {
    interface Tree {
        fun log(priority: Int, message: String, t: Throwable?)
    }

    class DebugTree : Tree {
        override fun log(priority: Int, message: String, t: Throwable?) {
            // When a throwable is given, its stack trace follows the message.
            Log.println(priority, "Launcher", if (t == null) message else message + '\n' + Log.getStackTraceString(t))
        }
    }

    /**
     * A copy-on-write list, so a tree may be planted while another thread is logging.
     */
    private val trees = CopyOnWriteArrayList<Tree>()

    fun plant(tree: Tree) {
        trees.add(tree)
    }

    fun log(priority: Int, message: String, t: Throwable? = null) {
        trees.forEach { it.log(priority, message, t) }
    }
}
