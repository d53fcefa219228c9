/*
 * Reads and writes rows of the subjects table, each holding an id, a subject name and a
 * description. The table and column names reach BaseDataSource through the overrides. insert
 * replaces any row with the same id, using hasId to check first.
 */
package dataSource;

import android.content.Context;

import stubs.AndroidStubsFactory;
import stubs.IContentValues;
import stubs.ICursor;

public class SubjectsDataSource extends BaseDataSource {
    public static final String SUBJETS_DATA_TABLE = "subjects";

    public static final String ID = "id";
    public static final String SUBJECT_NAME = "subjectName";
    public static final String SUBJECT_DESCRIPTION = "subjectDiscription";
    public static final String[] ALL_COLUMNS = {ID,SUBJECT_NAME,SUBJECT_DESCRIPTION };

    public SubjectsDataSource(Context context) {
        super(context);
    }

    @Override
    public String[] getAllColumns() {
        return ALL_COLUMNS;
    }

    @Override
    public String getTableName() {
        return SUBJETS_DATA_TABLE;
    }

    @Override
    public String getUniqueId() {
        return null;
    }

    @Override
    public BaseDataSource createNew(Context context) {
        return null;
    }

    /**
     * The userId argument fills the ID column. An existing row with that id is deleted first, so
     * repeated inserts leave one row per id.
     */
    public void insert(String userId, String subjectName, String subjectDiscription) {
        IContentValues values = AndroidStubsFactory.createContentValues();
        values.put(ID, userId);
        values.put(SUBJECT_NAME, subjectName);
        values.put(SUBJECT_DESCRIPTION, subjectDiscription);

        if (hasId(userId)) {// Remove Old Records if it exists..
            deleteEntry(ID, userId);
        }

        insertEntry(values);
    }

    /**
     * Matches by the ID column with a bound parameter and returns true when at least one row is
     * found.
     */
    public boolean hasId(String id) {
        boolean hasId = false;
        ICursor cursor = database.query(SUBJETS_DATA_TABLE,
                ALL_COLUMNS, ID + " = ?", new String[]{id}, null, null, null);

        if (cursor.getCount() > 0) {
            hasId = true;
        }

        return hasId;
    }
}
