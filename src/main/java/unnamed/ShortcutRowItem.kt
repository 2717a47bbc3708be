/*
 * A list row for one shortcut entry, shown by its shortcut id.
 */
package unnamed

import dralalio.launcher.core.Launcher

class ShortcutRowItem(launcher: Launcher, val entry: ShortcutEntry, val iconSize: Int) : Section(entry.shortcutId)
