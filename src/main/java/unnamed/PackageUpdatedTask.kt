/*
 * Writes one record per launcher activity of each changed package, starting from the constructor
 * on the model's coroutine scope and the IO dispatcher. Each record carries the package, class
 * name, user serial, a flags int, the package's version code and the activity label.
 */
package unnamed

import android.content.pm.ApplicationInfo
import dralalio.launcher.core.LauncherModel
import dralalio.launcher.savesystem.ShortcutController
import dralalio.launcher.util.AppVersion
import dralalio.launcher.util.ApplicationInfoUtils
import dralalio.launcher.util.ExcludedApp
import dralalio.launcher.util.PackageUserKey
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Stores the records of the launcher activities of the given packages.
 */
class PackageUpdatedTask(model: LauncherModel, controller: ShortcutController, packageUsers: List<PackageUserKey>) {
    init {
        model.launch {
            withContext(Dispatchers.IO) {
                val packageManager = model.context.packageManager
                val records = model.database.records()
                for (packageUser in packageUsers) {
                    val user = model.deviceInfo.userFor(packageUser.userSerial)
                    for (info in controller.getActivitiesForUser(packageUser.packageName, user)) {
                        // The activity matching ExcludedApp's component is skipped, so it never
                        // gets a record.
                        if (info.componentName == ExcludedApp.key.componentName) continue
                        val ai = info.applicationInfo
                        // Flags start at 0x80 for a system app and gain 2 when the app sits on
                        // external storage, so a system app on external storage stores 0x80 or 2 =
                        // 130.
                        var flags = if (ApplicationInfoUtils.isSystemApp(ai)) 0x80 else 0
                        if ((ai.flags and ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0) flags = flags or 2
                        records.put(
                            packageUser.packageName, info.componentName.className, packageUser.userSerial, flags,
                            AppVersion.getVersionCode(packageManager, packageUser.packageName), info.label.toString()
                        )
                    }
                }
            }
        }
    }
}
