/*
 * Checks the order of launcher teardown and the behaviour of small parts: the disabled icon
 * drawable, icon names from a pack and post entity equality.
 */
package dralalio.launcher

import android.graphics.Bitmap
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import dralalio.launcher.backend.model.common.Post
import dralalio.launcher.core.LauncherApplication
import dralalio.launcher.core.ModelDestroyedListener
import dralalio.launcher.icon.DisabledAwareBitmapDrawable
import dralalio.launcher.icon.IconEntry
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLauncherApps
import org.robolectric.util.ReflectionHelpers
import unnamed.PostEntity

@RunWith(RobolectricTestRunner::class)
class TeardownAndPartsTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun terminateUnregistersThenCloses() {
        val launcher = LauncherApplication.getLauncher(app).apply { settle() }
        // Robolectric keeps registered LauncherApps callbacks in a static list on its shadow,
        // which is read here by reflection.
        val callbacks = ReflectionHelpers.getStaticField<List<*>>(ShadowLauncherApps::class.java, "callbacks")
        val db = launcher.database.writableDatabase
        var seen = false
        launcher.addModelDestroyedListener(object : ModelDestroyedListener {
            override fun destroy() { seen = callbacks.isEmpty() && db.isOpen }
        })
        // A started launcher registers exactly one callback.
        assertEquals(1, callbacks.size)
        app.onTerminate()
        assertTrue(seen)
        assertFalse(db.isOpen)
    }

    @Test
    fun disabledDrawableGreys() {
        // The subclass only exposes the paint's colour filter so it can be inspected.
        val drawable = object : DisabledAwareBitmapDrawable(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)) {
            fun filter() = paint.colorFilter as ColorMatrixColorFilter?
        }
        // legacy graphics draw no pixels: the filter's matrix is applied to a black and a white pixel
        fun drawn(v: Float) = ColorMatrix().also { drawable.filter()!!.getColorMatrix(it) }.array.let { m ->
            (0..10 step 5).map { (m[it] + m[it + 1] + m[it + 2]) * v + m[it + 3] * 255 + m[it + 4] }
        }
        // drawn(v) applies the red, green and blue rows (offsets 0, 5 and 10) of the filter's 4x5
        // matrix to a pixel with every channel v and alpha 255, each as (m0 + m1 + m2) * v + m3 *
        // 255 + m4.
        drawable.setEnabled(false)
        // Disabled, black comes out near 127.5 and white near 255 in every channel.
        assertTrue(drawn(0f).all { Math.abs(it - 127.5f) < 1 })
        assertTrue(drawn(255f).all { Math.abs(it - 255) < 1 })
        drawable.setEnabled(true)
        // Enabling removes the filter entirely.
        assertNull(drawable.filter())
        // Direct alpha and colour filter changes are refused with UnsupportedOperationException.
        assertThrows(UnsupportedOperationException::class.java) { drawable.alpha = 1 }
        assertThrows(UnsupportedOperationException::class.java) { drawable.colorFilter = null }
    }

    @Test
    fun iconEntryNamesFromThePack() {
        val launcher = LauncherApplication.getLauncher(app)
        val icons = launcher.iconManager
        fun name(pack: String, id: Int) = icons.applyIconPack(launcher, pack, "L").let { IconEntry(icons.iconPack!!, id).getName() }
        assertEquals("ic_launcher", name(app.packageName, R.mipmap.ic_launcher))
        assertEquals("", name(app.packageName, 1))
        assertEquals("", name("no.such.pack", R.mipmap.ic_launcher))
    }

    @Test
    fun postEntityEqualityFollowsFlags() {
        val post = Post(1, "t", "news", 2L, null, "c", false)
        val entity = PostEntity(post)
        val watched = PostEntity(post.copy(isWatched = true))
        val hash = entity.hashCode()
        assertNotEquals(watched, entity)
        entity.flags = 1
        assertEquals(watched, entity)
        assertNotEquals(hash, entity.hashCode())
    }
}
