/*
 * Shows one analyst trade call that is read from TradersMarketPreferences, and lets the analyst
 * edit, execute, cancel or close it. onCreate binds the views and then calls updateTradeCall,
 * which shows or hides each row and button based on the numeric status and the instrument type.
 * Cancel and execute each run a MakeCallSyncher request inside a TradersMarkerAsynctask. process
 * stores the request's result in the shared response field, and afterPostExecute reads it. On
 * success, afterPostExecute writes the new status back to preferences and restarts this screen so
 * it renders from the stored copy. Closing an executed call opens CloseTradeCallReasonActivity
 * instead, and an OK result from it triggers a re-render.
 */
package com.cc.tradersmarket;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cc.utils.ToastHelper;
import com.cc.utils.TradersMarkerAsynctask;
import com.cc.utils.TradersMarketPreferences;
import com.cc.utils.TradersMarketUtils;

import dataobject.AnalystTradeCallSummaryDetails;

import synchers.MakeCallSyncher;

public class AnalystTradeCallSummarydetailedActivity extends BaseActivity implements View.OnClickListener {
    /**
     * These are the value views filled by updateTradeCall; each Layout field below is the row
     * wrapping one of them and is hidden when its value is absent.
     */
    TextView callDate, stopLoss, targetPrice, marketPrice, percentageOfPortfolio, analystSuggestion, stockName;
    TextView status, time_frame, notes, analystTradeCallSummaryContractMonthData;
    TextView option_type, strike_price, trailingStopPercentage, entryPrice, exitPrice, exitTime, profitPercentage,
            lastKnownPrice;

    LinearLayout ppmlayout, timeFramelayout, notesLayout, intradayLayout, stopLossLayout, trailingStopPercentageLayout,
            entryPriceLayout, exitPriceLayout, exitTimeLayout;
    LinearLayout optionTypeLayout, strikePriceLayout, contractMonthDetailedLayout;
    Button closeOrCancelButton;
    Button editButton;
    Button executeCall;
    AnalystTradeCallSummaryDetails analystTradeCallSummaryDetails;

