/*
 * Builds and shows MaterialDialog prompts for the launcher: a tutorial hint, a feedback mail
 * offer, a changelog, notification access and dots, analytics consent, favorites hints and debug
 * dumps. Each public function creates a fresh dialog on the given Activity, attaches button
 * callbacks that call into Launcher, NotificationController, EventLogger or IntentUtil, and then
 * shows it. When the access prompt, the dots prompt or the broken-notifications prompt is
 * cancelled, the shared private follow-up showAccessCancellationDialog runs. showOrderIdDialog and
 * showUsageDump start a coroutine on the Launcher and build the dialog only after their data work
 * has finished off the calling thread.
 */
package dralalio.launcher.util

import android.app.Activity
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItemsSingleChoice
import dralalio.launcher.R
import dralalio.launcher.core.Launcher
import dralalio.launcher.notification.NotificationController
import dralalio.launcher.ui.HomeActivity
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.EventLogger
import unnamed.FavoritesPage
import unnamed.Messages

/**
 * A stateless singleton: no fields, so calls share nothing and each one builds its own dialog.
 */
object DialogUtil {
    fun showLongPressTutorial(activity: Activity) {
        val dialog = MaterialDialog(activity).apply {
            title(R.string.tutorial_dialog_long_press_title)
            message(R.string.tutorial_dialog_long_press_text)
            // The only button has no callback, so it just dismisses the dialog.
            positiveButton(R.string.tutorial_dialog_long_press_positive)
        }
        dialog.show()
    }

    fun showMailDialog(launcher: Launcher, activity: Activity) {
        val dialog = MaterialDialog(activity).apply {
            title(R.string.pref_mail)
            message(R.string.dialog_mail_text)
            positiveButton(R.string.dialog_mail_positive) {
                // The mail intent uses the dialog's own context, and the category is recorded only
                // when the user confirms.
                IntentUtil.sendMail(context)
                launcher.logHelper.setLastCategory("pref_feedback")
            }
            negativeButton(android.R.string.cancel)
        }
        dialog.show()
    }

    fun showWidgetsChangelog(launcher: Launcher, homeActivity: HomeActivity) {
        val dialog = MaterialDialog(homeActivity).apply {
            title(R.string.changelog_widgets_title)
            // The message is the changelog text, a blank line, and then a settings path built from
            // three strings joined by " > ".
            message(text = homeActivity.getString(R.string.changelog_widgets_text) + "\n\n" +
                    homeActivity.getString(R.string.pref_title) +
                    " > " + homeActivity.getString(R.string.pref_category_features) +
                    " > " + homeActivity.getString(R.string.pref_favorites_widget))
            positiveButton(R.string.changelog_button_open_settings) {
                homeActivity.openSettings()
                // Both buttons store the same value under the changelog key and set task flag 9,
                // so either choice marks the changelog as handled.
                launcher.preferences.edit()
                        .putInt("dralalio.launcher.key.CHANGELOG_VERSION_CODE", 138)
                        .apply()
                launcher.workspace.model.taskFlags.setFlag(9)
            }
            negativeButton(android.R.string.cancel) {
                launcher.preferences.edit()
                        .putInt("dralalio.launcher.key.CHANGELOG_VERSION_CODE", 138)
                        .apply()
                launcher.workspace.model.taskFlags.setFlag(9)
            }
            // Back presses and outside touches cannot dismiss the dialog, so it closes only
            // through one of the two buttons that record that state.
            cancelable(false)
        }

        dialog.show()
    }

    fun showMissingNotificationAccess(notificationHandler: NotificationController, launcher: Launcher, activity: Activity) {
        MaterialDialog(activity).apply {
            title(R.string.title_missing_notification_access)
            icon(R.mipmap.ic_launcher)
            // A nested format: the explanation is formatted with the untranslated app name, and
            // the result and the note fill the two arguments of notification_access_text.
            message(text = activity.getString(R.string.notification_access_text,
                    activity.getString(R.string.notification_access_explanation,
                            activity.getText(R.string.app_name_untranslated)),
                    activity.getString(R.string.notification_access_note)
            ))
            positiveButton(R.string.title_change_settings) {
                // Dots are enabled before the system access settings open, and the logger records
                // true.
                notificationHandler.setNotificationDotsEnabled(true)
                NotificationController.openNotificationAccessSettings(activity)
                launcher.logHelper.setSettingValue(true)
            }
            negativeButton(android.R.string.cancel) {
                // Cancelling does not close the flow; it moves on to the cancellation follow-up.
                showAccessCancellationDialog(notificationHandler, launcher, activity)
            }
        }.show()
    }

