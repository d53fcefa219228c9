package dataobject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One chat message, read from JSON or built locally for an echo. created holds the display time
 * "dd-MMM-yyyy HH:mm:ss".
 */
public class MessageDetails extends BaseDataObject {

	String message;
	int from_id;
	String created;
	boolean is_blocked_user;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getFrom_id() {
		return from_id;
	}

	public void setFrom_id(int from_id) {
		this.from_id = from_id;
	}

	public String getCreated() {
		return created;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public boolean is_blocked_user() {
		return is_blocked_user;
	}

	@Override
	public void fromJSON(JSONObject input) throws JSONException {
		setMessage(getDataIfNotNull(input, "message"));
		setFrom_id(getIntIfNotNull(input, "from_id"));
		// The server sends an ISO timestamp; it is shown in the same form as local messages.
		setCreated(convertString_to_date(getDataIfNotNull(input, "created_at")));
		is_blocked_user = getBooleanDataIfNotNull(input, "is_blocked_user");
	}

	@Override
	public void toJSON(JSONObject output) throws JSONException {

	}
}
