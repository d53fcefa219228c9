/*
 * Builds the form for making an options trade call. It fills three spinners, price fields and two
 * check boxes. The make-call button validates the input, sends a call object in the background and
 * opens the summary screen on success. On creation it may refresh stock details in the background,
 * and each edit of the stock name field looks up related names and rebuilds the autocomplete
 * adapter. The fragment is itself the listener for every spinner, both check boxes and the button,
 * so each handler runs for several widgets.
 */
package com.cc.tradersmarket;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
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

import dataobject.MakeCallObject;

import exception.TradersMarketException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import synchers.MakeCallSyncher;
import synchers.StockDetailsSyncher;

/**
 * The widget fields are set in onCreateView and read later by the click, selection and check
 * handlers, so those handlers depend on the view having been created first.
 */
public class MakeTradeCallOptionsActivity extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener
{
	AutoCompleteTextView stockNameFilter;
	ArrayAdapter stockNamesAdaptor;
	LinearLayout optionTypeLayout, strikePriceLayout,contractMonthLayout, sellBuyPriceLayout, holdingPeriodLayout, PPMLayout;
	Spinner  analystSuggestion,optionType, contractMonth;
	EditText strikePrice, sellBuyPrice, targetPrice, stopLoss,trailingStopPercentage,notes;
	 /**
	  * Each background name lookup replaces this list with a new one, and stockNameFilterSetup
	  * wraps whatever list is current.
	  */
	 List<String> stockNames = new ArrayList<String>();
	CheckBox marketPrice,intraday;
	TextView  sell_buy_price;
	MakeCallObject makecall;
	/**
	 * Validation compares the selected text with "buy" and "short" ignoring case, while the price
	 * label compares it exactly with "Short".
	 */
	String[] analystSuggestionData = { "Buy", "Short"};
	/**
	 * Only the selected position is sent with the call, not this text.
	 */
	String[] conytractMonthCategorys = { "Any", "current(I)", "Next(II)", "Far(III)"};
	String[] optionTypes = { "CE", "PE"};
	/**
	 * Set from the analyst spinner on each button press, before validation reads it.
	 */
	String buyOrSelSuggestion = "";
	Date date;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.make_call_equity_market_layout, container, false);
		TradersMarketPreferences.getSessionDetails().getUser();
		analystSuggestion = (Spinner) view.findViewById(R.id.analyst_suggestion_data);
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(),R.layout.spinner_text_view, analystSuggestionData);
		arrayAdapter.setDropDownViewResource(R.layout.spinner_text_view);
		analystSuggestion.setAdapter(arrayAdapter);
		analystSuggestion.setOnItemSelectedListener(this);
		contractMonthLayout = (LinearLayout) view.findViewById(R.id.contract_month_layout);
		contractMonthLayout.setVisibility(LinearLayout.VISIBLE);
		contractMonth = (Spinner) view.findViewById(R.id.contract_month_data);
		ArrayAdapter<String> contractMonthAdapter = new ArrayAdapter<String>(getActivity(),R.layout.spinner_text_view, conytractMonthCategorys);
		contractMonthAdapter.setDropDownViewResource(R.layout.spinner_text_view);
		contractMonth.setAdapter(contractMonthAdapter);
		contractMonth.setOnItemSelectedListener(this);
		sell_buy_price = (TextView) view.findViewById(R.id.sell_buy_price);
		stockNameFilter = (AutoCompleteTextView) view.findViewById(R.id.stock_name_data);
		marketPrice = (CheckBox) view.findViewById(R.id.market_price_check_data);
		sellBuyPrice = (EditText) view.findViewById(R.id.sell_buy_price_data);
		targetPrice = (EditText) view.findViewById(R.id.target_price_data);
		stopLoss = (EditText) view.findViewById(R.id.stop_loss_data);
		trailingStopPercentage = (EditText) view.findViewById(R.id.trailing_stop_percentage_data);
		sellBuyPriceLayout = (LinearLayout) view.findViewById(R.id.sell_buy_price_layout);
		notes= (EditText) view.findViewById(R.id.notes_data);
		intraday = (CheckBox) view.findViewById(R.id.intra_day_data);
		optionTypeLayout = (LinearLayout) view.findViewById(R.id.option_type_layout_make_call);
		optionTypeLayout.setVisibility(LinearLayout.VISIBLE);
		optionType = (Spinner) view.findViewById(R.id.option_type_data_make_call);
		ArrayAdapter<String> optionTypesAdapter = new ArrayAdapter<String>(getActivity(),R.layout.spinner_text_view, optionTypes);
		optionTypesAdapter.setDropDownViewResource(R.layout.spinner_text_view);
		optionType.setAdapter(optionTypesAdapter);
		optionType.setOnItemSelectedListener(this);
		strikePriceLayout = (LinearLayout) view.findViewById(R.id.strike_price_layout_make_call);
		strikePriceLayout.setVisibility(LinearLayout.VISIBLE);
		strikePrice = (EditText) view.findViewById(R.id.strike_price_data_make_call);
		Button makeCall = (Button) view.findViewById(R.id.make_call_button);
		makeCall.setOnClickListener(this);
		marketPrice.setOnCheckedChangeListener(this);
		intraday.setOnCheckedChangeListener(this);
		// Disabled and shaded at start, the same look onCheckedChanged gives when market price is
		// checked.
		sellBuyPrice.setEnabled(false);
		sellBuyPrice.setBackgroundColor(Color.parseColor("#848B92"));
		holdingPeriodLayout = (LinearLayout) view.findViewById(R.id.holding_period_layout);
		holdingPeriodLayout.setVisibility(LinearLayout.GONE);
		PPMLayout = (LinearLayout) view.findViewById(R.id.percentage_of_portfolio_money_layout);
		PPMLayout.setVisibility(LinearLayout.GONE);
		date = TradersMarketPreferences.getStockDetailsRetriveDate();
		// Refresh the stock details at most once per day
		if (compareDate(date) && TradersMarketUtils.isOnline(getActivity())) {
			try {
				// If constructing the task throws TradersMarketException, the stack trace is
				// printed and the stored date is not updated, so a later opening tries again; the
				// same holds when offline.
				new TradersMarkerAsynctask(getActivity()) {
					@Override
					public void process() {
						StockDetailsSyncher stockDetailsSyncher = new StockDetailsSyncher(getActivity());
						stockDetailsSyncher.getAllStockDetails();

					}

					@Override
					public void afterPostExecute() {
						// The date is stored only once the sync has run, so the next screen
						// opening on the same day skips the refresh.
						TradersMarketPreferences.setStockDetailsRetriveDate(new Date());
					}
				}.execute();
			} catch (TradersMarketException e) {
				e.printStackTrace();
			}
		}
		stockNameFilter.addTextChangedListener(new TextWatcher() {
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				public void afterTextChanged(Editable s) {
					// A new lookup starts after every edit, and the text is captured when the task
					// object is created, so each task searches the text as it was at that
					// keystroke.
					new AsyncTask<String, Void, String>() {
						String data = stockNameFilter.getText().toString();
						@Override
						protected String doInBackground(String... params) {
							StockDetailsSyncher stockDetailsSyncher = new StockDetailsSyncher(getActivity());
							// The result replaces stockNames here and is read by
							// stockNameFilterSetup once the task finishes.
							stockNames = stockDetailsSyncher.getrelatedStocksFromDb(data, "4");
							return null;
						}

						@Override
						protected void onPostExecute(String result) {
							stockNameFilterSetup();
						}
					}.execute();
				}
			});
		return view;
	}
	/**
	 * Builds a fresh adapter over the current stockNames each time rather than updating the old
	 * one, then attaches it to the autocomplete field.
	 */
	public void stockNameFilterSetup()
	{
		stockNamesAdaptor = new ArrayAdapter<String>(getActivity(), R.layout.auto_compelete_stock_text_view, stockNames);
		stockNameFilter.setAdapter(stockNamesAdaptor);
		stockNamesAdaptor.notifyDataSetChanged();
	}
	@Override
	public void onClick(View v)
	{
		// Only the make-call button is handled, and a press while offline does nothing and shows
		// no message.
		switch (v.getId())
		{
		case R.id.make_call_button:
			if (TradersMarketUtils.isOnline(getActivity())) {
				// Read before validation because the stop-loss checks depend on the chosen
				// direction.
				buyOrSelSuggestion = analystSuggestion.getSelectedItem().toString();
				// Checks run in order and only the first failure is shown as a toast; nothing is
				// sent unless all pass, and notes and trailing stop percentage are optional.
				if (stockNameFilter.getText().toString().isEmpty()) {
					ToastHelper.redToast(getActivity(),"Stock name Can't be blank.");
				} else if (strikePrice.getText().toString().isEmpty()) {
					ToastHelper.redToast(getActivity(),"Strike price price Can't be blank.");
				} else if (targetPrice.getText().toString().isEmpty()) {
					ToastHelper.redToast(getActivity(),"Target price Can't be blank.");
				} else if (marketPrice.isChecked() == false
						&& sellBuyPrice.getText().toString().isEmpty()) {
					ToastHelper.redToast(getActivity(),"Price Can't be blank.");
				} else if (convertStringToDouble(stopLoss.getText().toString()) > 0.0
						&& buyOrSelSuggestion.equalsIgnoreCase("short")
						&& convertStringToDouble(stopLoss.getText().toString()) < convertStringToDouble(targetPrice.getText().toString())) {
					ToastHelper.redToast(getActivity(),"Stop loss must be greater than target price to sell any share.");
				} else if (convertStringToDouble(stopLoss.getText().toString()) > 0.0
						&& buyOrSelSuggestion.equalsIgnoreCase("buy")
						&& convertStringToDouble(targetPrice.getText().toString()) < convertStringToDouble(stopLoss.getText().toString())) {
					ToastHelper.redToast(getActivity(),"Stop loss must be less than target price to buy any share.");
				} else {
					new TradersMarkerAsynctask(getActivity()) {
						@Override
						public void process() {
							// Built inside process and kept in the field so afterPostExecute can
							// read its outcome.
							makecall = new MakeCallObject();
							makecall.setAnalystSuggestion(analystSuggestion.getSelectedItem().toString());
							// Stores the spinner position, so Any is 0 and Far(III) is 3.
							makecall.setContractMonth(contractMonth.getSelectedItemPosition());
							makecall.setStockName(stockNameFilter.getText().toString());
							makecall.setOptionType(optionType.getSelectedItem().toString());
							// Text that fails to parse becomes 0.0 through convertStringToDouble,
							// since strike and target were only checked for being non-empty.
							makecall.setStrikePrice(convertStringToDouble(strikePrice.getText().toString()));
							makecall.setTargetPrice(convertStringToDouble(targetPrice.getText().toString()));
							makecall.setStopLoss(convertStringToDouble(stopLoss.getText().toString()));
							makecall.setTrailingStopPercentage(convertStringToDouble(trailingStopPercentage.getText().toString()));
							makecall.setNote(notes.getText().toString());
							makecall.setIntraDay(intraday.isChecked());
							// An empty price, as when market price is checked and the field has
							// been cleared, is sent as 0.0.
							if (sellBuyPrice.getText().toString().isEmpty()) {
								makecall.setMarketPrice(0.0);
							} else {
								makecall.setMarketPrice(convertStringToDouble(sellBuyPrice.getText().toString()));
							}
							MakeCallSyncher makeCallSyncher = new MakeCallSyncher();
							makeCallSyncher.makecall(makecall,2);
						}

						@Override
						public void afterPostExecute() {
							// Success is read from the status flag on makecall; on failure its
							// error message is shown and the form is left as it is.
							if (makecall.isStatus()) {
								ToastHelper.blueToast(getActivity(), "Successfully trade call created.");
								Intent intent = new Intent(getActivity(),AnalistTradeCallSummarywithCategoryActivity.class);
								// The category extra carries 2, the same value passed to makecall
								// above.
								intent.putExtra("category",2);
								startActivity(intent);
							} else {
								ToastHelper.redToast(getActivity(),makecall.getErrorMessage());
							}

						}
					}.execute();
				}
			}
			break;
	}
	}
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,int position, long id)
		{
			// Runs for all three spinners because the fragment listens to each, but the label
			// depends only on the analyst choice.
			if(analystSuggestion.getSelectedItem().toString().equals("Short")){
				sell_buy_price.setText("Short Below");
			}else{
				sell_buy_price.setText("Buy Above");
			}
			// Any spinner change, including option type or contract month, clears the stop loss
			// that the direction checks in onClick compare against the target.
			stopLoss.setText("");
		}
	@Override
	public void onNothingSelected(AdapterView<?> parent)
	{
		
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		// Called for both check boxes but only reads marketPrice, so toggling intraday just
		// reapplies the current market-price state.
		if (marketPrice.isChecked())
		{
			sellBuyPrice.setEnabled(false);
			// Clearing the text means a market-price call is sent with price 0.0.
			sellBuyPrice.setText("");
			
			sellBuyPrice.setBackgroundColor(Color.parseColor("#848B92"));
		}
		else
		{
			sellBuyPrice.setEnabled(true);
			sellBuyPrice.setBackgroundResource(R.drawable.edit_text_underline_gray);
		}
		
	}
/**
 * Returns 0.0 when the text is not a number, including an empty string, so blank fields count as
 * zero; for example, "12.5" gives 12.5 and "abc" gives 0.0.
 */
public static double convertStringToDouble(String val)
{
	double d=0.0;
	try {
		d=Double.parseDouble(val);
	} catch (NumberFormatException e) {
	}
	return d;
}

/**
 * Same fallback as convertStringToDouble, returning 0 on a parse failure; compareDate uses it on
 * eight-digit year-month-day strings, which fit in an int.
 */
public static int convertStringToInt(String val)
{
	int d=0;
	try {
		d=Integer.parseInt(val);
	} catch (NumberFormatException e) {
	}
	return d;
}
/**
 * True when the date differs from today. The whole date is compared, so 5 March against 5
 * April gives true.
 */
public static boolean compareDate(Date date)
{
	// Formatting both values as year-month-day numbers drops the time of day, so two moments on
	// the same calendar day compare equal.
	SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMdd");
	
	if((convertStringToInt(sdf.format(date))!=convertStringToInt(sdf.format(new Date()))))
	return true;
	else 
		return false;
}
}
