/*
 * Manages notification dots and checks whether the app holds notification listener access. The
 * check runs as a coroutine on the launcher. It reads the secure setting that lists the enabled
 * listeners, then writes its result, with the time and the dots preference, into a text log. The
 * dots flag lives in preferences and is off by default. The companion opens the system settings
 * screens for listener access and for notifications.
 */
package dralalio.launcher.notification

import android.app.Activity
import android.content.Intent
import android.provider.Settings
import dralalio.launcher.core.Launcher
import kotlinx.coroutines.launch

/**
 * An alias, so either name refers to this class.
 */
typealias NotificationController = NotificationHandler

/**
 * Notification dots and the check of the notification listener's access.
 */
class NotificationHandler(private val launcher: Launcher) {
    /** What the last listener check logged; null until one has run. */
    var lastNotificationLog: StringBuilder? = null
        private set

    fun scheduleListenerCheck() {
        launcher.launch {
            val listeners = Settings.Secure.getString(launcher.context.contentResolver, ENABLED_LISTENERS)
            // A plain substring test on the listener list; a missing setting counts as not
            // granted.
            val granted = listeners?.contains(launcher.context.packageName) == true
            lastNotificationLog = StringBuilder()
                .append("time: ").append(System.currentTimeMillis()).append('\n')
                .append("listener access: ").append(granted).append('\n')
                .append("dots enabled: ").append(isNotificationDotsEnabled())
        }
    }

    fun isNotificationDotsEnabled() = launcher.preferences.getBoolean(DOTS, false)

    fun setNotificationDotsEnabled(enabled: Boolean) {
        launcher.preferences.edit().putBoolean(DOTS, enabled).apply()
    }

    companion object {
        private const val DOTS = "dralalio.launcher.key.NOTIFICATION_DOTS"
        private const val ENABLED_LISTENERS = "enabled_notification_listeners"

        fun openNotificationAccessSettings(activity: Activity) {
            activity.startActivity(Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS))
        }

        fun openNotificationDotsSettings(activity: Activity) {
            activity.startActivity(Intent(Settings.ACTION_NOTIFICATION_SETTINGS))
        }
    }
}