    /**
     * Result of the last MakeCallSyncher request; process writes it and afterPostExecute reads it,
     * and it stays false when no request runs.
     */
    boolean response = false;
    /**
     * Numeric status of the shown call, cached by updateTradeCall and read by the click handlers
     * to decide what the close/cancel button does.
     */
    int tradeCallStatus = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.analyst_trade_call_summary_adapter_layout);

        // The toolbar's home arrow is handled in onOptionsItemSelected, which finishes the
        // activity.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.left_arrow_back);

        closeOrCancelButton = (Button) findViewById(R.id.close_or_cancell_trade_call_analyst_button);
        closeOrCancelButton.setOnClickListener(this);

        editButton = (Button) findViewById(R.id.edit_trade_call_analyst_button);
        editButton.setOnClickListener(this);

        executeCall = (Button) findViewById(R.id.mark_as_executed_analyst_button);
        executeCall.setOnClickListener(this);

        callDate = (TextView) findViewById(R.id.analyst_trade_call_summary_created_date_data);
        stockName = (TextView) findViewById(R.id.analyst_trade_call_summary_stock_name_date);
        marketPrice = (TextView) findViewById(R.id.analyst_trade_call_summary_market_price_data);
        targetPrice = (TextView) findViewById(R.id.analyst_trade_call_summary_target_price_data);
        stopLoss = (TextView) findViewById(R.id.analyst_trade_call_summary_stop_loss_data);
        percentageOfPortfolio = (TextView) findViewById(R.id.analyst_trade_call_summary_ppm_data);
        status = (TextView) findViewById(R.id.analyst_trade_call_summary_expired_data);
        analystSuggestion = (TextView) findViewById(R.id.analyst_trade_call_summary_market_price);
        ppmlayout = (LinearLayout) findViewById(R.id.analyst_trade_call_summary_ppm_layout);
        time_frame = (TextView) findViewById(R.id.analyst_trade_call_summary_time_frame_data);
        notes = (TextView) findViewById(R.id.analyst_trade_call_summary_note_data);
        analystTradeCallSummaryContractMonthData = (TextView) findViewById(R.id.analyst_trade_call_summary_contract_month_data);

        option_type = (TextView) findViewById(R.id.analyst_trade_call_summary_option_type_data);
        strike_price = (TextView) findViewById(R.id.analyst_trade_call_summary_strike_price_data);
        timeFramelayout = (LinearLayout) findViewById(R.id.analyst_trade_call_summary_time_frame);
        notesLayout = (LinearLayout) findViewById(R.id.analyst_trade_call_summary_note);
        intradayLayout = (LinearLayout) findViewById(R.id.analyst_trade_call_summary_intraday);


        stopLossLayout = (LinearLayout) findViewById(R.id.analyst_trade_call_summary_stop_loss);
        trailingStopPercentageLayout = (LinearLayout) findViewById(R.id.analyst_trade_call_summary_trailing_stop_percentage);
        entryPriceLayout = (LinearLayout) findViewById(R.id.analyst_trade_call_summary_entry_price);
        exitPriceLayout = (LinearLayout) findViewById(R.id.analyst_trade_call_summary_exit_price);
        exitTimeLayout = (LinearLayout) findViewById(R.id.analyst_trade_call_summary_exit_time);

        contractMonthDetailedLayout = (LinearLayout) findViewById(R.id.contract_month_detailed_layout);
        optionTypeLayout = (LinearLayout) findViewById(R.id.option_type_layout_analyst);

        strikePriceLayout = (LinearLayout) findViewById(R.id.strike_price_layout_analyst);
        trailingStopPercentage = (TextView) findViewById(R.id.analyst_trade_call_summary_trailing_stop_percentage_data);
        entryPrice = (TextView) findViewById(R.id.analyst_trade_call_summary_entry_price_data);
        exitPrice = (TextView) findViewById(R.id.analyst_trade_call_summary_exit_price_data);
        exitTime = (TextView) findViewById(R.id.analyst_trade_call_summary_exit_time_data);
        profitPercentage = (TextView) findViewById(R.id.analyst_trade_call_summary_profit_percentage_data);
        lastKnownPrice = (TextView) findViewById(R.id.analyst_trade_call_summary_last_known_price_data);

        // This must run after every findViewById above, because it writes to all of these views.
        updateTradeCall();

    }


    /**
     * Reloads the call from preferences and sets every view from it, so it can be called again
     * whenever the stored copy changes, as onActivityResult does.
     */
    private void updateTradeCall() {
        analystTradeCallSummaryDetails = TradersMarketPreferences.getAnalystTradeCallSummaryDetails();

        tradeCallStatus = analystTradeCallSummaryDetails.getStatus_num();

        // Status 3 or higher hides close/cancel and edit, leaving a read-only view; any status
        // below 3 shows them, with the label "Cancel call" for status 1 and "Close Position"
        // otherwise.
        if (tradeCallStatus >= 3) {
            closeOrCancelButton.setVisibility(View.GONE);
            editButton.setVisibility(View.GONE);
        } else {
            closeOrCancelButton.setVisibility(View.VISIBLE);
            closeOrCancelButton.setText(tradeCallStatus == 1 ? "Cancel call" : "Close Position");
            editButton.setVisibility(View.VISIBLE);
        }

        // Only a status-1 call can be marked as executed, so for example status 2 shows close and
        // edit but no execute button.
        if (tradeCallStatus == 1)
            executeCall.setVisibility(View.VISIBLE);
        else
            executeCall.setVisibility(View.GONE);

        callDate.setText("" + analystTradeCallSummaryDetails.getCreated_date());
        // A null suggestion shows "Market Price", and any value other than exactly "Short" shows
        // "Buy ".
        if (analystTradeCallSummaryDetails.getAnalyst_suggestion() == null) {
            analystSuggestion.setText("Market Price");
        } else {
            if (analystTradeCallSummaryDetails.getAnalyst_suggestion().equals("Short")) {
                analystSuggestion.setText("Short ");
            } else {
                analystSuggestion.setText("Buy ");
            }
        }

        stockName.setText("" + analystTradeCallSummaryDetails.getStock_name());
        targetPrice.setText("" + analystTradeCallSummaryDetails.getTarget_price());


        // Status 3 is drawn green and anything above 3 red; below 3 the status keeps the layout's
        // color.
        if (tradeCallStatus == 3) status.setTextColor(Color.parseColor("#009900"));
        else if (tradeCallStatus > 3) status.setTextColor(Color.parseColor("#ff0000"));
        status.setText(analystTradeCallSummaryDetails.getStatus());

        // Instrument type 4 reveals the option type and strike price rows; for other types these
        // rows keep whatever visibility the layout gives them.
        if (analystTradeCallSummaryDetails.getInstrument_type() == 4) {
            optionTypeLayout.setVisibility(View.VISIBLE);
            option_type.setText(analystTradeCallSummaryDetails.getOptionType());
            strikePriceLayout.setVisibility(View.VISIBLE);
            strike_price.setText(analystTradeCallSummaryDetails.getStrikePrice());
        }


        // Optional string fields follow one rule: hide the row when the value is null or empty,
        // otherwise show it and set the text.
        if (analystTradeCallSummaryDetails.getStop_loss() == null
                || analystTradeCallSummaryDetails.getStop_loss().isEmpty()) {
            stopLossLayout.setVisibility(View.GONE);
        } else {
            stopLossLayout.setVisibility(View.VISIBLE);
            stopLoss.setText("" + analystTradeCallSummaryDetails.getStop_loss());
        }

        // Percentage of portfolio is also hidden for instrument type 4, whatever its value, and
        // the time frame row below follows the same rule.
        if (analystTradeCallSummaryDetails.getPercentage_of_portfolio() == null
                || analystTradeCallSummaryDetails.getPercentage_of_portfolio().isEmpty()
                || (analystTradeCallSummaryDetails.getInstrument_type() == 4) ) {
            ppmlayout.setVisibility(View.GONE);
        } else {
            ppmlayout.setVisibility(View.VISIBLE);
            percentageOfPortfolio.setText("" + analystTradeCallSummaryDetails.getPercentage_of_portfolio());
        }
        // Unlike the other fields, an empty market price keeps its row visible and shows the text
        // "Market Price".
        if (analystTradeCallSummaryDetails.getMarket_price() != null
                && !analystTradeCallSummaryDetails.getMarket_price().isEmpty()) {
            marketPrice.setText("" + analystTradeCallSummaryDetails.getMarket_price());
        } else {
            marketPrice.setText("Market Price");
        }
        if (analystTradeCallSummaryDetails.getNote() == null
                || analystTradeCallSummaryDetails.getNote().isEmpty()) {
            notesLayout.setVisibility(View.GONE);
        } else {
            notesLayout.setVisibility(View.VISIBLE);
            notes.setText(analystTradeCallSummaryDetails.getNote());
        }
        if (analystTradeCallSummaryDetails.getTimeFrame() == null
                || analystTradeCallSummaryDetails.getTimeFrame().isEmpty()
                || analystTradeCallSummaryDetails.getInstrument_type() == 4) {
            timeFramelayout.setVisibility(View.GONE);
        } else {
            timeFramelayout.setVisibility(View.VISIBLE);
            time_frame.setText(analystTradeCallSummaryDetails.getTimeFrame());
        }

        if (analystTradeCallSummaryDetails.getTrailing_stop_percentage() == null
                || analystTradeCallSummaryDetails.getTrailing_stop_percentage().isEmpty()) {
            trailingStopPercentageLayout.setVisibility(View.GONE);
        } else {
            trailingStopPercentageLayout.setVisibility(View.VISIBLE);
            trailingStopPercentage.setText(analystTradeCallSummaryDetails.getTrailing_stop_percentage());
        }

        if (analystTradeCallSummaryDetails.isIntraday()) {
            intradayLayout.setVisibility(View.VISIBLE);
        } else {
            intradayLayout.setVisibility(View.GONE);
        }


        // Entry price shows from status 2 upward and exit price from status 3 upward, both
        // skipping status 5, the value set on cancel below. For example, status 4 with both prices
        // non-empty shows both rows, while status 2 shows only the entry price.
        if (tradeCallStatus >= 2 && tradeCallStatus != 5 && !analystTradeCallSummaryDetails.getEntry_price().isEmpty()) {
            entryPriceLayout.setVisibility(View.VISIBLE);
            entryPrice.setText(analystTradeCallSummaryDetails.getEntry_price());
        } else {
            entryPriceLayout.setVisibility(View.GONE);
        }

        if (tradeCallStatus >= 3 && tradeCallStatus != 5 && !analystTradeCallSummaryDetails.getExit_price().isEmpty()) {
            exitPriceLayout.setVisibility(View.VISIBLE);
            exitPrice.setText(analystTradeCallSummaryDetails.getExit_price());
        } else {
            exitPriceLayout.setVisibility(View.GONE);
        }

        // The exit time row appears only for status 3 or 4, and shows "?" when the stored time is
        // empty.
        if (tradeCallStatus == 3 || tradeCallStatus == 4) {
            exitTimeLayout.setVisibility(View.VISIBLE);


            if (!analystTradeCallSummaryDetails.getExit_time().isEmpty()) {
                exitTime.setText(analystTradeCallSummaryDetails.getExit_time());
            } else {
                exitTime.setText("?");
            }
        } else {
            exitTimeLayout.setVisibility(View.GONE);
        }

        // The last known price is shown only when convertStringToDouble gives a value above zero;
        // otherwise the view shows "?".
        if (convertStringToDouble(analystTradeCallSummaryDetails.getLast_known_price()) > 0) {
            lastKnownPrice.setText(analystTradeCallSummaryDetails.getLast_known_price());
        } else {
            lastKnownPrice.setText("?");
        }

        // A positive profit is green with a "+" prefix, so "2.5" becomes "+2.5%". A negative
        // profit is red and keeps its own sign, so "-1.2" becomes "-1.2%". A value converting to
        // zero shows "0.0%" in the default color.
        if (convertStringToDouble(analystTradeCallSummaryDetails.getProfit_percentage()) > 0) {
            profitPercentage.setTextColor(Color.parseColor("#009900"));
            profitPercentage.setText("+" + analystTradeCallSummaryDetails.getProfit_percentage() + "%");
        } else if (convertStringToDouble(analystTradeCallSummaryDetails.getProfit_percentage()) < 0) {
            profitPercentage.setTextColor(Color.parseColor("#ff0000"));
            profitPercentage.setText(analystTradeCallSummaryDetails.getProfit_percentage() + "%");
        } else {
            profitPercentage.setText("0.0%");
        }

        // Contract month indices 1 to 3 are turned into text by TradersMarketUtils; any other
        // value, including 0, hides the row.
        int contractmonthval = analystTradeCallSummaryDetails.getContractMonth();
        if ((contractmonthval > 0)
                && (contractmonthval <= 3)) {
            contractMonthDetailedLayout.setVisibility(View.VISIBLE);
            analystTradeCallSummaryContractMonthData.setText(TradersMarketUtils.getContractMonthFromIndex(contractmonthval));
        } else {
            contractMonthDetailedLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Nothing happens when TradersMarketUtils.isOnline reports no connection, so every button is
     * silent while offline.
     */
    @Override
    public void onClick(View v) {

        if (TradersMarketUtils.isOnline(this)) {
            switch (v.getId()) {

                case R.id.edit_trade_call_analyst_button:
                    // Edit opens EditTradeCallActivity without extras.
                    startActivity(new Intent(getApplicationContext(), EditTradeCallActivity.class));
                    break;
                case R.id.close_or_cancell_trade_call_analyst_button:
                    // process runs off the UI thread and afterPostExecute runs on it, so the
                    // response field carries the result between the two.
                    new TradersMarkerAsynctask(this) {

                        @Override
                        public void process() {
                            MakeCallSyncher makeCallSyncher = new MakeCallSyncher();

                            // Only a status-1 call sends a cancel request; for status 2 no request
                            // is made, and afterPostExecute opens the close-reason screen instead.
                            if (tradeCallStatus == 1)
                                response = makeCallSyncher.cancelTraderCall(analystTradeCallSummaryDetails.getId());
                        }

                        @Override
                        public void afterPostExecute() {

                            // Request code 1 here matches the check in onActivityResult, which
                            // re-renders the call when that screen returns OK.
                            if (tradeCallStatus == 2) {//In case of close call show result page
                                Intent i = new Intent(AnalystTradeCallSummarydetailedActivity.this, CloseTradeCallReasonActivity.class);
                                startActivityForResult(i, 1);
                            } else if (response) {
                                ToastHelper.blueToast(getApplicationContext(), tradeCallStatus == 1 ? "Successfully trade call cancelled." : "Successfully trade call Closed.");

                                // The new status is saved to preferences before restarting,
                                // because the new instance reads the call from there in
                                // updateTradeCall. A status-1 call becomes 5 "Cancelled"; any
                                // other becomes 7 "Closed".
                                analystTradeCallSummaryDetails.setStatus_num(tradeCallStatus == 1 ? 5 : 7);
                                analystTradeCallSummaryDetails.setStatus(tradeCallStatus == 1 ? "Cancelled" : "Closed");
                                TradersMarketPreferences.setAnalystTradeCallSummaryDetails(analystTradeCallSummaryDetails);
                                TradersMarketPreferences.setScreenRefreshStatus(true);
                                // Starting a fresh instance and finishing this one re-runs
                                // onCreate against the updated stored call, which refreshes every
                                // row and button.
                                startActivity(new Intent(getApplicationContext(),
                                        AnalystTradeCallSummarydetailedActivity.class));
                                finish();
                            } else {
                                ToastHelper.redToast(getApplicationContext(), "Some thing went wrong.");
                            }
                        }
                    }.execute();
                    break;

                case R.id.mark_as_executed_analyst_button:
                    new TradersMarkerAsynctask(this) {

                        @Override
                        public void process() {
                            MakeCallSyncher makeCallSyncher = new MakeCallSyncher();
                            // Sends the execute request for this call's id; on success the call is
                            // stored as status 2 "Executed", which then shows close and edit and
                            // hides execute.
                            response = makeCallSyncher.executeTraderCall(analystTradeCallSummaryDetails.getId());
                        }

                        @Override
                        public void afterPostExecute() {
                            if (response) {
                                ToastHelper.blueToast(getApplicationContext(), "Successfully trade call executed.");

                                analystTradeCallSummaryDetails.setStatus_num(2);
                                analystTradeCallSummaryDetails.setStatus("Executed");
                                TradersMarketPreferences.setAnalystTradeCallSummaryDetails(analystTradeCallSummaryDetails);
                                TradersMarketPreferences.setScreenRefreshStatus(true);

                                startActivity(new Intent(getApplicationContext(),
                                        AnalystTradeCallSummarydetailedActivity.class));
                                finish();
                            } else {
                                ToastHelper.redToast(getApplicationContext(), "Some thing went wrong.");
                            }
                        }
                    }.execute();
                    break;

            }
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // The toolbar's up arrow simply closes this screen.
            case android.R.id.home:

                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Re-render only when the close-reason screen, started with request code 1, returns
        // RESULT_OK; any other result leaves the view unchanged.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                updateTradeCall();
            }
        }
    }
}
