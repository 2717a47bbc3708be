/*
 * Identifies a launcher activity by its component and user serial, so a stored record matches the
 * installed activity it describes. The user handle is carried along but is left out of equality
 * and hashing.
 */
package dralalio.launcher.util

import android.content.ComponentName
import android.content.pm.LauncherActivityInfo
import android.os.UserHandle
import unnamed.DeviceInfo

/**
 * A component of one user. Keys are equal for the same component and user serial, whether made
 * from an installed activity or a stored record.
 */
class ComponentKey(val componentName: ComponentName, val user: UserHandle?, val userSerial: Long) {
    constructor(deviceInfo: DeviceInfo, info: LauncherActivityInfo) :
        this(info.componentName, info.user, deviceInfo.serialNumberFor(info.user))

    /**
     * Built from stored data, where no user handle is known. The package name must not be null, or
     * this throws.
     */
    constructor(packageName: String?, className: String, userSerial: Long) :
        this(ComponentName(packageName!!, className), null, userSerial)

    val packageUser get() = PackageUserKey(componentName.packageName, userSerial)

    override fun equals(other: Any?) =
        other is ComponentKey && componentName == other.componentName && userSerial == other.userSerial

    /**
     * Uses only the fields that equals compares, so equal keys hash alike.
     */
    override fun hashCode() = 31 * componentName.hashCode() + userSerial.hashCode()

    /**
     * Prints, for example, com.example/.Main#0.
     */
    override fun toString() = "${componentName.flattenToShortString()}#$userSerial"
}
