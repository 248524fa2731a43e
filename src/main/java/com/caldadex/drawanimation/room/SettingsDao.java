package com.caldadex.drawanimation.room;

import androidx.room.RoomDatabase;

import app.model.layer.EntityInsertAdapter;

/**
 * DAO of one tool-settings table (brush, erase, fill colour, grid, image, shape or text), chosen
 * by the table index of EntityInsertAdapter. Each table holds one row, read with db.
 */
public final class SettingsDao {
    public final RoomDatabase db;
    public final EntityInsertAdapter insertAdapter;

    public SettingsDao(DrawAnimationDatabase_Impl database, int tableIndex) {
        this.db = database;
        this.insertAdapter = new EntityInsertAdapter(database, tableIndex);
    }

    public void insert(Object entity) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            insertAdapter.insert(entity);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
