package dralalio.launcher.util

/**
 * A list that holds each element once: add returns false, and adds nothing, for an element
 * already in it.
 */
class ObservableSet<T>(capacity: Int = 10) : ArrayList<T>(capacity) {
    /**
     * Each call scans the whole list, so adding takes linear time.
     */
    override fun add(element: T) = !contains(element) && super.add(element)
}
