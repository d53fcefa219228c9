/*
 * Shows the analyst's trade calls as one growing list. The first page is fetched from offset 0. A
 * scroll listener fetches further pages as the user reaches the bottom and appends them to the
 * same list that backs the adapter. A flag keeps only one extra fetch running at a time. Tapping a
 * call stores it in preferences and opens the detail screen; other list clicks go to the left
 * menu.
 */
package com.cc.tradersmarket;

import adapters.AnalystTradeCallSummaryAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cc.utils.ToastHelper;
import com.cc.utils.TradersMarkerAsynctask;
import com.cc.utils.TradersMarketPreferences;
import com.cc.utils.TradersMarketUtils;

import dataobject.AnalystTradeCallSummaryDetails;
import dataobject.FilterDetails;

import java.util.ArrayList;
import java.util.List;

import synchers.AnalystTradeCallSummarySyncher;

public class AnalistTradeCallSummaryCopyActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	List<AnalystTradeCallSummaryDetails> analystTradeCallSummaryDetailsList;

	AnalystTradeCallSummaryAdapter adapter;

	List<AnalystTradeCallSummaryDetails> callsList = new ArrayList<AnalystTradeCallSummaryDetails>();
	/**
	 * True while a scroll-triggered fetch is pending; it is cleared only when that fetch returns
	 * at least one row.
	 */
	boolean flag_loading = false;
	List<AnalystTradeCallSummaryDetails> scrollcallsList = new ArrayList<AnalystTradeCallSummaryDetails>();
	int scrollLastPosition = 0;
	ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.analyst_trade_call_summary_layout);
		createLeftMenu(this);
		listView = (ListView) findViewById(R.id.analyst_trade_call_summary_list_view);
		listView.setOnItemClickListener(this);

		// Offline, neither the first page nor the scroll listener is set up, so the list stays
		// empty.
		if (TradersMarketUtils.isOnline(getApplicationContext())) {
			createOrUpdateListView();

			listView.setOnScrollListener(onScrollListener());
		}

	}

	private void createOrUpdateListView() {
		new TradersMarkerAsynctask(this) {

			@Override
			public void process() {
				AnalystTradeCallSummarySyncher analystTradeCallSummarySyncher = new AnalystTradeCallSummarySyncher();
				FilterDetails filterDetails = TradersMarketPreferences
						.getFilterDetails();
				analystTradeCallSummaryDetailsList = analystTradeCallSummarySyncher
						.getTradecallswithoffsetSecond(0, 0,
								filterDetails);

			}

			@Override
			public void afterPostExecute() {
				if (analystTradeCallSummaryDetailsList == null
						|| analystTradeCallSummaryDetailsList.isEmpty()) {
					ToastHelper.redToast(getApplicationContext(),
							"No trade calls made by you.");
				}
				// An empty but non-null result still gets an adapter, so an empty list appears
				// alongside the toast.
				if (analystTradeCallSummaryDetailsList != null) {

					adapter = new AnalystTradeCallSummaryAdapter(
							getApplicationContext(),
							R.layout.analyst_trade_call_summary_adapter_layout,
							analystTradeCallSummaryDetailsList);
					listView.setAdapter(adapter);
				}

			}
		}.execute();
	}

	private AbsListView.OnScrollListener onScrollListener() {
		return new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, final int totalItemCount) {
				// The number of rows already loaded becomes the next fetch offset. For example,
				// after a first page of 20 rows, reaching row 20 asks for rows starting at offset
				// 20.
				final int offsetValue = totalItemCount;
				Log.i("Scroll Offset Value =  ", "" + offsetValue);
				// load the next page once the last item becomes visible
				if (((firstVisibleItem + visibleItemCount) == totalItemCount)
						&& (totalItemCount != 0)) {

					Log.i("Scroll Down Load", "onScroll loading more data");

					// onScroll fires repeatedly while the bottom row is visible, so the flag stops
					// each event from starting another fetch.
					if (!flag_loading) {

						Log.i("Scroll Down Load", "onScroll flag_loading  more data");
						flag_loading = true;

						new TradersMarkerAsynctask(
								AnalistTradeCallSummaryCopyActivity.this) {

							@Override
							public void process() {
								AnalystTradeCallSummarySyncher analystTradeCallSummarySyncher = new AnalystTradeCallSummarySyncher();
								FilterDetails filterDetails = TradersMarketPreferences
										.getFilterDetails();
								scrollcallsList = analystTradeCallSummarySyncher
										.getTradecallswithoffsetSecond(
												offsetValue, 0, filterDetails);
							}

							@Override
							public void afterPostExecute() {
								// If the page comes back empty, the flag stays set and no further
								// scroll loads start. Otherwise the rows are appended to the list
								// the adapter already holds, the adapter is notified, and the view
								// scrolls to the first newly added row.
								if (scrollcallsList.size() > 0) {

									scrollLastPosition = analystTradeCallSummaryDetailsList.size();
									for (int i = 0; i < scrollcallsList
											.size(); i++) {

										analystTradeCallSummaryDetailsList
												.add(scrollcallsList.get(i));
									}
									flag_loading = false;
									adapter.notifyDataSetChanged();
									listView.smoothScrollToPosition(offsetValue);
								}

							}
						}.execute();
					}
				}

			}
		};
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The call list and the left menu share this listener, so the adapter type decides which
		// one was tapped.
		if (!(parent.getAdapter() instanceof AnalystTradeCallSummaryAdapter)) {
			onLeftMenuItemClick(parent, view, position, id);
		} else {
			AnalystTradeCallSummaryDetails analystTradeCallSummaryDetails = (AnalystTradeCallSummaryDetails) parent
					.getAdapter().getItem(position);
			TradersMarketPreferences
					.setAnalystTradeCallSummaryDetails(analystTradeCallSummaryDetails);

			Intent intent = new Intent(this,
					AnalystTradeCallSummarydetailedActivity.class);
			startActivity(intent);
		}

	}

}
