/*
 * Loads the trade calls a trader has received. The first two methods read them as a flat
 * received_calls array, with or without an offset. getTradecallsWithOffsetsecond reads an object
 * whose keys group arrays of calls, sorts the keys in descending string order and flattens the
 * groups into one list, stamping each call with its key. Two further calls change read status and
 * return the server's boolean status. Every method catches any exception, passes it to
 * handleException and returns its default or partial result.
 */
package synchers;

import dataobject.FilterDetails;
import dataobject.ReceivedCallsDetails;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONObject;

import utils.HTTPUtils;

public class ReceivedCallSyncher extends BaseSyncher {

	public List<ReceivedCallsDetails> getAllReceivedcalls() {

		List<ReceivedCallsDetails> result = new ArrayList<ReceivedCallsDetails>();

		try {

			String response = HTTPUtils
					.getDataFromServer(
							BASE_URL
									+ "user_subscriptions/trader_trade_calls_summary.json",
							"GET");

			JSONObject responseJSON = new JSONObject(response);

			// An absent or null received_calls key yields an empty list.
			if (responseJSON.has("received_calls")) {
				if (!responseJSON.isNull("received_calls")) {

					JSONArray jsonArray = responseJSON
							.getJSONArray("received_calls");

					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);

						ReceivedCallsDetails ReceivedCallDetails = new ReceivedCallsDetails();
						ReceivedCallDetails.fromJSON(jsonObject);

						result.add(ReceivedCallDetails);
					}

				}
			}

		} catch (Exception e) {
			handleException(e);
		}

		return result;

	}

	/* getAllReceivedcalls with offset   */
	
	public List<ReceivedCallsDetails> getTradecallsWithOffset(int offset) {

		List<ReceivedCallsDetails> result = new ArrayList<ReceivedCallsDetails>();

		try {

			// Same endpoint and parsing as getAllReceivedcalls, with offset appended as the only
			// query parameter.
			String response = HTTPUtils
					.getDataFromServer(
							BASE_URL
									+ "user_subscriptions/trader_trade_calls_summary.json?offset="+offset,
							"GET");

			JSONObject responseJSON = new JSONObject(response);

			if (responseJSON.has("received_calls")) {
				if (!responseJSON.isNull("received_calls")) {

					JSONArray jsonArray = responseJSON
							.getJSONArray("received_calls");

					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);

						ReceivedCallsDetails ReceivedCallDetails = new ReceivedCallsDetails();
						ReceivedCallDetails.fromJSON(jsonObject);

						result.add(ReceivedCallDetails);
					}

				}
			}

		} catch (Exception e) {
			handleException(e);
		}

		return result;

	}

	   /***************************************************
		 *Note: we have 4 catgory  tradecall,option,Trade series,custom
	     ***************************************************/
	   
	  public List<ReceivedCallsDetails> getTradecallsWithOffsetsecond(int offset,int category,FilterDetails filterDetails)
	  {
		List<ReceivedCallsDetails> result =new ArrayList<ReceivedCallsDetails>();
		
		try {
			
			// Stays empty for a category outside 0 to 3; new JSONObject("") then throws
			// JSONException, which is caught, so the result is an empty list.
			String response = "";
			String is_session;
			
			if(filterDetails.is_session()){
          	    is_session = "yes";
          	   }	           	
			else
				is_session = "no";
						
			// Both filterQuery and the flag depend on is_session(), so filter parameters are sent
			// only when it is true.
			boolean is_filter = filterDetails.is_session();
			
			// Values are joined without URL encoding. Categories 1 and 2 share one endpoint, and 2
			// adds type=options; 3 sends only analyst_name and is_session. Example: with
			// is_session true, offset 20 and category 2, the query is ?offset=20&type=options
			// followed by this whole string.
			String filterQuery = "&analyst_name="+filterDetails.getAnalyst_id()+"&status="+filterDetails.getStatus()+"&type_of_call="+
		                    filterDetails.getType()+"&profitability="+filterDetails.getProfitability()+"&is_session="+is_session;
                   
			/*********** tradeCall ********/
			if(category == 0)
					response =  HTTPUtils.getDataFromServer(BASE_URL+ "user_subscriptions/trader_trade_calls.json?offset="+offset+(!is_filter? "":filterQuery),"GET");
		   
			/*********** tradeSeries ********/
			else if(category == 1)
					response =  HTTPUtils.getDataFromServer(BASE_URL+"user_subscriptions/trader_trade_calls_with_series.json?offset="+offset+(!is_filter? "":filterQuery),"GET");
					
			/*********** options ********/		
			else if(category == 2)
					response =  HTTPUtils.getDataFromServer(BASE_URL+"user_subscriptions/trader_trade_calls_with_series.json?offset="+offset+"&type=options"+(!is_filter? "":filterQuery),"GET");
			
			/*********** custom ********/
			else if(category ==3)
					response =  HTTPUtils.getDataFromServer(BASE_URL+  "user_subscriptions/trader_trade_calls_custom.json?offset="+offset+(filterDetails.is_session()?"&analyst_name="+filterDetails.getAnalyst_id()+"&is_session="+is_session :""       
							                                                                                                              ),"GET");
		    JSONObject responseJSON = new JSONObject(response);
			
			if(responseJSON.has("received_calls"))
	 		  {
				if(!responseJSON.isNull("received_calls")){
					
					// Here received_calls must be an object of arrays, not an array; an empty
					// object returns the empty list.
					if(responseJSON.getJSONObject("received_calls").length()!=0){
						
						JSONObject dateJson  = responseJSON.getJSONObject("received_calls");
						@SuppressWarnings("unchecked")
						Iterator<String> keys = dateJson.keys();
					    // Groups are emitted in descending string order of their keys, whatever
					    // order the server sent them in.
					    keys = sortKeysByDesendingOrder(keys);           
	                  while(keys.hasNext())
	                   {        
	                  	// count restarts at 0 for each key, so only the first call of a group
	                  	// shows the key; for a key with three calls the show dates are the key,
	                  	// "", "".
	                  	int count=0;
	                  	String key =  keys.next();
	                  	
	                  	// Writes each key to standard output as it is processed.
	                  	System.out.print(key+"  ########  ");
	                  	JSONArray jsonArray = dateJson.getJSONArray(key);
	                  		for (int i = 0; i<jsonArray.length(); i++) {
	             					JSONObject jsonObject = jsonArray.getJSONObject(i);
	             					ReceivedCallsDetails receivedCallDetails = new ReceivedCallsDetails();
	             					if(count==0)
	             					   receivedCallDetails.setShowDate(key);
	             					else
	             					   receivedCallDetails.setShowDate("");
	                  			           // Every call, not only the first, records its group key
	                  			           // as its trade call date before fromJSON fills the
	                  			           // rest.
	                  			           receivedCallDetails.setTradeCallDate(key);
	                  			           receivedCallDetails.fromJSON(jsonObject);
	                  			           result.add(receivedCallDetails);
	                  			           count++;
	                  		}
	                   }
					}
				
		          }					
            }				
		} 
		catch(Exception e){
			handleException(e);
		}
		return result;	 
	  }
	  
	  public Iterator<String> sortKeysByDesendingOrder(Iterator<String> keys)
	   {             
		   // TreeSet uses natural String order and drops duplicates, so keys "9" and "10" come
		   // back as "9" then "10", because "9" is greater than "1" at the first character.
		   TreeSet<String> sortedKeys = new TreeSet<String>();
		   while (keys.hasNext()) {
		            sortedKeys.add(keys.next());
		        }
		   // The passed iterator is consumed fully; the caller must use only the returned one.
		   return sortedKeys.descendingIterator();
	   }
	   
	   public boolean  UpdateTradeCallReadStatus(int id){
		   boolean result =false;
	       try {
				    // Returns the status boolean when the key exists; an absent key, a non-boolean
				    // value or any failure leaves false.
				    String response = HTTPUtils.getDataFromServer(BASE_URL+ "user_subscriptions/detailed_trader_call_trader.json?id="+id, "GET");			
		            JSONObject responseJSON = new JSONObject(response);			 			
			   if(responseJSON.has("status")){
				 
				    result = responseJSON.getBoolean("status");
			    }
			} 
			catch (Exception ex)
			{
				handleException(ex);
			}
			return result;	   
		}
	   
	   public boolean markAllAsRead(){

		      boolean result =false;
		      try {
				           // Sends no parameters after the trailing ?; the result follows the same
				           // rules as UpdateTradeCallReadStatus.
				           String response = HTTPUtils.getDataFromServer(BASE_URL+ "user_subscriptions/mark_all_calls_as_read.json?", "GET");			
				           JSONObject responseJSON = new JSONObject(response);			 			
				    if(responseJSON.has("status")){
					       result = responseJSON.getBoolean("status");
				    }
			   }
			   catch (Exception ex) 
		       { 
	  			 handleException(ex);
			   }
		       return result;
	   
	}
}
