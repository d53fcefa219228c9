/*
 * Shows one received trade call in full. onCreate reads the call that the list screen stored in
 * TradersMarketPreferences and fills the views of the shared call layout. Unless the call carries
 * the custom-message flag, each optional row is shown or hidden by whether its value is present,
 * by the instrument type and by the numeric status held in tradeCallStatus. The status also picks
 * text colours. The toolbar's home arrow closes the screen.
 */
package com.cc.tradersmarket;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cc.utils.TradersMarketPreferences;
import com.cc.utils.TradersMarketUtils;

import dataobject.ReceivedCallsDetails;

public class MyReceivedCallsDetailedActivity extends BaseActivity {
	ReceivedCallsDetails receivedCallsDetails;
	LinearLayout timeFramelayout;
	LinearLayout notesLayout;
	LinearLayout intradayLayout;
	LinearLayout stopLossLayout;
	LinearLayout trailingStopPercentageLayout;
	LinearLayout entryPriceLayout;
	LinearLayout exitPriceLayout;
	LinearLayout exitTimeLayout;
	LinearLayout ppmlayout;
	/**
	 * Copied from the call's status number in onCreate. It sets the status colour and decides
	 * which entry, exit price and exit time rows appear.
	 */
	int tradeCallStatus = 0;
	TextView analystSuggestion;
	LinearLayout optionsTypeLayout;
	LinearLayout strikePriceLayout;
	LinearLayout receivedCallContractMonthLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the same layout resource as the list rows (my_received_calls_adapter_layout), so
		// the ids looked up below are the row's views.
		setContentView(R.layout.my_received_calls_adapter_layout);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.left_arrow_back);
		// Relies on the list screen having stored the tapped call before starting this activity.
		// The value is read once, here.
		receivedCallsDetails = TradersMarketPreferences.getReceivedCallsDetails();
		tradeCallStatus = receivedCallsDetails.getStatus_num();
		// With the custom-message flag set, none of the fields below are filled and every view
		// keeps its layout defaults.
		if (!receivedCallsDetails.isCustomMessageFlag()) {

			TextView analystName = (TextView) findViewById(R.id.received_call_analyst_name_data);
			TextView callDate = (TextView) findViewById(R.id.received_call_created_date_data);

			TextView stockName = (TextView) findViewById(R.id.received_call_stock_name_data);
			TextView marketPrice = (TextView) findViewById(R.id.received_call_market_price_data);
			TextView targetPrice = (TextView) findViewById(R.id.received_call_target_price_data);
			TextView stopLoss = (TextView) findViewById(R.id.received_call_stop_loss_data);
			TextView percentageOfPortfolio = (TextView) findViewById(R.id.received_call_ppm_data);
			TextView notes = (TextView) findViewById(R.id.received_note_data);
			TextView time_frame = (TextView) findViewById(R.id.received_time_frame_data);
			TextView trailing_stop_percentage = (TextView) findViewById(R.id.received_call_trailing_stop_percentage_data);
			TextView exit_time = (TextView) findViewById(R.id.received_exit_time_data);

			TextView entry_price = (TextView) findViewById(R.id.received_entry_price_data);
			TextView exit_price = (TextView) findViewById(R.id.received_exit_price_data);
			TextView status = (TextView) findViewById(R.id.received_status_data);
			TextView profit_percentage = (TextView) findViewById(R.id.received_profit_percentage_data);
			TextView last_known_price = (TextView) findViewById(R.id.received_last_known_price_data);
			TextView contract_month = (TextView) findViewById(R.id.received_call_contract_month_data);

			optionsTypeLayout = (LinearLayout) findViewById(R.id.options_type_layout);
			TextView option_type = (TextView) findViewById(R.id.received_call_option_type_data);
			strikePriceLayout = (LinearLayout) findViewById(R.id.strike_price_layout);
			TextView strike_price = (TextView) findViewById(R.id.received_call_strike_price_data);

			ppmlayout = (LinearLayout) findViewById(R.id.received_calls_ppm_layout);
			timeFramelayout = (LinearLayout) findViewById(R.id.received_time_frame);
			notesLayout = (LinearLayout) findViewById(R.id.received_note);
			intradayLayout = (LinearLayout) findViewById(R.id.received_intraday);
			stopLossLayout = (LinearLayout) findViewById(R.id.received_call_stop_loss);
			trailingStopPercentageLayout = (LinearLayout) findViewById(R.id.received_call_trailing_stop_percentage);

			entryPriceLayout = (LinearLayout) findViewById(R.id.received_entry_price);
			exitPriceLayout = (LinearLayout) findViewById(R.id.received_exit_price);
			exitTimeLayout = (LinearLayout) findViewById(R.id.received_exit_time);
			receivedCallContractMonthLayout=(LinearLayout)findViewById(R.id.received_call_contract_month_layout);


			analystSuggestion = (TextView) findViewById(R.id.received_call_market_price);
			// Any suggestion other than Buy, in any letter case, is shown as Short. The text goes
			// into the view with id received_call_market_price, which sits before the price value.
			if (receivedCallsDetails.getAnalyst_suggestion().equalsIgnoreCase("Buy")) {
				analystSuggestion.setText("Buy ");
			} else {
				analystSuggestion.setText("Short ");
			}
			analystName.setText(receivedCallsDetails.getAnalyst_name());
			callDate.setText(receivedCallsDetails.getCreated_date());
			stockName.setText(receivedCallsDetails.getStock_name());
			// A missing or empty price shows the words Market Price instead of a number.
			if (receivedCallsDetails.getMarket_price() != null && !receivedCallsDetails.getMarket_price().isEmpty()) {
				marketPrice.setText(receivedCallsDetails.getMarket_price());
			} else {
				marketPrice.setText("Market Price");
			}
			// Instrument type 4 turns on the option-type and strike-price rows. For other types
			// these rows are not touched and keep the layout's visibility.
			if (receivedCallsDetails.getInstrument_type() == 4) {
				optionsTypeLayout.setVisibility(View.VISIBLE);
				option_type.setText(receivedCallsDetails.getOption_type());
				strikePriceLayout.setVisibility(View.VISIBLE);
				strike_price.setText(receivedCallsDetails.getStrike_price());
			}
			targetPrice.setText(receivedCallsDetails.getTarget_price());
			if (receivedCallsDetails.getStop_loss() != null && !receivedCallsDetails.getStop_loss().isEmpty()) {
				stopLossLayout.setVisibility(View.VISIBLE);
				stopLoss.setText(receivedCallsDetails.getStop_loss());
			} else {
				stopLossLayout.setVisibility(View.GONE);
			}
			// The portfolio-percentage row needs a non-empty value and an instrument type other
			// than 4, so type 4 hides it even when a value exists. The time-frame row below
			// follows the same rule.
			if (receivedCallsDetails.getPercentage_of_portfolio() != null && !receivedCallsDetails.getPercentage_of_portfolio().isEmpty() && receivedCallsDetails.getInstrument_type() != 4) {
				ppmlayout.setVisibility(View.VISIBLE);
				percentageOfPortfolio.setText(receivedCallsDetails.getPercentage_of_portfolio());
			} else {
				ppmlayout.setVisibility(View.GONE);
			}
			if (receivedCallsDetails.getNote() != null && !receivedCallsDetails.getNote().isEmpty()) {
				notesLayout.setVisibility(View.VISIBLE);
				notes.setText(receivedCallsDetails.getNote());
			} else {
				notesLayout.setVisibility(View.GONE);
			}
			if (receivedCallsDetails.getTimeFrame() != null && !receivedCallsDetails.getTimeFrame().isEmpty() && receivedCallsDetails.getInstrument_type() != 4) {
				timeFramelayout.setVisibility(View.VISIBLE);
				time_frame.setText(receivedCallsDetails.getTimeFrame());
			} else {
				timeFramelayout.setVisibility(View.GONE);
			}
			if (receivedCallsDetails.isIntraday()) {
				intradayLayout.setVisibility(View.VISIBLE);
			} else {
				intradayLayout.setVisibility(View.GONE);
			}

			// Status 3 turns the status text green and any higher number turns it red. Statuses 0
			// to 2 keep the layout's colour.
			if (tradeCallStatus == 3) {
				status.setTextColor(Color.parseColor("#009900"));
			} else if (tradeCallStatus > 3) {
				status.setTextColor(Color.parseColor("#ff0000"));
			}
			status.setText(receivedCallsDetails.getStatus());

			// Entry price needs status 2 or higher, not 5, and a non-empty value. Example: status
			// 2 shows entry only; status 4 shows entry, exit price and exit time; status 5 shows
			// none of them.
			if (tradeCallStatus >= 2 && tradeCallStatus != 5 && !receivedCallsDetails.getEntry_price().isEmpty()) {
				entryPriceLayout.setVisibility(View.VISIBLE);
				entry_price.setText(receivedCallsDetails.getEntry_price());
			} else {
				entryPriceLayout.setVisibility(View.GONE);
			}
			if (tradeCallStatus >= 3 && tradeCallStatus != 5 && !receivedCallsDetails.getExit_price().isEmpty()) {
				exitPriceLayout.setVisibility(View.VISIBLE);
				exit_price.setText(receivedCallsDetails.getExit_price());
			} else {
				exitPriceLayout.setVisibility(View.GONE);
			}
			// Exit time appears only for statuses 3 and 4, with a question mark when the stored
			// time is empty. So status 6 shows an exit price but no exit time.
			if (tradeCallStatus == 3 || tradeCallStatus == 4) {
				exitTimeLayout.setVisibility(View.VISIBLE);
				if (!receivedCallsDetails.getExit_time().isEmpty()) {
					exit_time.setText(receivedCallsDetails.getExit_time());
				} else {
					exit_time.setText("?");
				}
			} else {
				exitTimeLayout.setVisibility(View.GONE);
			}
			// The price is parsed with convertStringToDouble. Only a value above zero is written
			// out; otherwise a question mark is shown.
			if (convertStringToDouble(receivedCallsDetails.getLast_known_price()) > 0.0) {
				last_known_price.setText(receivedCallsDetails.getLast_known_price());
			} else {
				last_known_price.setText("?");
			}
			// Green with a plus sign for gains, red for losses
			if (convertStringToDouble(receivedCallsDetails.getProfit_percentage()) > 0.0) {
				// Example: if the stored text parses to 2.5 it shows +2.5% in green, and if it
				// parses to -1.2 it shows -1.2% in red.
				profit_percentage.setTextColor(Color.parseColor("#009900"));
				profit_percentage.setText("+" + receivedCallsDetails.getProfit_percentage() + "%");
			} else if (convertStringToDouble(receivedCallsDetails.getProfit_percentage()) < 0.0) {
				profit_percentage.setTextColor(Color.parseColor("#ff0000"));
				profit_percentage.setText(receivedCallsDetails.getProfit_percentage() + "%");
			} else {
				// A value that is neither above nor below zero gets a fixed 0.0% in the layout's
				// default colour, not the stored text.
				profit_percentage.setText("0.0%");
			}
			if (receivedCallsDetails.getTrailing_stop_percentage() != null && !receivedCallsDetails.getTrailing_stop_percentage().isEmpty()) {
				trailingStopPercentageLayout.setVisibility(View.VISIBLE);
				trailing_stop_percentage.setText(receivedCallsDetails.getTrailing_stop_percentage());
			} else {
				trailingStopPercentageLayout.setVisibility(View.GONE);
			}
			int contracMonthVal=receivedCallsDetails.getContractMonth();
			// Only contract-month indexes 1 to 3 are turned into text through
			// getContractMonthFromIndex. An index of 0, a negative one or one above 3 hides the
			// row.
			if(contracMonthVal>0&&contracMonthVal<=3){
				receivedCallContractMonthLayout.setVisibility(View.VISIBLE);
				contract_month.setText(TradersMarketUtils.getContractMonthFromIndex(contracMonthVal));
			}else{
				receivedCallContractMonthLayout.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// The up arrow enabled in onCreate closes this screen and returns to whatever started
			// it.
			case android.R.id.home:
				finish();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}


}
