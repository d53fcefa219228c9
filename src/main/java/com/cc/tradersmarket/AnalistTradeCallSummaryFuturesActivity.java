/*
 * Lists the analyst's futures trade calls one page at a time inside a fragment.
 * createOrUpdateListView fetches the page at the current offset through
 * AnalystTradeCallSummarySyncher on a TradersMarkerAsynctask. It then builds a new adapter and
 * copies the paging values from the first returned item into the fields and into both paging bars.
 * The four paging buttons move offset by 20 and reload, and a load also starts whenever the
 * fragment is reported visible while online. Tapping a row stores that call in
 * TradersMarketPreferences and opens AnalystTradeCallSummarydetailedActivity.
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

public class AnalistTradeCallSummaryFuturesActivity extends Fragment implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	List<AnalystTradeCallSummaryDetails> analystTradeCallSummaryDetailsList;
	List<AnalystTradeCallSummaryDetails> callsList = new ArrayList<AnalystTradeCallSummaryDetails>();
	LinearLayout callsButonsLayout, callsButonsLayoutb;
	ListView listView;
	Button next, nextb, previous, previousb;
	TextView offsetTextView, endIndexTextView, arraySizeTextView,
			offsetTextViewb, endIndexTextViewb, arraySizeTextViewb;
	/**
	 * Zero-based index of the first call on the page. The click handlers move it by 20 before a
	 * load, and a successful load overwrites it with the offset carried by the first returned
	 * item.
	 */
	int offset = 0;
	/**
	 * endIndex and arraySize hold the values from the first item of the page last shown. Before
	 * any load they are 20 and 0, so they differ and the next buttons are not blocked.
	 */
	int endIndex = 20;
	int arraySize = 0;
	int category = 0;
	AnalystTradeCallSummaryAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.analyst_trade_call_summary_layout, container, false);
		listView = (ListView) view
				.findViewById(R.id.analyst_trade_call_summary_list_view);
		listView.setOnItemClickListener(this);

		callsButonsLayout = (LinearLayout) view
				.findViewById(R.id.analyst_cell1);
		callsButonsLayoutb = (LinearLayout) view
				.findViewById(R.id.analyst_cell2);
		// Both paging bars stay hidden until a page with at least one call arrives.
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

		// The top and bottom buttons share this fragment as their listener, and onClick tells them
		// apart by view id.
		previous.setOnClickListener(this);
		previousb.setOnClickListener(this);
		next.setOnClickListener(this);
		nextb.setOnClickListener(this);

		return view;
	}

	/**
	 * Each call fetches a full page and replaces the adapter with a new one, so rows are never
	 * appended to the old list.
	 */
	private void createOrUpdateListView() {
		new TradersMarkerAsynctask(getActivity()) {
			@Override
			public void process() {
				AnalystTradeCallSummarySyncher analystTradeCallSummarySyncher = new AnalystTradeCallSummarySyncher();
				FilterDetails filterDetails = TradersMarketPreferences
						.getFilterDetails();
				// Category 1 selects futures trade calls
				analystTradeCallSummaryDetailsList = analystTradeCallSummarySyncher
						.getTradecallswithoffsetSecond(offset, 1,filterDetails);
			}

			@Override
			public void afterPostExecute() {
				// The user left the screen while the page loaded.
				if (getActivity() == null)
					return;
				// A null or empty result shows a toast. The list view keeps whatever adapter it
				// already had, and a page still shown keeps its paging bars and its offset.
				if (analystTradeCallSummaryDetailsList == null || analystTradeCallSummaryDetailsList.isEmpty()|| analystTradeCallSummaryDetailsList.size() == 0) {
					if (adapter != null) {
						// Rolls back the offset that a paging click already moved. For example,
						// with offset 20 shown, next sets 40; an empty reply resets it to 20 from
						// the first row still on screen.
						offset = adapter.getItem(0).getOffset();
					} else {
						callsButonsLayout.setVisibility(View.GONE);
						callsButonsLayoutb.setVisibility(View.GONE);
					}
					Toast.makeText(getActivity(), "No futures trade calls made by you.", Toast.LENGTH_SHORT).show();
				}

				if(analystTradeCallSummaryDetailsList == null || analystTradeCallSummaryDetailsList.isEmpty() || analystTradeCallSummaryDetailsList.size() == 0){
				}else{
					adapter = new AnalystTradeCallSummaryAdapter(getActivity(),
							R.layout.analyst_trade_call_summary_adapter_layout,
							analystTradeCallSummaryDetailsList,
							TradersMarketUtils
									.getScreenSizeInPixel(getActivity()));
					listView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					callsButonsLayout.setVisibility(View.VISIBLE);
					callsButonsLayoutb.setVisibility(View.VISIBLE);
					// Every row carries the paging values, and only the first row is read for
					// them.
					offset = analystTradeCallSummaryDetailsList.get(0).getOffset();
					endIndex = analystTradeCallSummaryDetailsList.get(0).getEndIndex();
					arraySize = analystTradeCallSummaryDetailsList.get(0).getSize();
					// One is added because offset is zero-based: offset 20, endIndex 40 and size
					// 45 read "21 to 40 of 45" on both bars.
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
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The selected call reaches the detail screen through TradersMarketPreferences, not
		// through the intent's extras.
		AnalystTradeCallSummaryDetails analystTradeCallSummaryDetails = (AnalystTradeCallSummaryDetails) parent
				.getAdapter().getItem(position);
		TradersMarketPreferences
				.setAnalystTradeCallSummaryDetails(analystTradeCallSummaryDetails);
		Intent intent = new Intent(getActivity(),
				AnalystTradeCallSummarydetailedActivity.class);
		// The screen refresh flag is cleared before the detail activity starts.
		TradersMarketPreferences.setScreenRefreshStatus(false);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		// While offline, every paging click is ignored without any message.
		if (TradersMarketUtils.isOnline(getActivity())) {
			switch (v.getId())
			{
				case R.id.previous_calls_bottom_button:
					// Offset 0 is the first page; otherwise the step back is 20, for example from
					// 40 to 20.
					if (offset == 0) {
						ToastHelper.blueToast(getActivity(), "Already in first page.");
					}else{
						offset = offset -20;
						createOrUpdateListView();
					}
				break;


				case R.id.next_calls_bottom_button:
					// The last page is the one whose end index equals the total. With size 45 and
					// endIndex 45 no load starts, while endIndex 40 moves offset from 20 to 40.
					if (endIndex == arraySize) {
						ToastHelper.blueToast(getActivity(), "Already in last page.");
					}else{
						offset = offset +20;
						createOrUpdateListView();
					}
				break;

				case R.id.previous_calls_button:
					if (offset == 0) {
						ToastHelper.blueToast(getActivity(), "Already in first page.");
					}else{
						offset = offset -20;
						createOrUpdateListView();
					}
				break;


				case R.id.next_calls_button:
					if (endIndex == arraySize) {
						ToastHelper.blueToast(getActivity(), "Already in last page.");
					}else{
						offset = offset +20;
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
		// A fetch runs every time the fragment becomes visible while online, so coming back to it
		// reloads the page at the current offset.
		if (getUserVisibleHint()) {
			if (TradersMarketUtils.isOnline(getActivity())) {
				createOrUpdateListView();
			}

		}
	}
}
