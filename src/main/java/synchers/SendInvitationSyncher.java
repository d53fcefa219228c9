/*
 * Posts an invitation built from a SendInvitationDetails, wrapped under the analyst_invite_traders
 * key. It then loads the server's reply back into the same object with fromJSON, so the caller
 * reads the outcome from that argument. Failures go to handleException.
 */
package synchers;

import dataobject.SendInvitationDetails;

import org.json.JSONObject;

import utils.HTTPUtils;

public class SendInvitationSyncher extends BaseSyncher{
	
	public void sendInvitation(SendInvitationDetails call)
	{

		try {
			
		// Creating a JSONObject to send to server
			
			JSONObject callJSON = new JSONObject();
			JSONObject valueJSON = new JSONObject();
					
				call.toJSON(valueJSON);
				
			callJSON.put("analyst_invite_traders", valueJSON);
			
			String response=HTTPUtils.getDataFromServer(BASE_URL+"user_subscriptions/send_invitation_to_trader.json", "POST",callJSON.toString());

			JSONObject responseJSON =new JSONObject(response);
			
			call.fromJSON(responseJSON);
	
		
		} 
		catch (Exception ex) 
		{
			handleException(ex);
		}
	
	}
}
