package com.cc.messages;

import android.content.Intent;
import android.os.Bundle;

import dataobject.MessageDetails;
import dataobject.UserMessages;

import java.util.List;

import synchers.IntraChatSyncher;

/**
 * Chat with one other user, whose id comes in the "user_id" extra.
 */
public class IntraChatActivity extends BaseChatActivity {

	int otherUserId;

	@Override
	protected void initializeChat() {
		otherUserId = getIntent().getIntExtra("user_id", 0);
	}

	@Override
	protected int getOtherUserID() {
		return otherUserId;
	}

	@Override
	protected List<MessageDetails> getChatMessages() {
		return new IntraChatSyncher().getIntraChat(otherUserId);
	}

	@Override
	protected void sendMessage(UserMessages chatMessage) {
		new IntraChatSyncher().sendMessage(chatMessage);
	}

	/**
	 * Only pushes sent by the user this chat is with are shown. Push data carries the sender id
	 * as text, so it is compared as text.
	 */
	@Override
	protected boolean isRelevantMessage(Intent intent) {
		Bundle extras = intent.getExtras();
		return extras != null && String.valueOf(otherUserId).equals(String.valueOf(extras.get("from_id")));
	}
}
