/*
 * Deletes entity objects by their id across four tables. Room compiles the statement from
 * createQuery and calls bind for each entity passed in, so one tableIndex must select both the SQL
 * and the cast. Unlike DeleteStatement, the id is read from the entity rather than supplied by the
 * caller.
 */
package app.model.layer;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.db.PageEntity;
import app.model.project.ProjectEntity;
import app.room.expiry.SaveExpiryEntity;

public final class EntityDeleteAdapter extends EntityDeletionOrUpdateAdapter {
    public final int tableIndex;

    public EntityDeleteAdapter(RoomDatabase database, int tableIndex) {
        super(database);
        this.tableIndex = tableIndex;
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, Object entity) {
        // The cast must match the table index: a PageEntity handed to an adapter built with index
        // 0 throws ClassCastException before that entity's delete runs.
        switch (tableIndex) {
            case 0:
                statement.bindString(1, ((LayerEntity) entity).getId());
                break;
            case 1:
                statement.bindString(1, ((PageEntity) entity).getId());
                break;
            case 2:
                statement.bindString(1, ((ProjectEntity) entity).getId());
                break;
            default:
                statement.bindString(1, ((SaveExpiryEntity) entity).getId());
                break;
        }
    }

    @Override
    public final String createQuery() {
        // Same mapping as bind: 0, 1 and 2 name three tables, and every other value, such as 3 or
        // -1, maps to SaveExpiryEntity.
        switch (tableIndex) {
            case 0:
                return "DELETE FROM `LayerEntity` WHERE `id` = ?";
            case 1:
                return "DELETE FROM `PageEntity` WHERE `id` = ?";
            case 2:
                return "DELETE FROM `ProjectEntity` WHERE `id` = ?";
            default:
                return "DELETE FROM `SaveExpiryEntity` WHERE `id` = ?";
        }
    }
}
