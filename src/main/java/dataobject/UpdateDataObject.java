/*
 * Builds the body of an account-change request: a screen sets only the fields its change needs and
 * toJSON puts all seven request fields into the output. fromJSON is empty, so nothing reads a
 * reply into this object by itself; status and errorMessage change only through their setters.
 */
package dataobject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request for an account change (mobile, code, email, deletion, password). toJSON writes only the
 * fields set; null ones are left out by org.json. The result fields are set by UserSyncher.
 */
public class UpdateDataObject extends BaseDataObject {

	String mobile_number;
	String verificationCode;
	String email;
	String comment;
	String currentPassword;
	String password;
	String confirmPassword;
	/**
	 * status starts false, so an update counts as failed until setStatus(true) is called.
	 */
	boolean status = false;
	String errorMessage;
	/**
	 * is_account_delete is never written by toJSON; it is kept for the caller and set and read
	 * only through its own accessors.
	 */
	boolean is_account_delete;

	public void setMobile_number(String mobile_number) {
		this.mobile_number = mobile_number;
	}

	public void setVerificationCode(String verificationCode) {
		this.verificationCode = verificationCode;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setCurrentPassword(String currentPassword) {
		this.currentPassword = currentPassword;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setConfirmPassword(String confirmPassword) {
		this.confirmPassword = confirmPassword;
	}

	public boolean isStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public boolean is_account_delete() {
		return is_account_delete;
	}

	public void setIs_account_delete(boolean is_account_delete) {
		this.is_account_delete = is_account_delete;
	}

	@Override
	public void fromJSON(JSONObject input) throws JSONException {

	}

	@Override
	public void toJSON(JSONObject output) throws JSONException {
		output.put("mobile_number", mobile_number);
		// From here on the JSON keys differ from the field names: verificationCode goes out as
		// verification_code, currentPassword as current_password and confirmPassword as
		// password_confirmation.
		output.put("verification_code", verificationCode);
		output.put("email", email);
		output.put("comment", comment);
		output.put("current_password", currentPassword);
		output.put("password", password);
		output.put("password_confirmation", confirmPassword);
	}
}
