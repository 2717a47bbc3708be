/*
 * Draws a bitmap stretched to the drawable's bounds. When disabled, it draws through a shared
 * grayscale, half-brightness color filter. Alpha and external color filters throw, so only
 * setEnabled changes the paint's filter.
 */
package dralalio.launcher.icon

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable

open class DisabledAwareBitmapDrawable(private val bitmap: Bitmap) : Drawable() {
  protected val paint = Paint(Paint.FILTER_BITMAP_FLAG or Paint.ANTI_ALIAS_FLAG)
  private var enabled = true

  fun setEnabled(enabled: Boolean) {
    // Setting the current state again is a no-op, which avoids a needless redraw.
    if (this.enabled != enabled) {
      this.enabled = enabled
      paint.colorFilter = if (this.enabled) null else getDisabledFilter()
      invalidateSelf()
    }
  }

  fun getBitmap(): Bitmap {
    return bitmap
  }

  override fun setAlpha(alpha: Int) {
    throw UnsupportedOperationException()
  }

  override fun setColorFilter(colorFilter: ColorFilter?) {
    throw UnsupportedOperationException()
  }

  override fun getOpacity(): Int {
    return PixelFormat.TRANSLUCENT
  }

  /**
   * The minimum size follows the current bounds, while the intrinsic size follows the bitmap.
   */
  override fun getMinimumWidth(): Int {
    return bounds.width()
  }

  override fun getMinimumHeight(): Int {
    return bounds.height()
  }

  override fun getIntrinsicWidth(): Int {
    return bitmap.width
  }

  override fun getIntrinsicHeight(): Int {
    return bitmap.height
  }

  override fun draw(canvas: Canvas) {
    // A null source rect draws the whole bitmap, scaled into bounds.
    canvas.drawBitmap(bitmap, null, bounds, paint)
  }

  companion object {
    // Shared grayscale, half-brightness filter used for every disabled drawable
    private val disabledFilterLazy: Lazy<ColorFilter> = lazy { createDisabledFilter() }

    private fun createDisabledFilter(): ColorFilter {
      val brightness = 0.5f
      // With brightness fixed at 0.5, the matrix branch is always the one taken.
      if (brightness >= 1.0f) {
        return PorterDuffColorFilter(Color.argb(127.5f.toInt(), 255, 255, 255), PorterDuff.Mode.SRC_ATOP)
      } else {
        val colorScale = ColorMatrix()
        val saturation = ColorMatrix()
        saturation.setSaturation(0f)
        if (brightness > 0f) {
          // In the 4x5 row-major matrix, indices 0, 6 and 12 scale R, G and B, and indices 4, 9
          // and 14 add offsets. With 0.5, each channel c becomes 0.5c + 127.5, so black maps to
          // mid-gray and white stays 255.
          val m = colorScale.array
          m[0] = brightness
          m[6] = brightness
          m[12] = brightness
          m[4] = brightness * 255
          m[9] = brightness * 255
          m[14] = brightness * 255
          // preConcat applies the brightness scaling before desaturation, so a red pixel (255,0,0)
          // first becomes (255,127.5,127.5) and is then turned to gray.
          saturation.preConcat(colorScale)
        }
        return ColorMatrixColorFilter(saturation)
      }
    }

    private fun getDisabledFilter(): ColorFilter {
      return disabledFilterLazy.value
    }
  }
}
