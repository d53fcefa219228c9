/*
 * Wraps one table of the local SQLite database behind the stubs interfaces: subclasses name the
 * table, columns and key, call setUpdataSource before any insert or delete, and call close
 * afterwards. insertEntry and deleteEntry go through the public database field, which stays null
 * until setUpdataSource succeeds.
 */
package dataSource;

import android.content.Context;
import android.database.SQLException;

import exception.TradersMarketException;
import stubs.AndroidStubsFactory;
import stubs.IContentValues;
import stubs.IDatabaseHelper;
import stubs.ISQLiteDatabase;

/**
 * One table of the app's SQLite database. The constructor only keeps the context; setUpdataSource
 * opens the database and close releases it.
 */
public abstract class BaseDataSource {

    protected Context context;
    private IDatabaseHelper dbHelper;
    public ISQLiteDatabase database;

    public BaseDataSource(Context context) {
        this.context = context;
    }

    public abstract String[] getAllColumns();

    public abstract String getTableName();

    public abstract String getUniqueId();

    public abstract BaseDataSource createNew(Context context);

    public void setUpdataSource() {
        try {
            dbHelper = AndroidStubsFactory.createDatabaseHelper(context);
            // An SQLException from opening the writable database is rethrown unchecked as
            // TradersMarketException, so callers need no try block.
            database = AndroidStubsFactory.createDatabase(dbHelper.getWritableDatabase());
        } catch (SQLException e) {
            throw new TradersMarketException(e);
        }
    }

    public void close() {
        if (dbHelper != null) {
            dbHelper.close();
        }
    }

    protected long insertEntry(IContentValues values) {
        return database.insert(getTableName(), null, values);
    }

    protected int deleteEntry(String column, String value) {
        // Only the value is bound, so deleteEntry("symbol", "ABC") runs "symbol = ?" with ["ABC"];
        // the column name goes into the SQL text as given.
        return database.delete(getTableName(), column + " = ?", new String[]{value});
    }
}
