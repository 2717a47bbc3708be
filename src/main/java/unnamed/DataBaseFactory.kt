/*
 * Creates the database and opens it for writing at once.
 */
package unnamed

import android.content.Context

object DataBaseFactory {
    /** Opens the database; call it off the main thread. */
    fun open(context: Context) = DataBase(context).apply { writableDatabase }
}
