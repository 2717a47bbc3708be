package dralalio.launcher.util

import dralalio.launcher.ui.HomeActivity

/**
 * The launcher's own home activity: a launcher does not list itself.
 */
object ExcludedApp {
    /**
     * Uses serial 0, so it matches only records of that user serial.
     */
    val key = ComponentKey("dralalio.launcher", HomeActivity::class.java.name, 0)
}
