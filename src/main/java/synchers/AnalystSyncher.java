/*
 * Reads analyst data from three server endpoints: the full analyst list, one analyst's profile by
 * id, and the user's subscribed analysts flattened into a name-to-id map. Each method creates its
 * result first and fills it only when the "analysts" key is present and not JSON null, so a
 * missing key gives an empty result rather than null.
 */
package synchers;

import dataobject.AnalystDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import utils.HTTPUtils;

public class AnalystSyncher extends BaseSyncher {

	/**
	 * used for getting all analysts
	 * 
	 * @return List<AnalystDetails>
	 */
	public List<AnalystDetails> getAllAnalysts() {
		List<AnalystDetails> result = new ArrayList<AnalystDetails>();
		JSONArray jsonArray = null;
		try {
			String response = HTTPUtils.getDataFromServer(BASE_URL
					+ "users/analysts.json", "GET");
			JSONObject responseJSON = new JSONObject(response);
			if (responseJSON.has("analysts")
					&& !responseJSON.isNull("analysts")) {
				jsonArray = responseJSON.getJSONArray("analysts");

				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					AnalystDetails analyst = new AnalystDetails();
					analyst.fromJSON(jsonObject);
					result.add(analyst);
				}
			}
		} catch (Exception e) {
			handleException(e);
		}
		return result;
	}

	/**
	 * Used for getting analyst profile for pusing analyst name and id
	 * 
	 * @return AnalystDetails
	 */
	public AnalystDetails getAnalystsProfile(int analyst_id) {
		// An unfilled AnalystDetails is returned when the reply has no "analysts" object, or when
		// parsing fails and handleException returns, so callers get a non-null object in both
		// cases.
		AnalystDetails result = new AnalystDetails();
		try {
			String response = HTTPUtils
					.getDataFromServer(BASE_URL
							+ "users/get_selected_analyst.json?analyst_id="
							+ analyst_id, "GET");
			JSONObject responseJSON = new JSONObject(response);
			if (responseJSON.has("analysts")
					&& !responseJSON.isNull("analysts")) {
				result.fromJSON(responseJSON.getJSONObject("analysts"));
			}
		} catch (Exception e) {
			handleException(e);
		}
		return result;
	}

	/**
	 * Used for getting subscribes analyst map for pusing analyst names list and
	 * id list
	 * 
	 * @return map of analysts names and ids
	 */
	public Map<String, String> getAnalystDetailsAsMap() {
		// The map is keyed by name, so two analysts with the same name keep only the later id, and
		// HashMap gives no order of names.
		Map<String, String> result = new HashMap<String, String>();
		JSONArray jsonArray = null;
		try {
			String response = HTTPUtils
					.getDataFromServer(BASE_URL
							+ "users/get_subscribed_analysts.json", "GET");
			JSONObject responseJSON = new JSONObject(response);
			if (responseJSON.has("analysts")
					&& !responseJSON.isNull("analysts")) {
				jsonArray = responseJSON.getJSONArray("analysts");

				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					// Ids are stored as strings, e.g. id 42 becomes "42"; an element without
					// "name" or "id" throws and ends the loop early.
					result.put(jsonObject.getString("name"),
							Integer.toString(jsonObject.getInt("id")));
				}
			}
		} catch (Exception e) {
			handleException(e);
		}
		return result;
	}
	
}
