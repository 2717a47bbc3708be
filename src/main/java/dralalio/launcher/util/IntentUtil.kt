/*
 * Builds and starts intents to write an email and to share text. All sharing goes through one
 * plain-text ACTION_SEND intent with subject and text extras, started directly or wrapped in a
 * chooser.
 */
package dralalio.launcher.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import dralalio.launcher.R

object IntentUtil {
    fun sendMail(context: Context) {
        // The bare mailto URI leaves the recipient empty; only the subject is set.
        context.startActivity(
            Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
                .putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name_untranslated))
        )
    }

    /**
     * The dialog title string becomes the subject of the shared log.
     */
    fun shareNotificationLog(activity: Activity, text: String) =
        share(activity, activity.getString(R.string.dialog_notif_log_title), text)

    /**
     * The title is sent as the subject, and no chooser is shown.
     */
    fun share(context: Context, title: String, text: String) {
        context.startActivity(sendIntent(text, title))
    }

    fun shareWithChooser(activity: Activity, text: String, subject: String, title: String) {
        activity.startActivity(Intent.createChooser(sendIntent(text, subject), title))
    }

    private fun sendIntent(text: String, subject: String) = Intent(Intent.ACTION_SEND)
        .setType("text/plain")
        .putExtra(Intent.EXTRA_SUBJECT, subject)
        .putExtra(Intent.EXTRA_TEXT, text)
}
