/*
 * Keeps the launcher given by attach; it is null before that.
 */
package unnamed

import dralalio.launcher.core.Launcher

class EventDispatcher {
    var launcher: Launcher? = null
        private set

    fun attach(launcher: Launcher) {
        this.launcher = launcher
    }
}
