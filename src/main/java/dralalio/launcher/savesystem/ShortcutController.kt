/*
 * Keeps the launcher model in step with installed apps and their shortcuts, and wraps the
 * LauncherApps service for shortcut and activity queries and launches. Construction registers the
 * controller with the model and with LauncherApps, and destroy() unregisters the callback. Package
 * events become PackageUserKey lists that are handed to an update or removal task. Shortcut-change
 * events are gathered for one second and then passed to the listener as one batch. Query methods
 * wrap each ShortcutInfo in a DeepShortcutItem and return empty results or null where LauncherApps
 * throws the exceptions they catch.
 */
package dralalio.launcher.savesystem

import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.content.pm.LauncherActivityInfo
import android.content.pm.LauncherApps
import android.content.pm.LauncherApps.ShortcutQuery
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.content.pm.ShortcutInfo
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Process
import android.os.UserHandle
import android.widget.Toast

import dralalio.launcher.R
import dralalio.launcher.core.ModelDestroyedListener
import dralalio.launcher.core.SaveAwareLauncherModel
import dralalio.launcher.util.ComponentKey
import dralalio.launcher.util.LauncherFlags
import dralalio.launcher.util.ObservableSet
import dralalio.launcher.util.PackageUser
import dralalio.launcher.util.PackageUserKey
import dralalio.launcher.util.SwitchCaseException

import java.util.Collections

import unnamed.AddableItem
import unnamed.AppsChangeChecker
import unnamed.DebugLog
import unnamed.DeepShortcutItem
import unnamed.ErrorUtils
import unnamed.PackageRemovedTask
import unnamed.PackageUpdatedTask
import unnamed.ShortcutConfigActivity
import unnamed.ShortcutItem

/**
 * Acts both as the system's LauncherApps callback and as a model-destroy listener, so the model's
 * teardown is what ends the callback registration.
 */
class ShortcutController(private val model: SaveAwareLauncherModel) : LauncherApps.Callback(), ModelDestroyedListener {

    private val context = model.context
    /**
     * Every query, pin and launch in this class goes through this one service instance.
     */
    private val launcherApps: LauncherApps =
            context.getSystemService(Context.LAUNCHER_APPS_SERVICE) as LauncherApps

    /**
     * The set of packages with updated shortcuts.
     */
    private var pendingUpdates : ObservableSet<PackageUserKey>? = null

    /**
     * Listener for package shortcut changes.
     */
    var listener: ShortcutChangeListener? = null

    /**
     * Whether the next onPackagesAvailable call triggers a full reload.
     */
    var needsInitialLoad = false

    /**
     * Registration happens as soon as the object is built, so callbacks can arrive before listener
     * or needsInitialLoad are set by the owner.
     */
    init {
        model.addModelDestroyedListener(this)
        launcherApps.registerCallback(this)
    }

    /**
     * Dispatches package updates ([UPDATE_VALUES]) or removals ([REMOVE_VALUES]).
     */
    fun dispatchUpdate(packageUsers: List<PackageUserKey>, type: Int) {
        // Only the two companion constants are accepted; any other value throws. The update task
        // also receives this controller, while the removal task gets only the model and the keys.
        when(type) {
            UPDATE_VALUES -> PackageUpdatedTask(
                    model, this, packageUsers)
            REMOVE_VALUES -> PackageRemovedTask(
                    model, packageUsers)
            else -> throw SwitchCaseException<Int>(type)
        }
    }

    /**
     * Serves the multi-package callbacks: the user's serial number is looked up once and paired
     * with every name, so ["a","b"] for a user whose serial is 10 becomes keys (a,10) and (b,10).
     */
    private fun dispatchPackages(packageNames: Array<String>, user: UserHandle, type: Int) {
        val userSerial = model.deviceInfo.serialNumberFor(user)
        val set = ObservableSet<PackageUserKey>(packageNames.size)
        packageNames.forEach { set.add(PackageUserKey(it, userSerial)) }
        dispatchUpdate(set, type)
    }

    /**
     * Serves the single-package callbacks by wrapping the key in a one-element list.
     */
    private fun dispatchPackageUser(pkgUser: PackageUserKey, type: Int) {
        dispatchUpdate(
                listOf(pkgUser),
                type
        )
    }

