package app.model.layer;

import engine.Resource;
import engine.ResourceHolder;
import engine.ResourceKey;
import engine.ResourceWeakRef;

import android.database.Cursor;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.viewbinding.ViewBinding;

import com.caldadex.drawanimation.room.DrawAnimationDatabase_Impl;

import java.lang.ref.ReferenceQueue;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Every field is typed Object and cast where it is used. An instance holding the root view throws
 * ClassCastException from the query methods, and one holding the database throws from getRoot.
 */
public final class LayerDao implements ViewBinding {

    // Each field serves several roles: the database or the root view, the insert adapter or
    // the active reference map, the reference queue, and the delete statement or the release listener.
    public Object __db;

    public Object dao;

    public Object queue;

    public Object engine;

    @Override // androidx.viewbinding.ViewBinding
    public final View getRoot() {
        return (ConstraintLayout) this.__db;
    }

    public ArrayList getLayersByPage(String pageId){
        String _sql = "SELECT * FROM LayerEntity WHERE pageId = ? ORDER BY indexLayer ASC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        _statement.bindString(1, pageId);
        final RoomDatabase database = (DrawAnimationDatabase_Impl) this.__db;
        // These are blocking calls. Room rejects them while a suspending transaction is active on
        // this thread.
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // A missing or renamed column throws here instead of silently reading the wrong data.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "imagePath");
            final int _cursorIndexOfIndexLayer = CursorUtil.getColumnIndexOrThrow(_cursor, "indexLayer");
            final int _cursorIndexOfPageId = CursorUtil.getColumnIndexOrThrow(_cursor, "pageId");
            final int _cursorIndexOfIsShow = CursorUtil.getColumnIndexOrThrow(_cursor, "isShow");
            // The list is presized to the row count. No matching rows gives an empty list, never
            // null.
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
            // Both the cursor and the pooled query are released in finally, so an exception during
            // the column lookup or row reading still returns them.
            _cursor.close();
            _statement.release();
        }
    }
    public ArrayList getVisibleLayersByPage(String pageId){
        // Only isShow equal to 1 counts as visible. Any other value, such as 0 or 2, is left out.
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
    public void insertLayer(LayerEntity layer) {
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

    public void insertLayers(ArrayList layers) {
        final RoomDatabase database = (DrawAnimationDatabase_Impl) this.__db;
        database.assertNotSuspendingTransaction();
        // The whole list is written in one transaction: if any row fails, none are kept.
        database.beginTransaction();
        try {
            ((EntityInsertAdapter) this.dao).insert(layers);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public void deleteById(String id) {
        final RoomDatabase database = (DrawAnimationDatabase_Impl) this.__db;
        database.assertNotSuspendingTransaction();
        // In this role engine holds the DeleteStatement, which is shared and must be released
        // after each acquire.
        final DeleteStatement deleteStatement = (DeleteStatement) this.engine;
        final SupportSQLiteStatement _stmt = deleteStatement.acquire();
        _stmt.bindString(1, id);
        try {
            database.beginTransaction();
            try {
                // Deleting an id with no matching row changes nothing and raises no error.
                _stmt.executeUpdateDelete();
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } finally {
            // The outer finally returns the statement to the shared slot even if the update or the
            // transaction throws.
            deleteStatement.release(_stmt);
        }
    }
    public synchronized void activate(ResourceKey key, ResourceHolder resourceHolder) {
        // put replaces any earlier reference for the same key. The replaced reference has both its
        // resource and its referent cleared, so it no longer keeps the resource alive.
        ResourceWeakRef put = (ResourceWeakRef) ((HashMap) this.dao).put(key, new ResourceWeakRef(key, resourceHolder, (ReferenceQueue) this.queue));
        if (put != null) {
            put.resource = null;
            put.clear();
        }
    }
    /**
     * The map removal and the resource read happen under the lock. Building the new holder and the
     * call on engine happen outside it, so that call never runs while this object is locked.
     */
    public void deactivate(ResourceWeakRef resourceWeakRef) {
        Resource resource;
        synchronized (this) {
            ((HashMap) this.dao).remove(resourceWeakRef.key);
            // Nothing is handed on when the entry is not cacheable or its resource has already
            // been dropped.
            if (!resourceWeakRef.isCacheable || (resource = resourceWeakRef.resource) == null) {
                return;
            }
        }
        ResourceHolder resourceHolder = new ResourceHolder(resource, true, false, resourceWeakRef.key, (com.bumptech.glide.load.engine.b) this.engine);
        ((com.bumptech.glide.load.engine.b) this.engine).e(resourceWeakRef.key, resourceHolder);
    }
}
