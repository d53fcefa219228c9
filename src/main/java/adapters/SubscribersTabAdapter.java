/*
 * Supplies the subscriber screens to a swipe pager. Positions 0, 1 and 2 each build a fresh
 * fragment for the active, invites and invitations pages. The page count comes from the
 * constructor, and POSITION_NONE makes the pager rebuild every page on each data-set change.
 */
package adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.cc.tradersmarket.SubscribersActiveActivity;
import com.cc.tradersmarket.SubscribersInvitationsActivity;
import com.cc.tradersmarket.SubscribersInvitesActivity;

public class SubscribersTabAdapter extends FragmentStatePagerAdapter {
    int mNumOfTabs;

    public SubscribersTabAdapter(FragmentManager fm, int NumOfTabs) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
    }

    @Override
    public int getItemPosition(Object object) {
        // Marks every existing page as stale, so notifyDataSetChanged drops and recreates all
        // pages instead of reusing them.
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {

        switch (position) {
            case 0:
                return new SubscribersActiveActivity();
            case 1:
                return new SubscribersInvitesActivity();
            case 2:
                return new SubscribersInvitationsActivity();
            // Positions past 2 get null, so a tab count above 3 would reach this branch.
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are generic: position 0 gives "Section 1".
        return "Section " + (position + 1);
    }
}
