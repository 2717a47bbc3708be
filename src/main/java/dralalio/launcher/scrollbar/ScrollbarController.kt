/*
 * Keeps the scrollbar page count in step with the screen the workspace adapter shows.
 */
package dralalio.launcher.scrollbar

import dralalio.launcher.core.Launcher

class ScrollbarController {
    private var launcher: Launcher? = null

    /** The pages of the shown screen's scrollbar. */
    var pages = 0
        private set

    fun attach(launcher: Launcher) {
        this.launcher = launcher
    }

    fun update() {
        // Does nothing before attach. When no screen is shown, the count drops to 0.
        val launcher = launcher ?: return
        pages = launcher.workspace.adapter.screen?.scrollbarState ?: 0
    }
}
