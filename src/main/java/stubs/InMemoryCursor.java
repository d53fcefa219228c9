/*
 * ICursor backed by a list of row maps: addRow appends a row, getCount is the list size, and
 * getItemAt returns the stored map itself by index, ignoring the data-source argument.
 */
package stubs;

import dataSource.BaseDataSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InMemoryCursor implements ICursor {

    List<HashMap<String, Object>> values = new ArrayList<>();

    public void addRow(HashMap<String, Object> row){
        values.add(row);
    }

    @Override
    public int getCount() {
        return values.size();
    }

    @Override
    public HashMap<String, Object> getItemAt(int index, BaseDataSource baseDataSource) {

        return values.get(index);
    }
}
