/*
 * Describes an activity that can make a shortcut by its component, label and rank, and builds it
 * from either of two Android sources.
 */
package unnamed

import android.content.ComponentName
import android.content.pm.ActivityInfo
import android.content.pm.LauncherActivityInfo
import android.content.pm.PackageManager
import dralalio.launcher.core.LauncherModel

/**
 * An activity that makes a shortcut, at its rank in the list it was found in.
 */
sealed class ShortcutConfigActivity(val componentName: ComponentName, val label: CharSequence, val rank: Int) :
    AddableItem {
    /**
     * Takes the component and the label straight from the LauncherActivityInfo.
     */
    class FromLauncherActivity(model: LauncherModel, val info: LauncherActivityInfo, rank: Int) :
        ShortcutConfigActivity(info.componentName, info.label, rank)

    /**
     * Builds the component from the activity's package and class name, and loads its label through
     * the given PackageManager.
     */
    class FromActivityInfo(model: LauncherModel, val activityInfo: ActivityInfo, pm: PackageManager, rank: Int) :
        ShortcutConfigActivity(ComponentName(activityInfo.packageName, activityInfo.name), activityInfo.loadLabel(pm), rank)
}
