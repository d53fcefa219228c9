package com.cc.tradersmarket;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.gcm.GcmListenerService;

/**
 * Receives pushed chat messages and hands them to the open chat screen as a "chatMessageReceived"
 * broadcast carrying the push data: "message" (the text) and "from_id" (the sender's user id).
 */
public class PushListenerService extends GcmListenerService {

    @Override
    public void onMessageReceived(String from, Bundle data) {
        Intent intent = new Intent(QuickstartPreferences.CHAT_MESSAGE_RECEIVED);
        intent.putExtras(data);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
