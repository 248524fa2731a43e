/*
 * Declares the Room database: four entity DAOs plus seven accessors that each return a SettingsDao
 * for a different settings table. The companion hands out the database through
 * DrawAnimationDatabaseProvider and lists the migration from version 1.
 */
package com.caldadex.drawanimation.room

import android.content.Context
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import app.db.PageDao
import app.model.layer.LayerDao
import app.model.project.ProjectDao
import app.room.expiry.ExpiryDao
import app.room.schema.DrawAnimationDatabaseProvider
import app.room.schema.SaveExpiryTableMigration

/**
 * The app's Room database "draw_animation_database.db" (schema version 2, 11 tables); its
 * DrawAnimationDatabase_Impl is built on DatabaseSchemaDelegate.
 */
abstract class DrawAnimationDatabase : RoomDatabase() {
    abstract fun projectDao(): ProjectDao
    abstract fun pageDao(): PageDao
    abstract fun layerDao(): LayerDao
    abstract fun expiryDao(): ExpiryDao
    /**
     * All seven settings accessors share the SettingsDao type; which table each reaches is fixed
     * by the implementation class.
     */
    abstract fun brushDao(): SettingsDao
    abstract fun eraseDao(): SettingsDao
    abstract fun fillColorDao(): SettingsDao
    abstract fun gridDao(): SettingsDao
    abstract fun imageDao(): SettingsDao
    abstract fun shapeDao(): SettingsDao
    abstract fun textDao(): SettingsDao

    companion object {
        @Volatile
        var instance: DrawAnimationDatabase? = null

        // Version 1 had no SaveExpiryEntity table.
        val migrations: Array<Migration> = arrayOf(SaveExpiryTableMigration(1, 2))

        private val provider = DrawAnimationDatabaseProvider()

        /**
         * getDatabase below is only another name for this call.
         */
        @JvmStatic
        fun getInstance(context: Context): DrawAnimationDatabase = provider.getDatabase(context)

        @JvmStatic
        fun getDatabase(context: Context): DrawAnimationDatabase = getInstance(context)
    }
}
