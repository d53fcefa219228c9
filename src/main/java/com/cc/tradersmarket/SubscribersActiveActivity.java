/*
 * Shows an analyst's subscribers in two lists inside a tab. When the fragment becomes visible
 * while online, setUserVisibleHint starts a background fetch; process splits the result by
 * is_active into an active and an inactive list off the main thread, and afterPostExecute gives
 * each list its own adapter and shows the empty-state text when nothing came back. A tap on an
 * active row's message view stores that subscriber in preferences and opens the single-subscriber
 * message screen. The send-to-all button opens the screen that messages every subscriber.
 */
package com.cc.tradersmarket;

import adapters.MysubscribersAdapter;
import adapters.MysubscribersInActiveAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cc.utils.TradersMarkerAsynctask;
import com.cc.utils.TradersMarketPreferences;
import com.cc.utils.TradersMarketUtils;

import dataobject.SubscribersDetails;

import java.util.ArrayList;
import java.util.List;

import synchers.MySubscribersSyncher;

/**
 * Tab fragment with the analyst's subscribers, active ones (with a message button) above inactive
 * ones. It refetches the list each time it becomes visible while online.
 */
public class SubscribersActiveActivity extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Both lists come from the same layout. Only the active list gets an item listener, so
     * inactive rows lead nowhere from here.
     */
    ListView listViewActive, listViewInactive;
    /**
     * Empty-state text, shown only when the server returned no subscribers at all.
     */
    TextView messageSubscribers;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the pager adds the returned view to its container itself.
        View view = inflater.inflate(R.layout.subscribers_active_layout, container, false);

        listViewActive = (ListView) view.findViewById(R.id.subscribers_active_list_view);
        listViewActive.setOnItemClickListener(this);
        listViewInactive = (ListView) view.findViewById(R.id.subscribers_inactive_list_view);
        messageSubscribers = (TextView) view.findViewById(R.id.subscribers_text_msg);
        Button sendToAll = (Button) view.findViewById(R.id.send_message_to_all_button);
        sendToAll.setOnClickListener(this);

        return view;
    }

    /**
     * Fetches every subscriber on a worker thread and builds new adapters for both lists, so each
     * call replaces the rows rather than adding to them.
     */
    private void createOrUpdateListView() {
        new TradersMarkerAsynctask(getActivity()) {
            // The task's own lists, so a reload started meanwhile never changes what it shows.
            List<SubscribersDetails> subscribersDetailsList;
            List<SubscribersDetails> activeList;
            List<SubscribersDetails> inactiveList;

            @Override
            public void process() {
                subscribersDetailsList = new MySubscribersSyncher().getAllSubscribers();
                activeList = new ArrayList<SubscribersDetails>();
                inactiveList = new ArrayList<SubscribersDetails>();
                // Each subscriber lands in exactly one list and keeps the server's order; five
                // subscribers with two active give two active rows and three inactive ones.
                for (SubscribersDetails sd : subscribersDetailsList) {
                    if (sd.is_active())
                        activeList.add(sd);
                    else
                        inactiveList.add(sd);
                }
            }

            @Override
            public void afterPostExecute() {
                // The user left the screen while the page loaded.
                if (getActivity() == null)
                    return;
                // Tests the full list, not the split ones, so the text appears only when both
                // lists are empty.
                messageSubscribers.setVisibility(subscribersDetailsList.isEmpty() ? View.VISIBLE : View.GONE);
                // A fresh adapter on every run drops whatever rows an earlier fetch showed.
                listViewActive.setAdapter(new MysubscribersAdapter(getActivity(), R.layout.subscribers_adapter_layout, activeList));
                listViewInactive.setAdapter(new MysubscribersInActiveAdapter(getActivity(), R.layout.subscribers_inactive_adapter_layout, inactiveList));
            }
        }.execute();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the row's message button leads on; it writes the subscriber the message screen reads.
        if (TradersMarketUtils.isOnline(getActivity()) && view.getId() == R.id.send_messaage_input_text_a) {
            // The clicked list is the active one, since only it has this listener, so the item is
            // one of the active subscribers.
            SubscribersDetails subscribersDetails = (SubscribersDetails) parent.getAdapter().getItem(position);
            TradersMarketPreferences.setSelectedsubscriberDetails(subscribersDetails);
            startActivity(new Intent(getActivity(), SendMessageToSelectedSubscriberActivity.class));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.send_message_to_all_button && TradersMarketUtils.isOnline(getActivity())) {
            startActivity(new Intent(getActivity(), SendMessageToAllSubscriberActivity.class));
        }
    }

    /**
     * The pager calls this when the tab is shown or hidden. A hide, or a show while offline,
     * fetches nothing and leaves the previous rows on screen.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && TradersMarketUtils.isOnline(getActivity()))
            createOrUpdateListView();
    }
}