    /**
     * Unregister failures are only logged, so the model's teardown continues even if the callback
     * was already gone.
     */
    override fun destroy() {
        try {
            launcherApps.unregisterCallback(this)
        } catch (ex: Exception) {
            ErrorUtils.logError(ex)
        }
    }

    /**
     * A changed package is treated as an update, the same as an added one.
     */
    override fun onPackageChanged(packageName: String, user: UserHandle) {
        DebugLog.log(
                "onPackageChanged: $packageName"
        )
        dispatchPackageUser(PackageUserKey(packageName, model.deviceInfo.serialNumberFor(user)), UPDATE_VALUES)
    }

    override fun onPackageRemoved(packageName: String, user: UserHandle) {
        DebugLog.log(
                "onPackageRemoved: $packageName"
        )
        dispatchPackageUser(PackageUserKey(packageName, model.deviceInfo.serialNumberFor(user)), REMOVE_VALUES)
    }

    override fun onPackageAdded(packageName: String, user: UserHandle) {

        DebugLog.log(
                "onPackageAdded: "
                        + packageName
                        + " user: "
                        + user
                        + " isDefaultUser: "
                        + (user == Process.myUserHandle())
        )
        dispatchPackageUser(PackageUserKey(packageName, model.deviceInfo.serialNumberFor(user)), UPDATE_VALUES)
    }

    override fun onPackagesAvailable(packageNames: Array<String>, user: UserHandle,
            replacing: Boolean) {
        val value = packageNames.contentToString()
        DebugLog.log(
                "onPackagesAvailable: $value"
        )
        // needsInitialLoad is one-shot: it is cleared before AppsChangeChecker is built, so only
        // the first availability event after it is set skips the per-package dispatch and later
        // events dispatch normally.
        if (needsInitialLoad) {
            needsInitialLoad = false

            AppsChangeChecker(model, this)
        } else {
            dispatchPackages(packageNames, user, UPDATE_VALUES)
        }
    }

    /**
     * Unavailable packages are only logged; no update or removal is dispatched for them.
     */
    override fun onPackagesUnavailable(packageNames: Array<String>, user: UserHandle,
            replacing: Boolean) {
        DebugLog.log(
                "onPackagesUnavailable: " + packageNames.contentToString()
        )
    }

    /**
     * Suspension is dispatched as an ordinary update for each package.
     */
    override fun onPackagesSuspended(packageNames: Array<String>, user: UserHandle) {
        super.onPackagesSuspended(packageNames, user)
        val value = packageNames.contentToString()
        DebugLog.log(
                "onPackagesSuspended: $value"
        )
        dispatchPackages(packageNames, user, UPDATE_VALUES)
    }

    /**
     * Unsuspension is also dispatched as an update for each package.
     */
    override fun onPackagesUnsuspended(packageNames: Array<String>, user: UserHandle) {
        super.onPackagesUnsuspended(packageNames, user)
        val value = packageNames.contentToString()
        DebugLog.log(
                "onPackagesUnsuspended $value"
        )
        dispatchPackages(packageNames, user, UPDATE_VALUES)
    }

    override fun onShortcutsChanged(packageName: String, shortcuts: List<ShortcutInfo>,
            user: UserHandle) {
        super.onShortcutsChanged(packageName, shortcuts, user)
        // When the flag is off, shortcut changes are dropped and the listener is never told.
        if (!LauncherFlags.requiresShortcutPermissionCheck) {
            return
        }

        // The batch set is created on demand and stored back in the field so that later callbacks
        // add to the same set.
        var pendingUpdates = pendingUpdates
        if (pendingUpdates == null) {
            pendingUpdates = ObservableSet()
        }
        this.pendingUpdates = pendingUpdates

        // Only a key the set reports as newly added can start a batch; a repeat key joins the
        // pending batch without posting another task.
        if (pendingUpdates.add(PackageUserKey(packageName, model.deviceInfo.serialNumberFor(user)))) {
            // The delayed task is posted only when the set grows to its first entry. For changes
            // to A at 0 ms and B at 300 ms, one callback fires near 1000 ms with {A, B}; a change
            // at 1200 ms starts a new batch. Handler() binds to the calling thread's looper.
            if (pendingUpdates.size == 1) {
                // This is the first update for this batch. Start listening for the batch end event.
                val handler = Handler()
                handler.postDelayed({
                    val updates = this@ShortcutController.pendingUpdates
                    if (updates != null) {
                        listener?.onShortcutsUpdated(updates)
                    }
                    // Clearing the field after notifying is what lets the next change start a
                    // fresh batch with its own timer.
                    this@ShortcutController.pendingUpdates = null
                }, 1000)
            }
        }
    }

