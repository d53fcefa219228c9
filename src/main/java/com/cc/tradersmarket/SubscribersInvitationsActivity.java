/*
 * Lists the status of the invitations an analyst has sent, inside a tab. Becoming visible while
 * online starts a background fetch that stores its result in invitiesList. afterPostExecute then
 * binds that list to a new adapter and shows the empty-state text when it has no entries. The
 * views are found once in onCreateView and refilled on each fetch.
 */
package com.cc.tradersmarket;

import adapters.MysubscribersInvitationsAdapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cc.utils.TradersMarkerAsynctask;
import com.cc.utils.TradersMarketUtils;

import dataobject.Invities;

import java.util.List;

import synchers.MySubscribersSyncher;

/**
 * Tab fragment with the status of the invitations the analyst has sent. It refetches the list each
 * time it becomes visible while online.
 */
public class SubscribersInvitationsActivity extends Fragment {

    ListView listViewInvitations;
    TextView messageInvitations;
    /**
     * Written on the worker thread in process and read on the main thread in afterPostExecute;
     * each fetch replaces it.
     */
    List<Invities> invitiesList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.subscribers_invitations_layout, container, false);
        listViewInvitations = (ListView) view.findViewById(R.id.invitations_status_list_view);
        messageInvitations = (TextView) view.findViewById(R.id.invitations_text_msg);
        return view;
    }

    private void createOrUpdateListView() {
        new TradersMarkerAsynctask(getActivity()) {

            @Override
            public void process() {
                invitiesList = new MySubscribersSyncher().getAllinvitationsList();
            }

            @Override
            public void afterPostExecute() {
                // The user left the screen while the page loaded.
                if (getActivity() == null)
                    return;
                // An empty result shows the message and still sets an adapter, which then has no
                // rows.
                messageInvitations.setVisibility(invitiesList.isEmpty() ? View.VISIBLE : View.GONE);
                listViewInvitations.setAdapter(new MysubscribersInvitationsAdapter(getActivity(), R.layout.invitation_status_adapter, invitiesList));
            }
        }.execute();
    }

    /**
     * Runs when the pager shows or hides this tab; only a show while online triggers a refetch.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && TradersMarketUtils.isOnline(getActivity()))
            createOrUpdateListView();
    }
}
