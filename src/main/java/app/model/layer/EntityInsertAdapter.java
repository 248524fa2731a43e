/*
 * Writes one row per entity into one of eleven tables, chosen by the index fixed at construction.
 * Room compiles the SQL from createQuery and then calls bind for each entity given to insert, so
 * for every index the cast type, the bind positions and the query's column list must line up.
 * LayerDao builds one with index 0 for LayerEntity. Indices 0 to 2 select the same tables as the
 * delete classes, but SaveExpiryEntity is 3 here.
 */
package app.model.layer;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.db.PageEntity;
import app.model.project.ProjectEntity;
import app.room.expiry.SaveExpiryEntity;
import brush.BrushEntity;
import app.billing.EraseEntity;
import app.decoder.FillColorEntity;
import app.grid.GridEntity;
import app.image2.ImageEntity;
import app.shape.ShapeEntity;
import text.TextEntity;

public final class EntityInsertAdapter extends EntityInsertionAdapter {
    /**
     * Fixed per instance; it picks both the entity cast in bind and the statement text in
     * createQuery.
     */
    public final int tableIndex;

    public EntityInsertAdapter(RoomDatabase database, int tableIndex) {
        super(database);
        this.tableIndex = tableIndex;
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, Object entity) {
        // Parameter positions are 1-based and follow the column order of the matching INSERT: for
        // index 0 the list is id, name, imagePath, indexLayer, pageId, isShow, so position 4 is
        // indexLayer and 6 is isShow.
        switch (tableIndex) {
            case 0:
                // An entity of the wrong type for this index throws ClassCastException here,
                // before anything is bound.
                LayerEntity layerEntity = (LayerEntity) entity;
                statement.bindString(1, layerEntity.getId());
                statement.bindString(2, layerEntity.getName());
                statement.bindString(3, layerEntity.getImagePath());
                statement.bindLong(4, layerEntity.getIndexLayer());
                // pageId at position 5 is the value both LayerDao read methods later filter on.
                statement.bindString(5, layerEntity.getPageId());
                // isShow is stored as an integer. getLayerListByPageId returns only rows where
                // it equals 1.
                statement.bindLong(6, layerEntity.isShow());
                break;
            case 1:
                PageEntity pageEntity = (PageEntity) entity;
                statement.bindString(1, pageEntity.getId());
                statement.bindLong(2, pageEntity.getIndexPage());
                statement.bindString(3, pageEntity.getProjectId());
                break;
            case 2:
                // The project row has eleven columns; positions 1 to 11 are bound in the exact
                // order of the query's column list, so adding a field means editing both places
                // and the placeholder count.
                ProjectEntity projectEntity = (ProjectEntity) entity;
                statement.bindString(1, projectEntity.getId());
                statement.bindString(2, projectEntity.getName());
                statement.bindLong(3, projectEntity.getWidth());
                statement.bindLong(4, projectEntity.getHeight());
                statement.bindLong(5, projectEntity.getFps());
                statement.bindString(6, projectEntity.getSizeId());
                statement.bindString(7, projectEntity.getSizeName());
                statement.bindString(8, projectEntity.getBackgroundPath());
                statement.bindLong(9, projectEntity.getBackgroundColor());
                statement.bindString(10, projectEntity.getThumbnailPath());
                statement.bindLong(11, projectEntity.getIndexPage());
                break;
            case 3:
                // SaveExpiryEntity is index 3 here, while DeleteStatement and EntityDeleteAdapter
                // reach it only through their default branch.
                SaveExpiryEntity saveExpiryEntity = (SaveExpiryEntity) entity;
                statement.bindString(1, saveExpiryEntity.getId());
                statement.bindLong(2, saveExpiryEntity.getExpiryTime());
                statement.bindString(3, saveExpiryEntity.getType());
                break;
            case 4:
                BrushEntity brushEntity = (BrushEntity) entity;
                statement.bindString(1, brushEntity.getId());
                statement.bindLong(2, brushEntity.getSize());
                statement.bindLong(3, brushEntity.getColor());
                statement.bindString(4, brushEntity.getBrushId());
                break;
            case 5:
                EraseEntity eraseEntity = (EraseEntity) entity;
                statement.bindString(1, eraseEntity.getId());
                statement.bindLong(2, eraseEntity.getSize());
                statement.bindLong(3, eraseEntity.getBlur());
                statement.bindLong(4, eraseEntity.getOpacity());
                break;
            case 6:
                FillColorEntity fillColorEntity = (FillColorEntity) entity;
                statement.bindString(1, fillColorEntity.getId());
                statement.bindLong(2, fillColorEntity.getThreshold());
                statement.bindLong(3, fillColorEntity.getColor());
                break;
            case 7:
                GridEntity gridEntity = (GridEntity) entity;
                statement.bindString(1, gridEntity.getId());
                // isEnableGrid, like isShow and isStroke, goes through bindLong, so these flags
                // are stored as integers.
                statement.bindLong(2, gridEntity.isEnableGrid());
                statement.bindLong(3, gridEntity.getGridSize());
                statement.bindLong(4, gridEntity.getGridOpacity());
                break;
            case 8:
                ImageEntity imageEntity = (ImageEntity) entity;
                statement.bindString(1, imageEntity.getId());
                statement.bindLong(2, imageEntity.getImageColor());
                break;
            case 9:
                // Shape rows mix types: shapeId at position 4 is bound as a string, every other
                // column after id as a number.
                ShapeEntity shapeEntity = (ShapeEntity) entity;
                statement.bindString(1, shapeEntity.getId());
                statement.bindLong(2, shapeEntity.getShapeStroke());
                statement.bindLong(3, shapeEntity.getShapeColor());
                statement.bindString(4, shapeEntity.getShapeId());
                statement.bindLong(5, shapeEntity.getImgThumb());
                statement.bindLong(6, shapeEntity.isStroke());
                break;
            // Any index not listed, 10 or above or negative, is treated as TextEntity, matching
            // the default branch of createQuery.
            default:
                TextEntity textEntity = (TextEntity) entity;
                statement.bindString(1, textEntity.getId());
                statement.bindLong(2, textEntity.getTextFont());
                statement.bindLong(3, textEntity.getTextSize());
                statement.bindLong(4, textEntity.getTextColor());
                statement.bindLong(5, textEntity.getTextAlign());
                statement.bindLong(6, textEntity.getBackgroundRadius());
                statement.bindLong(7, textEntity.getBackgroundColor());
                break;
        }
    }