    /**
     * Returns all the pinned shortcuts for the packageName and user.
     */
    fun getPinnedShortcuts(packageName: String?, user: UserHandle) : List<ShortcutItem> {
        // A null packageName queries pinned shortcuts across all packages of the user.
        return queryShortcuts(ShortcutQuery.FLAG_MATCH_PINNED, packageName, user)
    }


    /**
     * Builds a LauncherApps query from the flags and optional filters and converts each returned
     * ShortcutInfo into a model item.
     */
    private fun queryShortcuts(queryFlags: Int, packageName: String?, user: UserHandle,
            activity: ComponentName? = null, shortcutIds: List<String>? = null): List<ShortcutItem> {

        val query = ShortcutQuery()
        query.setQueryFlags(queryFlags)
        // Activity and id filters are applied only with a package, so a null packageName ignores
        // them and covers every package of the user.
        if (packageName != null) {
            query.setPackage(packageName)
            query.setActivity(activity)
            query.setShortcutIds(shortcutIds)
        }
        var infoList: List<ShortcutInfo>? = null
        // SecurityException and IllegalStateException leave infoList null, so callers get an empty
        // list instead of an error.
        try {
            infoList = launcherApps.getShortcuts(query, user)
        } catch (ex: SecurityException) {
            // Ignore
        } catch (ex: IllegalStateException) {
            // Ignore
        }

        return if (infoList == null) {
            emptyList()
        } else ArrayList<ShortcutItem>(infoList.size).apply {
            for (info in infoList) {
                // Each item holds both the model and this controller.
                add(DeepShortcutItem(model, this@ShortcutController, info))
            }
        }
    }

    /**
     * Pin/Unpin a shortcut with the given id and info
     */
    fun pinShortcut(packageUser: PackageUser, shortcutId: String, pin: Boolean) {
        // pinShortcuts replaces the whole pinned set, so the current pinned ids are read first and
        // edited: with [a, b] pinned, pinning c sends [a, b, c] and unpinning b sends [a].
        val packageName = packageUser.packageName
        // Returns without doing anything when the PackageUser has no user.
        val user = packageUser.user ?: return

        val newPinned = getPinnedShortcuts(packageName, user)
                .map { it.shortcutId }
                .toMutableList()

        if (pin) {
            newPinned.add(shortcutId)
        } else {
            newPinned.remove(shortcutId)
        }

        try {
            launcherApps.pinShortcuts(packageName, newPinned, user)
        } catch (ex: SecurityException) {
            DebugLog.warn(ex)
        } catch (ex: IllegalStateException) {
            DebugLog.warn(ex)
        }
    }

    /**
     * Starts an activity to show details for the given component key.
     */
    fun startAppDetails(componentKey: ComponentKey, sourceBounds: Rect?, startActivityOptions: Bundle?) {
        // A SecurityException and a missing activity both end in the same short toast; nothing is
        // returned to the caller.
        try {
            launcherApps.startAppDetailsActivity(componentKey.componentName, componentKey.user,
                    sourceBounds, startActivityOptions)
        } catch (ex: SecurityException) {
            Toast.makeText(context, R.string.activity_not_found, Toast.LENGTH_SHORT)
                    .show()
        } catch (ex: ActivityNotFoundException) {
            Toast.makeText(context, R.string.activity_not_found, Toast.LENGTH_SHORT)
                    .show()
        }
    }

    /**
     * Launches a shortcut on provided source bounds.
     *
     * @return `true` if it successfully starts an activity.
     */
    fun startShortcut(packageName: String, id: String, sourceBounds: Rect?,
            startActivityOptions: Bundle?, user: UserHandle): Boolean {

        // Returns true once the launch call returns; any of the three caught exceptions shows the
        // activity-not-found message and returns false.
        return try {
            launcherApps.startShortcut(packageName, id, sourceBounds, startActivityOptions, user)
            true
        } catch (ex: SecurityException) {
            ErrorUtils.showActivityNotFound(context)
            false
        } catch (ex: IllegalStateException) {
            ErrorUtils.showActivityNotFound(context)
            false
        } catch (ex: ActivityNotFoundException) {
            ErrorUtils.showActivityNotFound(context)
            false
        }
    }

