/*
 * Shows a confirmation dialog for applying the icon pack whose package name arrives in the
 * "packageName" extra. If the extra is missing, it shows an error and closes. Otherwise it
 * inflates the dialog layout and fades in the scrim. A coroutine then loads the package's label
 * and icon on a background dispatcher and fills in the views. The positive button applies the pack
 * through the launcher's icon manager and returns to the launcher; the negative button or a tap on
 * the scrim just closes.
 */
package dralalio.launcher.icon

import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import dralalio.launcher.R
import dralalio.launcher.core.Launcher
import dralalio.launcher.core.LauncherApplication
import dralalio.launcher.ui.LauncherBaseActivity
import dralalio.launcher.util.ActivityHelper
import dralalio.launcher.util.ViewFadeAnimator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.Helpers

class ApplyIconPackActivity : LauncherBaseActivity() {
  private lateinit var launcher: Launcher

  private fun finishWithError() {
    Helpers.notifyError(this)
    finish()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    launcher = LauncherApplication.getLauncher(this)
    val packageName = intent.getStringExtra("packageName")
    // This check runs before any theme or layout is set, so a missing extra ends the activity
    // without showing a dialog.
    if (packageName == null) {
      finishWithError()
      return
    }
    // The theme has to be set before setContentView so the layout inflates with the session's
    // styling.
    setTheme(launcher.sessionManager.getThemeResId())
    setContentView(R.layout.activity_add_item_shortcut)
    val dialogBackgroundView = findViewById<View>(R.id.scrim)
    val iconImageView = findViewById<AppCompatImageView>(R.id.icon_image_view)
    val titleTextView = findViewById<TextView>(R.id.header_text_view)
    val messageTextView = findViewById<TextView>(R.id.content_text_view)
    val positiveButton = findViewById<TextView>(R.id.button_positive)
    val negativeButton = findViewById<TextView>(R.id.button_negative)
    negativeButton.setOnClickListener { finish() }
    titleTextView.text = getString(R.string.icon_pack_apply)
    dialogBackgroundView.setOnClickListener { finish() }
    ViewFadeAnimator.fadeIn(dialogBackgroundView)
      .setStartDelay(300)
      .start()
    val packageManager = packageManager
    // This is null when the package is not installed, so the label falls back to an empty string
    // and the icon to null.
    val packageInfo =
      try {
        packageManager.getPackageInfo(packageName, 0).applicationInfo
      } catch (_: PackageManager.NameNotFoundException) {
        null
      }
    launch {
      val label =
        withContext(Dispatchers.Default) {
          return@withContext packageInfo?.loadLabel(packageManager) ?: ""
        }
      messageTextView.text = label
      // The listener is attached only after the label has loaded, so a positive tap before then
      // does nothing; the loaded label is passed as the pack's display name.
      positiveButton.setOnClickListener {
        launcher.iconManager.applyIconPack(launcher, packageName, label.toString())
        ActivityHelper.returnToLauncher(this@ApplyIconPackActivity)
        finish()
      }
      // The icon loads after the label, so the text can appear before the image.
      val icon =
        withContext(Dispatchers.Default) {
          return@withContext packageInfo?.loadIcon(packageManager)
        }
      iconImageView.setImageDrawable(icon)
    }
  }

  override fun getWindowFlags(): Int {
    return WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
  }
}
