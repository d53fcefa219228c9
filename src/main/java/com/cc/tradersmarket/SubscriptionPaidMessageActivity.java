/*
 * Shows a screen asking the user to contact the team to subscribe to the analyst named in the
 * "analyst_name" intent extra. The toolbar's up arrow closes the screen.
 */
package com.cc.tradersmarket;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

public class SubscriptionPaidMessageActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subscription_message_screen_layout);	
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.left_arrow_back);
		TextView message=(TextView) findViewById(R.id.subscription_paid_message_contact);
		 String analystName=getIntent().getStringExtra("analyst_name");
		// If the extra is missing, getStringExtra returns null, and string concatenation prints it
		// as "null".
		message.setText("Please contact Traders Market team to subscribe analyst "+analystName+".");
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	        case android.R.id.home:
	            // finish returns to whatever screen was below, with no navigation to a declared
	            // parent.
	            finish();
	           
	            return true;
	        default:
	            return super.onOptionsItemSelected(item);
	    }
	}
}
