/*
 * Shows the custom message and creation date of the trade call summary stored in preferences.
 * onCreate reads that summary once and fills both text views directly, with no network task or
 * online check. The up arrow closes the screen.
 */
package com.cc.tradersmarket;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.cc.utils.TradersMarketPreferences;

import dataobject.AnalystTradeCallSummaryDetails;

public class AnalystTradeCallSummaryCustomdetailedActivity extends BaseActivity{
    AnalystTradeCallSummaryDetails analystTradeCallSummaryDetails;
    TextView customMessage;
    TextView callDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.analyst_trade_call_summary_custom_adapter_layout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.left_arrow_back);
        // The summary comes from preferences, so whichever summary was stored last is the one
        // shown.
        analystTradeCallSummaryDetails=TradersMarketPreferences.getAnalystTradeCallSummaryDetails();
        customMessage=(TextView)findViewById(R.id.analyst_trade_call_summary_method_2_suggestion_data);
        callDate=(TextView)findViewById(R.id.analyst_trade_call_summary_method_2_created_date_data);
        // Prefixing "" converts the value to text; under Java string concatenation a null message
        // appears as "null".
        customMessage.setText(""+analystTradeCallSummaryDetails.getCustomMessage());
        callDate.setText(""+analystTradeCallSummaryDetails.getCreated_date());
    }
    @Override

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Finishing returns to the previous screen, and returning true marks the up event as
            // handled.
            case android.R.id.home:
                // app icon in action bar clicked; go home
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


}
