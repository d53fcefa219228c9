/*
 * Minimal sink for string column values, passed to ISQLiteDatabase insert and update.
 */
package stubs;

public interface IContentValues {
    void put(String name, String value);
}
