/*
 * Holds the launcher model; it declares no behaviour.
 */
package unnamed

import dralalio.launcher.core.LauncherModel

class WidgetManager(val model: LauncherModel)
