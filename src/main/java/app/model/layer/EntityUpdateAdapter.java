/*
 * Room update adapter for two tables, chosen by tableIndex. createQuery gives the UPDATE
 * statement, and bind fills its placeholders from one entity. The two switches must pick the same
 * table, and each bind must follow the column order of its query. The last placeholder is the
 * WHERE id, bound from the entity's own id, so the id column is also rewritten to the same value.
 */
package app.model.layer;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.db.PageEntity;
import app.model.project.ProjectEntity;

/**
 * Rewrites a row found by its id, with the numbering of EntityInsertAdapter: 1 is PageEntity and
 * any other index ProjectEntity.
 */
public final class EntityUpdateAdapter extends EntityDeletionOrUpdateAdapter {
    /**
     * 1 selects PageEntity, and any other value, 0 included, selects ProjectEntity. The value is
     * fixed at construction.
     */
    public final int tableIndex;

    public EntityUpdateAdapter(RoomDatabase database, int tableIndex) {
        super(database);
        this.tableIndex = tableIndex;
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, Object entity) {
        // An entity of the other type than tableIndex selects fails its cast with a
        // ClassCastException.
        switch (tableIndex) {
            case 1:
                PageEntity pageEntity = (PageEntity) entity;
                statement.bindString(1, pageEntity.getId());
                statement.bindLong(2, pageEntity.getIndexPage());
                statement.bindString(3, pageEntity.getProjectId());
                // The fourth placeholder is the WHERE id, the same id as the first, so the row
                // keeps its key and only indexPage and projectId change.
                statement.bindString(4, pageEntity.getId());
                break;
            default:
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
                // The twelfth placeholder is the WHERE id. Placeholders 1 to 11 follow the SET
                // list in order.
                statement.bindString(12, projectEntity.getId());
                break;
        }
    }

    @Override
    public final String createQuery() {
        // With OR ABORT, a constraint violation aborts the statement and undoes its changes.
        switch (tableIndex) {
            case 1:
                return "UPDATE OR ABORT `PageEntity` SET `id` = ?,`indexPage` = ?,`projectId` = ? WHERE `id` = ?";
            default:
                return "UPDATE OR ABORT `ProjectEntity` SET `id` = ?,`name` = ?,`width` = ?,`height` = ?,`fps` = ?,`sizeId` = ?,`sizeName` = ?,`backgroundPath` = ?,`backgroundColor` = ?,`thumbnailPath` = ?,`indexPage` = ? WHERE `id` = ?";
        }
    }
}
