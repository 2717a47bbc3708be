/*
 * Logs errors, turns on every StrictMode VM check, and prepares fade-in animations on views.
 */
package dralalio.launcher.util

import android.os.StrictMode
import android.view.View
import android.view.ViewPropertyAnimator
import unnamed.ErrorUtils

object ViewFadeAnimator {
    fun logError(t: Throwable) = ErrorUtils.logError(t)

    fun configureVmPolicy(builder: StrictMode.VmPolicy.Builder) {
        builder.detectAll()
    }

    /**
     * Fades the view in from transparent; the caller sets the delay and starts it.
     */
    fun fadeIn(view: View): ViewPropertyAnimator {
        // Alpha is reset first, so the fade always starts from invisible, even on a view that is
        // already showing.
        view.alpha = 0f
        return view.animate().alpha(1f)
    }
}
