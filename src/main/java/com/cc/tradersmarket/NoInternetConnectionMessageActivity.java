/*
 * Screen shown without a network connection: it sets up preferences, the syncher's access token
 * and the left menu, and its refresh button, once online, opens the received-calls categories.
 */
package com.cc.tradersmarket;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.cc.utils.TradersMarketPreferences;
import com.cc.utils.TradersMarketUtils;

import synchers.BaseSyncher;

public class NoInternetConnectionMessageActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.no_internet_message_screen_layout);
		TradersMarketPreferences.setPref(this);
		// The access token is read from preferences, so setPref must run first.
		BaseSyncher.setAccessToken(TradersMarketPreferences.getAccessToken());
		createLeftMenu(this);
		
		Button refresh = (Button) findViewById(R.id.refresh_call_button);
		refresh.setOnClickListener(this);
	}
	

	@Override
	public void onClick(View v) {
		// The base class sees every click before the refresh handling below.
		super.onClick(v);
		// While offline, refresh does nothing and this screen stays.
		if(TradersMarketUtils.isOnline(getApplicationContext())) {
			switch (v.getId()) {
			case R.id.refresh_call_button:
				Intent intent = new Intent(this, MyReceivedCallsCategoryActivity.class);
				startActivity(intent);
				// Finished so that Back from the categories screen does not return here.
				finish();
				break;
			}
		}
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// List clicks are handed to the base class's left-menu handling.
		onLeftMenuItemClick(parent, view, position, id);
	}
}
