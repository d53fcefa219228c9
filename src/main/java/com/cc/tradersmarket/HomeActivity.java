/*
 * Builds the home screen and routes its menu buttons to the other screens. onCreate wires every
 * button to onClick and shows the analyst-only buttons when the stored session's user is an
 * analyst. It also sets up a Google sign-in client and, when online, fetches the message count
 * into messageCount. onClick does nothing while offline; its logout branch signs out of Google and
 * Facebook and clears the stored login. The Google client is connected in onStart and disconnected
 * in onStop and onDestroy, while the local broadcast receiver is registered in onCreate and
 * onResume and unregistered in onPause.
 */
package com.cc.tradersmarket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.cc.utils.ToastHelper;
import com.cc.utils.TradersMarkerAsynctask;
import com.cc.utils.TradersMarketPreferences;
import com.cc.utils.TradersMarketUtils;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;

import dataobject.SessionDetails;

import synchers.BaseSyncher;
import synchers.IntraChatSyncher;

public class HomeActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        GoogleApiClient.OnConnectionFailedListener {
    TextView messageCount;

    Button logoutButton, analystButton, messages, receivedCallsButton, receivedPdfCallsButton, invitations, makeTradeCallButton,
            sendInvitation, myPdfCalls, subscribersButton, analystTradeCallSummaryButton;
    /**
     * Written by the process step of getMessagesCount and read by its afterPostExecute; stays 0
     * until a fetch has completed.
     */
    int fetchedMessageCount = 0;
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    /**
     * True from registerReceiver until onPause, so that onCreate followed by onResume does not
     * register the same receiver twice with LocalBroadcastManager.
     */
    private boolean isReceiverRegistered;
    Button subscriptionsButton;
    /**
     * Built in onCreate so that signOut can use it; onStart connects it and onStop disconnects it.
     */
    private GoogleApiClient mGoogleApiClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

            setContentView(R.layout.home_screen_layout);

            createLeftMenu(this);

            // Initialises the Facebook SDK so that LoginManager.logOut in the logout branch can
            // run.
            FacebookSdk.sdkInitialize(getApplicationContext());

            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .build();

            // The client is only built here, not connected; the connect call happens in onStart.
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                    .build();



            analystButton = (Button) findViewById(R.id.all_analysts_button);
            analystButton.setOnClickListener(this);

            messageCount = (TextView) findViewById(R.id.messages_textview_count);

            subscriptionsButton = (Button) findViewById(R.id.all_subscriptions_button);
            subscriptionsButton.setOnClickListener(this);

            subscribersButton = (Button) findViewById(R.id.all_subscribers_button);
            subscribersButton.setOnClickListener(this);

            receivedCallsButton = (Button) findViewById(R.id.all_received_calls_button);
            receivedCallsButton.setOnClickListener(this);

            receivedPdfCallsButton = (Button) findViewById(R.id.all_received_pdf_calls_button);
            receivedPdfCallsButton.setOnClickListener(this);

            makeTradeCallButton = (Button) findViewById(R.id.make_trade_call_button);
            makeTradeCallButton.setOnClickListener(this);

            messages = (Button) findViewById(R.id.messages_button);
            messages.setOnClickListener(this);

            invitations = (Button) findViewById(R.id.invitations_button);
            invitations.setOnClickListener(this);

            myPdfCalls = (Button) findViewById(R.id.my_pdfs_button);
            myPdfCalls.setOnClickListener(this);

            sendInvitation = (Button) findViewById(R.id.send_invitations_button);
            sendInvitation.setOnClickListener(this);

        logoutButton = (Button) findViewById(R.id.logout_button);
            logoutButton.setOnClickListener(this);

            // The logout button is made visible only for a logged-in user; otherwise it keeps the
            // visibility set in the layout.
            if (TradersMarketPreferences.isLoggedIn()) {
                logoutButton.setVisibility(View.VISIBLE);
            }

        analystTradeCallSummaryButton = (Button) findViewById(R.id.all_trade_call_summary_button);
        analystTradeCallSummaryButton.setOnClickListener(this);

        SessionDetails sessionDetails = TradersMarketPreferences.getSessionDetails();

