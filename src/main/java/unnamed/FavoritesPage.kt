/*
 * Builds rows from the stored apps on the IO dispatcher, then sets the rows and the page count
 * back on the calling context.
 */
package unnamed

import dralalio.launcher.core.Launcher
import dralalio.launcher.scrollbar.ScrollbarBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The first page: the stored apps.
 */
class FavoritesPage(launcher: Launcher) : BaseScreen(launcher, 1) {
    var editing = false
        private set

    fun editFavorites() {
        editing = true
    }

    override suspend fun updateHSIListAndScrollbarAsync() {
        val builder = withContext(Dispatchers.IO) {
            // 30 rows make one scrollbar page.
            ScrollbarBuilder(launcher, 30).apply {
                // A record without a label shows its package name instead.
                launcher.saveSystem.loadApps().forEach { add(Section(it.label ?: it.packageName)) }
            }
        }
        // Runs after withContext returns, back on the launching context.
        updateItems(builder.items)
        updateScrollbar(builder.state)
    }
}
