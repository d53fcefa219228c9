/*
 * Fetches the market news sent to the trader with one GET request and turns each item of the
 * reply's "market_news_are" array into a ReceivedPdfCallsDetails through its fromJSON, keeping the
 * server's order.
 */
package synchers;

import dataobject.ReceivedPdfCallsDetails;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import utils.HTTPUtils;

public class ReceivedPdfCallSyncher extends BaseSyncher{
	
	 
	       /**
	        * Items from the "market_news_are" array. A missing or null key, or a failure, gives an
	        * empty list. Items parsed before a failure stay in it.
	        */
	       public List<ReceivedPdfCallsDetails> getAllReceivedPdfcalls(){
	    	  
		   	  List<ReceivedPdfCallsDetails> result = new ArrayList<ReceivedPdfCallsDetails>();

			  try{
				   String response = HTTPUtils.getDataFromServer(BASE_URL+"user_subscriptions/market_news_to_trader.json", "GET");			
			       JSONObject responseJSON = new JSONObject(response);			 			
				   if(responseJSON.has("market_news_are")){
					   if(!responseJSON.isNull("market_news_are")){
						     // If the key holds something other than an array, getJSONArray throws
						     // and the catch returns the list still empty.
						     JSONArray jsonArray = responseJSON.getJSONArray("market_news_are");
								for (int i = 0; i<jsonArray.length(); i++) {
				        				JSONObject jsonObject = jsonArray.getJSONObject(i);
				        				ReceivedPdfCallsDetails receivedPdfCallsDetails  = new ReceivedPdfCallsDetails();			        				
				        				
				        				// A failure on one item ends the loop, so later items are
				        				// never read.
				        				receivedPdfCallsDetails.fromJSON(jsonObject);
				        				result.add(receivedPdfCallsDetails);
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
