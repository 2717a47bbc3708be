/*
 * Drives DialogUtil's dialogs against a real launcher and HomeActivity under Robolectric. The
 * tests check the dialogs' text, the effects of their buttons on preferences, pages and metrics,
 * and what they read from the database. Helpers read the latest MaterialDialog and click its
 * action buttons.
 */
package dralalio.launcher.util

import android.content.ContentValues
import android.os.Looper
import android.provider.Settings
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.R
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.WhichButton.NEGATIVE
import com.afollestad.materialdialogs.WhichButton.POSITIVE
import com.afollestad.materialdialogs.actions.getActionButton
import dralalio.launcher.core.LauncherApplication
import dralalio.launcher.settle
import dralalio.launcher.ui.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import unnamed.FavoritesPage
import unnamed.TaskFlags

@RunWith(RobolectricTestRunner::class)
class DialogUtilTest {
    /**
     * Lazy so that a test can reach the launcher before its start-up work has settled.
     */
    private val launcher by lazy { LauncherApplication.getLauncher(RuntimeEnvironment.getApplication()) }
    /**
     * Created only by tests that need a set-up HomeActivity.
     */
    private val activity by lazy { Robolectric.buildActivity(HomeActivity::class.java).setup().get() }

    /**
     * The task bits as TaskFlags stores them.
     */
    private val flags get() = launcher.preferences.getInt(TaskFlags.KEY, 0)
    private val dots get() = launcher.notificationHandler.isNotificationDotsEnabled()
    private fun dialog() = ShadowDialog.getLatestDialog() as MaterialDialog
    private fun text(id: Int) = dialog().findViewById<TextView>(id).text.toString()
    private fun message() = text(R.id.md_text_message)

    private fun press(which: WhichButton) {
        dialog().getActionButton(which).performClick()
        // Runs the work posted by the click, such as a follow-up dialog, before the test checks
        // it.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun widgetsChangelogStoresVersionAndFlagWithEitherButton() {
        launcher.settle()
        // Both buttons are tried in turn, each starting from cleared flags and no changelog
        // version, so either one alone must store version 138 and exactly bit 9 (512).
        for (which in listOf(NEGATIVE, POSITIVE)) {
            launcher.preferences.edit().putInt(TaskFlags.KEY, 0).remove("dralalio.launcher.key.CHANGELOG_VERSION_CODE").commit()
            DialogUtil.showWidgetsChangelog(launcher, activity)
            // The dialog cannot be dismissed without pressing a button.
            assertFalse(shadowOf(dialog()).isCancelable)
            assertEquals("Widgets are here", text(R.id.md_text_title))
            press(which)
            assertEquals(138, launcher.preferences.getInt("dralalio.launcher.key.CHANGELOG_VERSION_CODE", 0))
            assertEquals(1 shl 9, flags)
        }
        // After the changelog, the home list shows the settings screen.
        assertSame(launcher.getOrCreateSettings().screen, launcher.workspace.adapter.screen)
    }

    @Test
    fun notificationAccessTurnsDotsOnAndItsCancelAsksToTurnThemOff() {
        launcher.settle()
        val handler = launcher.notificationHandler
        DialogUtil.showMissingNotificationAccess(handler, launcher, activity)
        // Granting turns dots on, reports true to metrics and opens the notification listener
        // settings.
        press(POSITIVE)
        assertTrue(dots)
        assertEquals(true, launcher.metrics.settingValue)
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(activity).nextStartedActivity.action)

        DialogUtil.showMissingNotificationAccess(handler, launcher, activity)
        // Cancelling first asks a second question. Its negative button, Turn off dots, turns dots
        // off, sets bits 1 to 3 (0b1110 = 14) and reports false.
        press(NEGATIVE)
        assertEquals("Turn off notification dots?", text(R.id.md_text_title))
        assertEquals("Turn off dots", dialog().getActionButton(NEGATIVE).text)
        press(NEGATIVE)
        assertFalse(dots)
        assertEquals(0b1110, flags)
        assertEquals(false, launcher.metrics.settingValue)

        // With dots already off, cancelling shows no follow-up, so the latest dialog is still the
        // access one.
        DialogUtil.showMissingNotificationAccess(handler, launcher, activity)
        val access = dialog()
        press(NEGATIVE)
        assertSame(access, ShadowDialog.getLatestDialog())
    }

    @Test
    fun favoritesDialogsEditOnlyOnTheFavoritesPage() {
        launcher.settle()
        val favorites = launcher.workspace.currentPage as FavoritesPage
        // Away from the favorites page, declining the too-many dialog leaves the page out of edit
        // mode.
        launcher.workspace.currentPage = launcher.getOrCreateSettings().screen
        DialogUtil.showTooManyFavoritesDialog(launcher, activity)
        assertEquals("We recommend at most 8 favorites.", message())
        press(NEGATIVE)
        assertFalse(favorites.editing)

        launcher.workspace.currentPage = favorites
        // On the favorites page, the negative button of the no-favorites dialog switches the page
        // into edit mode.
        DialogUtil.showNoFavoritesDialog(launcher, activity)
        press(NEGATIVE)
        assertTrue(favorites.editing)
    }

    @Test
    fun notificationLogIsAToastUntilTheCheckRan() {
        // Before the launcher settles there is no log, so a toast is shown instead; a bare
        // activity that has not been set up is enough for that.
        DialogUtil.showNotificationLogDialog(launcher, Robolectric.buildActivity(HomeActivity::class.java).get())
        assertEquals("No notification log yet", ShadowToast.getTextOfLatestToast())
        launcher.settle()
        DialogUtil.showNotificationLogDialog(launcher, activity)
        // After settling, the dialog shows the handler's last log text.
        assertEquals(launcher.notificationHandler.lastNotificationLog.toString(), message())
    }

    @Test
    fun usageDumpCountsAndOrderIdsComeFromTheDatabase() {
        launcher.settle()
        val db = launcher.database.writableDatabase
        // Six apps, p0 to p5, with usage counts 0, 3, 5, 6, 9 and 0.
        listOf(0, 3, 5, 6, 9, 0).forEachIndexed { i, usage ->
            db.insert("apps", null, ContentValues().apply {
                put("packageName", "p$i"); put("className", "c"); put("userId", 0)
                put("flags", 0); put("versionCode", 1); put("timestamp", 1)
                put("label", "App$i"); put("usageCount", usage)
            })
        }
        // Order rows are given as app id to position: 7 is inserted first at position 2, then 4 at
        // position 1.
        listOf(7 to 2, 4 to 1).forEach { (id, pos) ->
            db.insert("app_order", null, ContentValues().apply { put("appId", id); put("position", pos) })
        }
        DialogUtil.showUsageDump(launcher, activity)
        // Settling lets any background loading behind the dump finish before the message is read.
        launcher.settle()
        val dump = message()
        // Two apps fall in each of the often, occasionally and rarely bands.
        assertTrue(dump, dump.contains("often: 2 \noccasionally: 2\nrarely: 2\n"))
        // The dump ends with the used apps in falling count, from App4 (9) down to App1 (3).
        assertTrue(dump, dump.endsWith("App4 (9)\nApp3 (6)\nApp2 (5)\nApp1 (3)"))

        DialogUtil.showOrderIdDialog(launcher, activity)
        launcher.settle()
        // Ids come out by position, 4 then 7, not in insertion order.
        assertEquals("4\n7", message())
    }
}
