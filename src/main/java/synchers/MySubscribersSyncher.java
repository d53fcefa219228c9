/*
 * Reads the analyst's subscribers and invitations from the same my_subscribers.json reply and
 * cancels a subscription by id. The two list methods each send their own request and read
 * different keys, "user_subscriptions" and "invitations", so fetching both costs two round trips.
 * A missing or null key yields an empty list.
 */
package synchers;

import dataobject.Invities;
import dataobject.SubscribersDetails;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import utils.HTTPUtils;

public class MySubscribersSyncher extends BaseSyncher {

	/**
	 * used for getting all subscribers
	 * 
	 * @return List
	 */
	public List<SubscribersDetails> getAllSubscribers() {
		List<SubscribersDetails> result = new ArrayList<SubscribersDetails>();
		JSONArray jsonArray = null;
		try {
			String response = HTTPUtils.getDataFromServer(BASE_URL+"user_subscriptions/my_subscribers.json", "GET");
			JSONObject responseJSON = new JSONObject(response);
			if (responseJSON.has("user_subscriptions") && !responseJSON.isNull("user_subscriptions")) {
				jsonArray = responseJSON.getJSONArray("user_subscriptions");

				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					SubscribersDetails user_subscription = new SubscribersDetails();
					user_subscription.fromJSON(jsonObject);
					result.add(user_subscription);
				}
			}
		} catch (Exception e) {
			// Failures go to handleException; if that returns, subscribers parsed before the error
			// are still returned.
			handleException(e);
		}
		return result;
	}

	/**
	 * used for getting all invitations
	 * 
	 * @return List
	 */
	public List<Invities> getAllinvitationsList() {
		List<Invities> result = new ArrayList<Invities>();
		JSONArray jsonArray = null;
		try {
			// This is the same endpoint as getAllSubscribers; only the "invitations" array is read
			// from this reply.
			String response = HTTPUtils.getDataFromServer(BASE_URL
					+ "user_subscriptions/my_subscribers.json", "GET");
			JSONObject responseJSON = new JSONObject(response);
			if (responseJSON.has("invitations")
					&& !responseJSON.isNull("invitations")) {
				jsonArray = responseJSON.getJSONArray("invitations");

				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					Invities invities = new Invities();
					invities.fromJSON(jsonObject);
					result.add(invities);
				}
			}
		} catch (Exception e) {
			handleException(e);
		}
		return result;
	}

	/**
	 * used for cancelling a subscription
	 * 
	 * @return status returned by the server
	 */
	public String cancelSubscription(int user_subscription_id) {
		// "" is returned when parsing fails or the reply lacks "status", since getString throws on
		// a missing key.
		String result = "";
		try {
			String response = HTTPUtils.getDataFromServer(BASE_URL
					+ "user_subscriptions/cancel_subscription.json?user_subscription_id="+user_subscription_id, "GET");
			result = new JSONObject(response).getString("status");
		} catch (Exception e) {
			handleException(e);
		}
		return result;
	}
}
