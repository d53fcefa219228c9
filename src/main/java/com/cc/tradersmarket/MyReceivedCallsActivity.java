/*
 * Shows the user's received trade calls in a list, twenty at a time, with previous and next
 * controls at the top and bottom. createOrUpdateListView fetches the page starting at offset in
 * the background, filtered by details stored in preferences. It then updates the shared offset,
 * endIndex and arraySize fields from the first returned record. The page buttons adjust offset and
 * call it again, and tapping a row stores that record in preferences before opening the detail
 * screen.
 */
package com.cc.tradersmarket;

import adapters.MyReceivedCallsAdapter;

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

import dataobject.FilterDetails;
import dataobject.ReceivedCallsDetails;

import java.util.List;

import synchers.ReceivedCallSyncher;

public class MyReceivedCallsActivity extends BaseActivity implements AdapterView.OnItemClickListener,View.OnClickListener{
    MyReceivedCallsAdapter adapter;
    ListView listView;
    LinearLayout callsButonsLayout,callsButonsLayoutb;
    List<ReceivedCallsDetails> receivedCallsDetailsList;
    Button previous, next,previousb, nextb;
    TextView offsetTextView,arraySizeTextView,endIndexTextView,offsetTextViewb,arraySizeTextViewb,endIndexTextViewb ;
    /**
     * offset is the zero-based start of the shown page, and after each load all three values are
     * taken from the first fetched record rather than from local arithmetic.
     */
    int offset=0, endIndex=20, arraySize=0;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.my_received_calls_layout);
	createLeftMenu(this);
	listView=(ListView)findViewById(R.id.subscribers_list_view);
	listView.setOnItemClickListener(this);
	callsButonsLayout = (LinearLayout) findViewById(R.id.received_cell1);
	// Both paging bars stay hidden until a load returns at least one record.
	callsButonsLayout.setVisibility(LinearLayout.GONE);
	previous = (Button) findViewById(R.id.previous_calls_button);
	next = (Button) findViewById(R.id.next_calls_button);
	offsetTextView = (TextView) findViewById(R.id.calls_offset);
	endIndexTextView =(TextView) findViewById(R.id.calls_end_index);
	arraySizeTextView = (TextView) findViewById(R.id.calls_array_size);
	previous.setOnClickListener(this);
	next.setOnClickListener(this);
	
	callsButonsLayoutb = (LinearLayout) findViewById(R.id.received_cell2);
	callsButonsLayoutb.setVisibility(LinearLayout.GONE);
	previousb = (Button) findViewById(R.id.previous_calls_bottom_button);
	nextb = (Button) findViewById(R.id.next_calls_bottom_button);
	offsetTextViewb = (TextView) findViewById(R.id.calls_offset_bottom);
	endIndexTextViewb =(TextView) findViewById(R.id.calls_end_index_bottom);
	arraySizeTextViewb = (TextView) findViewById(R.id.calls_array_size_bottom);
	previousb.setOnClickListener(this);
	nextb.setOnClickListener(this);
	createOrUpdateListView();
    }
    /***
     * creating the array adapter and then assigning the adapter to the listview
     */
    private void createOrUpdateListView() {

	new TradersMarkerAsynctask(this) {
	    @Override
	    public void process() {
		ReceivedCallSyncher receivedCallSyncher = new ReceivedCallSyncher();
		FilterDetails filterDetails= TradersMarketPreferences.getFilterDetails();
		// The result is assigned to the field here and read in afterPostExecute.
		receivedCallsDetailsList = receivedCallSyncher.getTradecallsWithOffsetsecond(offset, 0, filterDetails);
	    }
	    @Override
	    public void afterPostExecute() {
		// On a null or empty result both paging bars are hidden and the list keeps whatever
		// adapter it had, while offset stays at the value that was requested.
		if(receivedCallsDetailsList==null || receivedCallsDetailsList.isEmpty() || receivedCallsDetailsList.size()==0){
		    callsButonsLayout.setVisibility(LinearLayout.GONE);
		    callsButonsLayoutb.setVisibility(LinearLayout.GONE);
		    ToastHelper.redToast(getApplicationContext(),"You don't have any Received calls.");
		}
		if(receivedCallsDetailsList!=null && !receivedCallsDetailsList.isEmpty() && receivedCallsDetailsList.size()!=0){
		    adapter=new MyReceivedCallsAdapter(getApplicationContext(),R.layout.my_received_calls_adapter_layout,receivedCallsDetailsList);
		    listView.setAdapter(adapter);
		    adapter.notifyDataSetChanged();
		    callsButonsLayout.setVisibility(LinearLayout.VISIBLE);
		    callsButonsLayoutb.setVisibility(LinearLayout.VISIBLE);
		    // The first record carries the page bounds; for example, offset 20, endIndex 40 and
		    // size 45 show "21 to 40 of 45" on both bars.
		    offset = receivedCallsDetailsList.get(0).getOffset();
		    endIndex = receivedCallsDetailsList.get(0).getEndIndex();
		    arraySize = receivedCallsDetailsList.get(0).getSize();
		    offsetTextView.setText((offset+1)+" ");
		    endIndexTextView.setText("to "+endIndex);
		    arraySizeTextView.setText(" of "+arraySize);
		    
		    offsetTextViewb.setText((offset+1)+" ");
		    endIndexTextViewb.setText("to "+endIndex);
		    arraySizeTextViewb.setText(" of "+arraySize);
		}

		
	    }
	}.execute();
	
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
	// This listener also serves the left menu list, so the adapter type decides which list was
	// tapped.
	if (!(parent.getAdapter() instanceof MyReceivedCallsAdapter)) {
	    onLeftMenuItemClick(parent, view, position, id);
	} else {
	    ReceivedCallsDetails receivedCallsDetails = (ReceivedCallsDetails) parent.getAdapter().getItem(position);
	    // The chosen record goes into preferences before the detail screen starts.
	    TradersMarketPreferences.setReceivedCallsDetails(receivedCallsDetails);
	    Intent intent = new Intent(this, MyReceivedCallsDetailedActivity.class);
	    startActivity(intent);
	}
    }
    @Override
    public void onClick(View v) {
	// Taps while offline do nothing and show no message.
	if(TradersMarketUtils.isOnline(getApplicationContext())){
	    switch (v.getId()) {
	    case R.id.previous_calls_bottom_button:
		// The top and bottom buttons share the same logic; the step is fixed at 20 here, and the
		// next load resets offset from the returned record.
		if(offset==0){
		    ToastHelper.blueToast(getApplicationContext(), "Already in first page.");
		}else{
		    offset=offset-20;
		    createOrUpdateListView();
		}
		break;
	    case R.id.next_calls_bottom_button:
		// The last page is detected when endIndex reaches arraySize; for example, with 45 records
		// the third page ends at 45 and further next taps only show the toast.
		if(endIndex==arraySize){
		    ToastHelper.blueToast(getApplicationContext(), "Already in last page.");
		}else{
		    offset=offset+20;
		    createOrUpdateListView();
		}
		break;
	    case R.id.previous_calls_button:
		if(offset==0){
		    ToastHelper.blueToast(getApplicationContext(), "Already in first page.");
		}else{
		    offset=offset-20;
		    createOrUpdateListView();
		}
		break;
	    case R.id.next_calls_button:
		if(endIndex==arraySize){
		    ToastHelper.blueToast(getApplicationContext(), "Already in last page.");
		}else{
		    offset=offset+20;
		    createOrUpdateListView();
		}
		break;

	    default:
		break;
	    }
	}
	
    }
}
