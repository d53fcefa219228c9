package utils;

import dataobject.SaveResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import synchers.BaseSyncher;

/**
 * GET helper for paths relative to BaseSyncher.BASE_URL. Failures are printed and give the empty
 * result, like the synchers.
 */
public class JSONHTTPUtils<T> {

	/**
	 * The reply is the status envelope, read into a SaveResult (status, error_message, id); T must
	 * be SaveResult.
	 */
	@SuppressWarnings("unchecked")
	public T simpleGet(String path) {
		SaveResult result = new SaveResult();
		try {
			JSONObject responseJSON = new JSONObject(HTTPUtils.getDataFromServer(BaseSyncher.BASE_URL + path, "GET"));
			result.setSuccess(responseJSON.optBoolean("status"));
			result.setErrorMessage(responseJSON.optString("error_message", null));
			result.setReferenceID(responseJSON.optString("id", null));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return (T) result;
	}

	/**
	 * Converts each element of the reply's first array-valued key; a failure keeps the elements
	 * read so far.
	 */
	public List<T> list(String path, FromJSONConvertor<T> convertor) {
		List<T> list = new ArrayList<T>();
		try {
			JSONObject responseJSON = new JSONObject(HTTPUtils.getDataFromServer(BaseSyncher.BASE_URL + path, "GET"));
			Iterator<String> keys = responseJSON.keys();
			while (keys.hasNext()) {
				JSONArray jsonArray = responseJSON.optJSONArray(keys.next());
				if (jsonArray != null) {
					for (int i = 0; i < jsonArray.length(); i++) {
						list.add(convertor.fromJSON(jsonArray.getJSONObject(i)));
					}
					break;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return list;
	}
}
