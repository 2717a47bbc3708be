package unnamed

/**
 * One row of a screen's list.
 */
open class Section(val text: CharSequence)
