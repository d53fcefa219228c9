/*
 * Posts a FilterDetails as a JSON body to the custom trade call endpoint and reads the reply back
 * into the same object, so the result reaches the caller through the argument.
 */
package synchers;

import dataobject.FilterDetails;

import org.json.JSONObject;

import utils.HTTPUtils;

public class FiltersSyncher extends BaseSyncher {
	/**
	 * used for filter the tradecall
	 * 
	 * @param call
	 */
	public void filterTradeCall(FilterDetails call) {
		try {
			JSONObject callJSON = new JSONObject();
			call.toJSON(callJSON);
			String response = HTTPUtils.getDataFromServer(BASE_URL
					+ "user_subscriptions/make_trader_call_custom.json",
					"POST", callJSON.toString());
			JSONObject responseJSON = new JSONObject(response);
			call.fromJSON(responseJSON);
		} catch (Exception ex) {
			handleException(ex);
		}
	}
	
}
