/*
 * Downloads the profit and loss report rows for one analyst id with a single GET and turns each
 * element of the profit_loss_report array into a ProfitLossReportDetails. Failures go to
 * handleException, and the method returns the rows parsed so far, or an empty list when the key is
 * absent or null.
 */
package synchers;

import dataobject.ProfitLossReportDetails;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import utils.HTTPUtils;

public class ProfitLossReportSyncher extends BaseSyncher{

	public List<ProfitLossReportDetails>  getProfitLossReport(int analyst_id)
     {
		List<ProfitLossReportDetails> result = new ArrayList<ProfitLossReportDetails>();

		try {

			String response = HTTPUtils.getDataFromServer(BASE_URL+"users/profit_loss_reports.json?analyst_id="+analyst_id, "GET");

			JSONObject responseJSON = new JSONObject(response);

			if (responseJSON.has("profit_loss_report"))
			{
				if (!responseJSON.isNull("profit_loss_report")) {

					JSONArray jsonArray = responseJSON.getJSONArray("profit_loss_report");

					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);

						ProfitLossReportDetails reportDetails = new ProfitLossReportDetails();
						reportDetails.fromJSON(jsonObject);
						
						result.add(reportDetails);
					}					

				}
			}

		} 
		catch (Exception e) 
		{
			handleException(e);
		}

		return result;
     }
}
