/*
 * Shows one page of received futures trade calls in a list, with matching paging bars above and
 * below it. Becoming visible while online starts a background load of the page at offset. The
 * result fills the list and both sets of range labels, and the first item's offset, end index and
 * total become the fragment's paging state. The next and previous buttons move offset by 20 and
 * reload, and the loader rolls offset back if the server returns nothing. Tapping a call stores
 * it, marks it seen locally and on the server, and opens the detail screen.
 */
package com.cc.tradersmarket;

import adapters.MyReceivedCallsAdapter;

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

import dataobject.FilterDetails;
import dataobject.ReceivedCallsDetails;

import java.util.List;

import synchers.ReceivedCallSyncher;

public class MyReceivedCallsFuturesActivity extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {

	MyReceivedCallsAdapter adapter;
	
	List<ReceivedCallsDetails> receivedCallsDetailsList;
	
	ListView listView;
	Button previous, next, previousb, nextb;
	TextView offsetTextView, endIndexTextView, arraySizeTextView, offsetTextViewb, endIndexTextViewb, arraySizeTextViewb;
	LinearLayout callsButonsLayout, callsButonsLayoutb;
	
	/**
	 * Paging state copied from the first item of each loaded page: the zero-based index of the
	 * first call shown, the one-based position of the last one, and the total count. The start
	 * values only matter before the first load, while the paging bars are still hidden.
	 */
	int offset = 0, endIndex = 20, arraySize = 0;
	
	/**
	 * Outcome of the last read-status update, written by its background task and checked in its
	 * afterPostExecute; calls tapped in quick succession share this one field.
	 */
	boolean result = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View view =  inflater.inflate(R.layout.my_received_calls_layout, container, false);
		
		listView = (ListView)view.findViewById(R.id.subscribers_list_view);
		
		listView.setOnItemClickListener(this);
		
		callsButonsLayout = (LinearLayout)view.findViewById(R.id.received_cell1);
		// Both paging bars stay hidden until a non-empty page has been loaded, so the paging
		// buttons cannot be pressed before paging state exists.
		callsButonsLayout.setVisibility(View.GONE);
		
		previous = (Button)view.findViewById(R.id.previous_calls_button);
		next = (Button)view.findViewById(R.id.next_calls_button);
		
		offsetTextView = (TextView)view.findViewById(R.id.calls_offset);
		endIndexTextView = (TextView)view.findViewById(R.id.calls_end_index);
		arraySizeTextView = (TextView)view.findViewById(R.id.calls_array_size);
		
		previous.setOnClickListener(this);
		next.setOnClickListener(this);
		
		callsButonsLayoutb = (LinearLayout)view.findViewById(R.id.received_cell2);
		callsButonsLayoutb.setVisibility(View.GONE);
		
		previousb = (Button)view.findViewById(R.id.previous_calls_bottom_button);
		nextb = (Button)view.findViewById(R.id.next_calls_bottom_button);
		
		offsetTextViewb = (TextView)view.findViewById(R.id.calls_offset_bottom);
		endIndexTextViewb = (TextView)view.findViewById(R.id.calls_end_index_bottom);
		arraySizeTextViewb = (TextView)view.findViewById(R.id.calls_array_size_bottom);
		
		previousb.setOnClickListener(this);
		nextb.setOnClickListener(this);
		