    private fun showAccessCancellationDialog(notificationHandler: NotificationController, launcher: Launcher, activity: Activity) {
        // The follow-up appears only while dots are still enabled; otherwise cancelling ends with
        // nothing more shown.
        if (notificationHandler.isNotificationDotsEnabled()) {
            MaterialDialog(activity).apply {
                title(R.string.notification_access_cancellation_title)
                message(R.string.notification_access_cancellation_text)
                positiveButton(R.string.notification_access_cancellation_negative) {
                    // The positive slot leaves dots enabled and only starts a log session.
                    launcher.logHelper.startSession()
                }
                negativeButton(R.string.notification_access_cancellation_positive) {
                    // The negative slot turns dots off, sets task flags 1, 2 and 3, and logs
                    // false, which is the reverse of the access dialog's positive path.
                    notificationHandler.setNotificationDotsEnabled(false)
                    launcher.workspace.model.taskFlags.apply {
                        setFlag(1)
                        setFlag(2)
                        setFlag(3)
                    }
                    launcher.logHelper.setSettingValue(false)
                }
            }.show()
        }
    }

    fun showAnalyticsDialog(eventLogger: EventLogger, activity: Activity, enabled: Boolean) {
        MaterialDialog(activity).apply {
            title(R.string.pref_analytics)
            message(text = activity.getString(R.string.dialog_analytics_concatenation,
                    activity.getString(R.string.dialog_analytics_beta_info),
                    activity.getString(R.string.dialog_analytics_text)
            ))
            // Button labels depend on the current state; the actions always enable or disable.
            positiveButton(if (enabled) R.string.dialog_analytics_enabled_positive else R.string.dialog_analytics_disabled_positive) {
                // Confirming turns analytics on whatever the current state.
                eventLogger.setAnalyticsEnabled(true)
            }
            negativeButton(if (enabled) R.string.dialog_analytics_enabled_negative else R.string.dialog_analytics_disabled_negative) {
                eventLogger.setAnalyticsEnabled(false)
            }
        }.show()
    }

    fun showNoFavoritesDialog(launcher: Launcher, activity: Activity) {
        MaterialDialog(activity).apply {
            title(R.string.dialog_no_favorites_title)
            message(R.string.add_to_favorites_explanation)
            positiveButton(R.string.dialog_no_favorites_positive)
            negativeButton(R.string.dialog_no_favorites_negative) {
                // Favorites editing opens only when the visible page is a FavoritesPage; on any
                // other page the button just closes the dialog.
                val controller = launcher.workspace.currentPage
                if (controller is FavoritesPage) {
                    controller.editFavorites()
                }
            }
        }.show()
    }

    fun showNotificationDotsDialog(notificationHandler: NotificationController, launcher: Launcher, activity: Activity) {
        MaterialDialog(activity).apply {
            title(R.string.notification_dots_enable_title_short)
            message(R.string.notification_dots_enable_text)
            positiveButton(R.string.title_change_settings) {
                NotificationController.openNotificationDotsSettings(activity)
                launcher.logHelper.setLastCategory("notif_badging_dialog_positive")
            }
            negativeButton(android.R.string.cancel) {
                showAccessCancellationDialog(notificationHandler, launcher, activity)
            }
        }.show()
    }

    fun showNotificationLogDialog(launcher: Launcher, activity: Activity) {
        // With no stored log, the function falls back to Messages instead of showing an empty
        // dialog.
        val fullLog = launcher.notificationHandler.lastNotificationLog
        if (fullLog != null) {
            // The log is converted to a string once, so the text shown and the text shared are the
            // same.
            val logContent = fullLog.toString()
            MaterialDialog(activity).apply {
                title(R.string.dialog_notif_log_title)
                message(text = logContent)
                positiveButton(R.string.dialog_notif_log_button_positive) {
                    IntentUtil.shareNotificationLog(activity, logContent)
                }
                negativeButton(android.R.string.cancel)
            }.show()
        } else {
            Messages.showNoNotificationLog(launcher.context)
        }
    }

