/*
 * Reads and writes rows of the stock_details table, each holding an id, symbol, company name,
 * series and instrument type. The table name, columns and id column are passed to the
 * BaseDataSource subclass through its overrides. insert replaces a single row by id.
 * insertmultiple replaces the whole table in one transaction using one compiled statement. hasId
 * checks whether a row with the given id exists.
 */
package dataSource;

import android.content.Context;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import dataobject.StockDetailsDataObject;

import java.util.List;

import stubs.AndroidStubsFactory;
import stubs.IContentValues;
import stubs.ICursor;

public class StockDetailsDataSource extends BaseDataSource {
    public static final String STOCK_DETAILS_DATA_TABLE = "stock_details";



    public static final String COMPANY_NAME = "company_name";
    public static final String SYMBOL = "symbol";
    public static final String SERIES = "series";
    public static final String INSTRUMENT_TYPE = "instrument_type";
    public static final String ID = "id";
    /**
     * This array is also the column projection used by hasId's query.
     */
    public static final String[] ALL_COLUMNS = { ID,SYMBOL, COMPANY_NAME,SERIES,INSTRUMENT_TYPE };

    public StockDetailsDataSource(Context context) {
        super(context);
    }

    @Override
    public String[] getAllColumns() {
        return ALL_COLUMNS;
    }

    @Override
    public String getTableName() {
        return STOCK_DETAILS_DATA_TABLE;
    }

    @Override
    public String getUniqueId() {
        return ID;
    }

    @Override
    public BaseDataSource createNew(Context context) {
        return null;
    }

    /**
     * Works as a replace by id. For example, calling insert("5", …) twice leaves exactly one row
     * with id "5", holding the second call's values.
     */
    public void insert(String id,String symbol,String companyName,String series,String instrument_type) {
        IContentValues values = AndroidStubsFactory.createContentValues();
        values.put(ID, id);
        values.put(SYMBOL, symbol);
        values.put(COMPANY_NAME, companyName);
        values.put(SERIES, series);
        values.put(INSTRUMENT_TYPE, instrument_type);

        if (hasId(id)) {// Remove Old Records if it exists..
            deleteEntry(ID, id);
        }

        insertEntry(values);
    }

    public void insertmultiple(List<StockDetailsDataObject> stockDetailsList) {
        SQLiteStatement stmt = null;
        try {
            database.beginTransaction();
            // Every existing row is deleted inside the transaction, so if a later insert fails,
            // the rollback brings the old rows back.
            database.delete(STOCK_DETAILS_DATA_TABLE, null, null);

            String sql = "Insert into "
                    + STOCK_DETAILS_DATA_TABLE
                    + " ("
                    + ID
                    + ", "
                    + SYMBOL
                    + ", "
                    + COMPANY_NAME
                    + ", "
                    + SERIES
                    + ", "
                    + INSTRUMENT_TYPE
                    + ") values(?, ?, ?, ?, ?)";

            stmt = database.compileStatement(sql);

            // One compiled statement is rebound and executed for each list element.
            for(int i=0;i<stockDetailsList.size();i++) {

                // String concatenation turns the id into text; a null id becomes the string
                // "null".
                stmt.bindString(1, "" + stockDetailsList.get(i).getId());
                // A null symbol, company name or series makes bindString throw
                // IllegalArgumentException. The catch below logs it, and the table is rolled back.
                stmt.bindString(2, stockDetailsList.get(i).getSymbol());
                stmt.bindString(3, stockDetailsList.get(i).getCompanyName());
                stmt.bindString(4, stockDetailsList.get(i).getSeries());
                stmt.bindString(5, ""+stockDetailsList.get(i).getInstrumentType());
                stmt.execute();
            }

            // Reached only after every row has executed without an exception.
            database.setTransactionSuccessful();

            Log.w("multiple", "Done");
        }catch(Exception x)
        {
            Log.w("XML:", x);
        }
        finally {
            if (stmt != null) {
                stmt.close();
            }
            // Runs even after an exception. It commits only if setTransactionSuccessful was
            // reached; otherwise it rolls back both the delete and the inserts.
            database.endTransaction();

        }

    }

    public boolean hasId(String id) {
        boolean hasId = false;
        ICursor cursor = database.query(STOCK_DETAILS_DATA_TABLE,
                ALL_COLUMNS, ID + " = ?", new String[]{id}, null, null, null);

        // Any matching row, even more than one, makes this return true.
        if (cursor.getCount() > 0) {
            hasId = true;
        }

        return hasId;
    }
}
