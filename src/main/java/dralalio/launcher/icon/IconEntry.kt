/*
 * Pairs an icon-pack resource id with its entry name, which is empty when lookup fails or
 * resources are absent.
 */
package dralalio.launcher.icon

class IconEntry(iconPackAbstract: IconPackAbstract, private val resId: Int) {
  private val name: String = try {
    iconPackAbstract.getResources()?.getResourceEntryName(resId) ?: ""
  } catch (ignored: Exception) {
    ""
  }

  fun getResId(): Int {
    return resId
  }

  fun getName(): String {
    return name
  }
}
