/*
 * Database operations shaped like Android's SQLiteDatabase, but taking IContentValues and
 * returning ICursor, which InMemoryCursor implements; compileStatement alone still returns
 * Android's own SQLiteStatement.
 */
package stubs;

import android.database.sqlite.SQLiteStatement;

public interface ISQLiteDatabase {
    void beginTransaction();
    void endTransaction();
    void setTransactionSuccessful();
    long create(String table, String[] values);
    long insert(String table, String nullColumnHack, IContentValues values);
    int delete(String table, String whereClause, String[] whereArgs);
    int update(String table, IContentValues values, String whereClause, String[] whereArgs);

    ICursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy);
    SQLiteStatement compileStatement(String insertSQL);
}
