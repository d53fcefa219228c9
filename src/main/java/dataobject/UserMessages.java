/*
 * The same object serves as request and result holder: the caller sets the fields, calls toJSON,
 * then fromJSON on the reply, after which isStatus and getErrorMessage report the outcome.
 */
package dataobject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An outgoing message: toJSON writes to_id and message; fromJSON reads back the outcome, status or
 * errorMessage.
 */
public class UserMessages extends BaseDataObject {

	/**
	 * to_id stays 0 when setTo_id is never called, and toJSON then sends 0 as the recipient.
	 */
	int to_id;
	String message;
	boolean status = false;
	String errorMessage;

	public void setTo_id(int to_id) {
		this.to_id = to_id;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public boolean isStatus() {
		return status;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	@Override
	public void fromJSON(JSONObject input) throws JSONException {
		if (getBooleanDataIfNotNull(input, "status")) {
			status = true;
		} else {
			errorMessage = getDataIfNotNull(input, "error_message");
		}
	}

	@Override
	public void toJSON(JSONObject output) throws JSONException {
		output.put("to_id", to_id);
		output.put("message", message);
	}
}
