/*
 * Lists trade calls from AnalystTradeCallSummarySyncher one page at a time, with matching paging
 * bars above and below the list. Each load runs createOrUpdateListView, which fetches the page at
 * the current offset and then rebuilds the adapter and the "first to last of total" labels from
 * paging numbers carried on the first returned item. onClick moves the offset by 20 before
 * reloading, and setUserVisibleHint reloads the current offset whenever the fragment becomes
 * visible while online. Tapping a row stores that call in TradersMarketPreferences and opens
 * AnalystTradeCallSummaryCustomdetailedActivity.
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

public class AnalistTradeCallSummaryCustomActivity extends Fragment  implements AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * Written by process() and read by afterPostExecute(); each load replaces it, and null or
	 * empty means no page came back.
	 */
	List<AnalystTradeCallSummaryDetails> analystTradeCallSummaryDetailsList;
	ListView listView;
	AnalystTradeCallSummaryAdapter adapter;
	List<AnalystTradeCallSummaryDetails> callsList = new ArrayList<AnalystTradeCallSummaryDetails>();
	Button next, previous, nextb, previousb;
	/**
	 * Paging state: offset is the zero-based index of the first shown item, endIndex the one-based
	 * number of the last, arraySize the total; each loaded page overwrites all three.
	 */
	int offset = 0, endIndex = 20, arraySize = 0, category = 0;
	LinearLayout callsButonsLayout, callsButonsLayoutb;
	TextView offsetTextView, offsetTextViewb, endIndexTextView, arraySizeTextView, endIndexTextViewb, arraySizeTextViewb;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.analyst_trade_call_summary_layout,container,false);
		
		listView = (ListView) view.findViewById(R.id.analyst_trade_call_summary_list_view);
		listView.setOnItemClickListener(this);
		
		callsButonsLayout = (LinearLayout) view.findViewById(R.id.analyst_cell1);
		callsButonsLayoutb = (LinearLayout) view.findViewById(R.id.analyst_cell2);
		callsButonsLayout.setVisibility(View.GONE);
		callsButonsLayoutb.setVisibility(View.GONE);
		
		previous = (Button) view.findViewById(R.id.previous_calls_button);
		previousb = (Button) view.findViewById(R.id.previous_calls_bottom_button);
		
		next = (Button) view.findViewById(R.id.next_calls_button);
		nextb = (Button) view.findViewById(R.id.next_calls_bottom_button);
		
		offsetTextView = (TextView) view.findViewById(R.id.calls_offset);
		offsetTextViewb = (TextView) view.findViewById(R.id.calls_offset_bottom);
		
		endIndexTextView = (TextView) view.findViewById(R.id.calls_end_index);
		endIndexTextViewb = (TextView) view.findViewById(R.id.calls_end_index_bottom);
		
		arraySizeTextView = (TextView) view.findViewById(R.id.calls_array_size);
		arraySizeTextViewb = (TextView) view.findViewById(R.id.calls_array_size_bottom);
		
		previous.setOnClickListener(this);
		previousb.setOnClickListener(this);
		
		next.setOnClickListener(this);
		nextb.setOnClickListener(this);

		return view;
	}

	/**
	 * process() reads offset, so callers set it to the wanted start before calling this.
	 */
	private void createOrUpdateListView() {
		new TradersMarkerAsynctask(getActivity()) {

			@Override
			public void process() {
				AnalystTradeCallSummarySyncher tradeCallSummarySyncher = new AnalystTradeCallSummarySyncher();
				FilterDetails filterDetails = TradersMarketPreferences.getFilterDetails();
				// The second argument, fixed at 3 here, is what sets this list apart from the
				// equity list, which passes 0.
				analystTradeCallSummaryDetailsList = tradeCallSummarySyncher.getTradecallswithoffsetSecond(offset, 3 , filterDetails);
			}

			@Override
			public void afterPostExecute() {
				// The user left the screen while the page loaded.
				if (getActivity() == null)
					return;
				// On a null or empty result the bars are hidden, unless a page is still shown:
				// that page keeps its bars and offset goes back to it.
				if(analystTradeCallSummaryDetailsList == null || analystTradeCallSummaryDetailsList.isEmpty() || analystTradeCallSummaryDetailsList.size() == 0){
					if (adapter != null) {
						offset = adapter.getItem(0).getOffset();
					} else {
						callsButonsLayout.setVisibility(View.GONE);
						callsButonsLayoutb.setVisibility(View.GONE);
					}
					// This toast also appears when an earlier page stays on screen.
					Toast.makeText(getActivity(), "No custom trade calls made by you.", Toast.LENGTH_SHORT).show();
				}
				if(analystTradeCallSummaryDetailsList == null || analystTradeCallSummaryDetailsList.isEmpty() || analystTradeCallSummaryDetailsList.size() == 0)
					return;
				
				// A new adapter wraps each fresh page; its first item is where offset is restored
				// from if a later load comes back empty.
				adapter = new AnalystTradeCallSummaryAdapter(getActivity(), R.layout.analyst_trade_call_summary_adapter_layout, analystTradeCallSummaryDetailsList, TradersMarketUtils.getScreenSizeInPixel(getActivity()));
				listView.setAdapter(adapter);
				adapter.notifyDataSetChanged();

				callsButonsLayout.setVisibility(View.VISIBLE);
				callsButonsLayoutb.setVisibility(View.VISIBLE);
				
				// The paging numbers ride on the first item; offset 20, end index 40 and size 57
				// give "21 to 40 of 57" on both bars.
				offset = analystTradeCallSummaryDetailsList.get(0).getOffset();
				endIndex = analystTradeCallSummaryDetailsList.get(0).getEndIndex();
				arraySize = analystTradeCallSummaryDetailsList.get(0).getSize();
				
				offsetTextView.setText((offset + 1) + " ");
				endIndexTextView.setText("to " + endIndex);
				arraySizeTextView.setText(" of " + arraySize);
				
				offsetTextViewb.setText((offset + 1) + " ");
				endIndexTextViewb.setText("to " + endIndex);
				arraySizeTextViewb.setText(" of " + arraySize);
			}
		}.execute();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
		// The tapped call reaches the detail screen through TradersMarketPreferences, not an
		// Intent extra, so it is stored before startActivity.
		AnalystTradeCallSummaryDetails tradeCallSummaryDetails = (AnalystTradeCallSummaryDetails) parent.getAdapter().getItem(position);
		TradersMarketPreferences.setAnalystTradeCallSummaryDetails(tradeCallSummaryDetails);
		Intent intent = new Intent(getActivity(), AnalystTradeCallSummaryCustomdetailedActivity.class);
		startActivity(intent);
		
	}

	@Override
	public void onClick(View v) {

		// Offline taps do nothing and show no message.
		if (!TradersMarketUtils.isOnline(getActivity()))
			return;

		switch (v.getId()) {
		case R.id.previous_calls_bottom_button:
			// Top and bottom buttons share this logic; offset 40 steps back to 20, while offset 0
			// has no earlier page.
			if (offset == 0) {
				ToastHelper.blueToast(getActivity(),"Already in first page.");
				return;
			}
			offset = offset - 20;
			createOrUpdateListView();
			break;
		case R.id.next_calls_bottom_button:
			// Showing "41 to 57 of 57" means endIndex equals arraySize, so there is no next page;
			// otherwise offset grows by 20.
			if (endIndex == arraySize) {
				ToastHelper.blueToast(getActivity(),"Already in last page.");
				return;
			}
			offset = offset + 20;
			createOrUpdateListView();

			break;
		case R.id.previous_calls_button:
			if (offset == 0) {
				ToastHelper.blueToast(getActivity(),"Already in first page.");
				return;
			}
			offset = offset - 20;
			createOrUpdateListView();
			break;
		case R.id.next_calls_button:
			if (endIndex == arraySize) {
				ToastHelper.blueToast(getActivity(),"Already in last page.");
				return;
			}
			offset = offset + 20;
			createOrUpdateListView();

			break;
		default:
			break;
		}
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Reloads the current offset every time the fragment becomes visible while online, so
		// coming back to it refreshes the page it left.
		if (getUserVisibleHint() && TradersMarketUtils.isOnline(getActivity())) {

			createOrUpdateListView();

		}
	}
}
