/*
 * Carries an analyst subscription request out to the server and the server's reply back in. toJSON
 * writes the analyst id, renewal type, renewal count and the three channel flags. fromJSON reads
 * only the reply and touches none of those fields. It either marks status true or stores the
 * returned error message, so one object can be sent and then filled from its response.
 */
package dataobject;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalystSubscribeDetails extends BaseDataObject {
	int analystId;
	String renewalType;
	int noOfRenewals;
	/**
	 * status starts false and fromJSON only ever sets it to true, so an object reused after a
	 * successful reply keeps true even if a later reply fails.
	 */
	boolean status = false, is_app, is_sms, is_email;
	String errorMessage;

	public int getAnalystId() {
		return analystId;
	}

	public void setAnalystId(int analystId) {
		this.analystId = analystId;
	}

	public String getRenewalType() {
		return renewalType;
	}

	public void setRenewalType(String renewalType) {
		this.renewalType = renewalType;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public boolean isStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	public int getNoOfRenewals() {
		return noOfRenewals;
	}

	public void setNoOfRenewals(int noOfRenewals) {
		this.noOfRenewals = noOfRenewals;
	}

	public boolean is_sms() {
		return is_sms;
	}

	public void setIs_sms(boolean is_sms) {
		this.is_sms = is_sms;
	}

	public boolean is_app() {
		return is_app;
	}

	public void setIs_app(boolean is_app) {
		this.is_app = is_app;
	}

	public boolean is_email() {
		return is_email;
	}

	public void setIs_email(boolean is_email) {
		this.is_email = is_email;
	}

	@Override
	public void fromJSON(JSONObject input) throws JSONException {
		if (getBooleanDataIfNotNull(input, "status")) {
			setStatus(true);
		} else {
			// A missing or JSON-null error_message is stored as the empty string, not null.
			setErrorMessage(getDataIfNotNull(input, "error_message"));
		}
	}

	@Override
	public void toJSON(JSONObject output) throws JSONException {
		output.put("analyst_id", analystId);
		output.put("renewal_type", renewalType);
		output.put("no_of_renewals", noOfRenewals);
		output.put("is_app", is_app);
		output.put("is_email", is_email);
		output.put("is_sms", is_sms);
	}

}
