/*
 * Shows the user's received trade calls in a list that grows as it is scrolled. onCreate inflates
 * the layout and left menu, then createOrUpdateListView fetches the first page on a background
 * task and builds the adapter over receivedCallsDetailsList. The scroll listener fetches the next
 * page from an offset equal to the current row count and appends it to that same list, and
 * flag_loading lets only one such load run at a time. Tapping a call stores it in
 * TradersMarketPreferences and opens MyReceivedCallsDetailedActivity.
 */
package com.cc.tradersmarket;

import adapters.MyReceivedCallsAdapter;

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

import dataobject.FilterDetails;
import dataobject.ReceivedCallsDetails;

import java.util.ArrayList;
import java.util.List;

import synchers.ReceivedCallSyncher;

public class MyReceivedCallsCopyActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	ListView listView;
	MyReceivedCallsAdapter adapter;
	List<ReceivedCallsDetails> receivedCallsDetailsList;
	/**
	 * Set when a next-page load starts and cleared only when that load returns at least one call;
	 * while it is true, reaching the end of the list requests nothing.
	 */
	boolean flag_loading = false;

	/**
	 * Holds the latest page fetched by scrolling until its items are appended to
	 * receivedCallsDetailsList.
	 */
	List<ReceivedCallsDetails> scrollcallsList = new ArrayList<ReceivedCallsDetails>();
	int scrollLastPosition = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_received_calls_layout);
		createLeftMenu(this);
		listView = (ListView) findViewById(R.id.subscribers_list_view);
		listView.setOnItemClickListener(this);
		// The first page is requested before the scroll listener is attached; onScroll loads
		// nothing while totalItemCount is zero, so an empty list never triggers a next-page
		// request.
		createOrUpdateListView();
		listView.setOnScrollListener(onScrollListener());
	}

	private void createOrUpdateListView() {
		TradersMarkerAsynctask task = new TradersMarkerAsynctask(this) {

			@Override
			public void process() {
				// Hit corresponding service and get the result

				ReceivedCallSyncher receivedCallSyncher = new ReceivedCallSyncher();
				FilterDetails filterDetails = TradersMarketPreferences
						.getFilterDetails();

				receivedCallsDetailsList = receivedCallSyncher
						.getTradecallsWithOffsetsecond(0, 0, filterDetails);
			}

			@Override
			public void afterPostExecute() {
				// With no calls the user sees a toast and the activity finishes; an empty but
				// non-null list still gets an adapter below.
				if (receivedCallsDetailsList == null
          || receivedCallsDetailsList.isEmpty()) {
          ToastHelper.redToast(getApplicationContext(),
              "You don't have any Received calls.");
          finish();
				}

				if (receivedCallsDetailsList != null) {
					adapter = new MyReceivedCallsAdapter(
							getApplicationContext(),
							R.layout.my_received_calls_adapter_layout,
							receivedCallsDetailsList);
					listView.setAdapter(adapter);
				}
			}
		};
		task.execute();
	}

	private AbsListView.OnScrollListener onScrollListener() {
		return new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// The number of rows already loaded becomes the server offset, so with 20 rows
				// shown the next request starts at 20.
				final int offsetValue = totalItemCount;

				Log.i("Scroll Offset Value =  ", offsetValue + "");

				// Load the next page once the last item becomes visible
				if ((firstVisibleItem + visibleItemCount) == totalItemCount
						&& totalItemCount != 0) {
					Log.i("Scroll Down Load", "onScroll loading more data");
					if (flag_loading == false) {
						Log.i("Scroll Down Load", "onScroll flag_loading  more data");

						flag_loading = true;

						TradersMarkerAsynctask task = new TradersMarkerAsynctask(
								MyReceivedCallsCopyActivity.this) {

							@Override
							public void process() {
								// Hit corresponding service and get the result
								ReceivedCallSyncher receivedCallSyncher = new ReceivedCallSyncher();
								FilterDetails filterDetails = TradersMarketPreferences
										.getFilterDetails();

								scrollcallsList = receivedCallSyncher
										.getTradecallsWithOffsetsecond(
												offsetValue, 0, filterDetails);
							}

							@Override
							public void afterPostExecute() {
								// Items are appended to the list the adapter was built over and
								// the adapter is then notified, so existing rows keep their
								// positions.
								if (scrollcallsList != null && scrollcallsList.size() > 0) {
									scrollLastPosition = receivedCallsDetailsList
											.size();

									for (int i = 0; i < scrollcallsList.size(); i++) {
										receivedCallsDetailsList
												.add(scrollcallsList.get(i));
									}

									flag_loading = false;
									adapter.notifyDataSetChanged();
									// offsetValue equals the old row count, which is the index of
									// the first appended row; with 20 old rows the list scrolls to
									// index 20.
									listView.smoothScrollToPosition(offsetValue);

								}
							}
						};
						task.execute();

					}
				}
			}
		};
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Clicks from lists whose adapter is not a MyReceivedCallsAdapter are passed to
		// onLeftMenuItemClick.
		if (!(parent.getAdapter() instanceof MyReceivedCallsAdapter)) {
			onLeftMenuItemClick(parent, view, position, id);
		} else {
			ReceivedCallsDetails receivedCallsDetails = (ReceivedCallsDetails) parent
					.getAdapter().getItem(position);
			TradersMarketPreferences.setReceivedCallsDetails(receivedCallsDetails);
			Intent intent = new Intent(this,
					MyReceivedCallsDetailedActivity.class);
			startActivity(intent);
		}
	}

}
