/*
 * Diffs the shortcut records stored in the model's database against those the ShortcutController
 * reports now, and hands the affected package/user pairs to the ShortcutDispatcher. Records match
 * on shortcutId, packageName and userId; a matched pair counts as changed only when lastUpdated
 * differs, unmatched stored records count as removed and leftover current ones as added.
 * Construction starts the work through the init block.
 */
package unnamed

import dralalio.launcher.core.LauncherModel
import dralalio.launcher.savesystem.ShortcutController
import dralalio.launcher.util.ObservableSet
import dralalio.launcher.util.PackageUserEntry
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ShortcutsChangeChecker(
    private val model: LauncherModel,
    val shortcutManager: ShortcutDispatcher,
    private val customLauncherApps: ShortcutController) {

    fun computeChangedPackages(): ObservableSet<PackageUserEntry> {
        val snapshot: ShortcutSnapshot = model.database.snapshot()
        val changedPackages = ObservableSet<PackageUserEntry>()

        val changedRecords = ArrayList<ShortcutRecord>()

        val oldShortcuts = ArrayList(snapshot.shortcuts())
        // Copied so matched entries can be removed; whatever remains after the loop is treated as
        // added.
        val newShortcuts = ArrayList(customLauncherApps.getAllShortcuts())
        for (oldRecord in oldShortcuts) {
            // Linear search per stored record; index stays -1 when no current record matches.
            var index = -1
            var i = 0
            for (newRecord in newShortcuts) {
                if (oldRecord.shortcutId == newRecord.shortcutId
                    && oldRecord.packageName == newRecord.packageName && oldRecord.userId == newRecord.userId
                ) {
                    // On a change the current record is kept; either way the pair is consumed.
                    if (oldRecord.lastUpdated != newRecord.lastUpdated) {
                        Logger.debug("updated: %s", newRecord)
                        changedRecords.add(newRecord)
                    }
                    index = i
                    break
                }
                i++
            }
            if (index >= 0) {
                // Removing the match keeps it out of the added list and stops a second stored
                // record from matching it again.
                newShortcuts.removeAt(index)
            } else {
                Logger.debug("removed: %s", oldRecord)
                changedRecords.add(oldRecord)
            }
        }

        if (newShortcuts.isNotEmpty()) {
            Logger.debug("added: %s", newShortcuts)
            changedRecords.addAll(newShortcuts)
        }

        // Example: stored {a in p/0 at t=1}, current {a in p/0 at t=2, b in q/0} gives changed
        // records [a, b] and entries p/0 and q/0.
        for (record in changedRecords) {
            changedPackages.add(PackageUserEntry(record.packageName, record.userId))
        }

        Logger.debug("packagesWithChangedNSCs: %s", changedPackages)

        return changedPackages
    }

    /**
     * The diff runs on Dispatchers.Default; the dispatch runs back in model's context.
     */
    init {
        model.launch{
            val changedList = withContext(Dispatchers.Default) { computeChangedPackages() }
            shortcutManager.dispatch(changedList)
        }
    }
}
