/*
 * Builds the home screen from a single ListView fed by the workspace adapter. The adapter switches
 * between the workspace's current page and the settings screen.
 */
package dralalio.launcher.ui

import android.os.Bundle
import android.widget.ListView
import dralalio.launcher.core.Launcher
import dralalio.launcher.core.LauncherApplication

/**
 * The home screen: a list that shows the workspace's current page, or the settings.
 */
class HomeActivity : LauncherBaseActivity() {
    private lateinit var launcher: Launcher

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The launcher must be fetched first, because the theme, the list and the first page all
        // read from it.
        launcher = LauncherApplication.getLauncher(this)
        // The theme is set before setContentView, so the list is built with that theme.
        setTheme(launcher.sessionManager.getThemeResId())
        setContentView(ListView(this).apply {
            id = android.R.id.list
            adapter = launcher.workspace.adapter
        })
        launcher.workspace.adapter.show(launcher.workspace.currentPage)
    }

    fun openSettings() {
        launcher.workspace.adapter.show(launcher.getOrCreateSettings().screen)
    }
}
