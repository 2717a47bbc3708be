/*
 * Prunes stored app records after packages go away, doing all its work from the constructor and
 * handing back no job. The work runs on the model's coroutine scope, switched to the IO
 * dispatcher, so these LauncherApps and database calls stay off the main thread.
 */
package unnamed

import android.content.pm.LauncherApps
import dralalio.launcher.core.LauncherModel
import dralalio.launcher.util.PackageUserKey
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Deletes the records of the given packages whose activity is no longer installed.
 */
class PackageRemovedTask(model: LauncherModel, packageUsers: List<PackageUserKey>) {
    init {
        model.launch {
            withContext(Dispatchers.IO) {
                val launcherApps = model.context.getSystemService(LauncherApps::class.java)
                for (packageUser in packageUsers) {
                    val user = model.deviceInfo.userFor(packageUser.userSerial)
                    // An unknown user serial and a package with no launcher activities both give
                    // an empty list of class names to keep.
                    val installed = user?.let { launcherApps.getActivityList(packageUser.packageName, it) }
                        .orEmpty().map { it.componentName.className }
                    model.database.records().deleteExcept(packageUser.packageName, packageUser.userSerial, installed)
                }
            }
        }
    }
}
