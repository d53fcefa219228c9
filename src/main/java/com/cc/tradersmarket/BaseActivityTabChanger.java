package com.cc.tradersmarket;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;

import com.cc.utils.TradersMarketPreferences;

import synchers.BaseSyncher;

/**
 * The drawer, sign-in and logout behaviour of BaseActivity, plus the tab bar of the screens with tabs.
 */
public class BaseActivityTabChanger extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * A drawer screen with tabs: restores the token and builds the drawer before the pager adds
     * its pages, whose layouts carry drawer ids of their own.
     */
    protected ViewPager createDrawerTabs(String... titles) {
        setContentView(R.layout.category_tabs_layout);
        TradersMarketPreferences.setPref(this);
        if (TradersMarketPreferences.isLoggedIn()) {
            BaseSyncher.setAccessToken(TradersMarketPreferences.getAccessToken());
        }
        createLeftMenu(this);
        return createTabs(R.id.tab_layout_categories, titles);
    }

    /** One tab a title, joined both ways to the view pager. */
    protected ViewPager createTabs(int tabLayoutId, String... titles) {
        TabLayout tabLayout = (TabLayout) findViewById(tabLayoutId);
        for (String title : titles) {
            tabLayout.addTab(tabLayout.newTab().setText(title));
        }
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
        return viewPager;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        onLeftMenuItemClick(parent, view, position, id);
    }
}
