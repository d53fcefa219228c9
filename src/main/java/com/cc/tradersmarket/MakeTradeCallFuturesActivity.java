/*
 * A fragment form for creating a futures trade call. On creation it wires two spinners and the
 * input fields, shows the contract-month row, and refreshes stock details at most once a day while
 * the device is online. Each edit of the stock-name box starts a background lookup whose results
 * feed the autocomplete list. Pressing the make-call button validates the inputs, builds a
 * MakeCallObject and sends it through MakeCallSyncher. On success it opens the trade call summary
 * screen; otherwise it shows the returned error message.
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

public class MakeTradeCallFuturesActivity extends Fragment implements View.OnClickListener,AdapterView.OnItemSelectedListener,CompoundButton.OnCheckedChangeListener{ 
	
	Spinner analystSuggestion,contractMonth;
	LinearLayout sellBuyPriceLayout,contractMonthLayout;
	EditText percentagePM,sellBuyPrice,stopLoss,targetPrice,timeFrame,trailingStopPercentage,notes;
	CheckBox marketPrice,intraday;
	AutoCompleteTextView stockNameFilter;
	TextView sell_buy_price;
	
	MakeCallObject makecall;
	Date date;
	
	ArrayAdapter stockNamesAdaptor;
	
	/**
	 * Replaced as a whole by each autocomplete lookup and then wrapped in a new adapter by
	 * stockNameFilterSetup.
	 */
	List<String> stockNames = new ArrayList<String> ();
	
	String[] analystSuggestionData={"Buy","Short"};
	/**
	 * The selected position in this array, from 0 for "Any" to 3, is what the call stores as its
	 * contract month, not the label.
	 */
	String[] conytractMonthCategorys = {"Any","current(I)","Next(II)","Far(III)"};
	/**
	 * Set from the analyst spinner on each button press and compared case-insensitively against
	 * "buy" and "short" during validation.
	 */
	String buyOrSelSuggestion = "";
	
	
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		
		View view = inflater.inflate(R.layout.make_call_equity_market_layout,container, false);
		TradersMarketPreferences.getSessionDetails().getUser();
		
		
		
		analystSuggestion = (Spinner)view.findViewById(R.id.analyst_suggestion_data);
		
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_text_view,analystSuggestionData);
		arrayAdapter.setDropDownViewResource(R.layout.spinner_text_view);
		analystSuggestion.setAdapter(arrayAdapter);
		analystSuggestion.setOnItemSelectedListener(this);
		
		
		contractMonthLayout = (LinearLayout) view.findViewById(R.id.contract_month_layout);
		contractMonthLayout.setVisibility(View.VISIBLE);
		
		contractMonth = (Spinner) view.findViewById(R.id.contract_month_data);
		ArrayAdapter<String> contractMonthAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_text_view,conytractMonthCategorys);
		contractMonthAdapter.setDropDownViewResource(R.layout.spinner_text_view);
		contractMonth.setAdapter(contractMonthAdapter);
		contractMonth.setOnItemSelectedListener(this);
		
		sell_buy_price = (TextView)view.findViewById(R.id.sell_buy_price);
		stockNameFilter = (AutoCompleteTextView) view.findViewById(R.id.stock_name_data);
		marketPrice = (CheckBox)view.findViewById(R.id.market_price_check_data);
		sellBuyPrice = (EditText)view.findViewById(R.id.sell_buy_price_data);
		targetPrice = (EditText)view.findViewById(R.id.target_price_data);
		stopLoss = (EditText)view.findViewById(R.id.stop_loss_data);
		trailingStopPercentage = (EditText) view.findViewById(R.id.trailing_stop_percentage_data);
		percentagePM = (EditText) view.findViewById(R.id.percentage_of_portfolio_money_data);
		sellBuyPriceLayout = (LinearLayout)view.findViewById(R.id.sell_buy_price_layout);
		
		
		timeFrame = (EditText)view.findViewById(R.id.time_frame_data);
		notes = (EditText)view.findViewById(R.id.notes_data);
		intraday = (CheckBox)view.findViewById(R.id.intra_day_data);
		
		Button makeCall = (Button)view.findViewById(R.id.make_call_button);
		makeCall.setOnClickListener(this);
		
		marketPrice.setOnCheckedChangeListener(this);
		intraday.setOnCheckedChangeListener(this);
		
		sellBuyPrice.setEnabled(false);
		// This grey marks the price field as disabled; onCheckedChanged applies the same colour
		// when market price is ticked.
		sellBuyPrice.setBackgroundColor(Color.parseColor("#848B92"));
		
		//stock details
		date = TradersMarketPreferences.getStockDetailsRetriveDate();
		// The fetch runs only when the stored retrieval day is not today, so later creations of
		// this view on the same day skip it. The date is stamped only in afterPostExecute, after
		// the fetch.
		if(compareDate(date) && TradersMarketUtils.isOnline(getActivity())){
			try {
				new TradersMarkerAsynctask(getActivity()) {
					@Override
					public void process() {
						StockDetailsSyncher stockDetailsSyncher = new StockDetailsSyncher(getActivity());
						stockDetailsSyncher.getAllStockDetails();
					}

					@Override
					public void afterPostExecute() {
						TradersMarketPreferences.setStockDetailsRetriveDate(new Date());
					}
				}.execute();
			} catch (TradersMarketException e) {
				e.printStackTrace();
			}									
		}
		//stock filter
		stockNameFilter.addTextChangedListener(new TextWatcher() {
			

			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				new AsyncTask<String, Void, String>() {
					// Read when the task object is built on the UI thread, so the background step
					// queries a snapshot of the text rather than touching the view.
					String data = stockNameFilter.getText().toString();
					protected String doInBackground(String... params) {
						StockDetailsSyncher stockDetailsSyncher = new StockDetailsSyncher(getActivity());
						// Runs on an AsyncTask background thread and swaps the shared list; the
						// adapter is rebuilt only in onPostExecute, on the UI thread.
						stockNames = stockDetailsSyncher.getrelatedStocksFromDb(data,"3");
						return null;
					}

					protected void onPostExecute(String result) {
						stockNameFilterSetup();
					}
				}.execute();
			}
		});
		
		return view;
	}
	
	/**
	 * Builds a fresh adapter over the current stockNames list each time, so the dropdown shows
	 * only the latest lookup's results.
	 */
	public void stockNameFilterSetup()
	{
		stockNamesAdaptor = new ArrayAdapter(getActivity(),R.layout.auto_compelete_stock_text_view, stockNames);
		stockNameFilter.setAdapter(stockNamesAdaptor);
		stockNamesAdaptor.notifyDataSetChanged();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.make_call_button:			
			if (TradersMarketUtils.isOnline(getActivity())) {				
				// The checks below stop at the first failure, show a red toast, and break out
				// before any task starts.
				buyOrSelSuggestion=analystSuggestion.getSelectedItem().toString();
				if(stockNameFilter.getText().toString().isEmpty())
				{			
					ToastHelper.redToast(getActivity(), "Stock name Can't be blank.");
					break;
				}
				else if(targetPrice.getText().toString().isEmpty())
				{			
					ToastHelper.redToast(getActivity(), "Target price Can't be blank.");
					break;
				}
				else if(!marketPrice.isChecked() && sellBuyPrice.getText().toString().isEmpty())
				{			
					ToastHelper.redToast(getActivity(), "Price Can't be blank.");
					break;
				}
				else if(convertStringToDouble(stopLoss.getText().toString()) > 0 && buyOrSelSuggestion.equalsIgnoreCase("short") && convertStringToDouble(stopLoss.getText().toString()) < convertStringToDouble(targetPrice.getText().toString()))
				{			
					ToastHelper.redToast(getActivity(), "Stop loss must be greater than target price to sell any share.");
					break;
				}
				else if(convertStringToDouble(stopLoss.getText().toString()) > 0 && buyOrSelSuggestion.equalsIgnoreCase("buy") && convertStringToDouble(targetPrice.getText().toString()) < convertStringToDouble(stopLoss.getText().toString()))
				{			
					ToastHelper.redToast(getActivity(), "Stop loss must be less than target price to buy any share.");
					break;
				}
				
				
				
				new TradersMarkerAsynctask(getActivity()) {

					@Override
					public void process() {
						// The object is kept in a field so that afterPostExecute can read the
						// status and error message on the same instance that was passed to the
						// syncher.
						makecall=new MakeCallObject();
						makecall.setAnalystSuggestion(analystSuggestion.getSelectedItem().toString());
						makecall.setContractMonth(contractMonth.getSelectedItemPosition());
						makecall.setStockName(stockNameFilter.getText().toString());
						makecall.setTargetPrice(convertStringToDouble(targetPrice.getText().toString()));
						makecall.setStopLoss(convertStringToDouble(stopLoss.getText().toString()));
						makecall.setTrailingStopPercentage(convertStringToDouble(trailingStopPercentage.getText().toString()));
						makecall.setTimeFrame(convertStringToInt(timeFrame.getText().toString()));
						makecall.setNote(notes.getText().toString());
						makecall.setIntraDay(intraday.isChecked());
						// A blank price, which is always the case when market price is ticked
						// because the checkbox clears it, is sent as 0.0.
						if(sellBuyPrice.getText().toString().isEmpty()){
							makecall.setMarketPrice(0.0);							
						}else
							makecall.setMarketPrice(convertStringToDouble(sellBuyPrice.getText().toString()));
						// The portfolio percentage is set only when given; otherwise the object
						// keeps whatever default MakeCallObject has.
						if(!percentagePM.getText().toString().isEmpty())
							makecall.setPercentageOfPortfolioMoneyToUse(convertStringToDouble(percentagePM.getText().toString()));
						
						MakeCallSyncher makeCallSyncher = new MakeCallSyncher();
						makeCallSyncher.makecall(makecall, 1);
					}

					@Override
					public void afterPostExecute() {
						if (makecall.isStatus()) {							
							ToastHelper.blueToast(getActivity(),"Successfully trade call created.");
							Intent intent = new Intent(getActivity(),AnalistTradeCallSummarywithCategoryActivity.class);
							intent.putExtra("category", 1);
							startActivity(intent);
						} else {
							ToastHelper.redToast(getActivity(),makecall.getErrorMessage());
						}
					}
				}.execute();
			}
			break;
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
		// Both spinners report here. The label always follows the analyst spinner, and changing
		// either spinner, including the contract month, clears the stop loss.
		if(analystSuggestion.getSelectedItem().toString().equals("Short")){
			sell_buy_price.setText("Short Below");					
		}else{
			sell_buy_price.setText("Buy Above");
		}
		stopLoss.setText("");
		
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Both checkboxes report here, but only the market-price state decides the result, so
		// toggling intraday just reapplies the current price-field state.
		if(marketPrice.isChecked()){
			sellBuyPrice.setEnabled(false);
			sellBuyPrice.setText("");
			sellBuyPrice.setBackgroundColor(Color.parseColor("#848B92"));
		}else{
			// Unticking re-enables an empty field, since ticking cleared its text.
			sellBuyPrice.setEnabled(true);
			sellBuyPrice.setBackgroundResource(R.drawable.edit_text_underline_gray);
		}
		
	}
	
	/**
	 * Any text Double.parseDouble rejects, such as "" or "abc", yields 0, so blank optional fields
	 * become 0; "12.5" gives 12.5.
	 */
	public static double convertStringToDouble(String val) {
		double ret = 0;
		try {
			ret = Double.parseDouble(val);
		} catch (NumberFormatException e1) {

		}
		return ret;
	}
	
	/**
	 * Blank, non-numeric and out-of-range input such as "99999999999" all give 0, because parseInt
	 * throws NumberFormatException for each.
	 */
	public static int convertStringToInt(String val) {
		int ret = 0;
		try {
			ret = Integer.parseInt(val);
		} catch (NumberFormatException e1) {

		}
		return ret;
	}
	
	/**
	 * The whole date is compared, so 05 March against 05 April gives true.
	 * Returns true when the stored day differs from today's, which triggers a stock refresh.
	 */
	public static boolean compareDate(Date d) {
		// The yyyyMMdd form turns each day into an eight-digit number, so two instants on the same
		// calendar day give equal integers whatever their times.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		int date = convertStringToInt(sdf.format(d));
		int currentDate = convertStringToInt(sdf.format(new Date()));
		if (date == currentDate) {
			return false;
		}
		return true;
	}

}
