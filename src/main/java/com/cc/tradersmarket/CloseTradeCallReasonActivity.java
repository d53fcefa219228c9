/*
 * Screen where an analyst gives a reason and closes an open trade call. The call is taken from
 * TradersMarketPreferences, where the opening screen is expected to have stored it, and confirm
 * sends its id and the typed reason to MakeCallSyncher in a background task. On success the stored
 * copy is updated to closed, a refresh flag is set for the screen underneath, and the activity
 * finishes with RESULT_OK; on failure a red toast is shown and the user can try again.
 */
package com.cc.tradersmarket;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.cc.utils.ToastHelper;
import com.cc.utils.TradersMarkerAsynctask;
import com.cc.utils.TradersMarketPreferences;
import com.cc.utils.TradersMarketUtils;

import dataobject.AnalystTradeCallSummaryDetails;

import synchers.MakeCallSyncher;

public class CloseTradeCallReasonActivity extends BaseActivity implements View.OnClickListener {

    Button cancel;
    Button confirm;
    EditText reason;
    AnalystTradeCallSummaryDetails analystTradeCallSummaryDetails;
    /**
     * Written by process and read in afterPostExecute; false until the server reports success.
     */
    boolean response=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.close_trade_call_requrement_layout);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar()
                .setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(
                R.drawable.left_arrow_back
        );
        // Loaded once on create; the same object is changed and saved back after a successful
        // close.
        analystTradeCallSummaryDetails=TradersMarketPreferences.getAnalystTradeCallSummaryDetails();



        reason=(EditText)findViewById(R.id.close_trade_call_reason_data);
        cancel = (Button) findViewById(R.id.cancel_opinion_on_close_button);
        confirm = (Button) findViewById(R.id.confirm_close_button);



        cancel.setOnClickListener(this);
        confirm.setOnClickListener(this);


    }






    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean res = false;
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Finishing through Home sets no result, so the caller gets the default canceled
                // result rather than RESULT_OK.
                this.finish();
                res = true;
                break;
            default:
                res = super.onOptionsItemSelected(item);
                break;
        }
        return res;
    }



    @Override
    public void onClick(View view) {
        // Unlike the subscription confirmation screen, offline taps on either button do nothing,
        // including the one that only closes the screen.
        if (TradersMarketUtils.isOnline(getApplicationContext())) {
            if (view.getId() == R.id.confirm_close_button) {

                new TradersMarkerAsynctask(this){
                    @Override
                    public void process() {
                        MakeCallSyncher makeCallSyncher = new MakeCallSyncher();
                        // The reason text is sent as typed, even when the field is empty.
                        response = makeCallSyncher.closeTraderCall(analystTradeCallSummaryDetails.getId(),reason.getText().toString());
                    }

                    @Override
                    public void afterPostExecute() {
                        if (response) {
                            if (reason.getText().toString() != "") {
                                analystTradeCallSummaryDetails.setNote(reason.getText().toString());
                                // The numeric and text status are set together so the saved copy
                                // reads as closed in both fields.
                                analystTradeCallSummaryDetails.setStatus_num(7);
                                analystTradeCallSummaryDetails.setStatus("Closed");
                                // Saving the changed copy lets screens that read it from
                                // preferences show the closed state without another server call.
                                TradersMarketPreferences.setAnalystTradeCallSummaryDetails(analystTradeCallSummaryDetails);
                            }
                            Toast.makeText(CloseTradeCallReasonActivity.this.getApplicationContext(), "Trade call successfully closed", Toast.LENGTH_SHORT).show();
                            Intent returnIntent = new Intent();
                            // The refresh flag plus RESULT_OK tells the screen that started this
                            // one to reload its data.
                            TradersMarketPreferences.setScreenRefreshStatus(true);
                            setResult(RESULT_OK, returnIntent);
                            finish();

                        } else {


                            // The activity stays open with the reason still typed, so the user can
                            // press confirm again.
                            ToastHelper.redToast(CloseTradeCallReasonActivity.this.getApplicationContext(), "Some thing went wrong please try again.");
                        }
                    }
                }.execute();
            }
            else if(view.getId() == R.id.cancel_opinion_on_close_button){
                // Closing without confirming sets no result and leaves the stored call unchanged.
                this.finish();
            }

        }



    }


}
