/*
 * Sends a message to the subscriber chosen earlier and saved in preferences, inside a screen with
 * the shared left menu. onCreate reads that subscriber. When online and the text is not empty,
 * onClick runs a task whose process step builds a UserMessages with that subscriber id and the
 * text, then passes it to SendMessageSyncher.sendMessage. afterPostExecute checks the status on
 * the same object, restarting this screen on success or toasting the error.
 */
package com.cc.tradersmarket;

import adapters.MysubscribersAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;

import com.cc.utils.ToastHelper;
import com.cc.utils.TradersMarkerAsynctask;
import com.cc.utils.TradersMarketPreferences;
import com.cc.utils.TradersMarketUtils;

import dataobject.SubscribersDetails;
import dataobject.UserMessages;

import synchers.SendMessageSyncher;

public class SendMessageToSelectedSubscriberActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    SubscribersDetails subscribersDetails;
    /**
     * Rebuilt in each send's process step; the object made in onCreate is replaced before anything
     * is sent.
     */
    UserMessages userMessage;
    EditText messageText;
    Button sendMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.send_message);
        createLeftMenu(this);
        // With no subscriber selected in TradersMarketPreferences, a blank one (id 0) is read.
        subscribersDetails = TradersMarketPreferences.getSelectedSubscriberDetails();

        userMessage = new UserMessages();
        userMessage.setTo_id(subscribersDetails.getSubscriber_id());

        messageText = (EditText) findViewById(R.id.message_content);
        sendMessage = (Button) findViewById(R.id.send_messaage_to_subscriber);
        sendMessage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (TradersMarketUtils.isOnline(getApplicationContext())) {
            // Only a zero-length message is refused; whitespace-only text is sent.
            if (messageText.getText().toString().isEmpty()) {
                ToastHelper.redToast(getApplicationContext(), "Message Can't be blank.");
            } else {
                TradersMarkerAsynctask asyncTask = new TradersMarkerAsynctask(SendMessageToSelectedSubscriberActivity.this) {
                    @Override
                    public void process() {

                        SendMessageToSelectedSubscriberActivity.this.userMessage = new UserMessages();
                        // The recipient is set again because this object is new; it comes from the
                        // subscriber read in onCreate, so it is id 0 when none was selected.
                        SendMessageToSelectedSubscriberActivity.this.userMessage.setTo_id(subscribersDetails.getSubscriber_id());
                        SendMessageToSelectedSubscriberActivity.this.userMessage.setMessage(messageText.getText().toString());
                        SendMessageSyncher sendMessageSyncher = new SendMessageSyncher();
                        sendMessageSyncher.sendMessage(SendMessageToSelectedSubscriberActivity.this.userMessage);
                    }

                    @Override
                    public void afterPostExecute() {
                        if (SendMessageToSelectedSubscriberActivity.this.userMessage.isStatus()) {
                            ToastHelper.blueToast(getApplicationContext(), "Successfully message sent.");
                            // Relaunching this screen and finishing the old one clears the typed
                            // text after a successful send.
                            startActivity(new Intent(getApplicationContext(), SendMessageToSelectedSubscriberActivity.class));
                            finish();
                        } else {
                            ToastHelper.redToast(getApplicationContext(), userMessage.getErrorMessage());
                        }
                    }
                };
                asyncTask.execute();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks from a subscribers-adapter list are skipped; any other list click is passed on as
        // a left-menu choice.
        if (!(parent.getAdapter() instanceof MysubscribersAdapter))
            onLeftMenuItemClick(parent, view, position, id);
    }
}
