/*
 * Holds a context and its preferences; it has no behavior of its own.
 */
package dralalio.launcher.util

import android.content.Context
import android.content.SharedPreferences

class SettingsHolder(val context: Context, val preferences: SharedPreferences)
