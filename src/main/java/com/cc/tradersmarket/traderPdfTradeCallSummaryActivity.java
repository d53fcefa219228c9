/*
 * Lists PDF trade calls the user received. onCreate gives the synchers the access token and builds
 * the left menu. When online, it fetches the calls on a worker thread, and afterPostExecute either
 * shows a toast for an empty result or binds the list. One item listener serves both the left menu
 * and this list, telling them apart by adapter type. A tap on a call's title opens the PDF screen
 * with that call's path and title.
 */
package com.cc.tradersmarket;

import adapters.ReceivedPdfTradeCallSummaryAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cc.utils.ToastHelper;
import com.cc.utils.TradersMarkerAsynctask;
import com.cc.utils.TradersMarketPreferences;
import com.cc.utils.TradersMarketUtils;

import dataobject.ReceivedPdfCallsDetails;

import java.util.List;

import synchers.BaseSyncher;
import synchers.ReceivedPdfCallSyncher;

/**
 * PDF calls received from subscribed analysts; a title opens the PDF. Shares its layout with the
 * analyst's own PDF list.
 */
public class traderPdfTradeCallSummaryActivity extends BaseActivity implements
        AdapterView.OnItemClickListener {
    ListView listView;
    /**
     * Written in process on the worker thread and read in afterPostExecute on the main thread.
     */
    List<ReceivedPdfCallsDetails> receivedPdfCallsDetailsList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.analyst_pdf_trade_calls_layout);
        TradersMarketPreferences.setPref(this);
        if (TradersMarketPreferences.isLoggedIn()) {
            BaseSyncher.setAccessToken(TradersMarketPreferences.getAccessToken());
        }
        createLeftMenu(this);
        listView = (ListView) findViewById(R.id.analyst_pdf_trade_calls_list_view);
        // onItemClick separates taps on this list from left-menu taps by the adapter type.
        listView.setOnItemClickListener(this);
        if (TradersMarketUtils.isOnline(getApplicationContext())) {
            createOrUpdateListView();
        }
    }

    private void createOrUpdateListView() {
        new TradersMarkerAsynctask(this) {

            @Override
            public void process() {
                receivedPdfCallsDetailsList = new ReceivedPdfCallSyncher().getAllReceivedPdfcalls();
            }

            @Override
            public void afterPostExecute() {
                // An empty result leaves the list without an adapter, so it stays blank behind the
                // toast.
                if (receivedPdfCallsDetailsList.isEmpty())
                    ToastHelper.redToast(getApplicationContext(), "No pdf trade calls received.");
                else
                    listView.setAdapter(new ReceivedPdfTradeCallSummaryAdapter(
                            traderPdfTradeCallSummaryActivity.this,
                            R.layout.received_pdf_trade_calls_adapter_layout,
                            receivedPdfCallsDetailsList));
            }
        }.execute();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Any list not backed by this adapter is the left menu.
        if (!(parent.getAdapter() instanceof ReceivedPdfTradeCallSummaryAdapter))
            onLeftMenuItemClick(parent, view, position, id);
        else if (view.getId() == R.id.trader_pdf_trade_call_analyst_title_data) {
            // Only a tap on a view with the title id gets here; other views in a call row open
            // nothing.
            ReceivedPdfCallsDetails receivedPdfCallsDetails = (ReceivedPdfCallsDetails) parent.getAdapter().getItem(position);
            Intent intent = new Intent(getApplicationContext(), PdfsActivity.class);
            // The PDF screen gets the chosen call's path and title as extras.
            intent.putExtra("path_show", receivedPdfCallsDetails.getPath());
            intent.putExtra("title", receivedPdfCallsDetails.getTitle());
            startActivity(intent);
        }
    }
}
