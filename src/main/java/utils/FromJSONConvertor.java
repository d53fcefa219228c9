/*
 * Generic contract that turns one JSONObject into a T and may throw JSONException.
 */
package utils;

import org.json.JSONException;
import org.json.JSONObject;

public interface FromJSONConvertor<T> {
        	public T fromJSON(JSONObject obj) throws JSONException;
        }
