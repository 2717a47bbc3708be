/*
 * Holds one row of the apps table as it was read from the database.
 */
package unnamed

/**
 * The stored record of one launcher activity. Flag 0x80 marks a system app, bit 2 an app on
 * external storage.
 */
class AppRecord(
    val packageName: String,
    private val className: String,
    private val userId: Long,
    private val flags: Int,
    private val versionCode: Long,
    private val timestamp: Long,
    val label: String?,
    val usageCount: Int,
) {
    /**
     * The private fields are read through these functions.
     */
    fun className() = className

    fun userId() = userId

    fun flags() = flags

    fun versionCode() = versionCode

    /**
     * The time put last wrote this row.
     */
    fun timestamp() = timestamp
}