    /**
     * Starts an activity from the main component specified by a component key.
     */
    fun startMainActivity(componentKey: ComponentKey, sourceBounds: Rect?,
            startActivityOptions: Bundle?) {
        // Unlike the other launch methods, exceptions from this call reach the caller.
        launcherApps.startMainActivity(componentKey.componentName, componentKey.user,
                sourceBounds, startActivityOptions)
    }

    /**
     * Returns the shortcut with the given packageName, id, and user
     */
    fun getShortcut(
        packageName: String,
        user: UserHandle?,
        shortcutId: String
    ): ShortcutItem? = user?.let{
        // A null user yields null without querying; otherwise the query is limited to the one id
        // and the first match, or null, is returned.
        queryShortcuts(
            DEFAULT_QUERY_FLAGS,
            packageName,
            it,
            shortcutIds = Collections.singletonList(shortcutId)
        ).firstOrNull()
    }

    /**
     * Returns the shortcuts for the packageName and user
     */
    fun getShortcutsForPackage(packageName: String, userHandle: UserHandle): List<ShortcutItem> {
        return queryShortcuts(DEFAULT_QUERY_FLAGS, packageName, userHandle)
    }

    /**
     * Returns all the shortcuts of all user profiles, with only their key fields.
     */
    fun getAllShortcuts(): List<ShortcutItem> {
        // FLAG_GET_KEY_FIELDS_ONLY asks the service for only the identifying fields of each
        // shortcut. With one profile its list is returned directly, otherwise the per-profile
        // lists are concatenated in profile order.
        val profiles = model.deviceInfo.userProfiles()
        return if (profiles.size == 1) {
            queryShortcuts(DEFAULT_QUERY_FLAGS or ShortcutQuery.FLAG_GET_KEY_FIELDS_ONLY, null, profiles.first())
        } else {
            val result = ArrayList<ShortcutItem>()
            for (user in profiles) {
                result.addAll(queryShortcuts(DEFAULT_QUERY_FLAGS or ShortcutQuery.FLAG_GET_KEY_FIELDS_ONLY, null, user))
            }
            result
        }
    }

    /**
     * Returns all the shortcuts associated with the user.
     */
    fun getShortcuts(userHandle: UserHandle): List<ShortcutItem> {
        return queryShortcuts(DEFAULT_QUERY_FLAGS, null, userHandle)
    }

    /**
     * Any exception while loading the icon is logged and turns into null.
     */
    fun getShortcutIcon(info: ShortcutInfo, density: Int): Drawable? {
        return try {
            launcherApps.getShortcutIconDrawable(info, density)
        } catch (e: Exception) {
            DebugLog.error(e)
            null
        }
    }

    /**
     * A null packageName lists the launchable activities of every package; with several profiles
     * the lists are concatenated in profile order.
     */
    fun getActivities(packageName: String? = null): List<LauncherActivityInfo> {

        val profiles = model.deviceInfo.userProfiles()
        return if (profiles.size == 1) {
            // No need to merge list of apps. Directly return the result.
            getActivitiesForUser(packageName, profiles.first())
        } else {
            val result = ArrayList<LauncherActivityInfo>()
            profiles.forEach { user ->
                result.addAll(getActivitiesForUser(packageName, user))
            }
            result
        }
    }

    fun getActivitiesForUser(
        packageName: String?,
        user: UserHandle?
    ): List<LauncherActivityInfo> {
        // A null user yields an empty list without calling the service.
        return if (user == null) emptyList() else launcherApps.getActivityList(packageName, user)
    }

