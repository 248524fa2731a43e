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

/**
 * One class serves eleven tables. tableIndex selects both the SQL in createQuery and the binding
 * in bind, so the two switches must use the same numbering: 0 is LayerEntity, 1 PageEntity,
 * through to 9 ShapeEntity, and every other index is TextEntity.
 */
public final class EntityInsertAdapter extends EntityInsertionAdapter {
    public final int tableIndex;

    public EntityInsertAdapter(RoomDatabase database, int tableIndex) {
        super(database);
        this.tableIndex = tableIndex;
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, Object entity) {
        // Bind positions are 1-based and follow the column order in createQuery for the same
        // index. For index 0, position 4 is indexLayer, the fourth column listed. Reordering a
        // column in one place without the other writes values into the wrong columns with no
        // error.
        switch (tableIndex) {
            case 0:
                LayerEntity layerEntity = (LayerEntity) entity;
                // Field names need not match column names: layerId goes to `id` and layerName goes
                // to `name`.
                statement.bindString(1, layerEntity.layerId);
                statement.bindString(2, layerEntity.layerName);
                statement.bindString(3, layerEntity.imagePath);
                statement.bindLong(4, layerEntity.indexLayer);
                statement.bindString(5, layerEntity.pageId);
                // isShow is stored as an integer. getVisibleLayersByPage returns only rows where
                // it equals 1.
                statement.bindLong(6, layerEntity.isShow);
                break;
            case 1:
                PageEntity pageEntity = (PageEntity) entity;
                statement.bindString(1, pageEntity.pageId);
                statement.bindLong(2, pageEntity.indexPage);
                statement.bindString(3, pageEntity.projectId);
                break;
            case 2:
                ProjectEntity projectEntity = (ProjectEntity) entity;
                statement.bindString(1, projectEntity.projectId);
                statement.bindString(2, projectEntity.projectName);
                statement.bindLong(3, projectEntity.width);
                statement.bindLong(4, projectEntity.height);
                statement.bindLong(5, projectEntity.fps);
                statement.bindString(6, projectEntity.sizeId);
                statement.bindString(7, projectEntity.sizeName);
                statement.bindString(8, projectEntity.backgroundPath);
                statement.bindLong(9, projectEntity.backgroundColor);
                statement.bindString(10, projectEntity.thumbnailPath);
                statement.bindLong(11, projectEntity.indexPage);
                break;
            case 3:
                SaveExpiryEntity saveExpiryEntity = (SaveExpiryEntity) entity;
                statement.bindString(1, saveExpiryEntity.entryId);
                statement.bindLong(2, saveExpiryEntity.expiryTime);
                statement.bindString(3, saveExpiryEntity.entryType);
                break;
            case 4:
                BrushEntity brushEntity = (BrushEntity) entity;
                statement.bindString(1, brushEntity.entryId);
                statement.bindLong(2, brushEntity.size);
                statement.bindLong(3, brushEntity.color);
                statement.bindString(4, brushEntity.brushId);
                break;
            case 5:
                EraseEntity eraseEntity = (EraseEntity) entity;
                statement.bindString(1, eraseEntity.entryId);
                statement.bindLong(2, eraseEntity.size);
                statement.bindLong(3, eraseEntity.blur);
                statement.bindLong(4, eraseEntity.opacity);
                break;
            case 6:
                FillColorEntity fillColorEntity = (FillColorEntity) entity;
                statement.bindString(1, fillColorEntity.id);
                statement.bindLong(2, fillColorEntity.threshold);
                statement.bindLong(3, fillColorEntity.color);
                break;
            case 7:
                GridEntity gridEntity = (GridEntity) entity;
                statement.bindString(1, gridEntity.gridId);
                // The field enabled is written to the column `isEnableGrid`.
                statement.bindLong(2, gridEntity.enabled);
                statement.bindLong(3, gridEntity.gridSize);
                statement.bindLong(4, gridEntity.gridOpacity);
                break;
            case 8:
                ImageEntity imageEntity = (ImageEntity) entity;
                statement.bindString(1, imageEntity.imageId);
                statement.bindLong(2, imageEntity.imageColor);
                break;
            case 9:
                ShapeEntity shapeEntity = (ShapeEntity) entity;
                statement.bindString(1, shapeEntity.entityId);
                statement.bindLong(2, shapeEntity.shapeStroke);
                statement.bindLong(3, shapeEntity.shapeColor);
                statement.bindString(4, shapeEntity.shapeId);
                statement.bindLong(5, shapeEntity.imgThumb);
                statement.bindLong(6, shapeEntity.isStroke);
                break;
            // Any index outside 0–9 falls here. If the entity is not a TextEntity, the cast throws
            // ClassCastException.
            default:
                TextEntity textEntity = (TextEntity) entity;
                statement.bindString(1, textEntity.textId);
                statement.bindLong(2, textEntity.textFont);
                statement.bindLong(3, textEntity.textSize);
                statement.bindLong(4, textEntity.textColor);
                statement.bindLong(5, textEntity.textAlign);
                statement.bindLong(6, textEntity.backgroundRadius);
                statement.bindLong(7, textEntity.backgroundColor);
                break;
        }
    }

    /**
     * Every insert is INSERT OR REPLACE. Inserting an id that already exists replaces that row
     * instead of failing, so the same adapter also works as an upsert.
     */
    @Override
    public final String createQuery() {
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
