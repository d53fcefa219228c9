/*
 * Fetches the current user's subscriptions, cancels a subscription by id, and lists the other
 * subscribers of an analyst, each with one GET through HTTPUtils.getDataFromServer against
 * BASE_URL. Each method parses the reply with org.json and passes any exception to the inherited
 * handleException. It then still returns its default: a list holding whatever was parsed before
 * the failure, or an empty string.
 */
package synchers;

import dataobject.AnalystDetails;
import dataobject.SubscriptionsDetails;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import utils.HTTPUtils;

public class MySubscriptionsSyncher extends BaseSyncher {

	public List<SubscriptionsDetails> getAllSubscriptions()
	{
		List<SubscriptionsDetails> result = new ArrayList<SubscriptionsDetails>();
		
		try {

			String response = HTTPUtils.getDataFromServer(BASE_URL+"user_subscriptions/my_subscriptions.json", "GET");

			JSONObject responseJSON = new JSONObject(response);

			// A missing or JSON-null my_subscriptions key is not an error: the method returns the
			// empty list.
			if (responseJSON.has("my_subscriptions"))
			{
				if (!responseJSON.isNull("my_subscriptions")) {

					JSONArray jsonArray = responseJSON.getJSONArray("my_subscriptions");

					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);

						SubscriptionsDetails my_subscription = new SubscriptionsDetails();
						// Each array element is filled into a fresh object by fromJSON; if a later
						// element fails, the elements added earlier are still returned.
						my_subscription.fromJSON(jsonObject);
						
						result.add(my_subscription);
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

	public String cancelSubscription(int user_subscription_id)
	{
		String result ="";
		try {

			String response = HTTPUtils.getDataFromServer(BASE_URL+"user_subscriptions/cancel_subscription.json?user_subscription_id="+user_subscription_id, "GET");

			JSONObject responseJSON = new JSONObject(response);

			 // getString throws when status is absent, so the caller gets "" in that case and also
			 // for any request or parse failure.
			 result =	responseJSON.getString("status");

		} 
		catch (Exception e) 
		{
			handleException(e);
		}

		return result;
	}
	
	public List<AnalystDetails> getOtherSubscribers(int analyst_id)
     {
		List<AnalystDetails> analystDetailsList=new ArrayList<AnalystDetails>();
		
    	 try {

 			String response = HTTPUtils.getDataFromServer(BASE_URL+"user_subscriptions/see_other_subscribers.json?analyst_id="+analyst_id, "GET");

 			JSONObject responseJSON = new JSONObject(response);

 			if (responseJSON.has("other_subscribers"))
 			{
 				if (!responseJSON.isNull("other_subscribers")) {

 					JSONArray jsonArray = responseJSON.getJSONArray("other_subscribers");

 					for (int i = 0; i < jsonArray.length(); i++) 
 					{             
 						AnalystDetails analystDetails=new AnalystDetails();
 						
 						JSONObject jsonObject = jsonArray.getJSONObject(i);
						
 						analystDetails.fromJSON(jsonObject);
 						
 						analystDetailsList.add(analystDetails);
 					}

 				}
 			}

 		} 
 		catch (Exception ex) 
 		{
 			handleException(ex);
 		}
    	
    	return analystDetailsList;
     }
}
