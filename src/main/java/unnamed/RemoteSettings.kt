/*
 * Holds an Android context and the launcher model; it declares no behaviour.
 */
package unnamed

import android.content.Context
import dralalio.launcher.core.LauncherModel

class RemoteSettings(val context: Context, val model: LauncherModel)
