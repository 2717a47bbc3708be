/*
 * Holds the launcher it was built with; it declares no behaviour.
 */
package unnamed

import dralalio.launcher.core.Launcher

class PreviewIconList(val launcher: Launcher)
