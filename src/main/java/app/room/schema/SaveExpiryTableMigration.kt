/*
 * Room migration between the given versions that creates SaveExpiryEntity, keyed by a text id.
 */
package app.room.schema

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class SaveExpiryTableMigration(startVersion: Int, endVersion: Int) : Migration(startVersion, endVersion) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("CREATE TABLE `SaveExpiryEntity` (`id` TEXT NOT NULL, `expiryTime` INTEGER NOT NULL, `type` TEXT NOT NULL, PRIMARY KEY(`id`))")
    }
}
