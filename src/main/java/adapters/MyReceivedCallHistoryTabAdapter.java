/*
 * Supplies the ViewPager pages of the trade calls the user has received, with equity market,
 * futures, options and custom fragments at positions 0 to 3. The pager asks getItem for a new
 * fragment whenever a page has none. getItemPosition returns POSITION_NONE, so
 * notifyDataSetChanged rebuilds every page. The page count comes from the caller, not from the
 * four cases.
 */
package adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.cc.tradersmarket.MyReceivedCallsCustomActivity;
import com.cc.tradersmarket.MyReceivedCallsEquityMarketActivity;
import com.cc.tradersmarket.MyReceivedCallsFuturesActivity;
import com.cc.tradersmarket.MyReceivedCallsOptionsActivity;

public class MyReceivedCallHistoryTabAdapter extends FragmentStatePagerAdapter {
    int mNumOfTabs;

    public MyReceivedCallHistoryTabAdapter(FragmentManager fm, int NumOfTabs) {
        super(fm);
        // Stored as given and returned by getCount, so a value of 4 shows all four pages.
        this.mNumOfTabs = NumOfTabs;
    }

    @Override
    public Fragment getItem(int position) {

        switch (position) {
            case 0:
                return new MyReceivedCallsEquityMarketActivity();
            case 1:
                return new MyReceivedCallsFuturesActivity();
            case 2:
                return new MyReceivedCallsOptionsActivity();
            case 3:
                return new MyReceivedCallsCustomActivity();
            default:
                // Any position other than 0 to 3 yields null instead of a fragment.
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
        // Generic 1-based titles: position 2, the options page, reads "Section 3".
        return "Section " + (position + 1);
    }
}
