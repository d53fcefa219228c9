/*
 * Downloads the user's invitations and converts each element of the "my_invitatons" array into an
 * InvitationDetails, returning an empty list if the key is absent or null.
 */
package synchers;

import dataobject.InvitationDetails;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import utils.HTTPUtils;

public class InvitationsSyncher extends BaseSyncher {

	/**
	 * used for getting all invitations
	 * 
	 * @return list of invitations
	 */
	public List<InvitationDetails> getAllInvitations() {
		List<InvitationDetails> result = new ArrayList<InvitationDetails>();
		JSONArray jsonArray = null;
		try {
			String response = HTTPUtils.getDataFromServer(BASE_URL
					+ "user_subscriptions/invitations.json", "GET");
			JSONObject responseJSON = new JSONObject(response);
			// The key is spelled "my_invitatons" to match the reply; any other spelling makes
			// every call return an empty list.
			if (responseJSON.has("my_invitatons")
					&& !responseJSON.isNull("my_invitatons")) {
				jsonArray = responseJSON.getJSONArray("my_invitatons");

				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					InvitationDetails Invitation = new InvitationDetails();
					Invitation.fromJSON(jsonObject);
					result.add(Invitation);
				}
			}
		} catch (Exception e) {
			handleException(e);
		}
		return result;
	}

}