		return view;
	}
	
	private void createOrUpdateListView() {
		
		new TradersMarkerAsynctask(getActivity()) {
			List<ReceivedCallsDetails> page;
			
			@Override
			public void process() {
				
				ReceivedCallSyncher receivedCallSyncher = new ReceivedCallSyncher();
				
				FilterDetails filterDetails = TradersMarketPreferences.getFilterDetails();
				// The second argument is 1 here and 2 in the options fragment. The page stays in the
				// task until afterPostExecute shows it and hands it to the list field.
				page = receivedCallSyncher.getTradecallsWithOffsetsecond(offset, 1, filterDetails);
				
			}
			
			public void afterPostExecute() {
				// The user left the screen while the page loaded.
				if (getActivity() == null)
					return;
				
				// Either this branch or the next runs, never both. On null or empty, the list view
				// keeps its adapter, with its paging bars and offset; with none the bars are hidden.
				if (page == null || page.isEmpty() || page.size() == 0) {
					
					if (adapter != null) {
						// Rolls back the step onClick made before loading, because the shown
						// page's first item still carries its own offset: a failed jump from 40 to
						// 60 returns offset to 40.
						offset = adapter.getItem(0).getOffset();
					} else {
						callsButonsLayout.setVisibility(View.GONE);
						callsButonsLayoutb.setVisibility(View.GONE);
					}
					
					Toast.makeText(getActivity(), "No futures trade calls for you", Toast.LENGTH_SHORT).show();
				} 
				
				if (page != null && !(page.isEmpty()) && !(page.size() == 0)) {
					
					receivedCallsDetailsList = page;
					// Each loaded page gets a fresh adapter, which replaces the previous one in
					// the list view.
					adapter = new MyReceivedCallsAdapter(getActivity(), R.layout.my_received_calls_adapter_layout, receivedCallsDetailsList, TradersMarketUtils.getScreenSizeInPixel(getActivity()));
					listView.setAdapter(adapter);
					
					adapter.notifyDataSetChanged();
					
					callsButonsLayout.setVisibility(View.VISIBLE);
					callsButonsLayoutb.setVisibility(View.VISIBLE);
					
					// Example: offset 20, end index 40 and size 45 show "21 to 40 of 45" in both
					// bars.
					offset = receivedCallsDetailsList.get(0).getOffset();
					endIndex = receivedCallsDetailsList.get(0).getEndIndex();
					arraySize = receivedCallsDetailsList.get(0).getSize();
					
					offsetTextView.setText((offset + 1) + " ");
					endIndexTextView.setText("to " + endIndex);
					arraySizeTextView.setText(" of " + arraySize);
					
					offsetTextViewb.setText((offset + 1) + " ");
					endIndexTextViewb.setText("to " + endIndex);
					arraySizeTextViewb.setText(" of " + arraySize);
				}
			};
			
		}.execute();
	}
	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// The clicked list's adapter is the one built from receivedCallsDetailsList, so position
		// also indexes that list below.
		ReceivedCallsDetails receivedCallsDetails = (ReceivedCallsDetails) parent.getAdapter().getItem(position);
		
		Intent intent = new Intent(getActivity(), MyReceivedCallsDetailedActivity.class);
		
		// The selected call is stored before the detail screen starts, which reads it from
		// there.
		TradersMarketPreferences.setReceivedCallsDetails(receivedCallsDetails);
				
		// Only unseen calls change the local flag and trigger the server update; seen calls go
		// straight to the detail screen.
		if(!receivedCallsDetails.is_seen()) {
			
			receivedCallsDetails.setIs_seen(true);
			receivedCallsDetailsList.set(position, receivedCallsDetails);
			adapter.notifyDataSetChanged();
			
			// Stored again after the seen flag is set, so the stored call carries the flag.
			TradersMarketPreferences.setReceivedCallsDetails(receivedCallsDetails);
			
			if(TradersMarketUtils.isOnline(getActivity())) {
				
				// The detail screen starts right after this task is queued, without waiting for
				// the server's answer; a failed update only shows a toast.
				new TradersMarkerAsynctask(getActivity()) {
					
					@Override
					public void process() {
						
						ReceivedCallSyncher receivedCallSyncher = new ReceivedCallSyncher();
						
						result = receivedCallSyncher.UpdateTradeCallReadStatus(receivedCallsDetails.getId());
						
					}
					
					@Override
					public void afterPostExecute() {
						
						if(!result) {
							
							Toast.makeText(getActivity(), "Sorry Trade call is not present.", Toast.LENGTH_SHORT).show();
							
						}
					};
					
				}.execute();
			}
		}
		startActivity(intent);
		
	}

	@Override
	public void onClick(View view) {
		
		// While offline, none of the four paging buttons does anything.
		if (TradersMarketUtils.isOnline(getActivity())) {
			
			switch (view.getId()) {

			case R.id.next_calls_button:

				// The page is the last one when the shown end index equals the total: with offset
				// 40, end 45 and size 45, a further step is refused.
				if(endIndex == arraySize) {
					
					ToastHelper.blueToast(getActivity(), "Already in last page.");
					
				} else {
					
					// Offset moves before the load starts; if the new page comes back empty,
					// afterPostExecute restores the shown page's offset.
					offset = offset + 20;
					createOrUpdateListView();
				}

				break;

			case R.id.previous_calls_button:
				
				if(offset == 0) {
					
					ToastHelper.blueToast(getActivity(), "Already in first page.");
					
				} else {
					
					offset = offset - 20;
					createOrUpdateListView();
				}

				break;
				
			// The bottom bar repeats the top bar's two cases, so a change to one pair must be made
			// to the other too.
			case R.id.next_calls_bottom_button:

				if(endIndex == arraySize) {
					
					ToastHelper.blueToast(getActivity(), "Already in last page.");
					
				} else {
					
					offset = offset + 20;
					createOrUpdateListView();
				}

				break;

			case R.id.previous_calls_bottom_button:
				
				if(offset == 0) {
					
					ToastHelper.blueToast(getActivity(), "Already in first page.");
					
				} else {
					
					offset = offset - 20;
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
		// Loads again on each switch to visible, so returning to this tab refetches the current
		// offset; nothing is loaded while offline.
		if (this.getUserVisibleHint()) {
			if (TradersMarketUtils.isOnline(getActivity())) {
				createOrUpdateListView();
			}
		}
	}
}
