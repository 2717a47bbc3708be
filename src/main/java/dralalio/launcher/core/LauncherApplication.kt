/*
 * Owns the single process-wide Launcher: onCreate enables debug-only logging and StrictMode, then
 * starts a BootManager whose loads run in the background. The first getLauncher call finishes that
 * boot on the calling thread, caches the result and drops the BootManager, and later calls return
 * the cached instance; onTerminate tears the model down.
 */
package dralalio.launcher.core

import android.app.Application
import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.StrictMode

import dralalio.launcher.util.ViewFadeAnimator

import unnamed.Logging

class LauncherApplication : Application() {
    companion object {
        private var launcher: Launcher? = null
        private var bootManager: BootManager? = null

        var isDebuggable: Boolean = false
            private set

        fun getLauncher(context: Context): Launcher {
            val currentLauncher = launcher
            if (currentLauncher != null) {
                return currentLauncher
            }

            // Throws if initialize never ran, because no boot is pending.
            val pendingBootManager = bootManager!!
            return pendingBootManager.finishOnMainThread().also {
                launcher = it
                bootManager = null
            }
        }

        fun initialize(context: Context) {
            // Once the launcher exists, a further initialize only logs an error and starts no
            // second boot.
            if (launcher != null) {
                ViewFadeAnimator.logError(RuntimeException("Launcher already initialized"))
                return
            }

            val nextBootManager = BootManager(context)
            nextBootManager.start()
            bootManager = nextBootManager
        }

    }

    override fun onCreate() {
        super.onCreate()
        setupDebugChecks()
        initialize(this)
    }

    override fun onTerminate() {
        super.onTerminate()
        launcher?.onModelDestroyed()
        launcher = null
    }

    private fun setupDebugChecks() {
        // Tests the FLAG_DEBUGGABLE bit of the application flags; non-debuggable builds return
        // before any logging or StrictMode setup.
        isDebuggable = (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
        if (!isDebuggable) {
            return
        }

        Logging.plant(Logging.DebugTree())
        enableStrictMode()
    }

    private fun enableStrictMode() {
        // Flags every thread-policy violation except disk reads and writes, reporting each by log
        // and dialog.
        StrictMode.setThreadPolicy(
            StrictMode.ThreadPolicy.Builder()
                .detectAll()
                .permitDiskReads()
                .permitDiskWrites()
                .penaltyLog()
                .penaltyDialog()
                .build()
        )

        val vmBuilder = StrictMode.VmPolicy.Builder()

        ViewFadeAnimator.configureVmPolicy(vmBuilder)

        StrictMode.setVmPolicy(
            vmBuilder
                .penaltyLog()
                .build()
        )
    }
}
