/*
 * Lists the user's received equity-market trade calls twenty at a time, with matching pager bars
 * above and below the list. A fetch runs each time the fragment is reported visible while the
 * device is online. The next and previous buttons move offset by 20 and fetch again. The first
 * item of each loaded page supplies offset, endIndex and arraySize for the pager text and the
 * last-page check. Tapping a row stores that call in TradersMarketPreferences for
 * MyReceivedCallsDetailedActivity, marks it seen locally and, when online, reports it as read.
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

public class MyReceivedCallsEquityMarketActivity extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * The list the current adapter was built on. onItemClick writes back into it by row position.
     */
    List<ReceivedCallsDetails> receivedCallsDetailsList;
    ListView listView;
    MyReceivedCallsAdapter adapter;
    LinearLayout callsButonsLayout,callsButonsLayoutb;
    Button previous,next,previousb,nextb;
    TextView offsetTextView,endIndexTextView,arraySizeTextView;
    TextView offsetTextViewb,endIndexTextViewb,arraySizeTextViewb;
    /**
     * Paging state: offset is zero-based, endIndex is the last shown item's number and arraySize
     * is the total. All three are replaced from each loaded page. Before the first load, endIndex
     * 20 and arraySize 0 differ, but the pager bars stay hidden until a page arrives.
     */
    int offset=0,endIndex=20,arraySize=0;
    /**
     * Set by the read-status task in onItemClick and read in its afterPostExecute. Every such task
     * shares this one field.
     */
    boolean result=false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_received_calls_layout, container, false);
        listView = (ListView) view.findViewById(R.id.subscribers_list_view);
        listView.setOnItemClickListener(this);
        callsButonsLayout = (LinearLayout) view.findViewById(R.id.received_cell1);
        // Both pager bars stay hidden until a non-empty page has loaded.
        callsButonsLayout.setVisibility(View.GONE);
        previous = (Button) view.findViewById(R.id.previous_calls_button);
        next = (Button) view.findViewById(R.id.next_calls_button);
        offsetTextView = (TextView) view.findViewById(R.id.calls_offset);
        endIndexTextView = (TextView) view.findViewById(R.id.calls_end_index);
        arraySizeTextView = (TextView) view.findViewById(R.id.calls_array_size);
        previous.setOnClickListener(this);
        next.setOnClickListener(this);
        callsButonsLayoutb = (LinearLayout) view.findViewById(R.id.received_cell2);
        callsButonsLayoutb.setVisibility(View.GONE);
        previousb = (Button) view.findViewById(R.id.previous_calls_bottom_button);
        nextb = (Button) view.findViewById(R.id.next_calls_bottom_button);
        offsetTextViewb = (TextView) view.findViewById(R.id.calls_offset_bottom);
        endIndexTextViewb = (TextView) view.findViewById(R.id.calls_end_index_bottom);
        arraySizeTextViewb = (TextView) view.findViewById(R.id.calls_array_size_bottom);
        previousb.setOnClickListener(this);
        nextb.setOnClickListener(this);
        return view;
    }
    /**
     * Fetches the page at the current offset. process() keeps it in the task, and
     * afterPostExecute() hands a shown page to the list field together with its adapter.
     */
    private void createOrUpdateListView() {
        new TradersMarkerAsynctask(getActivity()) {
            List<ReceivedCallsDetails> page;

            @Override
            public void process() {
                ReceivedCallSyncher receivedCallSyncher = new ReceivedCallSyncher();
                // The filter is read from preferences on every fetch, so a filter saved elsewhere
                // applies to the next page load.
                FilterDetails filterDetails = TradersMarketPreferences.getFilterDetails();
                // Market type 0: equity market calls
                page = receivedCallSyncher.getTradecallsWithOffsetsecond(offset,0, filterDetails);
            }
            @Override
            public void afterPostExecute() {
                // The user left the screen while the page loaded.
                if (getActivity() == null)
                    return;
                // On an empty or null result the list view keeps its previous adapter, so earlier
                // rows stay with their pager bars and offset; with none the bars are hidden.
                if (page == null || page.isEmpty() || page.size() == 0) {
                    if (adapter != null) {
                        // Undoes the 20-step that onClick already applied. Example: while showing
                        // offset 20, a tap on next sets 40; an empty result puts offset back to
                        // 20, while endIndex and arraySize are unchanged.
                        offset = adapter.getItem(0).getOffset();
                    } else {
                        callsButonsLayout.setVisibility(View.GONE);
                        callsButonsLayoutb.setVisibility(View.GONE);
                    }
                    Toast.makeText(getActivity(), "No equity market trade calls for you", Toast.LENGTH_SHORT).show();
                }
                if (page != null && !page.isEmpty() && page.size() != 0) {
                    receivedCallsDetailsList = page;
                    // A new adapter is built for each page instead of updating the old one.
                    adapter = new MyReceivedCallsAdapter(getActivity(), R.layout.my_received_calls_adapter_layout, receivedCallsDetailsList, TradersMarketUtils.getScreenSizeInPixel(getActivity()));
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    callsButonsLayout.setVisibility(View.VISIBLE);
                    callsButonsLayoutb.setVisibility(View.VISIBLE);
                    // Page metadata travels on every item, and the first item's values are used.
                    // Example: offset 20, endIndex 40 and arraySize 57 show "21 to 40 of 57" on
                    // both bars.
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
            }
        }.execute();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item comes from the list's own adapter, built on receivedCallsDetailsList, so
        // position also indexes that list.
        final ReceivedCallsDetails receivedCallsDetails = (ReceivedCallsDetails) parent.getAdapter().getItem(position);
        Intent intent = new Intent(getActivity(), MyReceivedCallsDetailedActivity.class);
        // Stored before the detail screen starts, because MyReceivedCallsDetailedActivity reads
        // the call from preferences, not from the intent.
        TradersMarketPreferences.setReceivedCallsDetails(receivedCallsDetails);
        if (!receivedCallsDetails.is_seen()) {
            // The seen flag is set locally and the row is redrawn at once. The call is stored
            // again so the detail screen gets the updated flag.
            receivedCallsDetails.setIs_seen(true);
            receivedCallsDetailsList.set(position, receivedCallsDetails);
            adapter.notifyDataSetChanged();
            TradersMarketPreferences.setReceivedCallsDetails(receivedCallsDetails);
            // Offline, the read status changes only locally. startActivity below runs without
            // waiting for this task.
            if (TradersMarketUtils.isOnline(getActivity())) {
                new TradersMarkerAsynctask(getActivity()) {
                    @Override
                    public void process() {
                        ReceivedCallSyncher receivedCallSyncher = new ReceivedCallSyncher();
                        result = receivedCallSyncher.UpdateTradeCallReadStatus(receivedCallsDetails.getId());
                    }

                    @Override
                    public void afterPostExecute() {
                        // A false result only shows a toast; the local seen flag stays set.
                        if (!result) {
                            Toast.makeText(getActivity(), "Sorry Trade call is not present.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }.execute();
            }
        }
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Offline taps on any pager button do nothing and show no message.
        if (TradersMarketUtils.isOnline(getActivity())) {
            switch (v.getId()) {
                case R.id.previous_calls_button:
                    // Example: offset 20 steps back to 0 and reloads. At 0, only a toast is shown.
                    if (offset == 0) {
                        ToastHelper.blueToast(getActivity(),"Already in first page.");
                    } else {
                        offset = offset - 20;
                        createOrUpdateListView();
                    }
                    break;

                case R.id.next_calls_button:
                    // Compares the shown page's endIndex with the total. Example: while showing 41
                    // to 57 of 57, endIndex 57 equals arraySize 57 and the tap stops here.
                    if (endIndex == arraySize) {
                        ToastHelper.blueToast(getActivity(),"Already in last page.");
                    } else {
                        offset = offset + 20;
                        createOrUpdateListView();
                    }
                    break;
                // The bottom bar's buttons behave exactly like the top bar's.
                case R.id.previous_calls_bottom_button:
                    if (offset == 0) {
                        ToastHelper.blueToast(getActivity(),"Already in first page.");
                    } else {
                        offset = offset - 20;
                        createOrUpdateListView();
                    }
                    break;
                case R.id.next_calls_bottom_button:
                    if (endIndex == arraySize) {
                        ToastHelper.blueToast(getActivity(),"Already in last page.");
                    } else {
                        offset = offset + 20;
                        createOrUpdateListView();
                    }
                    break;
            }
        }
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Each time the fragment is reported visible while online, the page at the current offset
        // is fetched again, which refreshes the list.
        super.setUserVisibleHint(isVisibleToUser); if (this.getUserVisibleHint()) {
            if(TradersMarketUtils.isOnline(getActivity()))
                createOrUpdateListView();
        }
    }
}
