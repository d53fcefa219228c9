/*
 * Parses one invitation from JSON in fromJSON and writes nothing back in toJSON. The ids come
 * through getIntIfNotNull, and the subscribed flag is read from the key is_subscribed, so field
 * name and JSON key differ.
 */
package dataobject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An invitation an analyst sent to the current user, read from JSON and stored with Gson.
 */
public class InvitationDetails extends BaseDataObject {

	/**
	 * id is the invitation's own id; analystId is read from analyst_id.
	 */
	int id;
	int analystId;
	String analystName;
	String createdDate;
	String comments;
	boolean subscribed;

	public int getId() {
		return id;
	}

	public int getAnalystId() {
		return analystId;
	}

	public String getAnalystName() {
		return analystName;
	}

	public String getCreatedDate() {
		return createdDate;
	}

	public String getComments() {
		return comments;
	}

	public boolean isSubscribed() {
		return subscribed;
	}

	@Override
	public void fromJSON(JSONObject input) throws JSONException {
		id = getIntIfNotNull(input, "id");
		analystId = getIntIfNotNull(input, "analyst_id");
		analystName = getDataIfNotNull(input, "analyst_name");
		// createdDate is stored as sent, with no date conversion.
		createdDate = getDataIfNotNull(input, "created_date");
		comments = getDataIfNotNull(input, "comments");
		subscribed = getBooleanDataIfNotNull(input, "is_subscribed");
	}

	@Override
	public void toJSON(JSONObject output) throws JSONException {

	}
}