    @Override
    public final String createQuery() {
        // Every branch uses INSERT OR REPLACE, so an insert that would break a uniqueness
        // constraint replaces the clashing row instead of failing. The count of ? placeholders
        // equals the column count, seven for TextEntity for example, and must equal the positions
        // bound above.
        switch (tableIndex) {
            case 0:
                return "INSERT OR REPLACE INTO `LayerEntity` (`id`,`name`,`imagePath`,`indexLayer`,`pageId`,`isShow`) VALUES (?,?,?,?,?,?)";
            case 1:
                return "INSERT OR REPLACE INTO `PageEntity` (`id`,`indexPage`,`projectId`) VALUES (?,?,?)";
            case 2:
                return "INSERT OR REPLACE INTO `ProjectEntity` (`id`,`name`,`width`,`height`,`fps`,`sizeId`,`sizeName`,`backgroundPath`,`backgroundColor`,`thumbnailPath`,`indexPage`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
            case 3:
                return "INSERT OR REPLACE INTO `SaveExpiryEntity` (`id`,`expiryTime`,`type`) VALUES (?,?,?)";
            case 4:
                return "INSERT OR REPLACE INTO `BrushEntity` (`id`,`size`,`color`,`brushId`) VALUES (?,?,?,?)";
            case 5:
                return "INSERT OR REPLACE INTO `EraseEntity` (`id`,`size`,`blur`,`opacity`) VALUES (?,?,?,?)";
            case 6:
                return "INSERT OR REPLACE INTO `FillColorEntity` (`id`,`threshold`,`color`) VALUES (?,?,?)";
            case 7:
                return "INSERT OR REPLACE INTO `GridEntity` (`id`,`isEnableGrid`,`gridSize`,`gridOpacity`) VALUES (?,?,?,?)";
            case 8:
                return "INSERT OR REPLACE INTO `ImageEntity` (`id`,`imageColor`) VALUES (?,?)";
            case 9:
                return "INSERT OR REPLACE INTO `ShapeEntity` (`id`,`shapeStroke`,`shapeColor`,`shapeId`,`imgThumb`,`isStroke`) VALUES (?,?,?,?,?,?)";
            default:
                return "INSERT OR REPLACE INTO `TextEntity` (`id`,`textFont`,`textSize`,`textColor`,`textAlign`,`backgroundRadius`,`backgroundColor`) VALUES (?,?,?,?,?,?,?)";
        }
    }
}
