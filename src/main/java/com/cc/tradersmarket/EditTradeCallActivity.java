/*
 * Lets an analyst modify an existing trade call. onCreate reads the stored call summary from
 * TradersMarketPreferences, shows or hides fields by instrument type, pre-fills them, and may
 * start a stock-list download. onClick validates the inputs in turn, then a TradersMarkerAsynctask
 * builds a MakeCallObject and passes it to MakeCallSyncher.editcall. afterPostExecute reads the
 * result back from that same object. Instrument types 2 and 4 decide which views are looked up at
 * all, so every later use of those views repeats the same type test.
 */
package com.cc.tradersmarket;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.cc.utils.ToastHelper;
import com.cc.utils.TradersMarkerAsynctask;
import com.cc.utils.TradersMarketPreferences;
import com.cc.utils.TradersMarketUtils;

import dataobject.AnalystTradeCallSummaryDetails;
import dataobject.MakeCallObject;

import exception.TradersMarketException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import synchers.MakeCallSyncher;
import synchers.StockDetailsSyncher;

/**
 * One object acts as the listener for the modify button, the suggestion spinner and both check
 * boxes, so each callback must tell its sources apart itself or treat them alike.
 */
public class EditTradeCallActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener {
	Spinner analystSuggestion;
	TextView stockNameFilter;
	EditText strikePrice;
	CheckBox marketPrice;
	EditText sellBuyPrice;
	EditText targetPrice;
	EditText stopLoss;
	EditText trailingStopPercentage;
	EditText notes;
	CheckBox intraday;
	EditText percentagePM;
	EditText timeFrame;
	ArrayAdapter stockNamesAdaptor;
	Spinner contractMonth;
	List<String> stockNames = new ArrayList<String>();
	/**
	 * The order matters: position 0 becomes the default selection, so this order is used only when
	 * the stored suggestion is buy, and onCreate builds the reversed order otherwise.
	 */
	String[] analystSuggestionData = { "Buy", "Short" };
	/**
	 * Spinner positions 0 to 3 are read from getContractMonth and sent back unchanged by
	 * setContractMonth, so reordering these labels would change the stored meaning.
	 */
	String[] conytractMonthCategorys = { "Any", "current(I)", "Next(II)",
			"Far(III)" };
	/**
	 * Created inside process and read again in afterPostExecute, where its status and error
	 * message decide the outcome.
	 */
	MakeCallObject makecall;
	AnalystTradeCallSummaryDetails analystTradeCallSummaryDetails;
	Date date;
	String buyOrSelSuggestion = "";
	TextView sell_buy_price;
	LinearLayout sellBuyPriceLayout;
	LinearLayout holdingPeriodLayout;
	LinearLayout percentagePMLayout;
	LinearLayout contractMonthEditLayout;

