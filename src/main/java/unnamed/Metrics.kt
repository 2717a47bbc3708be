/*
 * Keeps the last category, a setting value and a session count in memory, and stores the analytics
 * switch in preferences.
 */
package unnamed

import dralalio.launcher.core.Launcher

/**
 * Either name refers to this class.
 */
typealias EventLogger = Metrics

/**
 * The analytics: it records what happens and sends nothing.
 */
class Metrics {
    /**
     * setAnalyticsEnabled needs attach to have run first, or reading this lateinit throws.
     */
    private lateinit var launcher: Launcher

    var lastCategory: String? = null
        private set
    var settingValue: Boolean? = null
        private set
    var sessions = 0
        private set

    fun attach(launcher: Launcher) {
        this.launcher = launcher
    }

    fun setAnalyticsEnabled(enabled: Boolean) {
        launcher.preferences.edit().putBoolean("dralalio.launcher.key.ANALYTICS_ENABLED", enabled).apply()
    }

    fun setLastCategory(category: String) {
        lastCategory = category
    }

    fun setSettingValue(value: Boolean) {
        settingValue = value
    }

    fun startSession() {
        sessions++
    }
}
