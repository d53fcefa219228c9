/*
 * Shows the invitations returned by InvitationsSyncher.getAllInvitations and lets the user start
 * subscribing from one. onCreate fetches the list in a TradersMarkerAsynctask only when online. A
 * null or empty result shows a toast instead of setting an adapter. Clicking a row's subscribe
 * button stores that invitation in TradersMarketPreferences and opens
 * AnalistSubscribeFromInvitationActivity.
 */
package com.cc.tradersmarket;

import adapters.InvitationsAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cc.utils.ToastHelper;
import com.cc.utils.TradersMarkerAsynctask;
import com.cc.utils.TradersMarketPreferences;
import com.cc.utils.TradersMarketUtils;

import dataobject.InvitationDetails;

import java.util.List;

import synchers.InvitationsSyncher;

public class InvitationsActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Filled by the process step of createOrUpdateListView and handed to the InvitationsAdapter in
     * afterPostExecute.
     */
    List<InvitationDetails> invitationDetailsList;
    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_invitations_layout);
        createLeftMenu(this);

        listView=(ListView)findViewById(R.id.invitations_list_view);
        listView.setOnItemClickListener(this);

        if(TradersMarketUtils.isOnline(getApplicationContext())) {
            createOrUpdateListView();
        }
    }

    private void createOrUpdateListView() {

        new TradersMarkerAsynctask(this){

            @Override
            public void process(){

                InvitationsSyncher invitationsSyncher=new InvitationsSyncher();
                invitationDetailsList=invitationsSyncher.getAllInvitations();
            }

            @Override
            public void afterPostExecute(){

                // The two checks are exact opposites, so exactly one runs: null or empty gives the
                // toast, anything else gives a new InvitationsAdapter.
                if (invitationDetailsList == null || invitationDetailsList.isEmpty() || invitationDetailsList.size() == 0) {

                    ToastHelper.redToast(getApplicationContext(), "There are no invitations for you.");
                }
                if (invitationDetailsList != null && !invitationDetailsList.isEmpty() && invitationDetailsList.size() != 0) {

                    listView.setAdapter(new InvitationsAdapter(getApplicationContext(), R.layout.my_invitations_adaptor_layout,
                            invitationDetailsList));
                }
            }
        }.execute();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        // Left menu clicks share this listener. This handler does not check connectivity.
        if(! (adapterView.getAdapter() instanceof InvitationsAdapter)) {
            onLeftMenuItemClick(adapterView, view, position, id);
        } else if(view.getId() == R.id.subscribe_from_invitation_button) {

            // The click must come from the row's subscribe button; clicks on other parts of a row
            // do nothing.
            InvitationDetails invitationDetails = (InvitationDetails) adapterView.getAdapter().getItem(position);
            // The selected invitation is passed through preferences rather than as an intent
            // extra.
            TradersMarketPreferences.setSelectedInvitationDetails(invitationDetails);

            startActivity(new Intent(this, AnalistSubscribeFromInvitationActivity.class));
        }
    }
}