    /**
     * Lists shortcut config activities that can be added. With shortcut-config support it asks
     * LauncherApps per profile; without it, it resolves ACTION_CREATE_SHORTCUT through
     * PackageManager.
     */
    fun getAddableItems(packageUser: PackageUser?): List<AddableItem> {
        val pm: PackageManager = context.packageManager
        if (LauncherFlags.supportsShortcutConfig) {
            val myProfile: UserHandle = model.deviceInfo.defaultUser()
            val shortcuts = ArrayList<AddableItem>()
            val packageName: String? = packageUser?.packageName
            // A null packageUser means every profile; otherwise only its user, or no profiles at
            // all when that user is null, which gives an empty result.
            val profiles = if (packageUser == null) model.deviceInfo.userProfiles() else packageUser.user?.let { Collections.singletonList(it) } ?: emptyList()

            for (user in profiles) {
                val isMyProfile = myProfile == user
                val activities: List<LauncherActivityInfo> =
                    launcherApps.getShortcutConfigActivityList(packageName, user)
                // rank is the index within one profile's list and restarts at 0 for each profile;
                // skipped entries still use up their index.
                for ((rank, ai) in activities.withIndex()) {
                    // Other profiles only get apps targeting Android O (26) or later
                    if (!isMyProfile &&
                        ai.applicationInfo.targetSdkVersion < 26
                    ) {
                        continue
                    }
                    shortcuts.add(ShortcutConfigActivity.FromLauncherActivity(model, ai, rank))
                }
            }
            return shortcuts
        }

        // The PackageManager path only covers the default user, so a request for another user gets
        // an empty list.
        if (packageUser != null && packageUser.user != model.deviceInfo.defaultUser()) {
            return emptyList()
        }

        val shortcuts = ArrayList<AddableItem>()
        val shortcutIntent = Intent(Intent.ACTION_CREATE_SHORTCUT)
        val activities: List<ResolveInfo> = pm.queryIntentActivities(shortcutIntent, 0)
        // rank is the position in the full resolve list, taken before the package filter: for
        // results [x, y, z] filtered to y's package, y keeps rank 1.
        for ((rank, ri) in activities.withIndex()) {

            if (packageUser != null && packageUser.packageName != ri.activityInfo.packageName) {
                continue
            }

            shortcuts.add(
                ShortcutConfigActivity.FromActivityInfo(
                    model,
                    ri.activityInfo,
                    pm,
                    rank
                )
            )
        }
        return shortcuts
    }

    /**
     * Returns the intent that starts the given shortcut config activity.
     */
    fun getShortcutConfigIntent(info: LauncherActivityInfo): IntentSender? {
        // A SecurityException yields null instead of an IntentSender.
        return try {
            launcherApps.getShortcutConfigActivityIntent(info)
        } catch (e: SecurityException) {
            null
        }
    }

    /**
     * Finds and returns the launcher activity for the given component key
     */
    fun findActivity(componentKey: ComponentKey): LauncherActivityInfo? {
        // Lists only the key's package for its user and picks the entry whose component matches
        // exactly; a null user or no match gives null.
        val cn: ComponentName = componentKey.componentName
        return getActivitiesForUser(cn.packageName, componentKey.user)
                .firstOrNull { it.componentName == cn }
    }

    /**
     * Returns whether the launcher has the permission to access shortcuts.
     */
    fun hasShortcutHostPermission(): Boolean {
        // When the flag is off the method returns true without asking the service; a failed call
        // counts as no permission.
        var result = true
        if (LauncherFlags.requiresShortcutPermissionCheck) {
            result = try {
                launcherApps.hasShortcutHostPermission()
            } catch (e: SecurityException) {
                ErrorUtils.logWarning(e, "Failed to make shortcut manager call")
                false
            } catch (e: IllegalStateException) {
                ErrorUtils.logWarning(e, "Failed to make shortcut manager call")
                false
            }
        }
        return result
    }

    /**
     * A callback to get notify when a shortcut package changed
     */
    interface ShortcutChangeListener {
        /**
         * Called when the shortcuts change for packages in the workspace
         *
         * @param packageUsers the packages whose shortcut changed
         */
        fun onShortcutsUpdated(packageUsers: ObservableSet<PackageUserKey>)
    }

    companion object {

        /**
         * These two values are the only ones dispatchUpdate accepts as its type argument.
         */
        const val UPDATE_VALUES = 1
        const val REMOVE_VALUES = 2

        /**
         * Matches dynamic, pinned and manifest shortcuts.
         */
        private val DEFAULT_QUERY_FLAGS = ShortcutQuery.FLAG_MATCH_DYNAMIC or
                ShortcutQuery.FLAG_MATCH_PINNED or
                ShortcutQuery.FLAG_MATCH_MANIFEST
    }
}
