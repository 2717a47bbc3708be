/*
 * Base of icon packs: each says where its resources come from, or gives null.
 */
package dralalio.launcher.icon

import android.content.res.Resources

abstract class IconPackAbstract {
    abstract fun getResources(): Resources?
}
