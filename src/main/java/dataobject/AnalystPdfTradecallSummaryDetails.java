/*
 * Holds one PDF report entry that fromJSON fills from the keys title, description, date and path;
 * toJSON writes nothing.
 */
package dataobject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One PDF report of the current analyst, read from JSON. path is relative to BASE_URL.
 */
public class AnalystPdfTradecallSummaryDetails extends BaseDataObject {

	String title;
	String description;
	String date;
	String path;

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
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
		// date is kept as the server's raw string, unlike the "MMM-yyyy" conversion AnalystDetails
		// applies to its dates.
		date = getDataIfNotNull(input, "date");
		path = getDataIfNotNull(input, "path");
	}

	@Override
	public void toJSON(JSONObject output) throws JSONException {

	}
}
