/*
 * Starts app-change checking through AppsChangeChecker, forwards launch and details requests to
 * the ShortcutController, and queries recent app ids from the model's database.
 */
package dralalio.launcher.core

import android.graphics.Rect
import android.os.Bundle

import dralalio.launcher.savesystem.ShortcutController
import dralalio.launcher.util.ComponentKey

import unnamed.AppsChangeChecker

class LauncherAppsController(private val model: LauncherModel, private val customLauncherApps: ShortcutController) {
    companion object

    fun start() {
        AppsChangeChecker(model, customLauncherApps)
    }

    fun startAppDetails(componentKey: ComponentKey, rect: Rect?, bundle: Bundle?) {
        customLauncherApps.startAppDetails(componentKey, rect, bundle)
    }

    fun startMainActivity(componentKey: ComponentKey, rect: Rect?, bundle: Bundle?) {
        customLauncherApps.startMainActivity(componentKey, rect, bundle)
    }

    fun getRecentAppIds(): List<Int> {
        // Three days is 259,200,000 ms, which fits in Int before the subtraction widens it to
        // Long; the query receives this cutoff with a second argument of 5.
        val threeDaysAgo = System.currentTimeMillis() - (1000 * 60 * 60 * 24 * 3)
        return model.database.appLaunchDao().getRecentAppIds(threeDaysAgo, 5)
    }
}
