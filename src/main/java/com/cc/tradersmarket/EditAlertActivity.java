/*
 * Lets the user switch SMS and email alerts on or off for one subscription and sends the change to
 * the server. onCreate copies the current flags and the subscription id from the launching intent
 * into both the original and the edited fields. The checkbox listener keeps the edited fields in
 * step with the boxes. The update button runs the update in the async task only when an edited
 * flag differs from its original, and returns to the subscriptions screen on success.
 */
package com.cc.tradersmarket;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.cc.utils.ToastHelper;
import com.cc.utils.TradersMarkerAsynctask;
import com.cc.utils.TradersMarketUtils;

import synchers.AnalystSubscribeSyncher;

public class EditAlertActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{

	CheckBox sms_alert, email_alert;
	/**
	 * Alert flags as passed in, kept unchanged so the edited pair can be compared against them.
	 */
	boolean is_sms, is_email;
	Button update_edit_types;
	int subscription_id = 0;
	/**
	 * result is written by the background call in process() and read afterwards in
	 * afterPostExecute().
	 */
	boolean is_sms_edit, is_email_edit, result = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_alert_layout);
		
		final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);		
		setSupportActionBar(toolbar);
		
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.left_arrow_back);
		is_sms = getIntent().getBooleanExtra("is_sms", false);
		is_email = getIntent().getBooleanExtra("is_email", false);
		
		// Edited flags start equal to the originals, so pressing update before any change reports
		// that nothing changed.
		is_email_edit = is_email;
		is_sms_edit = is_sms;
		
		subscription_id = getIntent().getIntExtra("subscription_id", 0);
		
		sms_alert = (CheckBox) findViewById(R.id.edit_alert_through_sms);
		email_alert = (CheckBox) findViewById(R.id.edit_alert_through_email);
		update_edit_types = (Button) findViewById(R.id.edit_button);
		update_edit_types.setOnClickListener(this);
		
		// The checked states are set before the listeners are attached, so these initial values do
		// not trigger onCheckedChanged.
		sms_alert.setChecked(is_sms);
		email_alert.setChecked(is_email);
		
		sms_alert.setOnCheckedChangeListener(this);
		email_alert.setOnCheckedChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.edit_button:
			// When offline, the click does nothing and shows no message.
			if(TradersMarketUtils.isOnline(getApplicationContext())){
				// Example: with SMS on and email off, unchecking SMS sets is_sms_edit to false, so
				// the update runs.
				if(is_sms_edit != is_sms || is_email_edit != is_email){
					new TradersMarkerAsynctask(this) {
						@Override
						public void process() {
							AnalystSubscribeSyncher subscribeSyncher = new AnalystSubscribeSyncher();
							result = subscribeSyncher.updateAlertTypes(is_email_edit, is_sms_edit, subscription_id);
						}
						
						@Override
						public void afterPostExecute() {
							if(result){
								Toast.makeText(getApplicationContext(), "Successfully Updated.", Toast.LENGTH_SHORT).show();
								
								startActivity(new Intent(getApplicationContext(), SubscriptionsActivity.class));
								finish();
								
							} else {
								Toast.makeText(getApplicationContext(), "Alerts are not updated, please try again.", Toast.LENGTH_SHORT).show();
							}
						}
					}.execute();
					
				} else {
					ToastHelper.redToast(getApplicationContext(), "Alert Preferences are not changed.");
				}
			}
			
			break;
			
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Both flags are reread from the boxes, so a change to either checkbox refreshes the whole
		// pair.
		is_sms_edit = sms_alert.isChecked();
		is_email_edit = email_alert.isChecked();
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        
		boolean handled = false;
        
		switch (item.getItemId()) {
		case android.R.id.home:
			// The Up arrow closes the screen without sending any pending change.
			finish();
			handled = true;
			break;

		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
        
		return handled;
        
    }
}
