// Stand-in for AppCompat's AppCompatImageView (AppCompat is not served as a jar here): a plain
// ImageView, so that layouts can name it.
package androidx.appcompat.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

open class AppCompatImageView(context: Context, attrs: AttributeSet?) : ImageView(context, attrs) {
    constructor(context: Context) : this(context, null)
}
