/*
 * A screen keeps its rows and its scrollbar page count. Subclasses build both in
 * updateHSIListAndScrollbarAsync, which rebuild launches on the launcher. Updates notify the
 * shared adapter only when the adapter currently holds this screen.
 */
package unnamed

import dralalio.launcher.core.Launcher
import kotlinx.coroutines.launch

/**
 * A screen of rows, built off the main thread and shown by the workspace's adapter.
 */
abstract class BaseScreen(val launcher: Launcher, val id: Int) {
    val context = launcher.context
    val items = ArrayList<Section>()
    val adapter get() = launcher.workspace.adapter

    var scrollbarState = 0
        private set

    open fun getTitle(): CharSequence = ""

    open fun refresh() {
        if (adapter.hasItem(this)) adapter.notifyDataSetChanged()
    }

    open fun onDetach() {}

    fun rebuild() {
        launcher.launch { updateHSIListAndScrollbarAsync() }
    }

    fun updateItems(list: List<Section>) {
        items.clear()
        items.addAll(list)
        // A screen the adapter does not hold only keeps its new rows, and is drawn later.
        if (adapter.hasItem(this)) adapter.notifyDataSetChanged()
    }

    fun updateScrollbar(state: Int) {
        // The count is stored first, so the controller reads the new value.
        scrollbarState = state
        launcher.scrollbarController.update()
    }

    abstract suspend fun updateHSIListAndScrollbarAsync()
}
