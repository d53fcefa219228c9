/*
 * Pages equity-market profit/loss report fragments across tabs, one fragment per position. When
 * exactly two report entries are supplied, tab 0 gets the first and tab 1 the second; otherwise
 * both tabs get a null report. getItemPosition returns POSITION_NONE, so every
 * notifyDataSetChanged rebuilds the pages.
 */
package adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.cc.tradersmarket.EquityMarketProfitLossReportFragment;

import dataobject.ProfitLossReportDetails;

import java.util.ArrayList;
import java.util.List;

public class ProfitLossReportTabAdapter extends FragmentStatePagerAdapter {
	int mNumOfTabs;
	/**
	 * Starts empty, so the two-argument constructor always falls back to the null report.
	 */
	List<ProfitLossReportDetails> profitLossReportDetailsList = new ArrayList<ProfitLossReportDetails>();
	/**
	 * It is never assigned, so it serves as the null report whenever the list size is not 2.
	 */
	ProfitLossReportDetails profitLossReportDetails = null;

	public ProfitLossReportTabAdapter(FragmentManager fm, int NumOfTabs) {
		super(fm);
		this.mNumOfTabs = NumOfTabs;
	}

	public ProfitLossReportTabAdapter(FragmentManager fm, int NumOfTabs, List<ProfitLossReportDetails> profitLossReportDetailsList) {
		super(fm);
		this.mNumOfTabs = NumOfTabs;
		this.profitLossReportDetailsList = profitLossReportDetailsList;
	}

	@Override
	public Fragment getItem(int position) {

		Fragment fragment = null;
		// Positions beyond 1 return null, so the tab count must not exceed 2. A list of three
		// entries gives both tabs a null report.
		switch (position) {
			case 0:
				fragment = EquityMarketProfitLossReportFragment.newInstance(position, profitLossReportDetailsList.size() == 2 ? profitLossReportDetailsList.get(position) : profitLossReportDetails);

				break;
			case 1:
				fragment = EquityMarketProfitLossReportFragment.newInstance(position, profitLossReportDetailsList.size() == 2 ? profitLossReportDetailsList.get(position) : profitLossReportDetails);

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
		// Titles are 1-based: position 0 gives "Section 1".
		return "Section " + (position + 1);
	}
}
