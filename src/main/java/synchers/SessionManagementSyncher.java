/*
 * Creates sessions for email login, signup and social network login by sending user data and
 * parsing the reply into a new SessionDetails. manualLogin and signup post toJSON output wrapped
 * under user_session and user respectively, while socialNetworkLogin puts the fields in a GET
 * query string. Each method returns its SessionDetails even on failure, holding whatever fromJSON
 * set before the error.
 */
package synchers;

import dataobject.SessionDetails;
import dataobject.UserDetails;

import java.io.IOException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import utils.HTTPUtils;

/**
 * Syncher class - Responsible to get data from server 
 */
public class SessionManagementSyncher extends BaseSyncher{

	public SessionDetails manualLogin(UserDetails user)
	{
		// Created before the request, so a failed call still returns a non-null object that is not
		// filled.
		SessionDetails result = new SessionDetails();

		try {

			JSONObject userJSON = new JSONObject();
			JSONObject topJSON = new JSONObject();

			user.toJSON(userJSON);
			topJSON.put("user_session", userJSON);

			String response=HTTPUtils.getDataFromServer(BASE_URL+"user_sessions.json", "POST",topJSON.toString());

			JSONObject responseJSON =new JSONObject(response);

			result.fromJSON(responseJSON);
		} 
		catch (Exception ex) 
		{
			handleException(ex);
		}

		return result;
	}

	public SessionDetails signup(UserDetails user)
	{
		SessionDetails result = new SessionDetails();

		try {

			JSONObject userJSON = new JSONObject();
			JSONObject topJSON = new JSONObject();

			user.toJSON(userJSON);

			// signup differs from manualLogin only in this wrapper key and the users.json path.
			topJSON.put("user", userJSON);

			String response=HTTPUtils.getDataFromServer(BASE_URL+"users.json", "POST",topJSON.toString());

			JSONObject responseJSON =new JSONObject(response);

			result.fromJSON(responseJSON);
		} 
		catch (Exception ex) 
		{
			handleException(ex);
		}

		return result;
	}
	
	public SessionDetails socialNetworkLogin(UserDetails userDetails)
	{
		SessionDetails result = new SessionDetails();

		try
		{
			JSONObject callJSON = new JSONObject();
		   
			userDetails.toJSON(callJSON);
			
			// A null name throws NullPointerException from URLEncoder.encode, which is not caught
			// here. A null email or token is added as the text "null". The provider is added without
			// encoding. UnsupportedEncodingException is an IOException.
			String 	response=HTTPUtils.getDataFromServer(BASE_URL+"user_sessions/log_in_with_email.json?name="+URLEncoder.encode(userDetails.getName(), "UTF-8")+"&email="+(userDetails.getEmail() == null ? null : URLEncoder.encode(userDetails.getEmail(), "UTF-8"))+"&token="+(userDetails.getSocialNetworkToken() == null ? null : URLEncoder.encode(userDetails.getSocialNetworkToken(), "UTF-8"))+"&provider="+userDetails.getProvider(),"GET");
	
			JSONObject responseJSON =new JSONObject(response);

			// Unlike the other two methods, this one catches only IOException and JSONException
			// and prints them instead of calling handleException; other runtime exceptions
			// propagate.
			result.fromJSON(responseJSON);
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return result;
	}
}
