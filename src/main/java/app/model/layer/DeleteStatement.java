/*
 * Supplies a reusable DELETE by id for one of four tables, picked by the index given at
 * construction; the caller binds the id as parameter 1 itself, as LayerDao.delete does with index
 * 0.
 */
package app.model.layer;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteStatement extends SharedSQLiteStatement {

    public final int tableIndex;

    public DeleteStatement(RoomDatabase database, int tableIndex) {
        super(database);
        this.tableIndex = tableIndex;
    }

    @Override // androidx.room.SharedSQLiteStatement
    public final String createQuery() {
        // Indices 0 to 2 each pick a table; any other value, negative included, falls to
        // SaveExpiryEntity.
        switch (this.tableIndex) {
            case 0:
                return "DELETE FROM LayerEntity WHERE id = ?";
            case 1:
                return "DELETE FROM PageEntity WHERE id = ?";
            case 2:
                return "DELETE FROM ProjectEntity WHERE id = ?";
            default:
                return "DELETE FROM SaveExpiryEntity WHERE id = ?";
        }
    }
}
