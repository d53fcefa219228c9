package dataobject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A person the current analyst invited, with the invitation's status. Read from JSON only.
 */
public class Invities extends BaseDataObject {

	String name;
	String email;
	String status;

	public String getName() {
		return name;
	}

	public String getEmail() {
		return email;
	}

	public String getStatus() {
		return status;
	}

	@Override
	public void fromJSON(JSONObject input) throws JSONException {
		name = getDataIfNotNull(input, "name");
		email = getDataIfNotNull(input, "email");
		status = getDataIfNotNull(input, "status");
	}

	@Override
	public void toJSON(JSONObject output) throws JSONException {

	}
}
