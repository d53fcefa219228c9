/*
 * Supplies the ViewPager pages for making a trade call: equity market, futures, options and custom
 * fragments at positions 0 to 3. getItem creates each page fresh, and because getItemPosition
 * returns POSITION_NONE, a data-set change rebuilds all of them. Titles are generic "Section n"
 * labels, with n counted from 1.
 */
package adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.cc.tradersmarket.MakeTradeCallCustomActivity;
import com.cc.tradersmarket.MakeTradeCallEquityMarketActivity;
import com.cc.tradersmarket.MakeTradeCallFuturesActivity;
import com.cc.tradersmarket.MakeTradeCallOptionsActivity;

public class MakeCallTabAdapter extends FragmentStatePagerAdapter {
    /**
     * Reported as the page count; getItem returns a fragment only for positions 0 to 3.
     */
    int mNumOfTabs;

    public MakeCallTabAdapter(FragmentManager fm, int NumOfTabs) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
    }

    @Override
    public Fragment getItem(int position) {

        switch (position) {
            case 0:
                return new MakeTradeCallEquityMarketActivity();
            case 1:
                return new MakeTradeCallFuturesActivity();
            case 2:
                return new MakeTradeCallOptionsActivity();
            case 3:
                return new MakeTradeCallCustomActivity();
            default:
                // Positions outside 0 to 3 get null, so the tab count passed in is expected to be
                // at most 4.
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
        // Position 0 is shown as "Section 1".
        return "Section " + (position + 1);
    }
}
