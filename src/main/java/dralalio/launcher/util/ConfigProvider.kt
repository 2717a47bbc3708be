/*
 * Registers itself for preference changes when constructed and passes every change on to its
 * listeners, giving itself as the HeightUtil. A listener can ask to be told at once when it is
 * added.
 */
package dralalio.launcher.util

import android.content.SharedPreferences
import dralalio.launcher.core.Launcher

/**
 * Hands itself to its listeners whenever a preference changes.
 */
class ConfigProvider(config: Launcher.LauncherConfig) : HeightUtil,
    SharedPreferences.OnSharedPreferenceChangeListener {
    private val preferences = config.sharedPreferences
    private val listeners = mutableListOf<HeightUtil.Listener>()

    init {
        // SharedPreferences holds its listeners weakly, so changes are heard only while this
        // object stays referenced.
        preferences.registerOnSharedPreferenceChangeListener(this)
    }

    override fun getPreferences() = preferences

    fun addListener(listener: HeightUtil.Listener, notifyNow: Boolean) {
        listeners.add(listener)
        if (notifyNow) listener.onHeightUtilChanged(this)
    }

    fun removeListener(listener: HeightUtil.Listener) {
        listeners.remove(listener)
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        // Iterates over a copy, so a listener may add or remove listeners while it is being told.
        listeners.toList().forEach { it.onHeightUtilChanged(this) }
    }
}
