package com.cc.tradersmarket;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

import dataobject.SaveResult;
import synchers.UserSyncher;

/**
 * Gets the push token, stores it on the server for the logged-in user, records in the default
 * preferences whether that worked and tells HomeActivity with a "registrationComplete" broadcast.
 */
public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        try {
            // The code names no push sender id, so the token is requested for the app's own package.
            String token = InstanceID.getInstance(this).getToken(getPackageName(),
                    GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
            SaveResult saveResult = new UserSyncher().storeGcmCode(token);
            sharedPreferences.edit().putBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, saveResult.isSuccess()).apply();
        } catch (IOException e) {
            Log.d(TAG, "Failed to get the push token", e);
            sharedPreferences.edit().putBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, false).apply();
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(QuickstartPreferences.REGISTRATION_COMPLETE));
    }
}
