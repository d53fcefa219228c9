package com.cc.tradersmarket;

import adapters.MyReceivedCallHistoryTabAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.cc.utils.ToastHelper;
import com.cc.utils.TradersMarkerAsynctask;
import com.cc.utils.TradersMarketPreferences;
import com.cc.utils.TradersMarketUtils;

import java.util.Map;

import synchers.AnalystSyncher;
import synchers.ReceivedCallSyncher;

/**
 * Received calls on four tabs (equity, futures, options, custom). The "category" extra picks the
 * tab shown first; the filter button opens the filter for the current tab, and another button
 * marks every received call as read.
 */
public class MyReceivedCallsCategoryActivity extends BaseActivityTabChanger {

    ViewPager viewPager;
    Map<String, String> analystsMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewPager = createDrawerTabs("Equity", "Futures", "Options", "Custom");
        viewPager.setAdapter(new MyReceivedCallHistoryTabAdapter(getSupportFragmentManager(), 4));
        viewPager.setCurrentItem(getIntent().getIntExtra("category", 0));

        Button filter = (Button) findViewById(R.id.filter_calls_button);
        filter.setVisibility(View.VISIBLE);
        filter.setOnClickListener(this);
        Button markAllRead = (Button) findViewById(R.id.mark_all_read_button);
        markAllRead.setVisibility(View.VISIBLE);
        markAllRead.setOnClickListener(this);
        // Every log-in and every logged-in start lands here, so the device registers for push here too.
        registerForPush();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.mark_all_read_button && TradersMarketUtils.isOnline(getApplicationContext())) {
            new TradersMarkerAsynctask(this) {
                boolean marked;

                @Override
                public void process() {
                    marked = new ReceivedCallSyncher().markAllAsRead();
                }

                @Override
                public void afterPostExecute() {
                    if (marked) {
                        // The pages are built again, so their rows are fetched with the new read state.
                        viewPager.getAdapter().notifyDataSetChanged();
                    } else {
                        ToastHelper.redToast(getApplicationContext(), "Some thing went wrong.");
                    }
                }
            }.execute();
        }
        if (v.getId() == R.id.filter_calls_button && TradersMarketUtils.isOnline(getApplicationContext())) {
            // The filter screen offers the subscribed analysts from this map.
            new TradersMarkerAsynctask(this) {
                @Override
                public void process() {
                    analystsMap = new AnalystSyncher().getAnalystDetailsAsMap();
                }

                @Override
                public void afterPostExecute() {
                    TradersMarketPreferences.setAnalystsDetailsAsMap(analystsMap);
                    Intent intent = new Intent(MyReceivedCallsCategoryActivity.this, FilterTradeCallActivity.class);
                    intent.putExtra("category", viewPager.getCurrentItem());
                    intent.putExtra("is_analyst", false);
                    startActivity(intent);
                }
            }.execute();
        }
    }
}
