/*
 * Lists the analyst's PDF trade calls and opens the tapped one in PdfsActivity. onCreate sets the
 * layout and the left menu, then fetches the calls in the background only when online. A null or
 * empty result gives a red toast and leaves the list without an adapter. A single click handler
 * serves both this list and other lists that use this activity as listener, telling them apart by
 * adapter type.
 */
package com.cc.tradersmarket;

import adapters.AnalystPdfTradeCallSummaryAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cc.utils.ToastHelper;
import com.cc.utils.TradersMarkerAsynctask;
import com.cc.utils.TradersMarketUtils;

import dataobject.AnalystPdfTradecallSummaryDetails;

import java.util.List;

import synchers.AnalystPdfTradeCallSummarySyncher;

public class AnalistPdfTradeCallSummaryActivity extends BaseActivity implements
        AdapterView.OnItemClickListener {
    ListView listView;
    /**
     * Filled on the background thread in process and read in afterPostExecute.
     */
    List<AnalystPdfTradecallSummaryDetails> analystPdfTradeCallSummaryDetailsList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.analyst_pdf_trade_calls_layout);

        // The left menu is given this activity, and onItemClick sends clicks from that menu to
        // onLeftMenuItemClick.
        createLeftMenu(this);
        listView = (ListView) findViewById(R.id.analyst_pdf_trade_calls_list_view);
        listView.setOnItemClickListener(this);
        if (TradersMarketUtils.isOnline(getApplicationContext())) {
            createOrUpdateListView();
        }

    }

    private void createOrUpdateListView()
    {
        new TradersMarkerAsynctask(this) {

            @Override
            public void process() {
                AnalystPdfTradeCallSummarySyncher analystPdfTradeCallSummarySyncher = new AnalystPdfTradeCallSummarySyncher();
                analystPdfTradeCallSummaryDetailsList = analystPdfTradeCallSummarySyncher.getAllPdfTradecalls();

            }

            @Override
            public void afterPostExecute() {
                // This condition and the next one are exact opposites, so either the toast shows
                // or the adapter is set, never both.
                if (analystPdfTradeCallSummaryDetailsList == null || analystPdfTradeCallSummaryDetailsList.isEmpty() || analystPdfTradeCallSummaryDetailsList.size() == 0)
                    ToastHelper.redToast(getApplicationContext(), "No pdf trade calls made by you.");
                if (analystPdfTradeCallSummaryDetailsList != null && !analystPdfTradeCallSummaryDetailsList.isEmpty() && analystPdfTradeCallSummaryDetailsList.size() != 0)
                    listView.setAdapter(new AnalystPdfTradeCallSummaryAdapter(
                            getApplicationContext(),
                            R.layout.analyst_pdf_trade_calls_adapter_layout,
                            analystPdfTradeCallSummaryDetailsList));

            }
        }.execute();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Any list whose adapter is not the trade-call adapter is treated as the left menu.
        if (!(parent.getAdapter() instanceof AnalystPdfTradeCallSummaryAdapter))
            onLeftMenuItemClick(parent, view, position, id);
        else if (view.getId() == R.id.analyst_pdf_trade_call_title_data) {
            // Reached only when the clicked row view carries the title id; other clicks on the
            // trade-call list do nothing.
            AnalystPdfTradecallSummaryDetails analystPdfTradecallSummaryDetails = (AnalystPdfTradecallSummaryDetails) parent.getAdapter().getItem(position);
            Intent intent = new Intent(getApplicationContext(), PdfsActivity.class);
            // The file path and title travel to PdfsActivity under the keys "path_show" and
            // "title".
            intent.putExtra("path_show", analystPdfTradecallSummaryDetails.getPath());
            intent.putExtra("title", analystPdfTradecallSummaryDetails.getTitle());
            startActivity(intent);
        }

    }

}
