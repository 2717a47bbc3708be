/*
 * Collects icon entries in insertion order and returns the live list, so callers can change it.
 */
package dralalio.launcher.icon

import java.util.ArrayList

class IconGroup(title: String) {
  private val entries = ArrayList<IconEntry>()

  fun getEntries(): ArrayList<IconEntry> {
    return entries
  }

  fun addEntry(entry: IconEntry) {
    entries.add(entry)
  }
}
