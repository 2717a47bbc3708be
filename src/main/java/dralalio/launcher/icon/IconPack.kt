/*
 * Reads an icon pack's resources through the package manager.
 */
package dralalio.launcher.icon

import android.content.pm.PackageManager

/**
 * An installed icon pack app, whose resources hold the icons.
 */
class IconPack(private val packageManager: PackageManager, val packageName: String) : IconPackAbstract() {
    /**
     * Returns null instead of throwing when the pack's package is not installed, for example after
     * it was removed.
     */
    override fun getResources() = try {
        packageManager.getResourcesForApplication(packageName)
    } catch (e: PackageManager.NameNotFoundException) {
        null
    }
}
