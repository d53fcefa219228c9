/*
 * Lets the user invite someone by name and email with a message. When online, onClick checks that
 * each field is non-empty, then runs a task whose process step builds a SendInvitationDetails from
 * the fields and hands it to SendInvitationSyncher. afterPostExecute reads the outcome back from
 * that same object. On success it opens the subscribers tab screen and closes this one; otherwise
 * it toasts the returned error. List clicks go to the left menu built in onCreate unless they come
 * from a MysubscribersAdapter list.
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
import com.cc.utils.TradersMarketUtils;

import dataobject.SendInvitationDetails;

import synchers.SendInvitationSyncher;

public class SendInvitationActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Created fresh on each send and shared between the task's two steps; sendInvitation reports
     * status and error on this same object.
     */
    SendInvitationDetails sendInvitationDetails;
    EditText messageText;
    EditText name;
    EditText email;
    Button sendMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.send_invitation_layout);
        createLeftMenu(this);

        name = (EditText) findViewById(R.id.invitation_name);
        email = (EditText) findViewById(R.id.invitation_email);
        messageText = (EditText) findViewById(R.id.message_content);
        sendMessage = (Button) findViewById(R.id.send_messaage_to_subscriber);
        sendMessage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // When offline, the click is dropped with no message.
        if (TradersMarketUtils.isOnline(getApplicationContext())) {
            // Fields are checked in the order message, email, name, and only the first blank one
            // is reported; isEmpty rejects only zero-length text, so spaces pass.
            if (messageText.getText().toString().isEmpty()) {
                ToastHelper.redToast(getApplicationContext(), "Message Can't be blank.");
            } else if (email.getText().toString().isEmpty()) {
                ToastHelper.redToast(getApplicationContext(), "Email Can't be blank.");
            } else if (name.getText().toString().isEmpty()) {
                ToastHelper.redToast(getApplicationContext(), "Name Can't be blank.");
            } else {
                TradersMarkerAsynctask asyncTask = new TradersMarkerAsynctask(SendInvitationActivity.this) {
                    @Override
                    public void process() {
                        SendInvitationActivity.this.sendInvitationDetails = new SendInvitationDetails();
                        SendInvitationActivity.this.sendInvitationDetails.setName(name.getText().toString());
                        SendInvitationActivity.this.sendInvitationDetails.setEmail(email.getText().toString());
                        SendInvitationActivity.this.sendInvitationDetails.setComments(messageText.getText().toString());
                        SendInvitationSyncher sendInvitationSyncher = new SendInvitationSyncher();
                        sendInvitationSyncher.sendInvitation(SendInvitationActivity.this.sendInvitationDetails);
                    }

                    @Override
                    public void afterPostExecute() {
                        if (SendInvitationActivity.this.sendInvitationDetails.isStatus()) {
                            ToastHelper.blueToast(getApplicationContext(), "Successfully Invitation sent.");
                            Intent intent = new Intent(getApplicationContext(), SubscribersTabManagementActivity.class);
                            intent.putExtra("invitations", 2);
                            startActivity(intent);
                            finish();
                        } else {
                            // The error text comes from the syncher through the same details
                            // object.
                            ToastHelper.redToast(getApplicationContext(), sendInvitationDetails.getErrorMessage());
                        }
                    }
                };
                asyncTask.execute();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks from a subscribers-adapter list are ignored here; all others are handled as
        // left-menu selections.
        if (!(parent.getAdapter() instanceof MysubscribersAdapter))
            onLeftMenuItemClick(parent, view, position, id);
    }
}
