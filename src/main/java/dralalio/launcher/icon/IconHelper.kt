/*
 * Holds the launcher for icon work; it has no behavior of its own.
 */
package dralalio.launcher.icon

import dralalio.launcher.core.Launcher

class IconHelper(val launcher: Launcher)
