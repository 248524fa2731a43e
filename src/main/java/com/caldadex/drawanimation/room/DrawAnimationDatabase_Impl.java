/*
 * Builds the Room open helper and invalidation tracker for the eleven tables, clears them all on
 * request, and creates each DAO lazily on first use. The open helper's callback is a
 * RoomOpenHelper around DatabaseSchemaDelegate, which reaches back into this object through the
 * static helpers to read the registered callbacks and store the opened database. Entity DAOs use
 * double-checked locking on volatile fields; settings DAOs share one synchronized cache indexed by
 * table number.
 */
package com.caldadex.drawanimation.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

import app.db.PageDao;
import app.model.layer.LayerDao;
import app.model.project.ProjectDao;
import app.room.expiry.ExpiryDao;
import app.room.schema.DatabaseSchemaDelegate;

/**
 * The database implementation that Room's builder looks up by name. Its open-helper delegate is
 * DatabaseSchemaDelegate, which reaches the callbacks and the database through the static helpers
 * below. Settings DAOs use the table indices of EntityInsertAdapter.
 */
public final class DrawAnimationDatabase_Impl extends DrawAnimationDatabase {
    /**
     * Volatile, so a DAO built under the lock in one thread is seen fully built by the unlocked
     * first check in another.
     */
    private volatile ProjectDao _projectDao;
    private volatile PageDao _pageDao;
    private volatile LayerDao _layerDao;
    private volatile ExpiryDao _expiryDao;
    /**
     * Eleven slots indexed by table number; only indices 4 to 10 are filled, by the seven settings
     * accessors.
     */
    private final SettingsDao[] _settingsDaos = new SettingsDao[11];

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // RoomOpenHelper compares this identity hash with the one stored in the database file on
        // open, so it has to match the schema DatabaseSchemaDelegate creates.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new DatabaseSchemaDelegate(this), "73b6bd4288265112e496a4d8ef543ec3");
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
        return config.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // No shadow tables or views are mapped; the tracker reports changes to the eleven tables
        // named.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "LayerEntity", "PageEntity", "ProjectEntity", "BrushEntity", "EraseEntity", "FillColorEntity", "GridEntity", "ShapeEntity", "TextEntity", "ImageEntity", "SaveExpiryEntity");
    }

    @Override
    public void clearAllTables() {
        // Clearing does disk work and is refused on the main thread.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            // All eleven tables are emptied inside one transaction, so a failure part way leaves
            // them as they were.
            for (String table : new String[]{"LayerEntity", "PageEntity", "ProjectEntity", "BrushEntity", "EraseEntity", "FillColorEntity", "GridEntity", "ShapeEntity", "TextEntity", "ImageEntity", "SaveExpiryEntity"}) {
                _db.execSQL("DELETE FROM `" + table + "`");
            }
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // A full WAL checkpoint follows the transaction, and VACUUM runs only when no outer
            // transaction is open, since SQLite refuses VACUUM inside one.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    /**
     * Public so that DatabaseSchemaDelegate can start the tracker when the database opens.
     */
    @Override
    public void internalInitInvalidationTracker(SupportSQLiteDatabase db) {
        super.internalInitInvalidationTracker(db);
    }

    /**
     * These three getters return the same protected mCallbacks list for DatabaseSchemaDelegate to
     * call.
     */
    public static List<? extends RoomDatabase.Callback> getCallbacksForDestructiveMigration(DrawAnimationDatabase_Impl database) {
        return database.mCallbacks;
    }

    public static List<? extends RoomDatabase.Callback> getCallbacksForCreate(DrawAnimationDatabase_Impl database) {
        return database.mCallbacks;
    }

    public static List<? extends RoomDatabase.Callback> getCallbacksForOpen(DrawAnimationDatabase_Impl database) {
        return database.mCallbacks;
    }

    /**
     * Lets DatabaseSchemaDelegate store the opened database in the protected mDatabase field.
     */
    public static void setDatabase(DrawAnimationDatabase_Impl database, SupportSQLiteDatabase db) {
        database.mDatabase = db;
    }

    @Override
    public ProjectDao projectDao() {
        // The lock is taken only while the DAO is still null; the second check keeps two threads
        // that both saw null from building two.
        if (_projectDao == null) {
            synchronized (this) {
                if (_projectDao == null) {
                    _projectDao = new ProjectDao(this);
                }
            }
        }
        return _projectDao;
    }

    @Override
    public PageDao pageDao() {
        if (_pageDao == null) {
            synchronized (this) {
                if (_pageDao == null) {
                    _pageDao = new PageDao(this);
                }
            }
        }
        return _pageDao;
    }

    @Override
    public LayerDao layerDao() {
        if (_layerDao == null) {
            synchronized (this) {
                if (_layerDao == null) {
                    _layerDao = new LayerDao(this);
                }
            }
        }
        return _layerDao;
    }

    @Override
    public ExpiryDao expiryDao() {
        if (_expiryDao == null) {
            synchronized (this) {
                if (_expiryDao == null) {
                    _expiryDao = new ExpiryDao(this);
                }
            }
        }
        return _expiryDao;
    }

    /**
     * Synchronized on this, so each index gets one SettingsDao however many threads ask; an index
     * outside 0..10 throws ArrayIndexOutOfBoundsException.
     */
    private synchronized SettingsDao settingsDao(int tableIndex) {
        if (_settingsDaos[tableIndex] == null) {
            _settingsDaos[tableIndex] = new SettingsDao(this, tableIndex);
        }
        return _settingsDaos[tableIndex];
    }

    @Override
    public SettingsDao brushDao() {
        // Each settings accessor passes its fixed index, 4 for brush through 10 for text, which
        // SettingsDao hands on to EntityInsertAdapter.
        return settingsDao(4);
    }

    @Override
    public SettingsDao eraseDao() {
        return settingsDao(5);
    }

    @Override
    public SettingsDao fillColorDao() {
        return settingsDao(6);
    }

    @Override
    public SettingsDao gridDao() {
        return settingsDao(7);
    }

    @Override
    public SettingsDao imageDao() {
        return settingsDao(8);
    }

    @Override
    public SettingsDao shapeDao() {
        return settingsDao(9);
    }

    @Override
    public SettingsDao textDao() {
        return settingsDao(10);
    }
}
