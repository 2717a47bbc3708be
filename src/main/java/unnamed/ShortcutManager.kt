/*
 * Carries shortcut changes reported by the shortcut controller into the database. initialize must
 * run first: it makes this manager the controller's listener and starts a ShortcutsChangeChecker
 * with it, and after that each reported change goes through dispatch. getShortcuts reads the
 * stored snapshot back and turns each stored user id into a device user.
 */
package unnamed

import dralalio.launcher.core.Launcher
import dralalio.launcher.savesystem.ShortcutController
import dralalio.launcher.util.ObservableSet
import dralalio.launcher.util.PackageUser
import dralalio.launcher.util.PackageUserEntry

/**
 * Keeps the stored snapshot of the shortcuts in step with LauncherApps.
 */
class ShortcutManager(private val launcher: Launcher) : ShortcutDispatcher,
    ShortcutController.ShortcutChangeListener {
    fun initialize() {
        launcher.customApps.listener = this
        ShortcutsChangeChecker(launcher, this, launcher.customApps)
    }

    override fun onShortcutsUpdated(packageUsers: ObservableSet<PackageUserEntry>) = dispatch(packageUsers)

    /** Stores the current shortcuts of the changed packages. */
    override fun dispatch(changed: ObservableSet<PackageUserEntry>) {
        for (packageUser in changed) {
            val user = launcher.deviceInfo.userFor(packageUser.userSerial)
            // An unknown user serial gives no shortcuts, so an empty list is passed for that
            // package.
            val current = user?.let { launcher.customApps.getShortcutsForPackage(packageUser.packageName, it) }
            launcher.database.replaceShortcuts(packageUser.packageName, packageUser.userSerial, current.orEmpty())
        }
    }

    /**
     * Reads the database, not LauncherApps, so the result shows what dispatch last stored.
     */
    fun getShortcuts() = launcher.database.snapshot().shortcuts().map {
        ShortcutEntry(PackageUser(it.packageName, launcher.deviceInfo.userFor(it.userId)), it.shortcutId)
    }
}
