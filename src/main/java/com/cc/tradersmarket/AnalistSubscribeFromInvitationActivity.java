/*
 * Shows an invitation from an analyst and lets the user accept it with one button. The invitation
 * was stored in preferences by an earlier screen. A click checks connectivity, then passes the
 * invitation to the subscribe syncher inside a TradersMarkerAsynctask. A true status opens the
 * subscriptions screen; any other result reports that the user is already subscribed. Left-menu
 * list clicks are handed to the base activity.
 */
package com.cc.tradersmarket;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.cc.utils.ToastHelper;
import com.cc.utils.TradersMarkerAsynctask;
import com.cc.utils.TradersMarketPreferences;
import com.cc.utils.TradersMarketUtils;

import dataobject.InvitationDetails;
import dataobject.SubscribeFromInvitationObject;

import synchers.SubscribeFromInvitationSyncher;

public class AnalistSubscribeFromInvitationActivity extends BaseActivity
		implements View.OnClickListener, AdapterView.OnItemClickListener {
	InvitationDetails invitationDetails;
	SubscribeFromInvitationObject subscribeFromInvitationObject;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subscribe_from_analysts_invitation_layout);
		createLeftMenu(this);

		// Reads the invitation chosen on an earlier screen. It is dereferenced straight away
		// below, so one must have been stored before this activity starts.
		invitationDetails = TradersMarketPreferences
				.getSelectedInvitationDetails();

		TextView analystName = (TextView) findViewById(R.id.invited_analyst_name);
		analystName
				.setText("Analyst "
						+ invitationDetails.getAnalystName()
						+ " sent invitation to subscribe.\n if you're interested to subscribe, please click on subscription button.");

		Button subscribe = (Button) findViewById(R.id.subscribe_invitation_button);
		subscribe.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.subscribe_invitation_button:

			// When offline, the click does nothing and shows no message.
			if (TradersMarketUtils.isOnline(getApplicationContext())) {

				new TradersMarkerAsynctask(this) {

					@Override
					public void process() {
						SubscribeFromInvitationSyncher subscribeFromInvitationSyncher = new SubscribeFromInvitationSyncher();
						subscribeFromInvitationObject = subscribeFromInvitationSyncher
								.subscribefrominvitation(invitationDetails);
					}

					@Override
					public void afterPostExecute() {
						// The result is kept in a field so this callback can read what process
						// produced. Calling finish after starting the subscriptions screen closes
						// this screen instead of leaving it underneath.
						if (subscribeFromInvitationObject.isStatus()) {
							ToastHelper.blueToast(getApplicationContext(),
									subscribeFromInvitationObject
											.getErrorMessage());

							startActivity(new Intent(
									getApplicationContext(),
									SubscriptionsActivity.class));
							finish();
						} else {
							ToastHelper.redToast(getApplicationContext(),
									"Already subscribed");

						}
					}
				}.execute();
			}

			break;
		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		onLeftMenuItemClick(parent, view, position, id);
	}

}
