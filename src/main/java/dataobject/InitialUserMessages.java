/*
 * Read-only record for one user in a message list: name, user id, block flag and unseen message
 * count. fromJSON fills them, with "", 0 or false for missing keys. toJSON writes nothing.
 */
package dataobject;

import org.json.JSONException;
import org.json.JSONObject;

public class InitialUserMessages extends BaseDataObject {

	String name;
	int user_id;
	boolean is_blocked;
	int unseen_message_count;

	
	public int getUnseen_message_count() {
		return unseen_message_count;
	}

	public void setUnseen_message_count(int unseen_message_count) {
		this.unseen_message_count = unseen_message_count;
	}
	

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public boolean is_blocked() {
		return is_blocked;
	}

	public void setIs_blocked(boolean is_blocked) {
		this.is_blocked = is_blocked;
	}
	
	

	@Override
	public void fromJSON(JSONObject input) throws JSONException {
		
		setName(getDataIfNotNull(input, "name"));
		setUser_id(getIntIfNotNull(input, "user_id"));
		// The unseen count comes from the message_count key, so a missing key reads as zero unseen
		// messages.
		setUnseen_message_count(getIntIfNotNull(input, "message_count"));
		setIs_blocked(getBooleanDataIfNotNull(input, "is_blocked"));

	}

	@Override
	public void toJSON(JSONObject output) throws JSONException {

	}

}
