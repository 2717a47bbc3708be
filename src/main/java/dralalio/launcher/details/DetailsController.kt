/*
 * Keeps the launcher given by attach; it stays null until attach is called.
 */
package dralalio.launcher.details

import dralalio.launcher.core.Launcher

class DetailsController {
    var launcher: Launcher? = null
        private set

    fun attach(launcher: Launcher) {
        this.launcher = launcher
    }
}
