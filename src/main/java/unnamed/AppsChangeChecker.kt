/*
 * Reconciles the launcher activities reported by the ShortcutController with the records saved in
 * the model's database, then dispatches the difference. Construction alone starts the work: init
 * launches on model, runs computeChanges on Dispatchers.Default, then sets needsInitialLoad and
 * dispatches removals before insert/replace updates, each turned into package/user entries by
 * toPackageUsers. computeChanges first marks every non-excluded activity for insert, then walks
 * the saved records, dropping keys whose record is still current and collecting keys whose
 * activity is gone. AppsChangeResult carries the two key sets and the reload decision between
 * those steps.
 */
package unnamed

import android.content.Context
import android.content.pm.LauncherActivityInfo
import android.content.pm.PackageManager
import dralalio.launcher.core.LauncherModel
import dralalio.launcher.savesystem.ShortcutController
import dralalio.launcher.util.AppVersion
import dralalio.launcher.util.ApplicationInfoUtils
import dralalio.launcher.util.ComponentKey
import dralalio.launcher.util.ExcludedApp
import dralalio.launcher.util.LauncherFlags
import dralalio.launcher.util.ObservableSet
import dralalio.launcher.util.PackageUserEntry
import dralalio.launcher.util.TimestampHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AppsChangeChecker(
    private val model: LauncherModel,
    val customLauncherApps: ShortcutController) {

    companion object {
        /**
         * Calls add once per key with that key's packageUser, in iteration order; an empty
         * collection yields an empty set.
         */
        fun toPackageUsers(componentKeyList: Collection<ComponentKey>): ObservableSet<PackageUserEntry> {
            val packageUsers = ObservableSet<PackageUserEntry>()
            val keys = componentKeyList.asSequence()
            val listIterator = keys.iterator()
            while (listIterator.hasNext()) {
                val key = listIterator.next()
                packageUsers.add(key.packageUser)
            }
            return packageUsers
        }
    }

    class AppsChangeResult(val componentKeysToInsert: HashSet<ComponentKey>,
                        val componentKeysToRemove: HashSet<ComponentKey>,
                        val needsReload: Boolean)

    /**
     * Example: activities A and B exist; B's record is current and C's record has no activity and
     * flag bit value 2 clear, so the result is insert {A}, remove {C}, needsReload false.
     */
    private fun computeChanges(): AppsChangeResult {
        val context: Context =  model.context
        val packageManager: PackageManager = context.packageManager
        val flagEnabled = LauncherFlags.isEnabled(context)
        val minTimestamp = TimestampHelper.get(model)
        val savedRecords = model.database.records().snapshot()
        val deviceInfo = model.deviceInfo
        val apps = customLauncherApps.getActivities(null)
        /**
         * Sized to apps.size because each activity adds at most one entry; the map serves the
         * per-record lookups below.
         */
        val infoByKey = HashMap<ComponentKey, LauncherActivityInfo>(apps.size)
        val keysToInsert = HashSet<ComponentKey>()
        val keysToRemove = HashSet<ComponentKey>()
        /**
         * keysToInsert starts with every tracked activity and is pruned below when its saved
         * record is still current.
         */
        for (info in apps) {
            val key = ComponentKey(deviceInfo, info)
            // the excluded app is never tracked
            if (ExcludedApp.key.componentName == key.componentName) {
                continue
            }
            keysToInsert.add(key)
            infoByKey.put(key, info)
        }
        var needsReload = false
        savedRecords.forEach { record ->
            val packageName = record.packageName
            // Rebuilds the key from the stored package, class and user so it matches the keys
            // built from live activities.
            val key = ComponentKey(packageName, record.className(), record.userId())
            val info = infoByKey[key]
            if (info == null) {
                // A vanished activity whose record has bit value 2 set while LauncherFlags is
                // disabled is kept and only raises needsReload; any other vanished record is
                // queued for removal.
                if ((record.flags() and 2) != 0 && (!flagEnabled)) {
                    needsReload = true
                } else {
                    keysToRemove.add(key)
                }
            } else {
                val versionCode = record.versionCode()
                // A record is current only if its version code matches, it is not older than
                // minTimestamp, and its system-app bit matches. Otherwise the key stays for
                // insert/replace.
                if (versionCode == AppVersion.getVersionCode(packageManager, packageName) && minTimestamp <= record.timestamp()) {
                    val isSystemApp = ApplicationInfoUtils.isSystemApp(info.applicationInfo)
                    // A mismatch between this bit and the live system-app state keeps the key for
                    // insert/replace.
                    val storedFlag = (record.flags() and 0x80) == 128
                    if (isSystemApp == storedFlag) {
                        keysToInsert.remove(key)
                    }
                }
            }
        }
        Logger.debug("CheckAppsChangedTask: insertReplace=" + keysToInsert + " remove=" + keysToRemove)
        return AppsChangeResult(keysToInsert, keysToRemove,  needsReload)
    }

    init {
        model.launch {
            val changes = withContext(Dispatchers.Default) { computeChanges() }
            val insertReplace = changes.componentKeysToInsert
            val remove = changes.componentKeysToRemove
            // Set before either dispatch, so it already holds the new value when updates go out.
            customLauncherApps.needsInitialLoad = changes.needsReload
            // Empty sets are skipped, and removals go out before insert/replace updates.
            if (remove.isNotEmpty()) {
                customLauncherApps.dispatchUpdate(toPackageUsers(remove), ShortcutController.REMOVE_VALUES)
            }
            if (insertReplace.isNotEmpty()) {
                customLauncherApps.dispatchUpdate(toPackageUsers(insertReplace), ShortcutController.UPDATE_VALUES)
            }
        }
    }
}
