/*
 * Pages through the analyst's options trade calls in a fragment list. Each load runs
 * AnalystTradeCallSummarySyncher in a background TradersMarkerAsynctask with the current offset
 * and the stored filter. On return it swaps in a fresh adapter and takes offset, end index and
 * total from the first item, showing them on a top and a bottom bar. Paging clicks shift offset by
 * 20 and reload. Visibility to the user triggers a load when online, and a tapped row is saved to
 * TradersMarketPreferences before the detail activity opens.
 */
package com.cc.tradersmarket;

import adapters.AnalystTradeCallSummaryAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cc.utils.ToastHelper;
import com.cc.utils.TradersMarkerAsynctask;
import com.cc.utils.TradersMarketPreferences;
import com.cc.utils.TradersMarketUtils;

import dataobject.AnalystTradeCallSummaryDetails;
import dataobject.FilterDetails;

import java.util.ArrayList;
import java.util.List;

import synchers.AnalystTradeCallSummarySyncher;

public class AnalistTradeCallSummaryOptionsActivity extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {

	List<AnalystTradeCallSummaryDetails> analystTradeCallSummaryDetailsList;
	List<AnalystTradeCallSummaryDetails> callsList = new ArrayList<AnalystTradeCallSummaryDetails>();
	LinearLayout callsButonsLayout, callsButonsLayoutb;
	ListView listView;
	Button next, nextb, previous, previousb;
	TextView offsetTextView, endIndexTextView, arraySizeTextView, offsetTextViewb, endIndexTextViewb, arraySizeTextViewb;
	/**
	 * Start position of the page, counted from zero. It is changed by 20 ahead of a fetch and then
	 * replaced by the value the fetched items report.
	 */
	int offset = 0;
	/**
	 * Taken from the first item of the displayed page; the initial 20 against arraySize 0 lets the
	 * first next click through.
	 */
	int endIndex = 20;
	int arraySize = 0;
	int category = 0;
	AnalystTradeCallSummaryAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.analyst_trade_call_summary_layout, container, false);
		listView = (ListView) view
				.findViewById(R.id.analyst_trade_call_summary_list_view);
		listView.setOnItemClickListener(this);

		callsButonsLayout = (LinearLayout) view
				.findViewById(R.id.analyst_cell1);
		callsButonsLayoutb = (LinearLayout) view
				.findViewById(R.id.analyst_cell2);
		// The paging bars stay out of the layout until a load returns calls.
		callsButonsLayout.setVisibility(View.GONE);
		callsButonsLayoutb.setVisibility(View.GONE);
		previous = (Button) view.findViewById(R.id.previous_calls_button);
		previousb = (Button) view
				.findViewById(R.id.previous_calls_bottom_button);
		next = (Button) view.findViewById(R.id.next_calls_button);
		nextb = (Button) view.findViewById(R.id.next_calls_bottom_button);

		offsetTextView = (TextView) view.findViewById(R.id.calls_offset);
		offsetTextViewb = (TextView) view
				.findViewById(R.id.calls_offset_bottom);

		endIndexTextView = (TextView) view.findViewById(R.id.calls_end_index);
		endIndexTextViewb = (TextView) view
				.findViewById(R.id.calls_end_index_bottom);

		arraySizeTextView = (TextView) view.findViewById(R.id.calls_array_size);
		arraySizeTextViewb = (TextView) view
				.findViewById(R.id.calls_array_size_bottom);

		// All four buttons report to onClick, which branches on the clicked view's id.
		previous.setOnClickListener(this);
		previousb.setOnClickListener(this);
		next.setOnClickListener(this);
		nextb.setOnClickListener(this);

		return view;

	}

	/**
	 * The adapter is rebuilt from scratch on every successful fetch, so the list always shows
	 * exactly one page.
	 */
	private void createOrUpdateListView() {
		new TradersMarkerAsynctask(getActivity()) {
			@Override
			public void process() {
				AnalystTradeCallSummarySyncher analystTradeCallSummarySyncher = new AnalystTradeCallSummarySyncher();
				FilterDetails filterDetails = TradersMarketPreferences.getFilterDetails();
				// Category 2 selects options trade calls
				analystTradeCallSummaryDetailsList = analystTradeCallSummarySyncher.getTradecallswithoffsetSecond(offset, 2, filterDetails);
			}

			@Override
			public void afterPostExecute() {
				// The user left the screen while the page loaded.
				if (getActivity() == null)
					return;
				// With no calls returned a toast is shown, and the previously shown rows stay in
				// place with their bars and offset; with no rows shown the bars are hidden.
				if (analystTradeCallSummaryDetailsList == null || analystTradeCallSummaryDetailsList.isEmpty() || analystTradeCallSummaryDetailsList.size() == 0) {
					if (adapter != null) {
						// Restores the offset from the page still displayed, undoing the click's
						// change. For example, 40 set by next goes back to 20 when nothing
						// arrives.
						offset = adapter.getItem(0).getOffset();
					} else {
						callsButonsLayout.setVisibility(View.GONE);
						callsButonsLayoutb.setVisibility(View.GONE);
					}
					Toast.makeText(getActivity(), "No options trade calls made by you.", Toast.LENGTH_SHORT).show();
				}
				if (analystTradeCallSummaryDetailsList == null|| analystTradeCallSummaryDetailsList.isEmpty()|| analystTradeCallSummaryDetailsList.size() == 0) {
				} else {
					adapter = new AnalystTradeCallSummaryAdapter(getActivity(), R.layout.analyst_trade_call_summary_adapter_layout, analystTradeCallSummaryDetailsList, TradersMarketUtils.getScreenSizeInPixel(getActivity()));
					listView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					callsButonsLayout.setVisibility(View.VISIBLE);
					callsButonsLayoutb.setVisibility(View.VISIBLE);
					// Paging values are read from the first row only, even though every item
					// carries them.
					offset = analystTradeCallSummaryDetailsList.get(0).getOffset();
					endIndex = analystTradeCallSummaryDetailsList.get(0).getEndIndex();
					arraySize = analystTradeCallSummaryDetailsList.get(0).getSize();
					// The zero-based offset is shown plus one. Offset 0, endIndex 20 and size 35
					// give "1 to 20 of 35".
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
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The clicked call is passed on through TradersMarketPreferences instead of intent extras.
		AnalystTradeCallSummaryDetails analystTradeCallSummaryDetails = (AnalystTradeCallSummaryDetails) parent.getAdapter().getItem(position);
		TradersMarketPreferences.setAnalystTradeCallSummaryDetails(analystTradeCallSummaryDetails);
		Intent intent = new Intent(getActivity(), AnalystTradeCallSummarydetailedActivity.class);
		// The screen refresh flag is set to false just before the detail activity is launched.
		TradersMarketPreferences.setScreenRefreshStatus(false);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		// No network means no paging and no toast.
		if (TradersMarketUtils.isOnline(getActivity())) {
			switch (v.getId()) {
			case R.id.previous_calls_bottom_button:
				// Going back is refused at offset 0; otherwise the offset drops by 20, for example
				// from 20 to 0.
				if (offset == 0) {
					ToastHelper.blueToast(getActivity(),"Already in first page.");
				} else {
					offset = offset - 20;
					createOrUpdateListView();
				}
				break;
			case R.id.next_calls_bottom_button:
				// The end index matching the total marks the last page. With size 35, endIndex 35
				// stops here, and endIndex 20 advances offset from 0 to 20.
				if (endIndex == arraySize) {
					ToastHelper.blueToast(getActivity(),"Already in last page.");
				} else {
					offset = offset + 20;
					createOrUpdateListView();
				}
				break;
			case R.id.previous_calls_button:
				if (offset == 0) {
					ToastHelper.blueToast(getActivity(),"Already in first page.");
				} else {
					offset = offset - 20;
					createOrUpdateListView();
				}
				break;
			case R.id.next_calls_button:
				if (endIndex == arraySize) {
					ToastHelper.blueToast(getActivity(),"Already in last page.");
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
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Each time the fragment is reported visible while online, the page at the current offset
		// is fetched again.
		if (getUserVisibleHint()) {
			if(TradersMarketUtils.isOnline(getActivity())){
			createOrUpdateListView();
			}
			
		}
	}
}