	// for option
	LinearLayout strikePriceLayout;
	LinearLayout optionTypeLayout;
	Spinner optionType;
	/**
	 * Position 0 is CE and position 1 is PE, matching the selection in onCreate, where any stored
	 * option type other than CE selects PE.
	 */
	String[] optionTypes = { "CE", "PE" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_trade_call_layout);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.left_arrow_back);
		TradersMarketPreferences.getSessionDetails().getUser();
		analystTradeCallSummaryDetails = TradersMarketPreferences
				.getAnalystTradeCallSummaryDetails();
		analystSuggestion = (Spinner) findViewById(R.id.analyst_suggestion_data);
		ArrayAdapter<String> dataAdapter = null;
		// Putting the stored suggestion first makes it the initial selection. A stored "BUY" in
		// any case gives Buy, Short, and any other value gives Short, Buy.
		if (analystTradeCallSummaryDetails.getAnalyst_suggestion()
				.equalsIgnoreCase("buy")) {
			dataAdapter = new ArrayAdapter<String>(getApplicationContext(),
					R.layout.spinner_text_view, analystSuggestionData);
		} else {
			String shortBuy[] = { "Short", "Buy" };
			dataAdapter = new ArrayAdapter<String>(getApplicationContext(),
					R.layout.spinner_text_view, shortBuy);
		}
		dataAdapter
				.setDropDownViewResource(R.layout.spinner_text_view);
		analystSuggestion.setAdapter(dataAdapter);
		contractMonthEditLayout = (LinearLayout) findViewById(R.id.contract_month_edit_layout);
		// Used directly as a spinner position, so it has to lie in 0 to 3 to match the four
		// categories.
		int contractMonthVal = analystTradeCallSummaryDetails.getContractMonth();
		// The contractMonth spinner is looked up only here. For type 2 it stays null, and process
		// sends 0 instead of reading it.
		if (analystTradeCallSummaryDetails.getInstrument_type() != 2) {
			contractMonthEditLayout.setVisibility(View.VISIBLE);
			contractMonth = (Spinner) findViewById(R.id.contract_month_edit_data);
			ArrayAdapter<String> contractMonthAdapter = new ArrayAdapter<String>(
					getApplicationContext(), R.layout.spinner_text_view,
					conytractMonthCategorys);
			contractMonthAdapter
					.setDropDownViewResource(R.layout.spinner_text_view);
			contractMonth.setAdapter(contractMonthAdapter);
			contractMonth.setSelection(contractMonthVal );

			
		} else {
			contractMonthEditLayout.setVisibility(View.GONE);
		}

		holdingPeriodLayout = (LinearLayout) findViewById(R.id.holding_period_edit);
		percentagePMLayout = (LinearLayout) findViewById(R.id.ppm_layout_edit);
		// Options calls (type 4) get the option type and strike price fields and lose portfolio
		// percentage and holding period. The strikePrice and optionType fields are assigned only
		// on this path.
		if (analystTradeCallSummaryDetails.getInstrument_type() == 4) {
			optionTypeLayout = (LinearLayout) findViewById(R.id.option_type_layout_edit_call);
			optionTypeLayout.setVisibility(View.VISIBLE);
			optionType = (Spinner) findViewById(R.id.option_type_edit_data);

			ArrayAdapter<String> optionTypeAdapter = new ArrayAdapter<String>(
					getApplicationContext(), R.layout.spinner_text_view,
					optionTypes);

			optionTypeAdapter
					.setDropDownViewResource(R.layout.spinner_text_view);

			optionType.setAdapter(optionTypeAdapter);
			optionType
					.setSelection(analystTradeCallSummaryDetails
							.getOptionType().equals("CE") ? 0 : 1);

			strikePriceLayout = (LinearLayout) findViewById(R.id.strike_price_layout_edit_call);
			strikePriceLayout.setVisibility(View.VISIBLE);
			strikePrice = (EditText) findViewById(R.id.strike_price_edit_data);
			strikePrice
					.setText(analystTradeCallSummaryDetails.getStrikePrice());

			percentagePMLayout.setVisibility(LinearLayout.GONE);
			holdingPeriodLayout.setVisibility(LinearLayout.GONE);
		}
		sell_buy_price = (TextView) findViewById(R.id.sell_buy_price);
		analystSuggestion.setOnItemSelectedListener(this);
		stockNameFilter = (TextView) findViewById(R.id.stock_name_data);
		marketPrice = (CheckBox) findViewById(R.id.market_price_check_data);
		sellBuyPrice = (EditText) findViewById(R.id.sell_buy_price_data);
		targetPrice = (EditText) findViewById(R.id.target_price_data);
		stopLoss = (EditText) findViewById(R.id.stop_loss_data);
		trailingStopPercentage = (EditText) findViewById(R.id.trailing_stop_percentage_data);
		// For type 4 these two fields stay null. Every later read, both in onCreate and in
		// process, is guarded by the same type test.
		if (analystTradeCallSummaryDetails.getInstrument_type() != 4) {
			percentagePM = (EditText) findViewById(R.id.percentage_of_portfolio_money_data);
			timeFrame = (EditText) findViewById(R.id.time_frame_data);
		}
		sellBuyPriceLayout = (LinearLayout) findViewById(R.id.sell_buy_price_layout);
		notes = (EditText) findViewById(R.id.notes_data);
		intraday = (CheckBox) findViewById(R.id.intra_day_data);
		Button makeCall = (Button) findViewById(R.id.make_call_button);
		makeCall.setOnClickListener(this);
		makeCall.setText("Modify Call");
		marketPrice.setOnCheckedChangeListener(this);
		intraday.setOnCheckedChangeListener(this);
		// Starts disabled and grey, the look the market-price box gives when checked. The block
		// below enables it only when a stored price exists.
		sellBuyPrice.setEnabled(false);
		sellBuyPrice.setBackgroundColor(Color.parseColor("#848B92"));

		if (analystTradeCallSummaryDetails != null) {
			stockNameFilter.setText(analystTradeCallSummaryDetails
					.getStock_name());
			// The box starts checked; once it is unchecked, applyMarketPriceState enables the field
			// before the stored price is filled in. Calling it while checked would clear the text
			// instead.
			if (!(analystTradeCallSummaryDetails.getMarket_price().isEmpty())) {
				marketPrice.setChecked(false);
				applyMarketPriceState();
				sellBuyPrice.setText(analystTradeCallSummaryDetails
						.getMarket_price());
			}
			if (!(analystTradeCallSummaryDetails.getTarget_price().isEmpty())) {
				targetPrice.setText(analystTradeCallSummaryDetails
						.getTarget_price());
			}
			if (!(analystTradeCallSummaryDetails.getStop_loss().isEmpty())) {
				stopLoss.setText(analystTradeCallSummaryDetails.getStop_loss());
			}
			if (!(analystTradeCallSummaryDetails.getTrailing_stop_percentage()
					.isEmpty())) {
				trailingStopPercentage
						.setText(analystTradeCallSummaryDetails
								.getTrailing_stop_percentage());
			}
			if (!(analystTradeCallSummaryDetails.getNote().isEmpty())) {
				notes.setText(analystTradeCallSummaryDetails.getNote());
			}

			if (analystTradeCallSummaryDetails.isIntraday()) {
				intraday.setChecked(true);
			}
			// Same guard as the lookup above, because for options percentagePM and timeFrame are
			// null.
			if (analystTradeCallSummaryDetails.getInstrument_type() != 4) {
				if (!(analystTradeCallSummaryDetails
						.getPercentage_of_portfolio().isEmpty())) {
					percentagePM.setText(analystTradeCallSummaryDetails
							.getPercentage_of_portfolio());
				}
				// The emptiness test uses getTimeFrame, but the field is filled with the numeric
				// getTime_frame_num, joined to "" to make a String.
				if (!(analystTradeCallSummaryDetails.getTimeFrame().isEmpty())) {
					timeFrame.setText(""
							+ analystTradeCallSummaryDetails.getTime_frame_num());
				}

			}

		}
		date = TradersMarketPreferences.getStockDetailsRetriveDate();
		// Stock details are fetched at most once per day; the date is stored only after
		// the fetch finishes.
		if (compareDate(date)) {
			try {
				// The download runs through TradersMarkerAsynctask. A TradersMarketException from
				// starting it is only printed, and the screen stays usable without a refreshed
				// list.
				new TradersMarkerAsynctask(this) {
					@Override
					public void process() {
						StockDetailsSyncher stockDetailsSyncher = new StockDetailsSyncher(
								getApplicationContext());
						stockDetailsSyncher.getAllStockDetails();
					}

					@Override
					public void afterPostExecute() {
						// Stamping today's date makes later openings on the same day skip
						// the stock list download.
						TradersMarketPreferences.setStockDetailsRetriveDate(new Date());
					}

				}.execute();
			} catch (TradersMarketException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.make_call_button:
			// When the device is offline the click does nothing and shows no message.
			if (TradersMarketUtils.isOnline(getApplicationContext())) {
				buyOrSelSuggestion = analystSuggestion.getSelectedItem()
						.toString();
				// The checks run in a fixed order. The first one that fails shows a red toast and
				// returns before any request is built.
				if (stockNameFilter.getText().toString().isEmpty()) {
					ToastHelper.redToast(getApplicationContext(),
							"Stock name Can't be blank.");
					return;
				}
				if (targetPrice.getText().toString().isEmpty()) {
					ToastHelper.redToast(getApplicationContext(),
							"Target price Can't be blank.");
					return;
				}
				if(analystTradeCallSummaryDetails.getInstrument_type() ==4){
					// strikePrice exists only for type 4, which is why this check sits inside the
					// type test.
					if (strikePrice.getText().toString().isEmpty()) {
						ToastHelper.redToast(getApplicationContext(),
								"Strike price Can't be blank.");
						return;
					}
				}
				if (!marketPrice.isChecked()) {
					if (sellBuyPrice.getText().toString().isEmpty()) {
						ToastHelper.redToast(getApplicationContext(),
								"Price Can't be blank.");
						return;
					}
				}
				// Applies to short calls with a positive stop loss. For example, a stop loss of 95
				// with a target of 100 is rejected. A blank stop loss converts to 0 and skips the
				// check, and equal values pass because the comparison is strict.
				if (convertStringToDouble(stopLoss.getText().toString()) > 0
						&& buyOrSelSuggestion.equalsIgnoreCase("short")
						&& convertStringToDouble(stopLoss.getText().toString()) != 0) {
					if (convertStringToDouble(stopLoss.getText().toString()) < convertStringToDouble(targetPrice
							.getText().toString())) {
						ToastHelper
								.redToast(
										getApplicationContext(),
										"Stop loss must be greater than target price to sell any share.");
						return;

					}
				}
				// Mirror check for buy calls. For example, a target of 100 with a stop loss of 110
				// is rejected, while a target of 110 with a stop loss of 100 passes.
				if (convertStringToDouble(stopLoss.getText().toString()) > 0
						&& buyOrSelSuggestion.equalsIgnoreCase("buy")
						&& convertStringToDouble(stopLoss.getText().toString()) != 0) {
					if (convertStringToDouble(targetPrice.getText().toString()) < convertStringToDouble(stopLoss
							.getText().toString())) {
						ToastHelper
								.redToast(
										getApplicationContext(),
										"Stop loss must be less than target price to buy any share.");
						return;

					}
				}

				// The request is built from the view values at the moment process runs, after
				// validation has passed.
				new TradersMarkerAsynctask(this) {
					@Override
					public void process() {
						makecall = new MakeCallObject();
						makecall.setId(analystTradeCallSummaryDetails.getId());
						makecall.setAnalystSuggestion(analystSuggestion.getSelectedItem()
										.toString());
						// Sends the spinner position, 0 to 3. Type 2 sends 0 because its spinner
						// was never looked up.
						makecall.setContractMonth(analystTradeCallSummaryDetails.getInstrument_type() == 2 ? 0
										: contractMonth
												.getSelectedItemPosition());
						if (analystTradeCallSummaryDetails.getInstrument_type() == 4) {
							makecall.setOptionType(optionType
									.getSelectedItem().toString());
							makecall.setStrikePrice(convertStringToDouble(strikePrice
									.getText().toString()));
						}
						makecall.setTargetPrice(convertStringToDouble(targetPrice
								.getText().toString()));
						makecall.setStopLoss(convertStringToDouble(stopLoss
								.getText().toString()));
						makecall.setTrailingStopPercentage(
								convertStringToDouble(trailingStopPercentage
										.getText().toString()));
						makecall.setNote(notes.getText().toString());
						makecall.setIntraDay(intraday.isChecked());
						// Checking the market-price box clears this text, so a checked box sends
						// 0. A non-numeric entry also becomes 0 through convertStringToDouble.
						if (sellBuyPrice.getText().toString().isEmpty()) {
							makecall.setMarketPrice(0);
						} else {
							makecall.setMarketPrice(convertStringToDouble(sellBuyPrice
									.getText().toString()));
						}
						if (analystTradeCallSummaryDetails.getInstrument_type() !=4) {
							// A blank percentage is not set on the object at all. A blank or
							// non-whole time frame, such as 2.5, is sent as 0 by
							// convertStringToInt.
							if (!percentagePM.getText().toString().isEmpty()) {
								makecall.setPercentageOfPortfolioMoneyToUse(convertStringToDouble(percentagePM
										.getText().toString()));
							}
							makecall.setTimeFrame(convertStringToInt(timeFrame.getText().toString()));
						}

						MakeCallSyncher makeCallSyncher = new MakeCallSyncher();
						makeCallSyncher.editcall(makecall);
					}

					@Override
					public void afterPostExecute() {
						// Reads the status from the same makecall object that was handed to
						// editcall in process.
						if (makecall.isStatus()) {
							ToastHelper.blueToast(getApplicationContext(),
									"Successfully trade call edited.");
							Intent intent = new Intent(
									getApplicationContext(),
									AnalistTradeCallSummarywithCategoryActivity.class);
							// Maps instrument type to the summary screen's category: type 2 gives
							// 0, type 4 gives 2, and any other type gives 1.
							int category = analystTradeCallSummaryDetails.getInstrument_type() ==2 ? 0
									: (analystTradeCallSummaryDetails
											.getInstrument_type() == 4 ? 2 : 1);
							intent.putExtra("category", category);
							startActivity(intent);
							// Finishing removes this edit form, so going back from the summary
							// does not return to the stale values.
							finish();
						} else {
							ToastHelper.redToast(getApplicationContext(),
									makecall.getErrorMessage());
						}
					}
				}.execute();
			}
			break;

		}

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Reads the spinner's current item instead of the position argument. The result is the
		// same for this spinner, and only the exact text Short gives the short label.
		if (analystSuggestion.getSelectedItem().toString().equals("Short")) {
			sell_buy_price.setText("Short Below");
		} else {
			
			sell_buy_price.setText("Buy Above");
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Both check boxes call this method, but only marketPrice's state is read. Toggling
		// intraday therefore just re-applies the current price-field state.
		if (marketPrice.isChecked()) {
			sellBuyPrice.setEnabled(false);
			sellBuyPrice.setText("");
			sellBuyPrice.setBackgroundColor(Color.parseColor("#848B92"));
		} else {
			sellBuyPrice.setEnabled(true);
			sellBuyPrice.setBackgroundResource(R.drawable.edit_text_underline_gray);
		}

	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	/**
	 * Same logic as onCheckedChanged, but callable directly from onCreate without a check-box
	 * event.
	 */
	public void applyMarketPriceState() {
		if (marketPrice.isChecked()) {
			sellBuyPrice.setEnabled(false);
			sellBuyPrice.setText("");
			sellBuyPrice.setBackgroundColor(Color.parseColor("#848B92"));
		} else {
			sellBuyPrice.setEnabled(true);
			sellBuyPrice.setBackgroundResource(R.drawable.edit_text_underline_gray);
		}

	}

	@Override
	public double convertStringToDouble(String val) {
		double temp = 0;
		try {
			temp = Double.parseDouble(val);
		} catch (NumberFormatException e) {
			temp = 0;
		}
		return temp;
	}

	/**
	 * For example, "7" gives 7, while "7.5", "" and values beyond the int range give 0 through the
	 * caught NumberFormatException.
	 */
	public int convertStringToInt(String val) {
		int temp = 0;
		try {
			temp = Integer.parseInt(val);

		} catch (NumberFormatException e) {
			temp = 0;
		}
		return temp;
	}
	/**
	 * Compares the whole date: 5 March against 5 March gives false and the refresh is skipped,
	 * while 5 March against 5 April gives true.
	 */
	public boolean compareDate(Date date) {
		// Formatting both dates to a year-month-day number drops the time of day, so any two
		// moments on the same calendar day in the default time zone compare equal.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
		int storedDay = convertStringToInt(dateFormat.format(date));
		int today = convertStringToInt(dateFormat.format(new Date()));
		if (storedDay == today) {
			return false;
		}
		return true;

	}
}
