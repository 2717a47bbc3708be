package unnamed

/**
 * Something the user can add to the home screen.
 */
interface AddableItem
