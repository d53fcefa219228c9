/*
 * Supplies a ViewPager with four fragment pages of an analyst's trade-call summaries, in the fixed
 * order equity market, futures, options and custom. FragmentStatePagerAdapter calls getItem only
 * when a page has no live fragment. Because getItemPosition returns POSITION_NONE, each
 * notifyDataSetChanged discards those fragments and builds them again. The page count is whatever
 * the caller passes in, while getItem only knows positions 0 to 3.
 */
package adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.cc.tradersmarket.AnalistTradeCallSummaryCustomActivity;
import com.cc.tradersmarket.AnalistTradeCallSummaryEquityMarketActivity;
import com.cc.tradersmarket.AnalistTradeCallSummaryFuturesActivity;
import com.cc.tradersmarket.AnalistTradeCallSummaryOptionsActivity;

public class AnalystCallHistoryTabAdapter extends FragmentStatePagerAdapter {
    /**
     * Fixed at construction and reported by getCount, so a value above 4 makes the pager ask for
     * positions that return null.
     */
    int mNumOfTabs;

    public AnalystCallHistoryTabAdapter(FragmentManager fm, int NumOfTabs) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
    }

    @Override
    public Fragment getItem(int position) {

        switch (position) {
            case 0:
                return new AnalistTradeCallSummaryEquityMarketActivity();
            case 1:
                return new AnalistTradeCallSummaryFuturesActivity();
            case 2:
                return new AnalistTradeCallSummaryOptionsActivity();
            case 3:
                return new AnalistTradeCallSummaryCustomActivity();
            default:
                return null;
        }
    }

    // Recreate the fragments on every notifyDataSetChanged
    @Override
    public int getItemPosition(Object object)
    {
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "Section " + (position + 1);
    }
}
