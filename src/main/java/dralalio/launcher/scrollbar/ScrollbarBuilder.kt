/*
 * Gathers the rows for a screen and derives the scrollbar page count from them.
 */
package dralalio.launcher.scrollbar

import dralalio.launcher.core.Launcher
import unnamed.Section

/**
 * Collects a screen's rows; its state is the number of scrollbar pages of rowsPerPage rows.
 */
class ScrollbarBuilder(val launcher: Launcher, private val rowsPerPage: Int) {
    val items = ArrayList<Section>()

    /**
     * Rounds up, so rowsPerPage must be positive: 61 rows at 30 per page give (61 + 29) / 30 = 3
     * pages, and no rows give 0.
     */
    val state get() = (items.size + rowsPerPage - 1) / rowsPerPage

    fun add(section: Section) {
        items.add(section)
    }
}
