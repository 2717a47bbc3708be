/*
 * Receives the set of package and user entries whose shortcuts changed.
 */
package unnamed

import dralalio.launcher.util.ObservableSet
import dralalio.launcher.util.PackageUserEntry

interface ShortcutDispatcher {
    fun dispatch(changed: ObservableSet<PackageUserEntry>)
}
