package app.db;

import android.database.Cursor;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;
import com.caldadex.drawanimation.room.DrawAnimationDatabase_Impl;

import java.util.ArrayList;

import app.model.layer.DeleteStatement;
import app.model.layer.EntityDeleteAdapter;
import app.model.layer.EntityInsertAdapter;

/**
 * Also a ViewBinding. Kind 0 is the DAO built from the database. Other kinds reuse the fields for
 * views, with database holding the root view.
 */
public final class PageDao implements ViewBinding {
    public final int kind;
    public final Object database;
    public final Object deleteAdapter;
    public final Object entityAdapter;
    public final Object insertAdapter;

    /**
     * Field meaning depends on kind; see getRoot.
     */
    public PageDao(Object obj, Object obj2, Object obj3, Object obj4, int i) {
        this.kind = i;
        this.database = obj;
        this.insertAdapter = obj2;
        this.entityAdapter = obj3;
        this.deleteAdapter = obj4;
    }

    public PageDao(DrawAnimationDatabase_Impl drawAnimationDatabase_Impl) {
        this.kind = 0;
        this.database = drawAnimationDatabase_Impl;
        this.insertAdapter = new EntityInsertAdapter(drawAnimationDatabase_Impl, 1);
        this.entityAdapter = new EntityDeleteAdapter(drawAnimationDatabase_Impl, 1);
        this.deleteAdapter = new DeleteStatement(drawAnimationDatabase_Impl, 1);
    }

    public void deleteByProject(String str) {
        RoomDatabase roomDatabase = (DrawAnimationDatabase_Impl) this.database;
        // Throws if a suspending transaction is open on this thread.
        roomDatabase.assertNotSuspendingTransaction();
        SharedSQLiteStatement deleteStatement = (DeleteStatement) this.deleteAdapter;
        // The shared statement must be released on every path, hence the outer finally. It is
        // bound before the transaction opens.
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

    public ArrayList getPagesByProject(String str) {
        // Ordered by indexPage ascending. An unknown project gives an empty list, never null.
        RoomSQLiteQuery roomSQLiteQueryAcquire = RoomSQLiteQuery.acquire("SELECT * FROM PageEntity WHERE projectId = ? ORDER BY indexPage ASC", 1);
        roomSQLiteQueryAcquire.bindString(1, str);
        RoomDatabase roomDatabase = (DrawAnimationDatabase_Impl) this.database;
        roomDatabase.assertNotSuspendingTransaction();
        Cursor cursorQuery = DBUtil.query(roomDatabase, roomSQLiteQueryAcquire, false, null);
        try {
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(cursorQuery, "id");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "indexPage");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "projectId");
            // Sized from the row count so the list does not grow while filling.
            ArrayList arrayList2 = new ArrayList(cursorQuery.getCount());
            while (cursorQuery.moveToNext()) {
                arrayList2.add(new PageEntity(cursorQuery.getString(columnIndexOrThrow), cursorQuery.getInt(columnIndexOrThrow2), cursorQuery.getString(columnIndexOrThrow3)));
            }
            return arrayList2;
        } finally {
            // Closes the cursor and releases the query whether or not reading throws.
            cursorQuery.close();
            roomSQLiteQueryAcquire.release();
        }
    }

    /**
     * Returns null when no row matches. If several rows match, only the first is used.
     */
    public PageEntity getPage(int i, String str) {
        RoomSQLiteQuery roomSQLiteQueryAcquire = RoomSQLiteQuery.acquire("SELECT * FROM PageEntity WHERE projectId = ? AND indexPage = ?", 2);
        roomSQLiteQueryAcquire.bindString(1, str);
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

    /**
     * The transaction makes a throwing insert roll back instead of committing partially.
     */
    public void insertPage(PageEntity pageEntity) {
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

    @Override
    public View getRoot() {
        // Kind 1 roots in a ConstraintLayout and every other kind in a MaterialCardView. This is
        // valid only when database holds a view.
        switch (this.kind) {
            case 1:
                return (ConstraintLayout) this.database;
            default:
                return (MaterialCardView) this.database;
        }
    }
}
