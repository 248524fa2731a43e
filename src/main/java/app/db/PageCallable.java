/*
 * Builds one DELETE statement with a placeholder for each stored id, binds the ids in list order
 * and runs it inside a transaction on the dao's database. Nothing is deleted unless the statement
 * finishes and the transaction is marked successful.
 */
package app.db;

import kotlin.Unit;

import androidx.room.RoomDatabase;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.caldadex.drawanimation.room.DrawAnimationDatabase_Impl;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Deletes pages by id. The constructor stores the ids in first and the dao in second.
 */
public final class PageCallable implements Callable {
    public final Object first;
    public final Object second;

    public PageCallable(PageDao pageDao, List arrayList) {
        this.second = pageDao;
        this.first = arrayList;
    }

    @Override
    public final Object call() {
        StringBuilder tmpStringBuilder = StringUtil.newStringBuilder();
        tmpStringBuilder.append("DELETE FROM PageEntity WHERE id IN (");
        List arrayList = (List) this.first;
        // For three ids the SQL becomes "DELETE FROM PageEntity WHERE id IN (?,?,?)".
        StringUtil.appendPlaceholders(tmpStringBuilder, arrayList.size());
        tmpStringBuilder.append(")");
        String string = tmpStringBuilder.toString();
        RoomDatabase roomDatabase = (DrawAnimationDatabase_Impl) ((PageDao) this.second).database;
        SupportSQLiteStatement supportSQLiteStatementCompileStatement = roomDatabase.compileStatement(string);
        // Bind indexes start at 1 and follow list order, one per placeholder.
        int index = 1;
        // Each element must be a String, otherwise the cast throws ClassCastException.
        for (String id : (List<String>) arrayList) {
            supportSQLiteStatementCompileStatement.bindString(index, id);
            index++;
        }
        // The statement is compiled before the transaction opens. If executeUpdateDelete throws,
        // endTransaction runs without the success mark and rolls the delete back.
        roomDatabase.beginTransaction();
        try {
            supportSQLiteStatementCompileStatement.executeUpdateDelete();
            roomDatabase.setTransactionSuccessful();
        } finally {
            roomDatabase.endTransaction();
        }
        // Returns Unit so Kotlin callers see a Unit result.
        return Unit.INSTANCE;
    }
}
