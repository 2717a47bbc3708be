/*
 * Builds a screen titled from pref_add_shortcut: a header section followed, per app, by an app
 * header and at most eight shortcut rows. updateHSIListAndScrollbarAsync groups the shortcut
 * manager's entries by componentKey on Dispatchers.Default, looks up each package's
 * ApplicationInfo, sorts groups by label and feeds everything to a ScrollbarBuilder whose items
 * and state are applied afterwards. The screen registers as a HeightUtil listener at construction
 * and unregisters in onDetach; each notification rebuilds the header section and swaps it into
 * index 0. ShortcutGroup is an inner class so it can reach the screen's launcher, package manager
 * and previewIcons.
 */
package unnamed

import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import dralalio.launcher.R
import dralalio.launcher.core.Launcher
import dralalio.launcher.scrollbar.ScrollbarBuilder
import dralalio.launcher.util.HeightUtil
import dralalio.launcher.util.PackageUser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Screen with a list of app shortcuts, grouped by app, which can be added
 */
class ShortcutPreviewScreen(launcher: Launcher) :
    BaseScreen(launcher, 16), HeightUtil.Listener {
    override fun getTitle() = shortcutTitle

    /**
     * Mutable because onHeightUtilChanged replaces it; the list build adds it first, and the
     * replacement is written to items[0].
     */
    private var previewSection: Section =
        HeaderSection(launcher, launcher.configProvider.getPreferences())
    private val shortcutTitle = context.getText(R.string.pref_add_shortcut)
    val previewIcons = PreviewIconList(launcher)
    private val packageManager = launcher.context.getPackageManager()

    fun getPackageManager(): PackageManager {
        return packageManager
    }

    init {
        // Paired with removeListener in onDetach.
        launcher.configProvider.addListener(this, false)
    }

    override fun refresh() {
        rebuild()
    }

    override suspend fun updateHSIListAndScrollbarAsync() {
        // Grouping, package lookups and sorting run off the caller's thread; only updateItems and
        // updateScrollbar run back in the caller's context.
        val scrollbarWithItemList = withContext(Dispatchers.Default) {
            val appGroups = HashMap<PackageUser, ShortcutGroup>()

            // collect shortcuts belonging to each package/userid
            val shortcuts = launcher.shortcutManager.getShortcuts()
            for (shortcutEntry in shortcuts) {
                val pu = shortcutEntry.componentKey
                // Entries with the same componentKey share one group, created on the first entry
                // seen.
                var group = appGroups[pu]
                if (group == null) {
                    var ai: ApplicationInfo? = null
                    // A package that cannot be found gets no group, so its shortcuts are skipped
                    // by the safe call below.
                    try {
                        ai = getPackageManager().getApplicationInfo(pu.packageName, PackageManager.GET_META_DATA)
                    } catch (ignored: PackageManager.NameNotFoundException) {
                    }
                    if (ai != null) {
                        group = ShortcutGroup(pu, ai)
                        appGroups[pu] = group
                    }
                }
                group?.addShortcut(shortcutEntry)
            }

            val builder = ScrollbarBuilder(launcher, 30)

            builder.add(previewSection)
            // Groups are ordered by packageLabel; each contributes its header followed by its
            // rows.
            val sortedGroups = appGroups.values
                .sortedWith(GroupNameComparator())
            for (group in sortedGroups) {
                for (item in group.shortcutItems) {
                    builder.add(item)
                }
            }
            builder
        }

        updateItems(scrollbarWithItemList.items)
        updateScrollbar(scrollbarWithItemList.state)
    }

    override fun onHeightUtilChanged(heightUtil: HeightUtil) {
        previewSection =
            HeaderSection(launcher, heightUtil.getPreferences())
        // Before the first build the list is empty; the next build picks up the new section anyway
        // because it reads previewSection.
        if (items.isNotEmpty()) {
            items[0] = previewSection

            // Only refreshes the row when the adapter currently holds this screen.
            if (adapter.hasItem(this)) {
                adapter.refreshAt(0)
            }
        }
    }

    override fun onDetach() {
        super.onDetach()
        launcher.configProvider.removeListener(this)
    }

    /**
     * Groups the shortcuts of one package/user under an app header
     */
    inner class ShortcutGroup(packageUser: PackageUser, private val applicationInfo: ApplicationInfo) {
        private val header: AppHeaderItem
        val packageLabel: String
        /**
         * Capacity matches the cap of eight enforced in addShortcut.
         */
        private val shortcuts = ArrayList<ShortcutEntry>(8)

        /**
         * Rebuilt on every read, creating new ShortcutRowItem instances each time, with the header
         * always first and rows sized to the header's icon.
         */
        val shortcutItems: List<Section>
            get() {
                val list = ArrayList<Section>(shortcuts.size + 1)
                list.add(header)
                for (shortcutEntry in shortcuts) {
                    list.add(ShortcutRowItem(launcher, shortcutEntry, header.iconSize))
                }
                return list
            }

        init {
            this.header = AppHeaderItem(
                launcher,
                getPackageManager(),
                applicationInfo,
                previewIcons
            )
            // Copied once from the header so GroupNameComparator can sort groups without touching
            // the header.
            this.packageLabel = header.label
        }

        fun addShortcut(shortcut: ShortcutEntry) {
            // Entries beyond the eighth are dropped; kept ones stay in arrival order.
            if (shortcuts.size < 8) {
                shortcuts.add(shortcut)
            }
        }
    }

    companion object
}
