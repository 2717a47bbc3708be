/*
 * Pairs a package-and-user key with one shortcut id.
 */
package unnamed

import dralalio.launcher.util.PackageUser

class ShortcutEntry(val componentKey: PackageUser, val shortcutId: String)
