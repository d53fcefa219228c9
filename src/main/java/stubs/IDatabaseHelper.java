package stubs;

import android.database.sqlite.SQLiteDatabase;

/**
 * getWritableDatabase2 returns Android's own SQLiteDatabase, not an ISQLiteDatabase.
 */
public interface IDatabaseHelper {
    SQLiteDatabase getWritableDatabase2();
    void close();
}
