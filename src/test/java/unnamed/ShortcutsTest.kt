/*
 * Checks how the launcher mirrors system shortcuts under Robolectric. The database snapshot
 * follows added, changed and vanished shortcuts. Pinning sends the package's full pinned id list.
 * Change callbacks are batched and delivered once per second. LauncherApps is faked by
 * Robolectric's shadow or by PinShadow, and the main looper clock is advanced by hand to release
 * delayed deliveries.
 */
package unnamed

import android.content.Intent
import android.content.pm.LauncherApps
import android.content.pm.ShortcutInfo
import android.os.Looper
import android.os.Process
import android.os.UserHandle
import dralalio.launcher.core.LauncherApplication
import dralalio.launcher.savesystem.ShortcutController
import dralalio.launcher.settle
import dralalio.launcher.util.ObservableSet
import dralalio.launcher.util.PackageUser
import dralalio.launcher.util.PackageUserKey
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowLauncherApps

@RunWith(RobolectricTestRunner::class)
class ShortcutsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val apps = app.getSystemService(LauncherApps::class.java)
    private val pkg = app.packageName

    /**
     * Timestamp 1 appears after the at sign in the stored strings, which read
     * package/id#user@timestamp.
     */
    private fun shortcut(id: String) =
        ShortcutInfo.Builder(app, id).setIntent(Intent(Intent.ACTION_VIEW)).build().apply { setTimestamp(1) }

    /**
     * Runs the main-looper tasks that fall due within ms of fake time, which is what releases the
     * delayed change delivery.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun theSnapshotFollowsTheShortcuts() {
        val s1 = shortcut("s1")
        shadowOf(apps).addDynamicShortcut(s1)
        val launcher = LauncherApplication.getLauncher(app)
        launcher.settle()
        val stored = { launcher.database.snapshot().shortcuts().map { it.toString() } }
        assertEquals(listOf("$pkg/s1#0@1"), stored())

        // s1 is the object the shadow hands back, so setting its timestamp to 2 changes what the
        // next check sees. The record for gone, which has no shortcuts, must disappear.
        s1.setTimestamp(2)
        launcher.database.replaceShortcuts("gone", 0, listOf(ShortcutRecord("x", "gone", 0, 1)))
        // Only constructing the checker is needed, and the settle after it brings the database in
        // line with LauncherApps.
        ShortcutsChangeChecker(launcher, launcher.shortcutManager, launcher.customApps)
        launcher.settle()
        assertEquals(listOf("$pkg/s1#0@2"), stored())

        shadowOf(apps).addDynamicShortcut(shortcut("s2"))
        // s2 reaches the database only after a second of looper time.
        idle(1000)
        assertEquals(setOf("$pkg/s1#0@2", "$pkg/s2#0@1"), stored().toSet())
    }

    @Test
    @Config(shadows = [PinShadow::class])
    fun pinAndUnpinResendTheWholeSet() {
        val launcher = LauncherApplication.getLauncher(app)
        launcher.settle()
        val shadow = Shadow.extract<PinShadow>(apps)
        shadow.addDynamicShortcut(shortcut("a"))
        shadow.addDynamicShortcut(shortcut("b"))
        // The faked query reports the dynamic a and b as pinned and never learns of new pins. So
        // pinning c sends a, b, c, unpinning a sends b, and the call with no user sends nothing.
        launcher.customApps.pinShortcut(PackageUser(pkg, Process.myUserHandle()), "c", true)
        launcher.customApps.pinShortcut(PackageUser(pkg, Process.myUserHandle()), "a", false)
        launcher.customApps.pinShortcut(PackageUser(pkg, null), "d", true)
        assertEquals(listOf(listOf("a", "b", "c"), listOf("b")), shadow.sent)
    }

    @Test
    fun changesWithinASecondAreDeliveredOnce() {
        val launcher = LauncherApplication.getLauncher(app)
        launcher.settle()
        val got = ArrayList<List<String>>()
        launcher.customApps.listener = object : ShortcutController.ShortcutChangeListener {
            override fun onShortcutsUpdated(packageUsers: ObservableSet<PackageUserKey>) {
                got += packageUsers.map { it.packageName }
            }
        }
        val user = Process.myUserHandle()
        // a is reported twice before the delay ends, yet the batch holds it once, in first-seen
        // order a, b.
        listOf("a", "b", "a").forEach { launcher.customApps.onShortcutsChanged(it, emptyList(), user) }
        idle(999)
        assertTrue(got.isEmpty())
        // Delivery comes exactly 1000 ms after the first change, and c then starts a new batch.
        idle(1)
        launcher.customApps.onShortcutsChanged("c", emptyList(), user)
        idle(1000)
        assertEquals(listOf(listOf("a", "b"), listOf("c")), got)
    }
}

/** The framework shadow answers only queries that also match dynamic shortcuts. */
@Implements(LauncherApps::class)
class PinShadow : ShadowLauncherApps() {
    /**
     * Each pinShortcuts call adds its id list here, and no pin state is kept.
     */
    val sent = ArrayList<List<String>>()

    /**
     * Replaces the caller's query flags with 3 before asking the base shadow.
     */
    @Implementation
    override fun getShortcuts(query: LauncherApps.ShortcutQuery, user: UserHandle): List<ShortcutInfo>? =
        super.getShortcuts(query.setQueryFlags(3), user)

    @Implementation
    override fun pinShortcuts(packageName: String, shortcutIds: List<String>, user: UserHandle) {
        sent += shortcutIds
    }
}
