/*
 * Handles user messaging in two styles. The older methods call HTTPUtils with BASE_URL and parse
 * each reply by hand; the chat room methods pass a relative path to JSONHTTPUtils, which performs
 * the request and the conversion. Sending fills the passed UserMessages from the reply. Fetching
 * returns lists that are empty when the expected key is missing or null. The block call and the
 * counter return the server's message or count, defaulting to "" and 0.
 */
package synchers;

import utils.FromJSONConvertor;
import utils.JSONHTTPUtils;

import dataobject.InitialUserMessages;
import dataobject.MessageDetails;
import dataobject.SaveResult;
import dataobject.UserMessages;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.HTTPUtils;

public class IntraChatSyncher extends BaseSyncher {
	/**
	 * used for send the message
	 * 
	 * @param call
	 */
	public void sendMessage(UserMessages call) {
		try {
			JSONObject callJSON = new JSONObject();
			// The message is posted as its JSON form, and the reply is merged back into the same
			// object.
			call.toJSON(callJSON);
			String response = HTTPUtils.getDataFromServer(BASE_URL
					+ "user_subscriptions/send_message.json", "POST",
					callJSON.toString());
			JSONObject responseJSON = new JSONObject(response);
			call.fromJSON(responseJSON);
		} catch (Exception ex) {
			handleException(ex);
		}
	}

	/**
	 * Used for getting intra chat messages
	 * 
	 * @return list of messages
	 */
	public List<MessageDetails> getIntraChat(int user_id) {
		List<MessageDetails> messageDetailsList = new ArrayList<MessageDetails>();
		JSONArray jsonArray = null;
		try {
			String response = HTTPUtils
					.getDataFromServer(
							BASE_URL
									+ "user_subscriptions/messages.json?user_id="
									+ user_id, "GET");

			JSONObject responseJSON = new JSONObject(response);
			// Messages come from the "intra_chat" array, in server order.
			if (responseJSON.has("intra_chat")
					&& !responseJSON.isNull("intra_chat")) {
				jsonArray = responseJSON.getJSONArray("intra_chat");
				for (int i = 0; i < jsonArray.length(); i++) {
					MessageDetails messageDetails = new MessageDetails();
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					messageDetails.fromJSON(jsonObject);
					messageDetailsList.add(messageDetails);
				}

			}

		} catch (Exception ex) {
			handleException(ex);
		}
		return messageDetailsList;
	}

	/**
	 * Used for getting all messages
	 * 
	 * @return list of messages
	 */
	public List<InitialUserMessages> getAllMessages() {
		List<InitialUserMessages> messageDetailsList = new ArrayList<InitialUserMessages>();
		JSONArray jsonArray = null;
		try {
			String response = HTTPUtils.getDataFromServer(BASE_URL
					+ "user_subscriptions/all_messages.json", "GET");
			JSONObject responseJSON = new JSONObject(response);
			// Here the array key is "messages", and each element becomes an InitialUserMessages
			// rather than a MessageDetails.
			if (responseJSON.has("messages")
					&& !responseJSON.isNull("messages")) {
				jsonArray = responseJSON.getJSONArray("messages");
				for (int i = 0; i < jsonArray.length(); i++) {
					InitialUserMessages messageDetails = new InitialUserMessages();
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					messageDetails.fromJSON(jsonObject);
					messageDetailsList.add(messageDetails);
				}
			}

		} catch (Exception ex) {
			handleException(ex);
		}
		return messageDetailsList;
	}

	/**
	 * Used for block or unblock sender
	 * 
	 * @return message returned by the server
	 */
	public String blockOrUnblockSender(int user_id, boolean isblock) {
		// Returns "" when the reply has no usable "message" key.
		String result = "";
		try {
			String response;
			if (isblock) {
				response = HTTPUtils
						.getDataFromServer(
								BASE_URL
										+ "user_subscriptions/unblock_sender_for_analyst.json?user_id="
										+ user_id, "GET");
			} else {
				response = HTTPUtils
						.getDataFromServer(
								BASE_URL
										+ "user_subscriptions/block_sender_for_analyst.json?user_id="
										+ user_id, "GET");

			}

			JSONObject responseJSON = new JSONObject(response);
			if (responseJSON.has("message")
					&& !responseJSON.isNull("message")) {
				result = responseJSON.getString("message");
			}

		} catch (Exception ex) {
			handleException(ex);
		}
		return result;
	}

	/**
	 * Used for getting message count from the server
	 * 
	 * @return message count
	 */
	public int getMessageCountfromServer() {
		// 0 serves both as the value for a missing count and as the value after a failed parse, so
		// callers cannot tell the two apart.
		int result = 0;
		try {
			String response = HTTPUtils.getDataFromServer(BASE_URL
					+ "user_subscriptions/get_message_count.json", "GET");
			JSONObject responseJSON = new JSONObject(response);
			if (responseJSON.has("message_count")
					&& !responseJSON.isNull("message_count")) {
				result = responseJSON.getInt("message_count");
			}

		} catch (Exception ex) {
			handleException(ex);
		}
		return result;
	}

	/**
	 * The path is relative, and the text goes through enc before it joins the query, unlike the
	 * methods above, which prepend BASE_URL themselves; the SaveResult comes straight from
	 * simpleGet.
	 */
	public SaveResult sendChatRoomMessage(int user_id, String message) {
		JSONHTTPUtils<SaveResult> helper = new JSONHTTPUtils<SaveResult>();
		return helper.simpleGet("chat_rooms/send_message.json" + "?to_id="
				+ user_id + "&message=" + enc(message));
	}

	public List<MessageDetails> getChatRoomMessages(int user_id) {
		JSONHTTPUtils<MessageDetails> helper = new JSONHTTPUtils<MessageDetails>();
		// The anonymous FromJSONConvertor builds one MessageDetails per JSON object, letting list
		// produce a List<MessageDetails> without knowing the type itself.
		return helper.list("chat_rooms/messages.json?user_id=" + user_id,
				new FromJSONConvertor<MessageDetails>() {
					@Override
					public MessageDetails fromJSON(JSONObject jsonObject)
							throws JSONException {
						MessageDetails message = new MessageDetails();
						message.fromJSON(jsonObject);
						return message;
					}
				});
	}

}
