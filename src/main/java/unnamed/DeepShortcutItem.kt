package unnamed

import android.content.pm.ShortcutInfo
import dralalio.launcher.core.LauncherModel
import dralalio.launcher.savesystem.ShortcutController

/**
 * A shortcut as LauncherApps gives it.
 */
class DeepShortcutItem(model: LauncherModel, controller: ShortcutController, val info: ShortcutInfo) :
    ShortcutRecord(info.id, info.`package`, model.deviceInfo.serialNumberFor(info.userHandle), info.lastChangedTimestamp)
