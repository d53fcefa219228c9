/*
 * Lists the analyst's own trade calls one page at a time, with matching previous/next controls
 * above and below the list. createOrUpdateListView fetches each page using the current offset and
 * the stored filter. The first item of that page then sets offset, endIndex and arraySize. The
 * buttons use these values to decide whether to move by 20 and fetch again. Tapping a call stores
 * it in preferences and opens the detail screen; other list clicks go to the left menu.
 */
package com.cc.tradersmarket;

import adapters.AnalystTradeCallSummaryAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cc.utils.ToastHelper;
import com.cc.utils.TradersMarkerAsynctask;
import com.cc.utils.TradersMarketPreferences;
import com.cc.utils.TradersMarketUtils;

import dataobject.AnalystTradeCallSummaryDetails;
import dataobject.FilterDetails;

import java.util.ArrayList;
import java.util.List;

import synchers.AnalystTradeCallSummarySyncher;

public class AnalistTradeCallSummaryActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	ListView listView;

	/**
	 * Top and bottom (b-suffixed) copies of the paging controls; both sets are given the same text
	 * after each fetch.
	 */
	Button previous, previousb, next, nextb;
	LinearLayout callsButonsLayout, callsButonsLayoutb;

	TextView offsetTextView, offsetTextViewb, endIndexTextView,
			endIndexTextViewb, arraySizeTextView, arraySizeTextViewb;
	List<AnalystTradeCallSummaryDetails> analystTradeCallSummaryDetailsList;
	List<AnalystTradeCallSummaryDetails> callsList = new ArrayList<AnalystTradeCallSummaryDetails>();
	AnalystTradeCallSummaryAdapter adapter;
	/**
	 * Paging state: offset is the zero-based start of the current page, endIndex its last row and
	 * arraySize the total count. All three are overwritten from the first item after each
	 * successful fetch, while onClick moves offset by a hard-coded step of 20.
	 */
	int offset = 0, endIndex = 20, arraySize = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.analyst_trade_call_summary_layout);
		createLeftMenu(this);
		listView = (ListView) findViewById(R.id.analyst_trade_call_summary_list_view);
		listView.setOnItemClickListener(this);

		callsButonsLayout = (LinearLayout) findViewById(R.id.analyst_cell1);
		callsButonsLayoutb = (LinearLayout) findViewById(R.id.analyst_cell2);
		// The paging controls stay hidden until a non-empty page arrives.
		callsButonsLayout.setVisibility(View.GONE);
		callsButonsLayoutb.setVisibility(View.GONE);
		previous = (Button) findViewById(R.id.previous_calls_button);
		previousb = (Button) findViewById(R.id.previous_calls_bottom_button);
		next = (Button) findViewById(R.id.next_calls_button);
		nextb = (Button) findViewById(R.id.next_calls_bottom_button);

		offsetTextView = (TextView) findViewById(R.id.calls_offset);
		offsetTextViewb = (TextView) findViewById(R.id.calls_offset_bottom);
		endIndexTextView = (TextView) findViewById(R.id.calls_end_index);
		endIndexTextViewb = (TextView) findViewById(R.id.calls_end_index_bottom);
		arraySizeTextView = (TextView) findViewById(R.id.calls_array_size);
		arraySizeTextViewb = (TextView) findViewById(R.id.calls_array_size_bottom);
		previous.setOnClickListener(this);
		previousb.setOnClickListener(this);
		next.setOnClickListener(this);
		nextb.setOnClickListener(this);

		// Nothing is loaded when offline, which leaves an empty list with hidden controls.
		if (TradersMarketUtils.isOnline(getApplicationContext())) {
			createOrUpdateListView();
		}

	}

	private void createOrUpdateListView() {
		new TradersMarkerAsynctask(this) {

			@Override
			public void process() {
				AnalystTradeCallSummarySyncher analystTradeCallSummarySyncher = new AnalystTradeCallSummarySyncher();
				FilterDetails filterDetails = TradersMarketPreferences
						.getFilterDetails();
				// Writes to a field rather than a local so afterPostExecute reads the same list;
				// the second argument is always 0 here.
				analystTradeCallSummaryDetailsList = analystTradeCallSummarySyncher
						.getTradecallswithoffsetSecond(offset, 0,
								filterDetails);

			}

			@Override
			public void afterPostExecute() {
				// A null or empty page hides the paging controls and leaves the list view and its
				// adapter as they were.
				if (analystTradeCallSummaryDetailsList == null
						|| analystTradeCallSummaryDetailsList.isEmpty()
						|| analystTradeCallSummaryDetailsList.size() == 0) {
					callsButonsLayout.setVisibility(View.GONE);
					callsButonsLayoutb.setVisibility(View.GONE);
					ToastHelper.redToast(getApplicationContext(),
							"No trade calls made by you.");
				}
				if (analystTradeCallSummaryDetailsList != null
						&& !analystTradeCallSummaryDetailsList.isEmpty()
						&& analystTradeCallSummaryDetailsList.size() != 0) {

					// A fresh adapter is built for every page, so the list shows only the current
					// page instead of accumulating rows.
					adapter = new AnalystTradeCallSummaryAdapter(
							getApplicationContext(),
							R.layout.analyst_trade_call_summary_adapter_layout,
							analystTradeCallSummaryDetailsList);
					listView.setAdapter(adapter);
					adapter.notifyDataSetChanged();

					callsButonsLayout.setVisibility(View.VISIBLE);
					callsButonsLayoutb.setVisibility(View.VISIBLE);

					// paging info is carried on the first item of the page
					offset = analystTradeCallSummaryDetailsList.get(0)
							.getOffset();
					endIndex = analystTradeCallSummaryDetailsList.get(0)
							.getEndIndex();
					arraySize = analystTradeCallSummaryDetailsList.get(0)
							.getSize();

					// Example: offset 20, endIndex 40 and arraySize 55 show "21 to 40 of 55"; the
					// +1 turns the zero-based offset into a one-based row number.
					offsetTextView.setText((offset + 1) + " ");
					endIndexTextView.setText("to " + endIndex);
					arraySizeTextView.setText(" of " + arraySize);

					offsetTextViewb.setText((offset + 1) + " ");
					endIndexTextViewb.setText("to " + endIndex);
					arraySizeTextViewb.setText(" of " + arraySize);
				}

			}
		}.execute();
	}

	@Override
	public void onItemClick(AdapterView<?> parent,
			View view, int position, long id) {
		// Both the call list and the left menu report here, so the adapter type tells them apart.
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

	@Override
	public void onClick(View v) {

		if (TradersMarketUtils.isOnline(getApplicationContext())) {
			switch (v.getId()) {
			case R.id.previous_calls_bottom_button:
				// Offset 0 means the first page; otherwise stepping back, for example from 40,
				// sets the offset to 20 and refetches.
				if (offset == 0) {
					ToastHelper.blueToast(getApplicationContext(),
							"Already in first page.");
				} else {
					offset = offset - 20;
					createOrUpdateListView();
				}
				break;
			case R.id.next_calls_bottom_button:
				// The last page is detected when its end row equals the total, for example
				// endIndex 55 with arraySize 55. Until then, offset moves forward by 20 and the
				// page is refetched.
				if (endIndex == arraySize) {
					ToastHelper.blueToast(getApplicationContext(),
							"Already in last page.");
				} else {
					offset = offset + 20;
					createOrUpdateListView();
				}
				break;

			// These cases repeat the bottom buttons' behaviour for the copies above the list.
			case R.id.previous_calls_button:
				if (offset == 0) {
					ToastHelper.blueToast(getApplicationContext(),
							"Already in first page.");
				} else {
					offset = offset - 20;
					createOrUpdateListView();
				}
				break;
			case R.id.next_calls_button:
				if (endIndex == arraySize) {
					ToastHelper.blueToast(getApplicationContext(),
							"Already in last page.");
				} else {
					offset = offset + 20;
					createOrUpdateListView();
				}
				break;

			default:
				break;
			}
		}

	}
}