    fun showBrokenNotificationsDialog(notificationHandler: NotificationController, launcher: Launcher, activity: Activity) {
        MaterialDialog(activity).apply {
            title(R.string.dialog_notifications_broken_title)
            message(R.string.dialog_notifications_broken_text)

            val choices = listOf(
                activity.getString(R.string.dialog_notifications_broken_button_toggle_access),
                activity.getString(R.string.pref_restart_launcher)
            )

            // Positional arguments give no resource, the two choices, no disabled indices, item 0
            // preselected and waitForPositiveButton false, so the callback fires as soon as an
            // item is tapped.
            listItemsSingleChoice(
                    null,
                    choices,
                    null,
                    0,
                    false
            ) { dialog, index, _ ->
                if (index == 0) {
                    // The access dialog opens first, and then this one is dismissed so the two do
                    // not stack.
                    showMissingNotificationAccess(notificationHandler, launcher, activity)
                    dialog.dismiss()
                } else {
                    // A restart does not dismiss the dialog explicitly.
                    ActivityHelper.restartLauncher(activity)
                }
            }

            negativeButton(android.R.string.cancel) {
                showAccessCancellationDialog(notificationHandler, launcher, activity)
            }
        }.show()
    }

    fun showOrderIdDialog(launcher: Launcher, activity: Activity) {
        // Launcher serves as the coroutine scope, and the dialog is built after withContext
        // returns, back in the launching coroutine's context.
        launcher.launch {
            val title = activity.getString(R.string.dialog_debug_order_id)
            val message = withContext(Dispatchers.IO) {
                // The order IDs are read on the IO dispatcher and joined one per line; an empty
                // result gives an empty message.
                launcher.database.orderDao().getOrderIds()
                        .joinToString("\n")
            }
            MaterialDialog(activity).apply {
                title(text = title)
                message(text = message)
                positiveButton(R.string.dialog_debug_button_share) {
                    IntentUtil.share(context, title, message)
                }
                negativeButton(android.R.string.cancel)
            }.show()
        }
    }

    fun showTooManyFavoritesDialog(launcher: Launcher, activity: Activity) {
        MaterialDialog(activity).apply {
            title(R.string.dialog_too_many_favorites_title)
            // The count 8 both selects the plural form and fills the format argument.
            message(text = activity.resources.getQuantityString(R.plurals.add_favorites_recommendation_count,
                    8, 8))
            positiveButton(R.string.dialog_too_many_favorites_positive)
            negativeButton(R.string.dialog_too_many_favorites_negative) {
                val controller = launcher.workspace.currentPage
                if (controller is FavoritesPage) {
                    controller.editFavorites()
                }
            }
        }.show()
    }

    fun showUsageDump(launcher: Launcher, activity: Activity) {
        launcher.launch {
            // Filtering, sorting and string building run on the Default dispatcher, and only the
            // finished text comes back.
            val appList = withContext(Dispatchers.Default) {
                launcher.saveSystem.loadApps().let { allApps ->
                    // Apps with no recorded usage are only counted as rarely used.
                    val apps = allApps.filter {
                        it.usageCount != 0
                    }.sortedByDescending { it.usageCount }
                    val frequentlyUsedLimit = launcher.workspace.model.usageStats.oftenUsedThreshold
                    // "Often" means a count strictly greater than the threshold. For example,
                    // usages [0, 12, 3, 0, 7] with a threshold of 5 leave apps [12, 7, 3], giving
                    // often 2, occasionally 1 and rarely 2.
                    val frequentlyUsedAppCount = if (apps.isEmpty()) 0 else apps.count { it.usageCount > frequentlyUsedLimit }
                    // The prefix holds the summary header, followed by one "label (count)" line
                    // for each app with nonzero usage.
                    apps.joinToString(
                            separator = "\n",
                            prefix = "Number of ... used apps: \n" +
                                    "often: $frequentlyUsedAppCount \n" +
                                    "occasionally: ${apps.size - frequentlyUsedAppCount}\n" +
                                    "rarely: ${allApps.size - apps.size}\n\n" +
                                    "At least occasionally used (usage > $frequentlyUsedLimit means often used):\n"
                    ) {
                        "${it.label} (${it.usageCount})"
                    }
                }
            }
            val title = activity.getString(R.string.dialog_debug_dump_usage)
            MaterialDialog(activity).apply {
                title(text = title)
                message(text = appList)
                positiveButton(R.string.dialog_debug_button_share) {
                    // The dialog title is passed twice, once as the share subject and once as the
                    // chooser title.
                    IntentUtil.shareWithChooser(activity, appList, title, title)
                }
                negativeButton(android.R.string.cancel)
            }.show()
        }
    }
}
