package dataobject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One PDF report received from a subscribed analyst, read from JSON. analyst is the analyst's name;
 * path is relative to BASE_URL.
 */
public class ReceivedPdfCallsDetails extends BaseDataObject {

	String title;
	String description;
	String analyst;
	String date;
	String path;

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getAnalyst() {
		return analyst;
	}

	public String getDate() {
		return date;
	}

	public String getPath() {
		return path;
	}

	@Override
	public void fromJSON(JSONObject input) throws JSONException {
		title = getDataIfNotNull(input, "title");
		description = getDataIfNotNull(input, "description");
		analyst = getDataIfNotNull(input, "analyst");
		date = getDataIfNotNull(input, "date");
		path = getDataIfNotNull(input, "path");
	}

	@Override
	public void toJSON(JSONObject output) throws JSONException {

	}
}
