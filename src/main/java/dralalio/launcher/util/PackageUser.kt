/*
 * Pairs a package name with a user handle, which may be null.
 */
package dralalio.launcher.util

import android.os.UserHandle

data class PackageUser(val packageName: String, val user: UserHandle?)
