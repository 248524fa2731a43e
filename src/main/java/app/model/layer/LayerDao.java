/*
 * Reads, writes and deletes LayerEntity rows in one Room database. Reads run a query filtered by
 * pageId and sorted by indexLayer, then map each cursor row to a new LayerEntity. Inserts go
 * through an EntityInsertAdapter built with index 0, single deletes through a shared
 * DeleteStatement built with index 0, and deleteByIds compiles its own statement. Each write runs
 * in its own transaction, and each method first asserts it is not inside a suspending transaction.
 */
package app.model.layer;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.caldadex.drawanimation.room.DrawAnimationDatabase_Impl;

import java.util.ArrayList;
import java.util.List;

/**
 * Every field is typed Object and cast where it is used.
 */
public final class LayerDao {

    // The database, the insert adapter and the delete statement.
    public Object __db;

    /**
     * Holds the EntityInsertAdapter for LayerEntity; insert and insertLayers cast it back before
     * use.
     */
    public Object dao;

    /**
     * Holds the DeleteStatement for LayerEntity; only delete uses it.
     */
    public Object engine;

    /**
     * Both helpers get table index 0, which selects LayerEntity in EntityInsertAdapter and
     * DeleteStatement alike; another index would point them at another table.
     */
    public LayerDao(DrawAnimationDatabase_Impl database) {
        this.__db = database;
        this.dao = new EntityInsertAdapter(database, 0);
        this.engine = new DeleteStatement(database, 0);
    }

    /**
     * Returns every layer of the page, hidden ones included, ordered by indexLayer from lowest to
     * highest; an unknown pageId or a page without layers yields an empty list, not null.
     */
    public List<LayerEntity> getLayersByPageId(String pageId){
        String _sql = "SELECT * FROM LayerEntity WHERE pageId = ? ORDER BY indexLayer ASC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        _statement.bindString(1, pageId);
        final RoomDatabase database = (DrawAnimationDatabase_Impl) this.__db;
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Column positions are resolved by name once, before the loop; a missing column makes
            // getColumnIndexOrThrow throw instead of reading the wrong field.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "imagePath");
            final int _cursorIndexOfIndexLayer = CursorUtil.getColumnIndexOrThrow(_cursor, "indexLayer");
            final int _cursorIndexOfPageId = CursorUtil.getColumnIndexOrThrow(_cursor, "pageId");
            final int _cursorIndexOfIsShow = CursorUtil.getColumnIndexOrThrow(_cursor, "isShow");
            final ArrayList<LayerEntity> _result = new ArrayList<LayerEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _tmpLayerId;
                _tmpLayerId = _cursor.getString(_cursorIndexOfId);
                final String _tmpLayerName;
                _tmpLayerName = _cursor.getString(_cursorIndexOfName);
                final String _tmpImagePath;
                _tmpImagePath = _cursor.getString(_cursorIndexOfImagePath);
                final int _tmpIndexLayer;
                _tmpIndexLayer = _cursor.getInt(_cursorIndexOfIndexLayer);
                final String _tmpPageId;
                _tmpPageId = _cursor.getString(_cursorIndexOfPageId);
                final int _tmpIsShow;
                _tmpIsShow = _cursor.getInt(_cursorIndexOfIsShow);
                // Values are passed in the same order the insert adapter binds them.
                _result.add(new LayerEntity(_tmpLayerId, _tmpLayerName, _tmpImagePath, _tmpIndexLayer, _tmpPageId, _tmpIsShow));
            }
            return _result;
        } finally {
            // The cursor is closed and the query object released back to Room even when mapping a
            // row throws.
            _cursor.close();
            _statement.release();
        }
    }
    /**
     * Same mapping as getLayersByPageId, but only rows whose isShow equals 1 are kept; a layer
     * stored with isShow 0, or any other value, is left out.
     */
    public List<LayerEntity> getLayerListByPageId(String pageId){
        String _sql = "SELECT * FROM LayerEntity WHERE pageId = ? AND isShow == 1 ORDER BY indexLayer ASC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        _statement.bindString(1, pageId);
        final RoomDatabase database = (DrawAnimationDatabase_Impl) this.__db;
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "imagePath");
            final int _cursorIndexOfIndexLayer = CursorUtil.getColumnIndexOrThrow(_cursor, "indexLayer");
            final int _cursorIndexOfPageId = CursorUtil.getColumnIndexOrThrow(_cursor, "pageId");
            final int _cursorIndexOfIsShow = CursorUtil.getColumnIndexOrThrow(_cursor, "isShow");
            final ArrayList<LayerEntity> _result = new ArrayList<LayerEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _tmpLayerId;
                _tmpLayerId = _cursor.getString(_cursorIndexOfId);
                final String _tmpLayerName;
                _tmpLayerName = _cursor.getString(_cursorIndexOfName);
                final String _tmpImagePath;
                _tmpImagePath = _cursor.getString(_cursorIndexOfImagePath);
                final int _tmpIndexLayer;
                _tmpIndexLayer = _cursor.getInt(_cursorIndexOfIndexLayer);
                final String _tmpPageId;
                _tmpPageId = _cursor.getString(_cursorIndexOfPageId);
                final int _tmpIsShow;
                _tmpIsShow = _cursor.getInt(_cursorIndexOfIsShow);
                _result.add(new LayerEntity(_tmpLayerId, _tmpLayerName, _tmpImagePath, _tmpIndexLayer, _tmpPageId, _tmpIsShow));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
    /**
     * Saves one layer; since the adapter uses INSERT OR REPLACE, a layer clashing with an existing
     * row on a unique key overwrites it.
     */
    public void insert(LayerEntity layer) {
        final RoomDatabase database = (DrawAnimationDatabase_Impl) this.__db;
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            ((EntityInsertAdapter) this.dao).insert(layer);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Each element is cast to LayerEntity in the adapter's bind, so every element must be one. All
     * rows share one transaction: if any insert throws, setTransactionSuccessful is skipped and
     * endTransaction rolls every row back.
     */
    public void insertLayers(ArrayList layers) {
        final RoomDatabase database = (DrawAnimationDatabase_Impl) this.__db;
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            ((EntityInsertAdapter) this.dao).insert(layers);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public void delete(String id) {
        final RoomDatabase database = (DrawAnimationDatabase_Impl) this.__db;
        database.assertNotSuspendingTransaction();
        final DeleteStatement deleteStatement = (DeleteStatement) this.engine;
        // The shared statement is acquired before the transaction, and the outer finally returns
        // it with release even if the delete fails.
        final SupportSQLiteStatement _stmt = deleteStatement.acquire();
        _stmt.bindString(1, id);
        try {
            database.beginTransaction();
            try {
                // An id with no matching row deletes nothing and raises no error.
                _stmt.executeUpdateDelete();
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } finally {
            deleteStatement.release(_stmt);
        }
    }
    public void deleteByIds(List<String> ids) {
        final RoomDatabase database = (DrawAnimationDatabase_Impl) this.__db;
        database.assertNotSuspendingTransaction();
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM LayerEntity WHERE id IN (");
        // One placeholder per id: three ids give DELETE FROM LayerEntity WHERE id IN (?,?,?). The
        // text depends on the list size, so this statement is compiled on each call instead of
        // being shared.
        StringUtil.appendPlaceholders(_stringBuilder, ids.size());
        _stringBuilder.append(")");
        final SupportSQLiteStatement _stmt = database.compileStatement(_stringBuilder.toString());
        // Bind positions start at 1 to match the first placeholder.
        int _argIndex = 1;
        for (String id : ids) {
            _stmt.bindString(_argIndex, id);
            _argIndex++;
        }
        database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
