/*
 * Holds the launcher model; it has no behavior of its own.
 */
package dralalio.launcher.imported

import dralalio.launcher.core.LauncherModel

class ImportedHandler(val model: LauncherModel)
