/*
 * Holds the launcher model and a shortcut controller; it declares no behaviour.
 */
package unnamed

import dralalio.launcher.core.LauncherModel
import dralalio.launcher.savesystem.ShortcutController

class OrderingManager(val model: LauncherModel, val customApps: ShortcutController)
