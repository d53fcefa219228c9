/*
 * Fragment that shows one page of custom received trade calls with previous and next buttons above
 * and below the list. Each time it becomes visible while online, createOrUpdateListView fetches
 * the page starting at offset on a background task, replaces the adapter, and copies the paging
 * figures from the first returned call into both button rows. The buttons shift offset by 20 and
 * fetch again; an empty result resets offset to the page still shown. Tapping a call marks it
 * seen, reports that to the server when online, and opens MyReceivedCallsCustomDetailedActivity.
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

public class MyReceivedCallsCustomActivity extends Fragment implements
		AdapterView.OnItemClickListener,View.OnClickListener {
	
	ListView listView;
	MyReceivedCallsAdapter adapter;
	List<ReceivedCallsDetails> receivedCallsDetailsList;
	/**
	 * Zero-based index of the first call on the page; the buttons show it plus one, so offset 20,
	 * endIndex 40 and arraySize 45 read "21 to 40 of 45".
	 */
	int offset=0;
	int endIndex=20;
	int arraySize=0;
	/**
	 * Written by the read-status task in process and read in its afterPostExecute.
	 */
	boolean result= false;
	LinearLayout callsButonsLayout,callsButonsLayoutb;
	Button previous,next,previousb,nextb;
	TextView offsetTextView,endIndexTextView,arraySizeTextView,
	offsetTextViewb,endIndexTextViewb,arraySizeTextViewb;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.my_received_calls_layout,
				container, false);
		listView = (ListView) view.findViewById(R.id.subscribers_list_view);
		listView.setOnItemClickListener(this);
		callsButonsLayout=(LinearLayout)view.findViewById(R.id.received_cell1);
		// Both button rows stay hidden until a non-empty page arrives.
		callsButonsLayout.setVisibility(View.GONE);
		previous=(Button)view.findViewById(R.id.previous_calls_button);
		next=(Button)view.findViewById(R.id.next_calls_button);
		offsetTextView=(TextView)view.findViewById(R.id.calls_offset);
		endIndexTextView=(TextView)view.findViewById(R.id.calls_end_index);
		arraySizeTextView=(TextView)view.findViewById(R.id.calls_array_size);
		previous.setOnClickListener(this);
		next.setOnClickListener(this);
		callsButonsLayoutb=(LinearLayout)view.findViewById(R.id.received_cell2);
		callsButonsLayoutb.setVisibility(View.GONE);
		previousb=(Button)view.findViewById(R.id.previous_calls_bottom_button);
		nextb=(Button)view.findViewById(R.id.next_calls_bottom_button);
		offsetTextViewb=(TextView)view.findViewById(R.id.calls_offset_bottom);
		endIndexTextViewb=(TextView)view.findViewById(R.id.calls_end_index_bottom);
		arraySizeTextViewb=(TextView)view.findViewById(R.id.calls_array_size_bottom);
		previousb.setOnClickListener(this);
		nextb.setOnClickListener(this);
		return view;
	}

	private void createOrUpdateListView() {
		TradersMarkerAsynctask task = new TradersMarkerAsynctask(getActivity()) {
			List<ReceivedCallsDetails> page;

			@Override
			public void process() {
				// Hit corresponding service and get the result
				ReceivedCallSyncher receivedCallSyncher = new ReceivedCallSyncher();
				FilterDetails filterDetails = TradersMarketPreferences
						.getFilterDetails();
				// page is local to this task, so receivedCallsDetailsList and the adapter keep the
				// previous page until the new one is known to be non-empty.
				page = receivedCallSyncher
						.getTradecallsWithOffsetsecond(offset, 3, filterDetails);
			}

			@Override
			public void afterPostExecute() {
				// The user left the screen while the page loaded.
				if (getActivity() == null)
					return;
				// Fill Adapter with new set of post data

				if (page == null
						|| page.isEmpty()
						|| page.size() == 0) {
					// When a page is already shown, offset is reset from its first call, undoing
					// the shift of 20 made in onClick, so the buttons keep matching the rows on
					// screen.
					if (adapter != null) {
						offset = adapter.getItem(0).getOffset();
					} else {
						callsButonsLayout.setVisibility(View.GONE);
						callsButonsLayoutb.setVisibility(View.GONE);
					}
					Toast.makeText(getActivity(),
							"No custom trade calls for you", Toast.LENGTH_SHORT)
							.show();
				}

				if (page != null
						&& !page.isEmpty()
						&& page.size() != 0) {
					// A new adapter replaces the old one rather than appending to it, since each
					// fetch returns one whole page.
					receivedCallsDetailsList = page;
					adapter = new MyReceivedCallsAdapter(getActivity(),
							R.layout.my_received_calls_adapter_layout,
							receivedCallsDetailsList,
							TradersMarketUtils.getScreenSizeInPixel(getActivity()));
					listView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					callsButonsLayout.setVisibility(View.VISIBLE);
					callsButonsLayoutb.setVisibility(View.VISIBLE);
					// The server's figures overwrite the offset computed in onClick; endIndex and
					// arraySize drive the last-page check there.
					offset=receivedCallsDetailsList.get(0).getOffset();
					endIndex=receivedCallsDetailsList.get(0).getEndIndex();
					arraySize=receivedCallsDetailsList.get(0).getSize();
					offsetTextView.setText((offset+1) + " ");
					endIndexTextView.setText("to "+endIndex);
					arraySizeTextView.setText(" of "+arraySize);
					offsetTextViewb.setText((offset+1) + " ");
					endIndexTextViewb.setText("to "+endIndex);
					arraySizeTextViewb.setText(" of "+arraySize);
				}
			}
		};
		task.execute();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		final ReceivedCallsDetails receivedCallsDetails = (ReceivedCallsDetails) parent
				.getAdapter().getItem(position);

		Intent intent = new Intent(getActivity(),
				MyReceivedCallsCustomDetailedActivity.class);
		TradersMarketPreferences.setReceivedCallsDetails(receivedCallsDetails);

		// Only an unseen call changes: its flag is set on the listed object, the row is redrawn,
		// and the call is stored again after the change.
		if (!receivedCallsDetails.is_seen()) {
			receivedCallsDetails.setIs_seen(true);
			receivedCallsDetailsList.set(position, receivedCallsDetails);
			adapter.notifyDataSetChanged();
			TradersMarketPreferences.setReceivedCallsDetails(receivedCallsDetails);
			
			// Offline, the seen flag changes only on this device and nothing is sent.
			if(TradersMarketUtils.isOnline(getActivity())){
				TradersMarkerAsynctask task = new TradersMarkerAsynctask(getActivity()) {
					@Override
					public void process() {
						// Hit corresponding service and get the result

						ReceivedCallSyncher receivedCallSyncher = new ReceivedCallSyncher();
						result = receivedCallSyncher.UpdateTradeCallReadStatus(receivedCallsDetails.getId());
					}

					@Override
					public void afterPostExecute() {
						// A false result only shows a toast; the local seen flag stays set.
						if (!result) {
							Toast.makeText(getActivity(), "Sorry Trade call is not present.",
									Toast.LENGTH_SHORT).show();
						}

					}
				};
				task.execute();
			}
			
		}

		// The detail screen opens at once, without waiting for the read-status task.
		startActivity(intent);

	}

	@Override
	public void onClick(View v) {
		// Offline, every button press does nothing.
		if(TradersMarketUtils.isOnline(getActivity())){
			switch(v.getId()){
			// Top and bottom rows behave alike: previous stops at offset 0, next stops when
			// endIndex equals arraySize, and otherwise offset moves by 20 and the page is fetched
			// again.
			case R.id.previous_calls_bottom_button:
				if(offset==0){
					ToastHelper.blueToast(getActivity(), "Already in first page.");
				}else{
					offset=offset-20;
					createOrUpdateListView();
				}
				break;
			case R.id.next_calls_bottom_button:
				if(endIndex==arraySize){
					ToastHelper.blueToast(getActivity(), "Already in last page.");
				}else{
					offset=offset+20;
					createOrUpdateListView();
				}
				break;
			case R.id.previous_calls_button:
				if(offset==0){
					ToastHelper.blueToast(getActivity(), "Already in first page.");
				}else{
					offset=offset-20;
					createOrUpdateListView();
				}
				break;
			case R.id.next_calls_button:
				if(endIndex==arraySize){
					ToastHelper.blueToast(getActivity(), "Already in last page.");
				}else{
					offset=offset+20;
					createOrUpdateListView();
				}
				break;
			}
		}
		
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The page is fetched each time the fragment becomes visible while online, so returning to
		// it reloads the page at the current offset.
		if (this.getUserVisibleHint()) {
			if(TradersMarketUtils.isOnline(getActivity()))
				createOrUpdateListView();
		}
	}

}
