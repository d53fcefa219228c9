/*
 * Shows the analyst name, creation date and custom message of the received call that the list
 * screen stored in TradersMarketPreferences before opening this activity, with a toolbar back
 * arrow that closes it.
 */
package com.cc.tradersmarket;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.cc.utils.TradersMarketPreferences;

import dataobject.ReceivedCallsDetails;

public class MyReceivedCallsCustomDetailedActivity extends BaseActivity {
	ReceivedCallsDetails receivedCallsDetails;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_received_calls_custom_adapter_layout);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		// Set the options for toolbar
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeAsUpIndicator(
				R.drawable.left_arrow_back);


		receivedCallsDetails = TradersMarketPreferences
				.getReceivedCallsDetails();

		// When the call's custom message flag is false, the three text views keep whatever the
		// layout gives them.
		if (receivedCallsDetails.isCustomMessageFlag()) {

			TextView analystName = (TextView) this
					.findViewById(R.id.received_call_method_analyst_name_data);
			TextView callDate = (TextView) this
					.findViewById(R.id.received_call_method_created_date_data);
			TextView customMessage = (TextView) this
					.findViewById(R.id.received_call_summary_method_suggestion_data);

			analystName.setText(receivedCallsDetails.getAnalyst_name());
			callDate.setText(receivedCallsDetails.getCreated_date());
			customMessage.setText(receivedCallsDetails.getCustomMessage());

		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled ;
		switch (item.getItemId()) {
		// The toolbar back arrow finishes the activity, returning to the screen that opened it;
		// any other item goes to the superclass.
		case android.R.id.home: {
			finish();
			handled = true;
			break;
		}
		default:	
			handled=super.onOptionsItemSelected(item);
		}

		return handled;

	}
}
