/*
 * Indexed row access to query results, where each row is a map from column name to value.
 */
package stubs;

import dataSource.BaseDataSource;

import java.util.HashMap;

public interface ICursor {
    int getCount();
    HashMap<String, Object> getItemAt(int index, BaseDataSource dataSource);
}
