/*
 * One stored shortcut; ShortcutRecord("s", "p", 0, 1) prints as p/s#0@1.
 */
package unnamed

open class ShortcutRecord(
    val shortcutId: String,
    val packageName: String,
    val userId: Long,
    val lastUpdated: Long,
) {
    override fun toString() = "$packageName/$shortcutId#$userId@$lastUpdated"
}
