/*
 * Holds the launcher; it has no behavior of its own.
 */
package unnamed

import dralalio.launcher.core.Launcher

class LauncherObserver(val launcher: Launcher)
