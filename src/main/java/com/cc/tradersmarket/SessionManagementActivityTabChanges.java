package com.cc.tradersmarket;

import adapters.StatusTabAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.cc.utils.TradersMarketPreferences;
import com.cc.utils.TradersMarketUtils;

import synchers.BaseSyncher;

/**
 * First screen. A logged-in user goes on to the received calls (or the no-internet screen when
 * offline); anyone else gets the log-in and sign-up tabs.
 */
public class SessionManagementActivityTabChanges extends BaseActivityTabChanger {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TradersMarketPreferences.setPref(this);

        if (TradersMarketPreferences.isLoggedIn()) {
            BaseSyncher.setAccessToken(TradersMarketPreferences.getAccessToken());
            // The no-internet screen builds the drawer, so it is only for a logged-in user.
            Intent intent = new Intent(this, TradersMarketUtils.isOnline(getApplicationContext())
                    ? MyReceivedCallsCategoryActivity.class : NoInternetConnectionMessageActivity.class);
            startActivity(intent);
            finish();
            return;
        }

        setContentView(R.layout.session_management_tabs_layout);
        ViewPager viewPager = createTabs(R.id.tab_layout_session, "Log In", "Sign Up");
        viewPager.setAdapter(new StatusTabAdapter(getSupportFragmentManager(), 2));
    }
}
