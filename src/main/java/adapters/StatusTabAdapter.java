/*
 * Pages between a login screen at position 0 and a sign-up screen at position 1, creating a new
 * fragment each time getItem is called. Returning POSITION_NONE makes the pager recreate its pages
 * on every data-set change.
 */
package adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.cc.tradersmarket.SessionManagementLoginWithAuthActivity;
import com.cc.tradersmarket.SessionManagementSignUpActivity;

public class StatusTabAdapter extends FragmentStatePagerAdapter {
	int mNumOfTabs;

	public StatusTabAdapter(FragmentManager fm, int NumOfTabs) {
		super(fm);
		this.mNumOfTabs = NumOfTabs;
	}

	@Override
	public Fragment getItem(int position) {

		Fragment fragment= null;

		// Positions other than 0 and 1 return null, so the tab count passed in must be at most 2.
		switch (position) {
			case 0:
				fragment = new SessionManagementLoginWithAuthActivity();
				break;
			case 1:
				fragment = new SessionManagementSignUpActivity();
				break;
		}
		return fragment;
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public int getCount() {
		return mNumOfTabs;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Titles are 1-based, so position 1 gives "Section 2".
		return "Section " + (position + 1);
	}
}
