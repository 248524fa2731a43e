/*
 * Supplies Room with the schema of eleven entity tables plus its bookkeeping table. It builds them
 * in a new file, drops them during a destructive migration, and compares each live table against a
 * hard-coded description when Room asks for validation. Room's open helper drives every call. The
 * methods share only the database object held in a field, and they read its callback lists to pass
 * on create, open and destructive-migration events. The CREATE statements in createAllTables and
 * the column maps in onValidateSchema describe the same tables, so they must be edited together,
 * or the next validation fails.
 */
package app.room.schema;

import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.caldadex.drawanimation.room.DrawAnimationDatabase_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Room open-helper delegate: creates, drops and validates the tables of the drawing database.
 */
public final class DatabaseSchemaDelegate extends RoomOpenHelper.Delegate {
    /**
     * Database object whose callback lists the lifecycle methods read, and which onOpen hands the
     * live connection.
     */
    public final DrawAnimationDatabase_Impl database;
    
    public DatabaseSchemaDelegate(DrawAnimationDatabase_Impl drawAnimationDatabase) {
        // Passes 2 to the base delegate as the schema version number that this delegate describes.
        super(2);
        this.database = drawAnimationDatabase;
    }

    @Override
    public void createAllTables(SupportSQLiteDatabase supportSQLiteDatabase) {
        // Every column is NOT NULL and each table is keyed by a TEXT id, so a row must supply
        // every field. IF NOT EXISTS lets the statement run on a file that already has the table
        // without raising an error.
        supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `LayerEntity` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `imagePath` TEXT NOT NULL, `indexLayer` INTEGER NOT NULL, `pageId` TEXT NOT NULL, `isShow` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `PageEntity` (`id` TEXT NOT NULL, `indexPage` INTEGER NOT NULL, `projectId` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // ProjectEntity is the widest table, with eleven columns; the validation map for it is
        // built with the same eleven, in matching types.
        supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `ProjectEntity` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `width` INTEGER NOT NULL, `height` INTEGER NOT NULL, `fps` INTEGER NOT NULL, `sizeId` TEXT NOT NULL, `sizeName` TEXT NOT NULL, `backgroundPath` TEXT NOT NULL, `backgroundColor` INTEGER NOT NULL, `thumbnailPath` TEXT NOT NULL, `indexPage` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `BrushEntity` (`id` TEXT NOT NULL, `size` INTEGER NOT NULL, `color` INTEGER NOT NULL, `brushId` TEXT NOT NULL, PRIMARY KEY(`id`))");
        supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `EraseEntity` (`id` TEXT NOT NULL, `size` INTEGER NOT NULL, `blur` INTEGER NOT NULL, `opacity` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `FillColorEntity` (`id` TEXT NOT NULL, `threshold` INTEGER NOT NULL, `color` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `GridEntity` (`id` TEXT NOT NULL, `isEnableGrid` INTEGER NOT NULL, `gridSize` INTEGER NOT NULL, `gridOpacity` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `ShapeEntity` (`id` TEXT NOT NULL, `shapeStroke` INTEGER NOT NULL, `shapeColor` INTEGER NOT NULL, `shapeId` TEXT NOT NULL, `imgThumb` INTEGER NOT NULL, `isStroke` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `TextEntity` (`id` TEXT NOT NULL, `textFont` INTEGER NOT NULL, `textSize` INTEGER NOT NULL, `textColor` INTEGER NOT NULL, `textAlign` INTEGER NOT NULL, `backgroundRadius` INTEGER NOT NULL, `backgroundColor` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `ImageEntity` (`id` TEXT NOT NULL, `imageColor` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `SaveExpiryEntity` (`id` TEXT NOT NULL, `expiryTime` INTEGER NOT NULL, `type` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // The bookkeeping table holds the schema's identity hash, which Room compares on open to
        // tell whether the file was built from this schema.
        supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE with a fixed id keeps a single row, so building the tables again
        // overwrites the stored hash instead of adding a second row.
        supportSQLiteDatabase.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '73b6bd4288265112e496a4d8ef543ec3')");
    }

    @Override
    public void dropAllTables(SupportSQLiteDatabase supportSQLiteDatabase) {
        // Only the eleven entity tables are dropped. room_master_table stays, and its row is
        // overwritten by the replace in createAllTables when the tables are built again.
        supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `LayerEntity`");
        supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `PageEntity`");
        supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `ProjectEntity`");
        supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `BrushEntity`");
        supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `EraseEntity`");
        supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `FillColorEntity`");
        supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `GridEntity`");
        supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `ShapeEntity`");
        supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `TextEntity`");
        supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `ImageEntity`");
        supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `SaveExpiryEntity`");
        // Callbacks hear about the destructive migration only after every table is gone, so they
        // see the emptied file. A null list skips the notification.
        List list = DrawAnimationDatabase_Impl.getCallbacksForDestructiveMigration(database);
        if (list != null) {
            Iterator it = list.iterator();
            // Callbacks run in list order, each receiving the same connection.
            while (it.hasNext()) {
                ((RoomDatabase.Callback) it.next()).onDestructiveMigration(supportSQLiteDatabase);
            }
        }
    }

    @Override
    public void onCreate(SupportSQLiteDatabase supportSQLiteDatabase) {
        // Runs only the registered create callbacks; the tables themselves come from
        // createAllTables. A null list means nothing is notified.
        List list = DrawAnimationDatabase_Impl.getCallbacksForCreate(database);
        if (list != null) {
            Iterator it = list.iterator();
            while (it.hasNext()) {
                ((RoomDatabase.Callback) it.next()).onCreate(supportSQLiteDatabase);
            }
        }
    }

    @Override
    public void onOpen(SupportSQLiteDatabase supportSQLiteDatabase) {
        // The connection is handed to the database object first, then its invalidation tracker is
        // set up on that same connection, so open callbacks run only against a fully attached
        // database.
        DrawAnimationDatabase_Impl.setDatabase(database,supportSQLiteDatabase);
        database.internalInitInvalidationTracker(supportSQLiteDatabase);
        // Open callbacks come last, after attachment and tracker setup; moving them earlier would
        // let them run before the connection is attached.
        List list = DrawAnimationDatabase_Impl.getCallbacksForOpen(database);
        if (list != null) {
            Iterator it = list.iterator();
            while (it.hasNext()) {
                ((RoomDatabase.Callback) it.next()).onOpen(supportSQLiteDatabase);
            }
        }
    }

    @Override
    public void onPreMigrate(SupportSQLiteDatabase supportSQLiteDatabase) {
        // Drops Room's FTS sync triggers before any migration step alters tables.
        DBUtil.dropFtsSyncTriggers(supportSQLiteDatabase);
    }

    /**
     * Nothing runs after migration here; verification of the result is left to onValidateSchema.
     */
    @Override
    public void onPostMigrate(SupportSQLiteDatabase supportSQLiteDatabase) {
    }

    /**
     * Checks the tables in a fixed order and returns at the first mismatch. For example, a file
     * with broken PageEntity and GridEntity tables reports only PageEntity, and GridEntity is
     * never read. A true result means all eleven tables matched.
     */
    @Override
    public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase supportSQLiteDatabase) {
        // Each map is keyed by column name and sized to the table's column count (6 for
        // LayerEntity). A Column gives the name, SQL type, NOT NULL flag, primary-key position (1
        // for id, 0 for non-key columns), no default value, and a final flag passed as 1 for every
        // column.
        HashMap hashMap = new HashMap(6);
        hashMap.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        hashMap.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        hashMap.put("imagePath", new TableInfo.Column("imagePath", "TEXT", true, 0, null, 1));
        hashMap.put("indexLayer", new TableInfo.Column("indexLayer", "INTEGER", true, 0, null, 1));
        hashMap.put("pageId", new TableInfo.Column("pageId", "TEXT", true, 0, null, 1));
        hashMap.put("isShow", new TableInfo.Column("isShow", "INTEGER", true, 0, null, 1));
        // The two empty sets mean the expected table has no foreign keys and no indices.
        TableInfo tableInfo = new TableInfo("LayerEntity", hashMap, new HashSet(0), new HashSet(0));
        // TableInfo.read describes the table as it exists in the file. Comparing both descriptions
        // catches a missing, extra or retyped column; for example, an isShow column stored as TEXT
        // makes equals return false.
        TableInfo read = TableInfo.read(supportSQLiteDatabase, "LayerEntity");
        if (!tableInfo.equals(read)) {
            // The message names the table with its entity class and prints both descriptions,
            // giving a maintainer the exact difference when Room rejects the file.
            return new RoomOpenHelper.ValidationResult(false, "LayerEntity(com.caldadex.drawanimation.room.layer.LayerEntity).\n Expected:\n" + tableInfo + "\n Found:\n" + read);
        }
        // PageEntity has three columns, with only id in the primary key, matching its CREATE
        // statement.
        HashMap hashMap2 = new HashMap(3);
        hashMap2.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        hashMap2.put("indexPage", new TableInfo.Column("indexPage", "INTEGER", true, 0, null, 1));
        hashMap2.put("projectId", new TableInfo.Column("projectId", "TEXT", true, 0, null, 1));
        TableInfo tableInfo2 = new TableInfo("PageEntity", hashMap2, new HashSet(0), new HashSet(0));
        TableInfo read2 = TableInfo.read(supportSQLiteDatabase, "PageEntity");
        if (!tableInfo2.equals(read2)) {
            return new RoomOpenHelper.ValidationResult(false, "PageEntity(com.caldadex.drawanimation.room.page.PageEntity).\n Expected:\n" + tableInfo2 + "\n Found:\n" + read2);
        }
        // These eleven entries must mirror the ProjectEntity CREATE statement one for one. A
        // column added there but not here fails validation on every open.
        HashMap hashMap3 = new HashMap(11);
        hashMap3.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        hashMap3.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        hashMap3.put("width", new TableInfo.Column("width", "INTEGER", true, 0, null, 1));
        hashMap3.put("height", new TableInfo.Column("height", "INTEGER", true, 0, null, 1));
        hashMap3.put("fps", new TableInfo.Column("fps", "INTEGER", true, 0, null, 1));
        hashMap3.put("sizeId", new TableInfo.Column("sizeId", "TEXT", true, 0, null, 1));
        hashMap3.put("sizeName", new TableInfo.Column("sizeName", "TEXT", true, 0, null, 1));
        hashMap3.put("backgroundPath", new TableInfo.Column("backgroundPath", "TEXT", true, 0, null, 1));
        hashMap3.put("backgroundColor", new TableInfo.Column("backgroundColor", "INTEGER", true, 0, null, 1));
        hashMap3.put("thumbnailPath", new TableInfo.Column("thumbnailPath", "TEXT", true, 0, null, 1));
        hashMap3.put("indexPage", new TableInfo.Column("indexPage", "INTEGER", true, 0, null, 1));
        TableInfo tableInfo3 = new TableInfo("ProjectEntity", hashMap3, new HashSet(0), new HashSet(0));
        TableInfo read3 = TableInfo.read(supportSQLiteDatabase, "ProjectEntity");
        if (!tableInfo3.equals(read3)) {
            return new RoomOpenHelper.ValidationResult(false, "ProjectEntity(com.caldadex.drawanimation.room.project.ProjectEntity).\n Expected:\n" + tableInfo3 + "\n Found:\n" + read3);
        }
        // BrushEntity and EraseEntity both have a size column, but each table is checked against
        // its own map, so the two definitions stay independent.
        HashMap hashMap4 = new HashMap(4);
        hashMap4.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        hashMap4.put("size", new TableInfo.Column("size", "INTEGER", true, 0, null, 1));
        hashMap4.put("color", new TableInfo.Column("color", "INTEGER", true, 0, null, 1));
        hashMap4.put("brushId", new TableInfo.Column("brushId", "TEXT", true, 0, null, 1));
        TableInfo tableInfo4 = new TableInfo("BrushEntity", hashMap4, new HashSet(0), new HashSet(0));
        TableInfo read4 = TableInfo.read(supportSQLiteDatabase, "BrushEntity");
        if (!tableInfo4.equals(read4)) {
            return new RoomOpenHelper.ValidationResult(false, "BrushEntity(com.caldadex.drawanimation.room.settings.brush.BrushEntity).\n Expected:\n" + tableInfo4 + "\n Found:\n" + read4);
        }
        // EraseEntity has four columns: the TEXT key plus three INTEGER settings.
        HashMap hashMap5 = new HashMap(4);
        hashMap5.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        hashMap5.put("size", new TableInfo.Column("size", "INTEGER", true, 0, null, 1));
        hashMap5.put("blur", new TableInfo.Column("blur", "INTEGER", true, 0, null, 1));
        hashMap5.put("opacity", new TableInfo.Column("opacity", "INTEGER", true, 0, null, 1));
        TableInfo tableInfo5 = new TableInfo("EraseEntity", hashMap5, new HashSet(0), new HashSet(0));
        TableInfo read5 = TableInfo.read(supportSQLiteDatabase, "EraseEntity");
        if (!tableInfo5.equals(read5)) {
            return new RoomOpenHelper.ValidationResult(false, "EraseEntity(com.caldadex.drawanimation.room.settings.erase.EraseEntity).\n Expected:\n" + tableInfo5 + "\n Found:\n" + read5);
        }
        // FillColorEntity has three columns; like every other table here, its only key column is
        // id.
        HashMap hashMap6 = new HashMap(3);
        hashMap6.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        hashMap6.put("threshold", new TableInfo.Column("threshold", "INTEGER", true, 0, null, 1));
        hashMap6.put("color", new TableInfo.Column("color", "INTEGER", true, 0, null, 1));
        TableInfo tableInfo6 = new TableInfo("FillColorEntity", hashMap6, new HashSet(0), new HashSet(0));
        TableInfo read6 = TableInfo.read(supportSQLiteDatabase, "FillColorEntity");
        if (!tableInfo6.equals(read6)) {
            return new RoomOpenHelper.ValidationResult(false, "FillColorEntity(com.caldadex.drawanimation.room.settings.fill_color.FillColorEntity).\n Expected:\n" + tableInfo6 + "\n Found:\n" + read6);
        }
        // GridEntity has four columns, all NOT NULL integers apart from the TEXT id.
        HashMap hashMap7 = new HashMap(4);
        hashMap7.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        hashMap7.put("isEnableGrid", new TableInfo.Column("isEnableGrid", "INTEGER", true, 0, null, 1));
        hashMap7.put("gridSize", new TableInfo.Column("gridSize", "INTEGER", true, 0, null, 1));
        hashMap7.put("gridOpacity", new TableInfo.Column("gridOpacity", "INTEGER", true, 0, null, 1));
        TableInfo tableInfo7 = new TableInfo("GridEntity", hashMap7, new HashSet(0), new HashSet(0));
        TableInfo read7 = TableInfo.read(supportSQLiteDatabase, "GridEntity");
        if (!tableInfo7.equals(read7)) {
            return new RoomOpenHelper.ValidationResult(false, "GridEntity(com.caldadex.drawanimation.room.settings.grid.GridEntity).\n Expected:\n" + tableInfo7 + "\n Found:\n" + read7);
        }
        // ShapeEntity mixes TEXT and INTEGER columns. A type mismatch on any one of them, such as
        // shapeId, is enough to fail the check.
        HashMap hashMap8 = new HashMap(6);
        hashMap8.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        hashMap8.put("shapeStroke", new TableInfo.Column("shapeStroke", "INTEGER", true, 0, null, 1));
        hashMap8.put("shapeColor", new TableInfo.Column("shapeColor", "INTEGER", true, 0, null, 1));
        hashMap8.put("shapeId", new TableInfo.Column("shapeId", "TEXT", true, 0, null, 1));
        hashMap8.put("imgThumb", new TableInfo.Column("imgThumb", "INTEGER", true, 0, null, 1));
        hashMap8.put("isStroke", new TableInfo.Column("isStroke", "INTEGER", true, 0, null, 1));
        TableInfo tableInfo8 = new TableInfo("ShapeEntity", hashMap8, new HashSet(0), new HashSet(0));
        TableInfo read8 = TableInfo.read(supportSQLiteDatabase, "ShapeEntity");
        if (!tableInfo8.equals(read8)) {
            return new RoomOpenHelper.ValidationResult(false, "ShapeEntity(com.caldadex.drawanimation.room.settings.shape.ShapeEntity).\n Expected:\n" + tableInfo8 + "\n Found:\n" + read8);
        }
        // TextEntity has seven columns, the most after ProjectEntity.
        HashMap hashMap9 = new HashMap(7);
        hashMap9.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        hashMap9.put("textFont", new TableInfo.Column("textFont", "INTEGER", true, 0, null, 1));
        hashMap9.put("textSize", new TableInfo.Column("textSize", "INTEGER", true, 0, null, 1));
        hashMap9.put("textColor", new TableInfo.Column("textColor", "INTEGER", true, 0, null, 1));
        hashMap9.put("textAlign", new TableInfo.Column("textAlign", "INTEGER", true, 0, null, 1));
        hashMap9.put("backgroundRadius", new TableInfo.Column("backgroundRadius", "INTEGER", true, 0, null, 1));
        hashMap9.put("backgroundColor", new TableInfo.Column("backgroundColor", "INTEGER", true, 0, null, 1));
        TableInfo tableInfo9 = new TableInfo("TextEntity", hashMap9, new HashSet(0), new HashSet(0));
        TableInfo read9 = TableInfo.read(supportSQLiteDatabase, "TextEntity");
        if (!tableInfo9.equals(read9)) {
            return new RoomOpenHelper.ValidationResult(false, "TextEntity(com.caldadex.drawanimation.room.settings.text.TextEntity).\n Expected:\n" + tableInfo9 + "\n Found:\n" + read9);
        }
        // ImageEntity is the smallest table, with the key and one INTEGER column, so the map is
        // sized 2.
        HashMap hashMap10 = new HashMap(2);
        hashMap10.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        hashMap10.put("imageColor", new TableInfo.Column("imageColor", "INTEGER", true, 0, null, 1));
        TableInfo tableInfo10 = new TableInfo("ImageEntity", hashMap10, new HashSet(0), new HashSet(0));
        TableInfo read10 = TableInfo.read(supportSQLiteDatabase, "ImageEntity");
        if (!tableInfo10.equals(read10)) {
            return new RoomOpenHelper.ValidationResult(false, "ImageEntity(com.caldadex.drawanimation.room.settings.image.ImageEntity).\n Expected:\n" + tableInfo10 + "\n Found:\n" + read10);
        }
        // SaveExpiryEntity is checked last; a mismatch here is reported only if the ten earlier
        // tables all matched.
        HashMap hashMap11 = new HashMap(3);
        hashMap11.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        hashMap11.put("expiryTime", new TableInfo.Column("expiryTime", "INTEGER", true, 0, null, 1));
        hashMap11.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, 1));
        TableInfo tableInfo11 = new TableInfo("SaveExpiryEntity", hashMap11, new HashSet(0), new HashSet(0));
        TableInfo read11 = TableInfo.read(supportSQLiteDatabase, "SaveExpiryEntity");
        if (!tableInfo11.equals(read11)) {
            return new RoomOpenHelper.ValidationResult(false, "SaveExpiryEntity(com.caldadex.drawanimation.room.save_expiry.SaveExpiryEntity).\n Expected:\n" + tableInfo11 + "\n Found:\n" + read11);
        }
        // Reached only when every comparison above succeeded; success carries no message.
        return new RoomOpenHelper.ValidationResult(true, null);
    }

}
