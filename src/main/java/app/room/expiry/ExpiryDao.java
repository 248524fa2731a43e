/*
 * Stores and reads SaveExpiryEntity rows through a Room database. Both writes, insert and
 * deleteById, run inside their own transaction, which is committed only if the write returns
 * normally. getByType binds the type to a one-parameter SELECT and maps each cursor row to a new
 * entity. Every method first casts the Object fields back to their concrete types and asserts it
 * is not inside a suspending transaction.
 */
package app.room.expiry;

import app.model.layer.DeleteStatement;
import app.model.layer.EntityDeleteAdapter;
import app.model.layer.EntityInsertAdapter;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.caldadex.drawanimation.room.DrawAnimationDatabase_Impl;

import java.util.ArrayList;
import java.util.List;

/**
 * The expiry DAO. The three Object fields hold the database, the insert adapter and the delete
 * statement.
 */
public final class ExpiryDao {
    public Object database;
    public Object adapter;
    public Object helper;

    /**
     * Builds the DAO over the Room database.
     */
    public ExpiryDao(DrawAnimationDatabase_Impl database) {
        this.database = database;
        this.adapter = new EntityInsertAdapter(database, 3);
        new EntityDeleteAdapter(database, 3);
        this.helper = new DeleteStatement(database, 3);
    }

    public final void deleteById(String id) {
        RoomDatabase database = (DrawAnimationDatabase_Impl) this.database;
        database.assertNotSuspendingTransaction();
        DeleteStatement helper = (DeleteStatement) this.helper;
        // The statement is taken from the helper here and handed back in the outer finally, so it
        // returns even when the delete throws.
        SupportSQLiteStatement statement = helper.acquire();
        // Index 1 is the first placeholder of the helper's SQL; Room placeholders count from 1.
        statement.bindString(1, id);
        try {
            database.beginTransaction();
            try {
                statement.executeUpdateDelete();
                database.setTransactionSuccessful();
            } finally {
                // Reaching this without setTransactionSuccessful, for example after an exception,
                // rolls the delete back.
                database.endTransaction();
            }
        } finally {
            helper.release(statement);
        }
    }

    public final List<SaveExpiryEntity> getByType(String type) {
        // The 1 is the argument count and must match the single "?" in the query.
        RoomSQLiteQuery roomSQLiteQueryAcquire = RoomSQLiteQuery.acquire("SELECT * FROM SaveExpiryEntity  WHERE type = ?", 1);
        roomSQLiteQueryAcquire.bindString(1, type);
        RoomDatabase database = (DrawAnimationDatabase_Impl) this.database;
        database.assertNotSuspendingTransaction();
        // The false and null mean the cursor is not copied and no cancellation signal is used.
        Cursor cursorQuery = DBUtil.query(database, roomSQLiteQueryAcquire, false, null);
        try {
            // Each lookup throws if the result has no such column, before any row is read.
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(cursorQuery, "id");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "expiryTime");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "type");
            ArrayList<SaveExpiryEntity> arrayList = new ArrayList<SaveExpiryEntity>(cursorQuery.getCount());
            while (cursorQuery.moveToNext()) {
                String string = cursorQuery.getString(columnIndexOrThrow);
                long j = cursorQuery.getLong(columnIndexOrThrow2);
                String string2 = cursorQuery.getString(columnIndexOrThrow3);
                // The constructor takes id, then type, then expiryTime, which is not the order the
                // columns are read in.
                arrayList.add(new SaveExpiryEntity(string, string2, j));
            }
            return arrayList;
        } finally {
            // The cursor is closed and the query is released even if mapping throws, so neither
            // leaks.
            cursorQuery.close();
            roomSQLiteQueryAcquire.release();
        }
    }

    public final void insert(SaveExpiryEntity entity) {
        RoomDatabase database = (DrawAnimationDatabase_Impl) this.database;
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            ((EntityInsertAdapter) this.adapter).insert(entity);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
