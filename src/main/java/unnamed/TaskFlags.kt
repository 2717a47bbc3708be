/*
 * Each call adds one bit without clearing the others: with nothing stored, setFlag(9) writes 1 shl
 * 9 = 512, and a later setFlag(1) makes it 514.
 */
package unnamed

import android.content.SharedPreferences

/**
 * Bits of done tasks, kept in one int preference.
 */
class TaskFlags(private val preferences: SharedPreferences) {
    fun setFlag(bit: Int) {
        val flags = preferences.getInt(KEY, 0)
        // apply saves in the background but updates the in-memory value at once, so the next read
        // already sees the bit.
        preferences.edit().putInt(KEY, flags or (1 shl bit)).apply()
    }

    companion object {
        const val KEY = "dralalio.launcher.key.TASK_FLAGS"
    }
}
