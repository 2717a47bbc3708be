/*
 * Opens the launcher's SQLite database and gives typed access to it. Records reads and writes the
 * apps table, and AppLaunchDao and OrderDao read the launches and the order. The shortcuts table
 * is read whole as a snapshot, or replaced per package and user. Every read goes through query,
 * which maps each cursor row to a value and closes the cursor.
 */
package unnamed

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * The launcher's SQLite database: the stored apps, their launches and order, and the snapshot of
 * the shortcuts last seen.
 */
class DataBase(context: Context) : SQLiteOpenHelper(context, "launcher.db", null, 1) {
    override fun onCreate(db: SQLiteDatabase) {
        // The UNIQUE key on package, class and user lets put and deleteExcept match exactly one
        // row by those three columns.
        db.execSQL(
            "CREATE TABLE apps (id INTEGER PRIMARY KEY AUTOINCREMENT, packageName TEXT NOT NULL, " +
                "className TEXT NOT NULL, userId INTEGER NOT NULL, flags INTEGER NOT NULL, " +
                "versionCode INTEGER NOT NULL, timestamp INTEGER NOT NULL, label TEXT, " +
                "usageCount INTEGER NOT NULL DEFAULT 0, UNIQUE (packageName, className, userId))"
        )
        db.execSQL("CREATE TABLE app_launches (appId INTEGER NOT NULL, timestamp INTEGER NOT NULL)")
        db.execSQL("CREATE TABLE app_order (appId INTEGER NOT NULL, position INTEGER NOT NULL)")
        db.execSQL(
            "CREATE TABLE shortcuts (shortcutId TEXT NOT NULL, packageName TEXT NOT NULL, " +
                "userId INTEGER NOT NULL, lastUpdated INTEGER NOT NULL)"
        )
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    fun records() = Records()

    /**
     * Reads every stored shortcut, of all packages and users, in one query.
     */
    fun snapshot() = ShortcutSnapshot(
        query("SELECT shortcutId, packageName, userId, lastUpdated FROM shortcuts") {
            ShortcutRecord(it.getString(0), it.getString(1), it.getLong(2), it.getLong(3))
        }
    )

    /** Stores the shortcuts of one package and user in place of those stored before. */
    fun replaceShortcuts(packageName: String, userId: Long, shortcuts: List<ShortcutRecord>) {
        // The delete and the inserts run in one transaction, so a failure leaves the old shortcuts
        // in place.
        val db = writableDatabase
        db.beginTransaction()
        try {
            // Matches on package and user only, so all of that package's shortcuts for the user
            // are removed before the new ones go in.
            db.delete("shortcuts", "packageName = ? AND userId = ?", arrayOf(packageName, userId.toString()))
            for (shortcut in shortcuts) {
                db.insert("shortcuts", null, ContentValues().apply {
                    put("shortcutId", shortcut.shortcutId)
                    put("packageName", shortcut.packageName)
                    put("userId", shortcut.userId)
                    put("lastUpdated", shortcut.lastUpdated)
                })
            }
            // Without this mark, endTransaction rolls back, which is what happens when an insert
            // throws.
            db.setTransactionSuccessful()
        } finally {
            // Runs even on an exception, so the transaction always ends.
            db.endTransaction()
        }
    }

    fun clearShortcuts() {
        // A null where clause deletes every row.
        writableDatabase.delete("shortcuts", null, null)
    }

    fun appLaunchDao() = AppLaunchDao()

    fun orderDao() = OrderDao()

    /**
     * use closes the cursor even when row throws. The list is sized to the row count.
     */
    private fun <T> query(sql: String, vararg args: String, row: (Cursor) -> T): List<T> =
        readableDatabase.rawQuery(sql, args).use { cursor ->
            ArrayList<T>(cursor.count).apply {
                // The cursor starts before the first row, so the loop reads every row, the first
                // included.
                while (cursor.moveToNext()) add(row(cursor))
            }
        }

    /**
     * An inner class, so it shares the outer helper's connections.
     */
    inner class Records {
        /**
         * Ordered by id, so the records come back in insertion order.
         */
        fun snapshot() = query(
            "SELECT packageName, className, userId, flags, versionCode, timestamp, label, usageCount FROM apps ORDER BY id"
        ) {
            // The column indexes follow the order of the SELECT list.
            AppRecord(
                it.getString(0), it.getString(1), it.getLong(2), it.getInt(3), it.getLong(4),
                it.getLong(5), it.getString(6), it.getInt(7)
            )
        }

        /** Inserts the activity's record, or updates it and keeps its usage count. */
        fun put(packageName: String, className: String, userId: Long, flags: Int, versionCode: Long, label: String) {
            // Holds only the columns that change. usageCount is never written here, so an update
            // keeps it and an insert takes its default of 0.
            val values = ContentValues().apply {
                put("flags", flags)
                put("versionCode", versionCode)
                // Every write stamps the current time, which marks the row fresh.
                put("timestamp", System.currentTimeMillis())
                put("label", label)
            }
            val args = arrayOf(packageName, className, userId.toString())
            // update returns the number of rows changed. A result of 0 means no row exists for
            // this key, so the key columns are added and the row is inserted.
            if (writableDatabase.update("apps", values, RECORD_KEY, args) == 0) {
                values.put("packageName", packageName)
                values.put("className", className)
                values.put("userId", userId)
                writableDatabase.insert("apps", null, values)
            }
        }

        /** Deletes the records of a package and user whose activity is not in installedClasses. */
        fun deleteExcept(packageName: String, userId: Long, installedClasses: Collection<String>) {
            // For example, stored classes Main and Old with installed class Main leave Old to
            // delete.
            val stored = query(
                "SELECT className FROM apps WHERE packageName = ? AND userId = ?", packageName, userId.toString()
            ) { it.getString(0) }
            // A set difference: an empty installedClasses deletes every record of the package and
            // user.
            for (className in stored - installedClasses.toSet()) {
                writableDatabase.delete("apps", RECORD_KEY, arrayOf(packageName, className, userId.toString()))
            }
        }
    }

    /**
     * since is exclusive, and each app appears once, ranked by its latest launch. For example, app
     * 3 launched at 10 and 50 and app 7 launched at 40 give the order 3, 7.
     */
    inner class AppLaunchDao {
        /** The ids of the apps launched after since, the latest first. */
        fun getRecentAppIds(since: Long, limit: Int) = query(
            "SELECT appId FROM app_launches WHERE timestamp > ? GROUP BY appId ORDER BY MAX(timestamp) DESC LIMIT ?",
            since.toString(), limit.toString()
        ) { it.getInt(0) }
    }

    private companion object {
        /**
         * Matches one row through the unique key; its arguments go in the order package, class,
         * user.
         */
        const val RECORD_KEY = "packageName = ? AND className = ? AND userId = ?"
    }

    inner class OrderDao {
        /**
         * Ids come back in ascending position.
         */
        fun getOrderIds() = query("SELECT appId FROM app_order ORDER BY position") { it.getInt(0) }
    }
}
