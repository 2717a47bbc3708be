/*
 * Creates the app widget host under a fixed id.
 */
package dralalio.launcher.widget

import android.appwidget.AppWidgetHost
import dralalio.launcher.core.Launcher

object LauncherWidgetHost {
    /**
     * The system ties widget ids to this host id, so it must stay the same across runs.
     */
    private const val HOST_ID = 1024

    fun create(launcher: Launcher) = AppWidgetHost(launcher.context, HOST_ID)
}
