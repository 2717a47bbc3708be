/*
 * ShortcutItem is another name for ShortcutRecord, not a separate type.
 */
package unnamed

typealias ShortcutItem = ShortcutRecord
