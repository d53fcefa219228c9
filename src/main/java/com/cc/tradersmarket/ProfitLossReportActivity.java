/*
 * Shows an analyst's profit and loss report in two swipeable tabs, equity market and futures.
 * onCreate builds the two tabs. Then, only when online, it starts a task that fetches the report
 * list for the analyst id from the intent into profitLossReportDetailsList. When the task
 * finishes, it chooses the ViewPager adapter by the list size, and only then does it link the
 * pager and tabs in both directions. Tab taps therefore do not switch pages before data arrives.
 * Offline at start, no adapter or links are set and the pager stays empty.
 */
package com.cc.tradersmarket;

import adapters.ProfitLossReportTabAdapter;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.cc.utils.TradersMarkerAsynctask;
import com.cc.utils.TradersMarketPreferences;
import com.cc.utils.TradersMarketUtils;

import dataobject.ProfitLossReportDetails;

import java.util.ArrayList;
import java.util.List;

import synchers.ProfitLossReportSyncher;

public class ProfitLossReportActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Starts as an empty list, so if the online check inside the task fails, the list stays empty
     * and the no-data adapter is chosen.
     */
    List<ProfitLossReportDetails> profitLossReportDetailsList = new ArrayList<>();
    int analystId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profit_loss_report_categories_layout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.left_arrow_back);
        analystId = getIntent().getIntExtra("analyst_id", 0);
        TradersMarketPreferences.setPref(this);

        final TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout_profit_loss_report);
        tabLayout.addTab(tabLayout.newTab().setText("Equity market"));
        tabLayout.addTab(tabLayout.newTab().setText("Futures"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        final ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);

        if (TradersMarketUtils.isOnline(ProfitLossReportActivity.this)) {
            get_data_from_server_profit_loss_report(tabLayout, viewPager);
        }
    }

    boolean is_reports_present = false;

    private boolean get_data_from_server_profit_loss_report(final TabLayout tabLayout, final ViewPager viewPager) {

        new TradersMarkerAsynctask(ProfitLossReportActivity.this) {
            @Override
            public void process() {
                ProfitLossReportSyncher profitLossReportSyncher = new ProfitLossReportSyncher();
                // Connectivity is checked again at fetch time; if it has been lost, the list keeps
                // its earlier value.
                if (TradersMarketUtils.isOnline(ProfitLossReportActivity.this)) {
                    profitLossReportDetailsList = profitLossReportSyncher.getProfitLossReport(analystId);
                }
            }

            @Override
            public void afterPostExecute() {
                ProfitLossReportTabAdapter adapter;
                // The data adapter is used only for exactly two entries, one per tab; a result of
                // one or three entries, like a null or empty one, gets the adapter built without a
                // list.
                if (profitLossReportDetailsList != null && !profitLossReportDetailsList.isEmpty() && profitLossReportDetailsList.size() == 2) {
                    is_reports_present = true;
                    adapter = new ProfitLossReportTabAdapter
                            (getSupportFragmentManager(), tabLayout.getTabCount(), profitLossReportDetailsList);

                } else {
                    adapter = new ProfitLossReportTabAdapter
                            (getSupportFragmentManager(), tabLayout.getTabCount());
                }

                viewPager.setAdapter(adapter);
                // A limit of one keeps the neighbouring page alive, so with two pages both stay
                // loaded while swiping.
                viewPager.setOffscreenPageLimit(1);
                // Page swipes move the tab indicator here, and the listener below moves the pager
                // on tab taps.
                viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
                tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        viewPager.setCurrentItem(tab.getPosition());
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {

                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {

                    }
                });

            }
        }.execute();


        return is_reports_present;

    }

    @Override
    public void onClick(View v) {


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean status = false;
        switch (item.getItemId()) {
            // The home arrow finishes the activity; other items go to the base class.
            case android.R.id.home:
                finish();
                status = true;
                break;
            default:
                status = super.onOptionsItemSelected(item);
        }
        return status;
    }

}
