/*
 * Starts the app registry's load as a coroutine on the launcher, without waiting for it.
 */
package dralalio.launcher.savesystem

import dralalio.launcher.core.Launcher
import kotlinx.coroutines.launch

object SaveSystemBootstrap {
    /**
     * Once the boot's queued work has run, the registry loads the stored apps again.
     */
    fun start(launcher: Launcher) {
        launcher.launch { launcher.appRegistry.load() }
    }
}
