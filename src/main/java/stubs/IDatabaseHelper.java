package stubs;

import android.database.sqlite.SQLiteDatabase;

/**
 * getWritableDatabase returns Android's own SQLiteDatabase, not an ISQLiteDatabase.
 */
public interface IDatabaseHelper {
    SQLiteDatabase getWritableDatabase();
    void close();
}
