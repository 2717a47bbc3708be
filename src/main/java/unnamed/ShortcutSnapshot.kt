/*
 * Wraps a list of shortcut records and returns that same list.
 */
package unnamed

class ShortcutSnapshot(private val shortcuts: List<ShortcutRecord>) {
    fun shortcuts() = shortcuts
}
