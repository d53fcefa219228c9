/*
 * Carries an outgoing invitation: the caller sets name, email and comments, toJSON puts them in
 * the request body, and fromJSON later reads the server's reply into the same object.
 */
package dataobject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An invitation the analyst sends: toJSON writes name, email and comments; fromJSON reads back
 * status or errorMessage.
 */
public class SendInvitationDetails extends BaseDataObject {

	String name;
	String email;
	String comments;
	boolean status = false;
	String errorMessage;

	public void setName(String name) {
		this.name = name;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public boolean isStatus() {
		return status;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	@Override
	public void fromJSON(JSONObject input) throws JSONException {
		// A true "status" sets status; otherwise status stays false and errorMessage takes
		// "error_message", so errorMessage remains null after a success.
		if (getBooleanDataIfNotNull(input, "status")) {
			status = true;
		} else {
			errorMessage = getDataIfNotNull(input, "error_message");
		}
	}

	@Override
	public void toJSON(JSONObject output) throws JSONException {
		output.put("name", name);
		output.put("email", email);
		output.put("comments", comments);
	}
}
