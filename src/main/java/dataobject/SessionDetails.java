package dataobject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply of a login or signup: success flag, access token, error text and the signed-in user.
 * Stored with Gson. user is never null: it starts as a blank UserDetails.
 */
public class SessionDetails extends BaseDataObject {

	boolean success = false;
	String accessToken;
	String errorMessage;
	UserDetails user = new UserDetails();

	public boolean isSuccess() {
		return success;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public UserDetails getUser() {
		return user;
	}

	@Override
	public void fromJSON(JSONObject input) throws JSONException {
		success = getBooleanDataIfNotNull(input, "status");
		accessToken = getDataIfNotNull(input, "access_token");
		errorMessage = getDataIfNotNull(input, "error_message");
		if (input.has("user") && !input.isNull("user")) {
			user.fromJSON(input.getJSONObject("user"));
		}
	}

	@Override
	public void toJSON(JSONObject output) throws JSONException {

	}
}
