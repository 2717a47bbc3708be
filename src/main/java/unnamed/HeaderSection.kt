package unnamed

import android.content.SharedPreferences
import dralalio.launcher.R
import dralalio.launcher.core.Launcher

/**
 * The header of the shortcut preview, made for the preferences it was given.
 */
class HeaderSection(launcher: Launcher, val preferences: SharedPreferences) :
    Section(launcher.context.getText(R.string.pref_add_shortcut))
