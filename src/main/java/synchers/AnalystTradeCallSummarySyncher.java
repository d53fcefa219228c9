/*
 * Loads trade call summaries for the user, either as a flat list, optionally paged by offset, or
 * grouped by date from one of several series endpoints. The grouped variant picks the endpoint
 * from a category number and appends filter parameters taken from FilterDetails. It then walks the
 * date keys in descending string order through sortKeysByDesendingOrder, so the first entry of
 * each group carries the date label. Every method returns an empty list when "trader_calls" is
 * missing or null.
 */
package synchers;

import dataobject.AnalystTradeCallSummaryDetails;
import dataobject.FilterDetails;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONObject;

import utils.HTTPUtils;

public class AnalystTradeCallSummarySyncher extends BaseSyncher {
	/**
	 * used for getting all trader calls
	 * 
	 * @return list of trade call summaries
	 */
	public List<AnalystTradeCallSummaryDetails> getAllTradecalls() {
		List<AnalystTradeCallSummaryDetails> result = new ArrayList<AnalystTradeCallSummaryDetails>();
		JSONArray jsonArray = null;
		try {
			String response = HTTPUtils.getDataFromServer(BASE_URL
					+ "user_subscriptions/analyst_trade_calls_summary.json",
					"GET");
			// A reply that is not JSON throws here and goes to handleException.
			JSONObject responseJSON = new JSONObject(response);
			if (responseJSON.has("trader_calls")
					&& !responseJSON.isNull("trader_calls")) {
				jsonArray = responseJSON.getJSONArray("trader_calls");

				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					AnalystTradeCallSummaryDetails AnalystTradeCallSummaryDetail = new AnalystTradeCallSummaryDetails();
					AnalystTradeCallSummaryDetail.fromJSON(jsonObject);
					result.add(AnalystTradeCallSummaryDetail);
				}
			}
		} catch (Exception e) {
			handleException(e);
		}
		return result;
	}

	/**
	 * used for getting all trader calls of view all
	 * 
	 * @return list of trade call summaries
	 */
	public List<AnalystTradeCallSummaryDetails> getTradecallswithoffset(
			int offset) {
		// The parsing matches getAllTradecalls; only the offset query parameter differs.
		List<AnalystTradeCallSummaryDetails> result = new ArrayList<AnalystTradeCallSummaryDetails>();
		JSONArray jsonArray = null;
		try {
			String response = HTTPUtils
					.getDataFromServer(
							BASE_URL
									+ "user_subscriptions/analyst_trade_calls_summary.json?offset="
									+ offset, "GET");
			JSONObject responseJSON = new JSONObject(response);
			if (responseJSON.has("trader_calls")
					&& !responseJSON.isNull("trader_calls")) {
				jsonArray = responseJSON.getJSONArray("trader_calls");

				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					AnalystTradeCallSummaryDetails AnalystTradeCallSummaryDetail = new AnalystTradeCallSummaryDetails();
					AnalystTradeCallSummaryDetail.fromJSON(jsonObject);
					result.add(AnalystTradeCallSummaryDetail);
				}
			}
		} catch (Exception e) {
			handleException(e);
		}
		return result;
	}

	/**
	 * used for getting all trader calls of view all, grouped by date
	 * 
	 * @return list of trade call summaries
	 */
	public List<AnalystTradeCallSummaryDetails> getTradecallswithoffsetSecond(
			int offset, int category, FilterDetails filterDetails) {
		// filterDetails must not be null: is_session() is called before any request, and a null
		// goes to handleException, leaving the result empty.
		List<AnalystTradeCallSummaryDetails> result = new ArrayList<AnalystTradeCallSummaryDetails>();
		JSONArray jsonArray = null;
		try {
			// The filter only reaches the server when the session flag is set, because is_filter
			// is that same flag.
			String is_session = "no";
			if (filterDetails.is_session()) {
				is_session = "yes";
			}
			boolean is_filter = filterDetails.is_session();
			// Appended after the offset, e.g.
			// "?offset=20&status=…&type_of_call=…&profitability=…&is_session=yes".
			String filterQuery = "&status="+filterDetails.getStatus()+"&type_of_call="+filterDetails.getType()+"&profitability="+filterDetails.getProfitability()+"&is_session="+is_session;
			String response;
			// Categories 1 and the default send the filter, 2 also adds type=options, and 3 hits
			// my_dates_custom.json with the offset only, so filters never reach that endpoint. Any
			// value other than 1, 2 or 3 falls through to my_dates.json.
			if (category == 1) {
				response = HTTPUtils.getDataFromServer(BASE_URL
						+ "user_subscriptions/my_dates_series.json?offset="
						+ offset+(!is_filter?"":filterQuery), "GET");
			} else if (category == 2) {
				response = HTTPUtils.getDataFromServer(BASE_URL
						+ "user_subscriptions/my_dates_series.json?offset="
						+ offset+"&type=options"+(!is_filter?"":filterQuery), "GET");
			} else if (category == 3) {
				response = HTTPUtils.getDataFromServer(BASE_URL
						+ "user_subscriptions/my_dates_custom.json?offset="
						+ offset, "GET");
			}else {
				response = HTTPUtils.getDataFromServer(BASE_URL
						+ "user_subscriptions/my_dates.json?offset="
						 + offset+(!is_filter?"":filterQuery), "GET");
			}
			JSONObject responseJSON = new JSONObject(response);
			if (responseJSON.has("trader_calls")
					&& !responseJSON.isNull("trader_calls")) {
				// Here "trader_calls" must be an object keyed by date, not an array as in the
				// other methods; an array would throw. An empty object skips the loop.
				if (!(responseJSON.getJSONObject("trader_calls").length() == 0)) {
					JSONObject dateJson = responseJSON
							.getJSONObject("trader_calls");
					Iterator<String> keys = dateJson.keys();
					Iterator<String> sortIterators = sortKeysByDesendingOrder(keys);
					while (sortIterators.hasNext()) {
						// count restarts for every date key, which drives the label choice below.
						int count = 0;
						String key = sortIterators.next();
						System.out.print(key + "  ########  ");
						jsonArray = dateJson.getJSONArray(key);
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							AnalystTradeCallSummaryDetails AnalystTradeCallSummaryDetail = new AnalystTradeCallSummaryDetails();
							// only the first call of each date shows the date
							if (count == 0) {
								AnalystTradeCallSummaryDetail.setShowDate(key);
							}else{
								AnalystTradeCallSummaryDetail.setShowDate("");
							}
							// Every item keeps its date in tradecallDate even when showDate is
							// blank, so the grouping survives once the list is flattened.
							AnalystTradeCallSummaryDetail.setTradecallDate(key);
							AnalystTradeCallSummaryDetail.fromJSON(jsonObject);
							result.add(AnalystTradeCallSummaryDetail);
							count++;
							
						}
					}
				}
			}
		} catch (Exception e) {
			handleException(e);
		}
		return result;
	}

	/**
	 * used to sort the key values in descending order
	 * 
	 * @param keys
	 * @return iterator over the keys in descending order
	 */
	public Iterator<String> sortKeysByDesendingOrder(Iterator<String> keys) {
		// TreeSet orders keys by natural String order and drops duplicates, so the descending
		// order is lexicographic: keys "2", "10", "9" come back as "9", "2", "10". Keys of equal
		// length and fixed format compare character by character.
		TreeSet<String> sortedKeys = new TreeSet<String>();
		while (keys.hasNext()) {
			sortedKeys.add(keys.next());
		}

		return sortedKeys.descendingIterator();
	}

}
