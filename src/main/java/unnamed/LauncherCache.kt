/*
 * Keeps app records in access order, so the first key is always the least recently used.
 */
package unnamed

import dralalio.launcher.util.ComponentKey

/**
 * An LRU cache of the loaded apps: past its capacity the least recently used go.
 */
class LauncherCache : LinkedHashMap<ComponentKey, AppRecord>(16, 0.75f, true) {
    private var capacity = Int.MAX_VALUE

    fun setCapacity(capacity: Int) {
        this.capacity = capacity
        // Evicts at once when the capacity shrinks: 5 entries with a new capacity of 3 lose the
        // two least recently used.
        while (size > capacity) remove(keys.first())
    }

    /**
     * Called after each insert; a put over capacity drops the eldest entry.
     */
    override fun removeEldestEntry(eldest: MutableMap.MutableEntry<ComponentKey, AppRecord>?) = size > capacity
}
