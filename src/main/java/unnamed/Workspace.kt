/*
 * The list adapter stays fixed for the workspace's life, while currentPage starts as a
 * FavoritesPage and can be replaced.
 */
package unnamed

import dralalio.launcher.core.Launcher

/**
 * The home screen's pages and the adapter of its list.
 */
class Workspace(val model: Launcher) {
    val adapter = ScreenAdapter()
    var currentPage: BaseScreen = FavoritesPage(model)
}
