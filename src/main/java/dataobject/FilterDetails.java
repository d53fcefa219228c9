/*
 * Holds list filter choices: analyst, status, call type, profitability and a session flag, each
 * defaulting to "" or false. fromJSON and toJSON use different keys for two fields. type is read
 * from "type" but written as "type_of_call", and the flag is read from "is_session" but written as
 * "is_search_result". Feeding toJSON's output back into fromJSON therefore loses those two values.
 */
package dataobject;

import org.json.JSONException;
import org.json.JSONObject;

public class FilterDetails extends BaseDataObject {

	/**
	 * analyst_id is read from and written to the analyst_name key. The non-null defaults mean
	 * toJSON always emits these keys even when no filter was set.
	 */
	String analyst_id = "", status = "", type = "", profitability = "";
	boolean is_session = false;

	public boolean is_session() {
		return is_session;
	}

	public void setIs_session(boolean is_session) {
		this.is_session = is_session;
	}

	public String getAnalyst_id() {
		return analyst_id;
	}

	public void setAnalyst_id(String analyst_id) {
		this.analyst_id = analyst_id;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getProfitability() {
		return profitability;
	}

	public void setProfitability(String profitability) {
		this.profitability = profitability;
	}

	@Override
	public void fromJSON(JSONObject input) throws JSONException {
		// Every key here is optional; a missing one resets the field to "" or false, overwriting
		// any earlier value.
		setAnalyst_id(getDataIfNotNull(input, "analyst_name"));
		setStatus(getDataIfNotNull(input, "status"));
		setType(getDataIfNotNull(input, "type"));
		setProfitability(getDataIfNotNull(input, "profitability"));
		setIs_session(getBooleanDataIfNotNull(input, "is_session"));
	}

	@Override
	public void toJSON(JSONObject output) throws JSONException {
		output.put("analyst_name", analyst_id);
		output.put("status", status);
		output.put("type_of_call", type);
		output.put("profitability", profitability);
		output.put("is_search_result", is_session);
	}

}