        // With no stored session neither branch runs, so the five analyst-only buttons keep their
        // layout visibility. An analyst sees subscribers, trade-call summary, make-trade-call,
        // send-invitation and my-PDFs; any other user has all five removed with GONE.
        if (sessionDetails != null) {

            if (sessionDetails.getUser().isAnalyst()) {

                subscribersButton.setVisibility(View.VISIBLE);
                analystTradeCallSummaryButton.setVisibility(View.VISIBLE);
                makeTradeCallButton.setVisibility(View.VISIBLE);
                sendInvitation.setVisibility(View.VISIBLE);
                myPdfCalls.setVisibility(View.VISIBLE);
            } else {
                subscribersButton.setVisibility(View.GONE);
                analystTradeCallSummaryButton.setVisibility(View.GONE);
                makeTradeCallButton.setVisibility(View.GONE);
                myPdfCalls.setVisibility(View.GONE);
                sendInvitation.setVisibility(View.GONE);
            }
        }
        //Google PushNotification
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            // Runs for local broadcasts with the action registrationComplete and reads the
            // sentTokenToServer flag, default false, from the default shared preferences.
            @Override
            public void onReceive(Context context, Intent intent) {

                SharedPreferences sharedPreferences =
                        PreferenceManager.getDefaultSharedPreferences(context);
                boolean sentToken = sharedPreferences
                        .getBoolean("sentTokenToServer", false);
            }
        };

        // Offline, no fetch is made and messageCount keeps its layout text.
        if (TradersMarketUtils.isOnline(getApplicationContext())) {
            getMessagesCount();
        }

        // registerReceiver sets isReceiverRegistered, so the onResume that follows onCreate does
        // not register a second time.
        registerReceiver();
        registerForPush();
    }

    @Override
    public void onClick(View view) {

        // Offline, every click is ignored without feedback, logout included.
        if(TradersMarketUtils.isOnline(getApplicationContext())) {

            switch (view.getId()) {
                case R.id.all_analysts_button:
                    startActivity(new Intent(this, AnalystsActivity.class));
                    break;
                case R.id.all_subscriptions_button:
                    startActivity(new Intent(this, SubscriptionsActivity.class));
                    break;
                case R.id.all_received_calls_button:
                    startActivity(new Intent(this, MyReceivedCallsCategoryActivity.class));
                    break;
                // Unlike the other destinations, opening messages also finishes this activity, so
                // pressing back on the messages screen does not return to this instance.
                case R.id.messages_button:
                    startActivity(new Intent(this, InitialMessagesActivity.class));
                    finish();
                    break;
                case R.id.invitations_button:
                    startActivity(new Intent(this, InvitationsActivity.class));
                    break;
                case R.id.all_received_pdf_calls_button:
                    startActivity(new Intent(this, traderPdfTradeCallSummaryActivity.class));
                    break;
                case R.id.all_subscribers_button:
                    startActivity(new Intent(this, SubscribersTabManagementActivity.class));
                    break;
                case R.id.all_trade_call_summary_button:
                    startActivity(new Intent(this, AnalistTradeCallSummarywithCategoryActivity.class));
                    break;

                case R.id.make_trade_call_button:
                    startActivity(new Intent(this, MakeTradeCallWithCategories.class));
                    break;

                case R.id.send_invitations_button:
                    startActivity(new Intent(this, SendInvitationActivity.class));
                    break;

                case R.id.my_pdfs_button:
                    startActivity(new Intent(this, AnalistPdfTradeCallSummaryActivity.class));
                    break;

                // Google sign-out is asynchronous and its result is ignored. The access token is
                // cleared in the stored preferences and in BaseSyncher, so later requests carry an
                // empty token.
                case R.id.logout_button:
                    signOut();
                    LoginManager.getInstance().logOut();
                    TradersMarketPreferences.setLoggedIn(false);
                    TradersMarketPreferences.setAccessToken("");
                    BaseSyncher.setAccessToken("");
                    TradersMarketPreferences.reset();

                    // finish below removes the home screen, so pressing back on the session screen
                    // does not reach it.
                    startActivity(new Intent(this, SessionManagementActivityTabChanges.class));
                    ToastHelper.blueToast(getApplicationContext(), "Successfully Logged out.");
                    finish();
                    break;
            }
        }



    }

    @Override
    public void onDestroy(){

        super.onDestroy();

        // Disconnects only when onStop has not already done so.
        if(mGoogleApiClient !=null && mGoogleApiClient.isConnected()){

            mGoogleApiClient.disconnect();
        }

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        // This activity shows no other list, so item clicks are handed on to onLeftMenuItemClick.
        onLeftMenuItemClick(adapterView, view, position, id);
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    protected void onStart(){

        super.onStart();

        if(mGoogleApiClient !=null){

            mGoogleApiClient.connect();
        }
    }

    @Override
    protected void onStop(){

        // Disconnecting before super.onStop pairs with the connect in onStart, so the client is
        // connected only while the activity is started.
        if(mGoogleApiClient !=null && mGoogleApiClient.isConnected()){

            mGoogleApiClient.disconnect();
        }
        super.onStop();
    }

    private void signOut() {

        // Needs mGoogleApiClient from onCreate. The result is ignored: the logout button opens
        // the session screen itself.
        Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(
                new ResultCallback<com.google.android.gms.common.api.Status>() {

                    @Override
                    public void onResult(@NonNull com.google.android.gms.common.api.Status status) {

                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers again after each onPause; on the first start the flag set in onCreate makes
        // this call do nothing.
        registerReceiver();
    }

    @Override
    protected void onPause() {
        // Unregisters on every pause and clears the flag so the next onResume registers again.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        isReceiverRegistered = false;
        super.onPause();
    }

    private void registerReceiver(){
        if(!isReceiverRegistered) {
            LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                    new IntentFilter("registrationComplete"));
            isReceiverRegistered = true;
        }
    }

    /**
     * Starts a TradersMarkerAsynctask whose process step asks IntraChatSyncher for the count and
     * whose afterPostExecute writes it into messageCount. The value returned is the field as read
     * right after execute is called; onCreate ignores it.
     */
    public int getMessagesCount() {

        new TradersMarkerAsynctask(this) {

            @Override
            public void process() {

                IntraChatSyncher intraChatSyncher = new IntraChatSyncher();

                fetchedMessageCount = intraChatSyncher.getMessageCountfromServer();
            }

            @Override
            public void afterPostExecute() {

                // Concatenating with an empty string turns the int into text; passing the int
                // alone to setText would be taken as a string resource id.
                messageCount.setText("" + fetchedMessageCount);
            }

        }.execute();
        return fetchedMessageCount;
    }
}
