/*
 * Reads and writes page rows through the Room database passed to the constructor. delete, both
 * insert methods and update each assert they are not inside a suspending transaction, open a
 * transaction, mark it successful only after the statement returns, and end it in finally, so an
 * exception rolls the change back. Reads acquire a pooled RoomSQLiteQuery, bind arguments, map
 * rows to PageEntity by column name, and close the cursor and release the query whatever happens.
 * Deleting a list of ids is handed to PageCallable, which shares the database field.
 */
package app.db;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.caldadex.drawanimation.room.DrawAnimationDatabase_Impl;

import java.util.ArrayList;
import java.util.List;

import app.model.layer.DeleteStatement;
import app.model.layer.EntityDeleteAdapter;
import app.model.layer.EntityInsertAdapter;
import app.model.layer.EntityUpdateAdapter;

/**
 * The page DAO built from the database.
 */
public final class PageDao {
    /**
     * The fields are typed Object and cast back at every use, so each must keep the type the
     * constructor gives it or the cast throws ClassCastException.
     */
    public final Object database;
    public final Object deleteAdapter;
    public final Object entityAdapter;
    public final Object insertAdapter;
    public final Object updateAdapter;

    public PageDao(DrawAnimationDatabase_Impl drawAnimationDatabase_Impl) {
        this.database = drawAnimationDatabase_Impl;
        this.insertAdapter = new EntityInsertAdapter(drawAnimationDatabase_Impl, 1);
        this.entityAdapter = new EntityDeleteAdapter(drawAnimationDatabase_Impl, 1);
        this.updateAdapter = new EntityUpdateAdapter(drawAnimationDatabase_Impl, 1);
        this.deleteAdapter = new DeleteStatement(drawAnimationDatabase_Impl, 1);
    }

    /**
     * Deletes the page row with this id.
     */
    public void delete(String str) {
        RoomDatabase roomDatabase = (DrawAnimationDatabase_Impl) this.database;
        roomDatabase.assertNotSuspendingTransaction();
        SharedSQLiteStatement deleteStatement = (DeleteStatement) this.deleteAdapter;
        // The shared statement is acquired for this call and released in the outer finally, even
        // when the transaction throws, so the next caller can reuse it.
        SupportSQLiteStatement statement = deleteStatement.acquire();
        statement.bindString(1, str);
        try {
            roomDatabase.beginTransaction();
            try {
                statement.executeUpdateDelete();
                roomDatabase.setTransactionSuccessful();
            } finally {
                roomDatabase.endTransaction();
            }
        } finally {
            deleteStatement.release(statement);
        }
    }

    /**
     * Returns the project's pages sorted by indexPage ascending. When none match, the result is an
     * empty list, not null.
     */
    public List<PageEntity> getPagesByProjectId(String str) {
        RoomSQLiteQuery roomSQLiteQueryAcquire = RoomSQLiteQuery.acquire("SELECT * FROM PageEntity WHERE projectId = ? ORDER BY indexPage ASC", 1);
        roomSQLiteQueryAcquire.bindString(1, str);
        RoomDatabase roomDatabase = (DrawAnimationDatabase_Impl) this.database;
        roomDatabase.assertNotSuspendingTransaction();
        // Passing false asks DBUtil not to copy the cursor, so rows are read from the live cursor,
        // and it must be closed in finally.
        Cursor cursorQuery = DBUtil.query(roomDatabase, roomSQLiteQueryAcquire, false, null);
        try {
            // Columns are found by name, so if any of the three is missing an
            // IllegalArgumentException is thrown before any row is read.
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(cursorQuery, "id");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "indexPage");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "projectId");
            // getCount() presizes the list to the row count.
            ArrayList<PageEntity> arrayList2 = new ArrayList<PageEntity>(cursorQuery.getCount());
            while (cursorQuery.moveToNext()) {
                arrayList2.add(new PageEntity(cursorQuery.getString(columnIndexOrThrow), cursorQuery.getInt(columnIndexOrThrow2), cursorQuery.getString(columnIndexOrThrow3)));
            }
            return arrayList2;
        } finally {
            cursorQuery.close();
            roomSQLiteQueryAcquire.release();
        }
    }

    /**
     * Returns the page at position i within project str, or null when no row matches. If several
     * rows match, only the first one the cursor yields is used.
     */
    public PageEntity getPageByIndex(int i, String str) {
        RoomSQLiteQuery roomSQLiteQueryAcquire = RoomSQLiteQuery.acquire("SELECT * FROM PageEntity WHERE projectId = ? AND indexPage = ?", 2);
        roomSQLiteQueryAcquire.bindString(1, str);
        // The int index is widened to long for binding.
        roomSQLiteQueryAcquire.bindLong(2, i);
        RoomDatabase roomDatabase = (DrawAnimationDatabase_Impl) this.database;
        roomDatabase.assertNotSuspendingTransaction();
        Cursor cursorQuery = DBUtil.query(roomDatabase, roomSQLiteQueryAcquire, false, null);
        try {
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(cursorQuery, "id");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "indexPage");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "projectId");
            PageEntity pageEntity = null;
            if (cursorQuery.moveToFirst()) {
                pageEntity = new PageEntity(cursorQuery.getString(columnIndexOrThrow), cursorQuery.getInt(columnIndexOrThrow2), cursorQuery.getString(columnIndexOrThrow3));
            }
            return pageEntity;
        } finally {
            cursorQuery.close();
            roomSQLiteQueryAcquire.release();
        }
    }

    public void insert(PageEntity pageEntity) {
        RoomDatabase roomDatabase = (DrawAnimationDatabase_Impl) this.database;
        roomDatabase.assertNotSuspendingTransaction();
        roomDatabase.beginTransaction();
        try {
            ((EntityInsertAdapter) this.insertAdapter).insert(pageEntity);
            roomDatabase.setTransactionSuccessful();
        } finally {
            roomDatabase.endTransaction();
        }
    }

    /**
     * The whole list is written in one transaction.
     */
    public void insert(List<PageEntity> pageEntities) {
        RoomDatabase roomDatabase = (DrawAnimationDatabase_Impl) this.database;
        roomDatabase.assertNotSuspendingTransaction();
        // The list is inserted as a unit. If the third of three entities fails, the first two are
        // rolled back as well.
        roomDatabase.beginTransaction();
        try {
            ((EntityInsertAdapter) this.insertAdapter).insert(pageEntities);
            roomDatabase.setTransactionSuccessful();
        } finally {
            roomDatabase.endTransaction();
        }
    }

    /**
     * Rewrites the row with the entity's id; no row is added when none has it.
     */
    public void update(PageEntity pageEntity) {
        RoomDatabase roomDatabase = (DrawAnimationDatabase_Impl) this.database;
        roomDatabase.assertNotSuspendingTransaction();
        roomDatabase.beginTransaction();
        try {
            ((EntityUpdateAdapter) this.updateAdapter).handle(pageEntity);
            // Success is marked only if handle returns normally.
            roomDatabase.setTransactionSuccessful();
        } finally {
            roomDatabase.endTransaction();
        }
    }

    /**
     * Runs PageCallable synchronously on the calling thread. Unlike the methods above, this path
     * does not call assertNotSuspendingTransaction.
     */
    public void deleteByIds(List<String> ids) {
        new PageCallable(this, ids).call();
    }
}
