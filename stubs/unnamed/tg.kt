// Stand-in for the dialog-builder library, under the name the release build gave it. It is built
// on android.app.AlertDialog: a(..) sets the title, message, icon or cancelable flag, c(..) the
// positive and b(..) the negative button.
package unnamed

import android.app.AlertDialog
import android.content.Context
import android.graphics.drawable.Drawable

class tg(val context: Context) {
    internal val builder = AlertDialog.Builder(context)
    private var dialog: AlertDialog? = null

    fun a(res: Int?, title: String?) {
        builder.setTitle(title ?: res?.let { context.getText(it) })
    }

    fun a(res: Int?, message: CharSequence?) {
        builder.setMessage(message ?: res?.let { context.getText(it) })
    }

    fun a(res: Int?, icon: Drawable?) {
        builder.setIcon(icon ?: res?.let { context.getDrawable(it) })
    }

    fun a(cancelable: Boolean) {
        builder.setCancelable(cancelable)
    }

    fun c(res: Int, callback: ((tg) -> Unit)? = null) {
        builder.setPositiveButton(res) { _, _ -> callback?.invoke(this) }
    }

    fun b(res: Int, callback: ((tg) -> Unit)? = null) {
        builder.setNegativeButton(res) { _, _ -> callback?.invoke(this) }
    }

    fun show() {
        dialog = builder.create().apply { show() }
    }

    fun dismiss() {
        dialog?.dismiss()
    }
}
