package com.cc.tradersmarket;

import adapters.AnalystCallHistoryTabAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.cc.utils.TradersMarketPreferences;
import com.cc.utils.TradersMarketUtils;

/**
 * The analyst's own calls on four tabs (equity, futures, options, custom). The "category" extra
 * picks the tab shown first. Pages are rebuilt on resume after a call was changed elsewhere.
 */
public class AnalistTradeCallSummarywithCategoryActivity extends BaseActivityTabChanger {

    ViewPager viewPager;
    AnalystCallHistoryTabAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewPager = createDrawerTabs("Equity", "Futures", "Options", "Custom");
        adapter = new AnalystCallHistoryTabAdapter(getSupportFragmentManager(), 4);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(getIntent().getIntExtra("category", 0));

        Button filter = (Button) findViewById(R.id.filter_calls_button);
        filter.setVisibility(View.VISIBLE);
        filter.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set by the detail screens after a call was cancelled, executed or closed.
        if (TradersMarketPreferences.isScreenrefresh()) {
            TradersMarketPreferences.setScreenRefreshStatus(false);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.filter_calls_button && TradersMarketUtils.isOnline(getApplicationContext())) {
            Intent intent = new Intent(this, FilterTradeCallActivity.class);
            intent.putExtra("category", viewPager.getCurrentItem());
            intent.putExtra("is_analyst", true);
            startActivity(intent);
        }
    }
}
