/*
 * A section headed by an app's label. It carries preview icons and the platform's app icon size in
 * pixels.
 */
package unnamed

import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import dralalio.launcher.core.Launcher

class AppHeaderItem(launcher: Launcher, pm: PackageManager, ai: ApplicationInfo, val previewIcons: PreviewIconList) :
    Section(ai.loadLabel(pm)) {
    val label = text.toString()
    val iconSize = launcher.context.resources.getDimensionPixelSize(android.R.dimen.app_icon_size)
}
