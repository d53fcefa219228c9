/*
 * Maps one subscription record from JSON onto plain fields through the BaseDataObject readers,
 * with ints, strings and booleans each read by their own helper; toJSON leaves the output
 * untouched.
 */
package dataobject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One of the current user's subscriptions to an analyst, read from JSON. name is the analyst's
 * name. toJSON writes nothing.
 */
public class SubscriptionsDetails extends BaseDataObject {

	int id;
	int analystId;
	String name;
	String from_date;
	/**
	 * days_left is kept as the string that was read, not a number, so any arithmetic on it needs
	 * parsing first.
	 */
	String days_left;
	String status;
	/**
	 * isEmail and isSms hold the reply's is_email and is_sms flags.
	 */
	boolean isEmail;
	boolean isSms;

	public int getId() {
		return id;
	}

	public int getAnalystId() {
		return analystId;
	}

	public String getName() {
		return name;
	}

	public String getFrom_date() {
		return from_date;
	}

	public String getDays_left() {
		return days_left;
	}

	public String getStatus() {
		return status;
	}

	public boolean isEmail() {
		return isEmail;
	}

	public boolean isSms() {
		return isSms;
	}

	@Override
	public void fromJSON(JSONObject input) throws JSONException {
		id = getIntIfNotNull(input, "id");
		analystId = getIntIfNotNull(input, "analyst_id");
		name = getDataIfNotNull(input, "analyst_name");
		from_date = getDataIfNotNull(input, "from_date");
		days_left = getDataIfNotNull(input, "days_left");
		status = getDataIfNotNull(input, "status");
		isEmail = getBooleanDataIfNotNull(input, "is_email");
		isSms = getBooleanDataIfNotNull(input, "is_sms");
	}

	@Override
	public void toJSON(JSONObject output) throws JSONException {

	}
}
