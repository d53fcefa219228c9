/*
 * Writes trade calls to the server: creating one through one of four endpoints chosen by category,
 * editing one, marking it expired or executed, and closing it with a note, plus a stock name
 * lookup. Create and edit serialize the MakeCallObject, POST it and read the reply back into the
 * same object. The status calls return the server's boolean and stay false when parsing fails.
 */
package synchers;

import dataobject.MakeCallObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import utils.HTTPUtils;

public class MakeCallSyncher extends BaseSyncher {

	/**
	 * used for making a call
	 * 
	 * @param call
	 */
	public void makecall(MakeCallObject call, int category) {
		try {
			String response = "";
			JSONObject callJSON = new JSONObject();
			// Each category uses its own serializer: 0 and 3 use toJSON, 1 uses toJSONF, 2 uses
			// toJSONO. Any other value leaves response as "", and parsing that throws, so the call
			// ends in handleException without touching call.
			if (category == 0) {
				call.toJSON(callJSON);
				response = HTTPUtils
						.getDataFromServer(
								BASE_URL
										+ "user_subscriptions/make_trader_call.json",
								"POST", callJSON.toString());
			} else if (category == 1) {
				call.toJSONF(callJSON);
				response = HTTPUtils
						.getDataFromServer(
								BASE_URL
										+ "user_subscriptions/make_trader_call_with_series.json",
								"POST", callJSON.toString());
			}
			else if(category == 2){
				call.toJSONO(callJSON);
				response = HTTPUtils
						.getDataFromServer(
								BASE_URL
										+ "user_subscriptions/make_trader_call_options.json",
								"POST", callJSON.toString());
				
			}else if(category == 3){
				call.toJSON(callJSON);
				response = HTTPUtils
						.getDataFromServer(
								BASE_URL
										+ "user_subscriptions/make_trader_call_custom.json",
								"POST", callJSON.toString());
				
			}
			JSONObject responseJSON = new JSONObject(response);
			call.fromJSON(responseJSON);
		} catch (Exception ex) {
			handleException(ex);
		}
	}

	/**
	 * used for editing a call
	 * 
	 * @param call
	 */
	public void editcall(MakeCallObject call) {
		try {
			JSONObject callJSON = new JSONObject();
			// Unlike editCall below, this serializes with toJSONEdit; both post to the same edit
			// endpoint.
			call.toJSONEdit(callJSON);
			String response = HTTPUtils.getDataFromServer(BASE_URL
					+ "user_subscriptions/edit_trader_call_as.json", "POST",
					callJSON.toString());
			JSONObject responseJSON = new JSONObject(response);
			call.fromJSON(responseJSON);
		} catch (Exception ex) {
			handleException(ex);
		}
	}

	/**
	 * used for editing a call
	 * 
	 * @param call
	 */
	public void editCall(MakeCallObject call) {
		try {
			JSONObject callJSON = new JSONObject();
			// This sends the same request as editcall, but with the body built by toJSON.
			call.toJSON(callJSON);
			String response = HTTPUtils.getDataFromServer(BASE_URL
					+ "user_subscriptions/edit_trader_call_as.json", "POST",
					callJSON.toString());
			JSONObject responseJSON = new JSONObject(response);
			call.fromJSON(responseJSON);
		} catch (Exception ex) {
			handleException(ex);
		}
	}

	/**
	 * Used for cancel a trader call
	 * 
	 * @param id
	 * @return boolean
	 */
	public boolean cancelTraderCall(int id) {
		boolean result = false;
		try {
			String response = HTTPUtils
					.getDataFromServer(
							BASE_URL
									+ "user_subscriptions/mark_trade_call_as_expired.json?trade_call_id="
									+ id, "GET");
			// getBoolean throws when "status" is missing, which routes to handleException and
			// leaves result false.
			result = new JSONObject(response).getBoolean("status");
		} catch (Exception ex) {
			handleException(ex);
		}
		return result;
	}

	/**
	 * Used for executing a trader call
	 * 
	 * @param id
	 * @return boolean
	 */
	public boolean executeTraderCall(int id) {
		boolean result = false;
		try {
			String response = HTTPUtils
					.getDataFromServer(
							BASE_URL
									+ "user_subscriptions/mark_trade_call_as_executed.json?trade_call_id="
									+ id, "GET");
			result = new JSONObject(response).getBoolean("status");
		} catch (Exception ex) {
			handleException(ex);
		}
		return result;
	}

	/**
	 * close trader call
	 * 
	 * @param id
	 * @param note
	 * @return boolean
	 */
	public boolean closeTraderCall(int id, String note) {
		boolean result = false;
		try {
			String response = HTTPUtils.getDataFromServer(BASE_URL
					+ "user_subscriptions/close_trader_call.json?id=" + id
					+ "&note=" + URLEncoder.encode(note, "UTF-8"), "GET");
			result = new JSONObject(response).getBoolean("status");
		} catch (Exception ex) {
			handleException(ex);
		}
		return result;
	}

	/**
	 * Used for getting related stock names
	 * 
	 * @param stockName
	 * @return list of company details
	 */
	public List stockNames(String stockName) {
		List result = new ArrayList();
		JSONArray jsonArray;
		try {
			String response = HTTPUtils
					.getDataFromServer(
							BASE_URL
									+ "user_subscriptions/get_related_stock_details.json?stock_name="
									+ URLEncoder.encode(stockName, "UTF-8"), "GET");
			JSONObject responseJSON = new JSONObject(response);
			// There is no has-check here: a reply without "company_details" throws, and the list
			// comes back empty.
			jsonArray = responseJSON.getJSONArray("company_details");
			for (int i = 0; i < jsonArray.length(); i++) {
				// Elements are added as whatever JSONArray.get returns, with no conversion into a
				// data object, hence the untyped List.
				result.add(jsonArray.get(i));
			}
		} catch (Exception ex) {
			handleException(ex);
		}
		return result;
	}

}
