package com.cc.tradersmarket;

import adapters.MakeCallTabAdapter;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

/**
 * Make-a-call forms on four tabs (equity, futures, options, custom). Each page submits by itself.
 */
public class MakeTradeCallWithCategories extends BaseActivityTabChanger {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewPager viewPager = createDrawerTabs("Equity", "Futures", "Options", "Custom");
        viewPager.setAdapter(new MakeCallTabAdapter(getSupportFragmentManager(), 4));
    }
}
