/*
 * Reads, adds, updates and deletes rows of the ProjectEntity table through one Room database. Both
 * reads go through the private query, which turns each cursor row into a ProjectEntity. Writes go
 * through the adapters built in the constructor, each inside its own transaction. Every method
 * first calls Room's assertNotSuspendingTransaction.
 */
package app.model.project;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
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
 * The project DAO built from the database, with the adapters of table index 2.
 */
public final class ProjectDao {
    /**
     * Every field is typed Object, so each method casts it back to the database or adapter type it
     * needs.
     */
    public final Object database;
    public final Object deleteAdapter;
    public final Object entityAdapter;
    public final Object insertAdapter;
    public final Object updateAdapter;

    public ProjectDao(DrawAnimationDatabase_Impl drawAnimationDatabase_Impl) {
        this.database = drawAnimationDatabase_Impl;
        this.insertAdapter = new EntityInsertAdapter(drawAnimationDatabase_Impl, 2);
        this.entityAdapter = new EntityDeleteAdapter(drawAnimationDatabase_Impl, 2);
        this.updateAdapter = new EntityUpdateAdapter(drawAnimationDatabase_Impl, 2);
        this.deleteAdapter = new DeleteStatement(drawAnimationDatabase_Impl, 2);
    }

    /**
     * The query has no arguments, hence the count of 0; an empty table gives an empty list, not
     * null.
     */
    public List<ProjectEntity> getAllProjects() {
        return query(RoomSQLiteQuery.acquire("SELECT * FROM ProjectEntity", 0));
    }

    /**
     * Returns null when no project has this id.
     */
    public ProjectEntity getProjectById(String str) {
        RoomSQLiteQuery roomSQLiteQueryAcquire = RoomSQLiteQuery.acquire("SELECT * FROM ProjectEntity WHERE id = ?", 1);
        // SQLite numbers its arguments from 1, so the id fills the single placeholder.
        roomSQLiteQueryAcquire.bindString(1, str);
        List<ProjectEntity> list = query(roomSQLiteQueryAcquire);
        // If several rows matched, the first one the cursor returned would be used.
        return list.isEmpty() ? null : list.get(0);
    }

    private List<ProjectEntity> query(RoomSQLiteQuery roomSQLiteQueryAcquire) {
        RoomDatabase roomDatabase = (DrawAnimationDatabase_Impl) this.database;
        roomDatabase.assertNotSuspendingTransaction();
        // false tells Room not to copy the cursor, and null means no cancellation signal.
        Cursor cursorQuery = DBUtil.query(roomDatabase, roomSQLiteQueryAcquire, false, null);
        try {
            // Column positions are looked up by name once, before the loop. A missing column
            // throws here, and the finally block still closes the cursor and releases the query.
            int id = CursorUtil.getColumnIndexOrThrow(cursorQuery, "id");
            int name = CursorUtil.getColumnIndexOrThrow(cursorQuery, "name");
            int width = CursorUtil.getColumnIndexOrThrow(cursorQuery, "width");
            int height = CursorUtil.getColumnIndexOrThrow(cursorQuery, "height");
            int fps = CursorUtil.getColumnIndexOrThrow(cursorQuery, "fps");
            int sizeId = CursorUtil.getColumnIndexOrThrow(cursorQuery, "sizeId");
            int sizeName = CursorUtil.getColumnIndexOrThrow(cursorQuery, "sizeName");
            int backgroundPath = CursorUtil.getColumnIndexOrThrow(cursorQuery, "backgroundPath");
            int backgroundColor = CursorUtil.getColumnIndexOrThrow(cursorQuery, "backgroundColor");
            int thumbnailPath = CursorUtil.getColumnIndexOrThrow(cursorQuery, "thumbnailPath");
            int indexPage = CursorUtil.getColumnIndexOrThrow(cursorQuery, "indexPage");
            ArrayList<ProjectEntity> arrayList = new ArrayList<ProjectEntity>(cursorQuery.getCount());
            while (cursorQuery.moveToNext()) {
                // Arguments follow the order of ProjectEntity's constructor, with text columns
                // read by getString and numbers by getInt.
                arrayList.add(new ProjectEntity(cursorQuery.getString(id), cursorQuery.getString(name), cursorQuery.getInt(width), cursorQuery.getInt(height), cursorQuery.getInt(fps), cursorQuery.getString(sizeId), cursorQuery.getString(sizeName), cursorQuery.getString(backgroundPath), cursorQuery.getInt(backgroundColor), cursorQuery.getString(thumbnailPath), cursorQuery.getInt(indexPage)));
            }
            return arrayList;
        } finally {
            cursorQuery.close();
            // release returns the query to Room's pool, so it comes after the cursor is closed.
            roomSQLiteQueryAcquire.release();
        }
    }

    public void insert(ProjectEntity projectEntity) {
        RoomDatabase roomDatabase = (DrawAnimationDatabase_Impl) this.database;
        roomDatabase.assertNotSuspendingTransaction();
        roomDatabase.beginTransaction();
        try {
            ((EntityInsertAdapter) this.insertAdapter).insert(projectEntity);
            // Without this call, endTransaction rolls back. If the insert throws, this call is
            // skipped and the row is not kept.
            roomDatabase.setTransactionSuccessful();
        } finally {
            roomDatabase.endTransaction();
        }
    }

    public void updateProject(ProjectEntity projectEntity) {
        RoomDatabase roomDatabase = (DrawAnimationDatabase_Impl) this.database;
        roomDatabase.assertNotSuspendingTransaction();
        roomDatabase.beginTransaction();
        try {
            ((EntityUpdateAdapter) this.updateAdapter).handle(projectEntity);
            // The same commit rule as insert applies, so an update that throws is rolled back.
            roomDatabase.setTransactionSuccessful();
        } finally {
            roomDatabase.endTransaction();
        }
    }

    /**
     * Deletes only the project row; its pages and layers are deleted by the caller.
     */
    public void deleteProject(String str) {
        RoomDatabase roomDatabase = (DrawAnimationDatabase_Impl) this.database;
        roomDatabase.assertNotSuspendingTransaction();
        DeleteStatement deleteStatement = (DeleteStatement) this.deleteAdapter;
        // The statement is taken and bound to the id before the transaction starts. The outer
        // finally hands it back even if beginning or ending the transaction fails.
        SupportSQLiteStatement statement = deleteStatement.acquire();
        statement.bindString(1, str);
        try {
            roomDatabase.beginTransaction();
            try {
                // The count of deleted rows is dropped, so an unknown id deletes nothing and
                // raises no error.
                statement.executeUpdateDelete();
                roomDatabase.setTransactionSuccessful();
            } finally {
                roomDatabase.endTransaction();
            }
        } finally {
            deleteStatement.release(statement);
        }
    }
}
