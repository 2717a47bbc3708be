/*
 * Holds a launcher config and a launcher model; it declares no behaviour.
 */
package unnamed

import dralalio.launcher.core.Launcher
import dralalio.launcher.core.LauncherModel

class ModelHelper(val config: Launcher.LauncherConfig, val model: LauncherModel)
