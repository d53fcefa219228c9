/*
 * Sends subscription changes for an analyst as GET query strings and copies the server's reply
 * back into the caller's object or into a boolean status.
 */
package synchers;

import dataobject.AnalystSubscribeDetails;

import org.json.JSONObject;

import utils.HTTPUtils;

public class AnalystSubscribeSyncher extends BaseSyncher {

	/**
	 * used for subscribing the analyst
	 * 
	 * @param details
	 */
	public void subscribeAnalist(AnalystSubscribeDetails details) {
		try {
			JSONObject detailsJSON = new JSONObject();
			details.toJSON(detailsJSON);
			// Every option travels in the query string, and Java renders the boolean flags as
			// text, e.g. "&is_app=true&is_email=false&is_sms=false".
			String response = HTTPUtils
					.getDataFromServer(BASE_URL
							+ "user_subscriptions/subscribe_analyst_free.json?analyst_id="
							+ details.getAnalystId() + "&renewal_type="
							+ details.getRenewalType() + "&no_of_renewals="
							+ details.getNoOfRenewals() + "&is_app="
							+ details.is_app() + "&is_email="
							+ details.is_email() + "&is_sms="
							+ details.is_sms(), "GET");
			JSONObject responseJSON = new JSONObject(response);
			// The reply is read into the same details object, so the caller sees the server's
			// result through the argument it passed in.
			details.fromJSON(responseJSON);
		} catch (Exception ex) {
			handleException(ex);
		}
	}

	/**
	 * used for updating the alert types of a subscription
	 * 
	 * @return status returned by the server
	 */
	public boolean updateAlertTypes(boolean is_email, boolean is_sms, int id) {
		boolean result = false;
		try {
			String response = HTTPUtils
					.getDataFromServer(BASE_URL
							+ "user_subscriptions/update_alert_types.json?is_email="
							+ is_email + "&is_sms=" + is_sms
							+ "&user_subscription_id=" + id, "GET");
			JSONObject responseJSON = new JSONObject(response);
			// Without a "status" key the method reports false, the same value it returns when
			// parsing fails.
			if (responseJSON.has("status")) {
				result = responseJSON.getBoolean("status");
			}
		} catch (Exception ex) {
			handleException(ex);
		}
		return result;
	}
}
