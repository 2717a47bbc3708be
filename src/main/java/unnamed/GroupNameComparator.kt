/*
 * Orders shortcut groups by packageLabel using String's natural, case-sensitive order through
 * compareValues.
 */
package unnamed

class GroupNameComparator :
    Comparator<ShortcutPreviewScreen.ShortcutGroup> {
    override fun compare(
        o1: ShortcutPreviewScreen.ShortcutGroup,
        o2: ShortcutPreviewScreen.ShortcutGroup
    ): Int {
        return compareValues(o1.packageLabel, o2.packageLabel)
    }
}
