/*
 * Fetches the user's PDF trade call summaries from the server and turns each element of the
 * "pdf_trader_calls" array into an AnalystPdfTradecallSummaryDetails, keeping server order.
 */
package synchers;

import dataobject.AnalystPdfTradecallSummaryDetails;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import utils.HTTPUtils;

public class AnalystPdfTradeCallSummarySyncher extends BaseSyncher {

	/**
	 * 
	 * used for pdfs
	 * 
	 * @return list of pdf trade call summaries
	 */
	public List<AnalystPdfTradecallSummaryDetails> getAllPdfTradecalls() {
		List<AnalystPdfTradecallSummaryDetails> result = new ArrayList<AnalystPdfTradecallSummaryDetails>();
		JSONArray jsonArray = null;
		try {
			String response = HTTPUtils.getDataFromServer(BASE_URL
					+ "user_subscriptions/analyst_pdf_reports_show.json",
					"GET");
			JSONObject responseJSON = new JSONObject(response);
			// A missing or JSON-null array leaves the list empty instead of failing.
			if (responseJSON.has("pdf_trader_calls")
					&& !responseJSON.isNull("pdf_trader_calls")) {
				jsonArray = responseJSON.getJSONArray("pdf_trader_calls");

				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					AnalystPdfTradecallSummaryDetails analystPdfTradecallSummaryDetails = new AnalystPdfTradecallSummaryDetails();
					analystPdfTradecallSummaryDetails.fromJSON(jsonObject);
					result.add(analystPdfTradecallSummaryDetails);
				}
			}
		} catch (Exception e) {
			// Exceptions from the request, the parse or fromJSON go to handleException; if that
			// returns, the caller gets the entries added before the failure.
			handleException(e);
		}
		return result;
	}

}
