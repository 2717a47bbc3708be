package dralalio.launcher.core

import unnamed.DataBase

/**
 * The database, already opened off the main thread while the Launcher is being prepared.
 */
class PreQueriedDb(val dataBase: DataBase)
