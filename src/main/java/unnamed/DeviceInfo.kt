/*
 * Wraps UserManager to convert between user handles and their serial numbers, and to list the
 * profiles.
 */
package unnamed

import android.content.Context
import android.os.Process
import android.os.UserHandle
import android.os.UserManager

/**
 * Built only through from.
 */
class DeviceInfo private constructor(context: Context) {
    private val userManager = context.getSystemService(UserManager::class.java)

    /**
     * The serial is what the stored records keep as userId.
     */
    fun serialNumberFor(user: UserHandle) = userManager.getSerialNumberForUser(user)

    /**
     * Null when no user has this serial, for example a removed profile.
     */
    fun userFor(serial: Long): UserHandle? = userManager.getUserForSerialNumber(serial)

    fun userProfiles(): List<UserHandle> = userManager.userProfiles

    fun defaultUser(): UserHandle = Process.myUserHandle()

    companion object {
        fun from(context: Context) = DeviceInfo(context)
    }
}
