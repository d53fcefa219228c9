/*
 * Posts a UserMessages object either to one recipient or to all active subscribers, serialised by
 * toJSON at the top level of the body with no wrapper key. The reply is parsed back into the same
 * object, which is how callers see the result. Any exception goes to handleException and leaves
 * the object as far as it got.
 */
package synchers;

import dataobject.UserMessages;

import org.json.JSONObject;

import utils.HTTPUtils;

public class SendMessageSyncher extends BaseSyncher{

	public void sendMessage(UserMessages call)
	{

		try {
			
		// Creating a JSONObject to send to server
			
			JSONObject callJSON = new JSONObject();
	
				call.toJSON(callJSON);
				
		
			
			String response=HTTPUtils.getDataFromServer(BASE_URL+"user_subscriptions/send_message.json", "POST",callJSON.toString());

			JSONObject responseJSON =new JSONObject(response);
			
			call.fromJSON(responseJSON);
			
		} 
		catch (Exception ex) 
		{
			handleException(ex);
		}
	
	}
	
	public void sendMessageToAll(UserMessages call)
	{

		try {
			
		// Creating a JSONObject to send to server
			
			JSONObject callJSON = new JSONObject();
	
				call.toJSON(callJSON);
				
		
			
			String response=HTTPUtils.getDataFromServer(BASE_URL+"user_subscriptions/send_message_to_all_active_subscribers.json", "POST",callJSON.toString());

			JSONObject responseJSON =new JSONObject(response);
			
			call.fromJSON(responseJSON);
			
		} 
		catch (Exception ex) 
		{
			handleException(ex);
		}
	
	}

}
