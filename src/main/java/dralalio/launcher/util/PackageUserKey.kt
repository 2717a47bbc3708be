/*
 * Pairs a package name with a user serial; both names refer to this class.
 */
package dralalio.launcher.util

data class PackageUserKey(val packageName: String, val userSerial: Long)

typealias PackageUserEntry = PackageUserKey
