/*
 * Backs the stubs interfaces with Android's SQLite classes. The factory methods hand out a helper
 * that creates both tables on first open, a database adapter that forwards transactions, inserts,
 * updates and deletes, and a content-values holder. The adapter casts every IContentValues it
 * receives to AndroidContentValues, so values must come from createContentValues. Queries are
 * copied whole into an InMemoryCursor, and the Android cursor is closed before returning.
 */
package stubs;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import exception.TradersMarketException;

import java.util.HashMap;

/**
 * Android SQLite implementations of the stubs interfaces (database "tradersmarket.db").
 */
public class AndroidStubsFactory {

    public static IContentValues createContentValues() {
        return new AndroidContentValues();
    }

    public static IDatabaseHelper createDatabaseHelper(Context context) {
        return new DatabaseHelper(context);
    }

    public static ISQLiteDatabase createDatabase(SQLiteDatabase database) {
        return new AndroidDatabase(database);
    }

    static class AndroidContentValues implements IContentValues {
        final ContentValues values = new ContentValues();

        @Override
        public void put(String name, String value) {
            values.put(name, value);
        }
    }

    static class DatabaseHelper extends SQLiteOpenHelper implements IDatabaseHelper {

        DatabaseHelper(Context context) {
            // Database version 1 with no cursor factory; SQLiteOpenHelper calls onCreate only when
            // the database file does not yet exist.
            super(context, "tradersmarket.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Every column, instrument_type included, is TEXT and neither table declares a key, so
            // inserting the same id twice adds two rows.
            db.execSQL("CREATE TABLE stock_details (id TEXT, symbol TEXT, company_name TEXT, series TEXT, instrument_type TEXT)");
            db.execSQL("CREATE TABLE subjects (id TEXT, subjectName TEXT, subjectDiscription TEXT)");
        }

        /**
         * With version 1 passed to the constructor, onUpgrade runs only if a higher version is
         * passed later; it leaves the schema unchanged.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    static class AndroidDatabase implements ISQLiteDatabase {
        final SQLiteDatabase db;

        AndroidDatabase(SQLiteDatabase db) {
            this.db = db;
        }

        /**
         * Callers pair beginTransaction with endTransaction and call setTransactionSuccessful in
         * between to commit; without it endTransaction rolls the work back.
         */
        @Override
        public void beginTransaction() {
            db.beginTransaction();
        }

        @Override
        public void endTransaction() {
            db.endTransaction();
        }

        @Override
        public void setTransactionSuccessful() {
            db.setTransactionSuccessful();
        }

        // No caller gives this a meaning.
        @Override
        public long create(String table, String[] values) {
            throw new UnsupportedOperationException();
        }

        @Override
        public long insert(String table, String nullColumnHack, IContentValues values) {
            return db.insert(table, nullColumnHack, ((AndroidContentValues) values).values);
        }

        @Override
        public int delete(String table, String whereClause, String[] whereArgs) {
            return db.delete(table, whereClause, whereArgs);
        }

        @Override
        public int update(String table, IContentValues values, String whereClause, String[] whereArgs) {
            return db.update(table, ((AndroidContentValues) values).values, whereClause, whereArgs);
        }

        /** Copies every row into an InMemoryCursor, values as Strings. */
        @Override
        public ICursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
            InMemoryCursor result = new InMemoryCursor();
            // Any SQLException from the query or the reads becomes an unchecked
            // TradersMarketException; the finally block closes the cursor before that wrapper is
            // thrown.
            try {
                Cursor cursor = db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
                try {
                    while (cursor.moveToNext()) {
                        HashMap<String, Object> row = new HashMap<String, Object>();
                        for (int i = 0; i < cursor.getColumnCount(); i++) {
                            // Each column is read with getString, so an integer 5 comes back as
                            // "5" and SQL NULL as null; map keys are the column names.
                            row.put(cursor.getColumnName(i), cursor.getString(i));
                        }
                        result.addRow(row);
                    }
                } finally {
                    cursor.close();
                }
            } catch (SQLException e) {
                throw new TradersMarketException(e);
            }
            return result;
        }

        @Override
        public SQLiteStatement compileStatement(String insertSQL) {
            return db.compileStatement(insertSQL);
        }
    }
}
