/*
 * Composes one message and sends it through SendMessageSyncher.sendMessageToAll. onCreate builds a
 * UserMessages addressed to the subscriber selected in preferences. onClick's task, however,
 * replaces it in process with a fresh one that carries only the typed text before sending.
 * afterPostExecute reads the status set on that object: success restarts this screen and closes
 * the current one, while failure toasts the error text. Nothing is sent when offline or when the
 * message is empty.
 */
package com.cc.tradersmarket;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cc.utils.ToastHelper;
import com.cc.utils.TradersMarkerAsynctask;
import com.cc.utils.TradersMarketPreferences;
import com.cc.utils.TradersMarketUtils;

import dataobject.SubscribersDetails;
import dataobject.UserMessages;

import synchers.SendMessageSyncher;

public class SendMessageToAllSubscriberActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read once in onCreate; only its subscriber id is used, to address the initial UserMessages.
     */
    SubscribersDetails subscribersDetails;
    /**
     * Shared between the task's process and afterPostExecute steps, so the status read is the one
     * the syncher just set.
     */
    UserMessages userMessage;
    EditText messageText;
    Button sendMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.send_message);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.left_arrow_back);

        // With no subscriber selected in TradersMarketPreferences, a blank one (id 0) is read.
        subscribersDetails = TradersMarketPreferences.getSelectedSubscriberDetails();
        userMessage = new UserMessages();
        userMessage.setTo_id(subscribersDetails.getSubscriber_id());

        messageText = (EditText) findViewById(R.id.message_content);
        sendMessage = (Button) findViewById(R.id.send_messaage_to_subscriber);
        sendMessage.setOnClickListener(this);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean status = false;
        switch (item.getItemId()) {
            // The home arrow finishes the activity; other items go to the base class.
            case android.R.id.home:
                finish();
                status = true;
                break;
            default:
                status = super.onOptionsItemSelected(item);
        }
        return status;
    }

    @Override
    public void onClick(View v) {
        if (TradersMarketUtils.isOnline(getApplicationContext())) {
            if (messageText.getText().toString().isEmpty()) {
                ToastHelper.redToast(getApplicationContext(), "Message Can't be blank.");
            } else {
                TradersMarkerAsynctask asyncTask = new TradersMarkerAsynctask(SendMessageToAllSubscriberActivity.this) {
                    @Override
                    public void process() {

                        // Unlike the object built in onCreate, this new one has no recipient id
                        // set; only the message text goes to sendMessageToAll.
                        SendMessageToAllSubscriberActivity.this.userMessage = new UserMessages();
                        SendMessageToAllSubscriberActivity.this.userMessage.setMessage(messageText.getText().toString());
                        SendMessageSyncher sendMessageSyncher = new SendMessageSyncher();
                        sendMessageSyncher.sendMessageToAll(SendMessageToAllSubscriberActivity.this.userMessage);
                    }

                    @Override
                    public void afterPostExecute() {
                        if (SendMessageToAllSubscriberActivity.this.userMessage.isStatus()) {
                            ToastHelper.blueToast(getApplicationContext(), "Successfully message sent.");
                            // Starting a new instance and finishing this one leaves an empty
                            // message box for the next send.
                            startActivity(new Intent(getApplicationContext(), SendMessageToAllSubscriberActivity.class));
                            finish();
                        } else {
                            // The error text is taken from the same object the syncher was given.
                            ToastHelper.redToast(getApplicationContext(), userMessage.getErrorMessage());
                        }
                    }
                };
                asyncTask.execute();
            }
        }
    }
}
