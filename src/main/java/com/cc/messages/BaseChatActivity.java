/*
 * Shared chat screen that subclasses specialise by supplying the message source, the other user's
 * id, the send call, a filter for incoming broadcasts and setup. onCreate calls initializeChat
 * first, then builds the list and adapter and loads history in the background when online. While
 * the screen is resumed, relevant CHAT_MESSAGE_RECEIVED broadcasts are appended as coming from the
 * other user. Typed messages are shown at once with from id -1 and then sent in the background.
 * The block flag taken from the loaded history stops further sends.
 */
package com.cc.messages;

import adapters.ChatArrayAdapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cc.tradersmarket.BaseActivity;
import com.cc.tradersmarket.QuickstartPreferences;
import com.cc.tradersmarket.R;
import com.cc.utils.TradersMarkerAsynctask;
import com.cc.utils.TradersMarketPreferences;
import com.cc.utils.TradersMarketUtils;

import dataobject.MessageDetails;
import dataobject.UserMessages;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class BaseChatActivity extends BaseActivity implements View.OnClickListener  {

	/**
	 * Called on the background thread in loadChatMessages; it must return a list, not null,
	 * because afterPostExecute calls isEmpty on the result.
	 */
	protected abstract List<MessageDetails> getChatMessages();
	protected abstract int getOtherUserID() ;
	/**
	 * Runs in a background task after the message is already shown locally; nothing reads a result
	 * from it.
	 */
	protected abstract void sendMessage(UserMessages chatMessage);
	/**
	 * Decides which CHAT_MESSAGE_RECEIVED broadcasts belong to this conversation; the others are
	 * dropped.
	 */
	protected abstract boolean isRelevantMessage(Intent intent);
	/**
	 * Runs before any other setup in onCreate, so whatever getOtherUserID needs must be ready once
	 * this returns.
	 */
	protected abstract void initializeChat();

	ListView chatMessagesView;
	ChatArrayAdapter chatMessagesAdapter;
	TextView chatMessageTextView,titleText;
	/**
	 * Taken from the first loaded message; while true, pressing send shows a toast and sends
	 * nothing.
	 */
	boolean is_blocked_by_user = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Must come first: the adapter created below already asks getOtherUserID for its id.
		initializeChat();
		// Created here but registered only between onResume and onPause, so broadcasts arriving
		// while paused are not shown on this screen.
		chatMessageReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				Log.d("receiver base caht", "Base chat");
				if (intent.getAction().equals(QuickstartPreferences.CHAT_MESSAGE_RECEIVED)) {


					Log.d("BReceiver", "Called baseactivity ");

					if(isRelevantMessage(intent)) {
						String message = intent.getStringExtra("message");
						// Incoming text is tagged with the other user's id, and its timestamp is
						// the device time at arrival (see showChatMessage).
						showChatMessage(message, getOtherUserID());
					}
				}
			}
		};

		setContentView(R.layout.activity_support_chat);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);	

		titleText = (TextView) findViewById(R.id.toolbar_title);
		// The same stored other-chat info supplies the recipient id when a message is sent.
		titleText.setText(TradersMarketPreferences.getotherChatInfo().getName());

		chatMessagesView = (ListView) findViewById(R.id.chat_messages);
		chatMessageTextView = (TextView) findViewById(R.id.chat_message_text);

		/** creating new chat adapter. the ID of the "other user" is passed on,
		 Use this id to give other layout for the other user's messages 
		 */
		chatMessagesAdapter = new ChatArrayAdapter(getApplicationContext(), R.layout.chat_view_right_side, getOtherUserID());

		// The adapter gets the other user's id so it can pick a different row layout for that
		// user's messages.
		chatMessagesView.setAdapter(chatMessagesAdapter);
		chatMessagesAdapter.clear();

		ImageView sendChatMessageButton = (ImageView) findViewById(R.id.send_chat_message);

		sendChatMessageButton.setOnClickListener(this);

		// When offline, history is not loaded and nothing in this method retries later.
		if(TradersMarketUtils.isOnline(getApplicationContext()))
			loadChatMessages();

	}

	/**
	 * process fetches the history off the main thread. afterPostExecute then applies the block
	 * flag, appends the messages and scrolls to the last one; with 5 messages it scrolls to
	 * position 4.
	 */
	void loadChatMessages() {
		new TradersMarkerAsynctask(this) {
			List<MessageDetails> chatMessages = new ArrayList<MessageDetails>();

			@Override
			public void process() {
				chatMessages = getChatMessages();
			}

			@Override
			public void afterPostExecute() {
				// Only the first message's block flag is consulted.
				if(!chatMessages.isEmpty() && chatMessages.size() > 0)
					is_blocked_by_user = chatMessages.get(0).is_blocked_user();				
				chatMessagesAdapter.addAll(chatMessages);
				chatMessagesAdapter.notifyDataSetChanged();
				chatMessagesView.smoothScrollToPosition(chatMessagesAdapter.getCount()-1);
			}
		}.execute();    	
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the unregister in onPause so the receiver is live only while the screen is
		// in the foreground.
		LocalBroadcastManager.getInstance(this).registerReceiver(chatMessageReceiver, new IntentFilter(QuickstartPreferences.CHAT_MESSAGE_RECEIVED));
	}

	@Override
	protected void onPause() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(chatMessageReceiver);
		super.onPause();
	}

	@Override
	public void onClick(final View v) {
		// Offline clicks are ignored entirely, including the base class handling in super.onClick.
		if(TradersMarketUtils.isOnline(getApplicationContext())){
			super.onClick(v);
			switch(v.getId()) {

			case R.id.send_chat_message:
				if(is_blocked_by_user){
					Toast.makeText(getApplicationContext(), "Sorry you don't have permissions to send sms to this person.", Toast.LENGTH_SHORT).show();
					break;
				}
				final UserMessages chatMessage = new UserMessages();
				chatMessage.setMessage(chatMessageTextView.getText().toString());
				// The recipient comes from the stored other-chat info, not from getOtherUserID.
				chatMessage.setTo_id(TradersMarketPreferences.getotherChatInfo().getId());
				if(chatMessage != null) {

					// clear the chat message
					chatMessageTextView.setText("");

					// show the sent message in the chat window
					showChatMessage(chatMessage.getMessage(), -1);

					// The send runs in the background after the local echo; afterPostExecute is
					// empty, so a failed send still leaves the echoed message in the list.
					new TradersMarkerAsynctask(this) {
						@Override
						public void process() {

							sendMessage(chatMessage);

						}			

						@Override
						public void afterPostExecute() {
						}			
					}.setShowProgresschat(false).execute();
				} 
				break;

			default: 
				break;		
			}
		}
	}

	/**
	 * Builds a MessageDetails stamped with the current formatted date, appends it and scrolls to
	 * the end. Callers pass -1 for the user's own messages and the other user's id for received
	 * ones.
	 */
	protected void showChatMessage(String message, int fromId) {

		MessageDetails chatMessage = new MessageDetails();
		chatMessage.setMessage(message);
		chatMessage.setFrom_id(fromId);
		chatMessage.setCreated(TradersMarketUtils.formatepresentDate(new Date()));
		chatMessagesAdapter.add(chatMessage);
		chatMessagesAdapter.notifyDataSetChanged();
		chatMessagesView.smoothScrollToPosition(chatMessagesAdapter.getCount()-1);
	}

	private BroadcastReceiver chatMessageReceiver;

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;

		switch (item.getItemId()) {

		// The toolbar up arrow closes the chat.
		case android.R.id.home:
			finish();
			break;
		default:
			ret = super.onOptionsItemSelected(item);
			break;
		}

		return ret;
	}
}
