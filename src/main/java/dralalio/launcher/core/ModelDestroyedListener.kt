/*
 * Gives model listeners one hook, whose default forwards to an empty destroy.
 */
package dralalio.launcher.core

/**
 * Told when the model goes. By default that destroys the listener, which does nothing unless it
 * overrides destroy().
 */
interface ModelDestroyedListener {
    fun onModelDestroyed() = destroy()

    fun destroy() {}
}
