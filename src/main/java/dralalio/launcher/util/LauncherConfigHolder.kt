/*
 * Holds the launcher configuration; it has no behavior of its own.
 */
package dralalio.launcher.util

import dralalio.launcher.core.Launcher

class LauncherConfigHolder(val config: Launcher.LauncherConfig)
