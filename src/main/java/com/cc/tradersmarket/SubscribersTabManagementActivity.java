package com.cc.tradersmarket;

import adapters.SubscribersTabAdapter;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

/**
 * The analyst's subscribers on three tabs: active, suggested and sent invitations. The
 * "invitations" extra picks the tab shown first.
 */
public class SubscribersTabManagementActivity extends BaseActivityTabChanger {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewPager viewPager = createDrawerTabs("Subscribers", "Suggested", "Invitations");
        viewPager.setAdapter(new SubscribersTabAdapter(getSupportFragmentManager(), 3));
        viewPager.setCurrentItem(getIntent().getIntExtra("invitations", 0));
    }
}
