/*
 * A Fragment screen where an analyst fills in an equity trade call and submits it. onCreateView
 * binds the form widgets and refreshes stock details at most once per day. It also attaches a text
 * watcher that looks up matching stock names in the background and rebuilds the autocomplete list.
 * A click on the make-call button checks the inputs in a fixed order, then fills a MakeCallObject
 * in process() and sends it with MakeCallSyncher. afterPostExecute then reads that same makecall
 * field to open the summary screen or show the error. stockNames is likewise shared between the
 * background name query and stockNameFilterSetup.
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

public class MakeTradeCallEquityMarketActivity extends Fragment implements View.OnClickListener,AdapterView.OnItemSelectedListener,CompoundButton.OnCheckedChangeListener{
	
	Spinner analystSuggestion;
	AutoCompleteTextView stockNameFilter;
    EditText sellBuyPrice;
	String buyOrSelSuggestion="";
	MakeCallObject makecall;
	CheckBox intraday,marketPrice;
	LinearLayout sellBuyPriceLayout,contractMonthLayout;
	EditText targetPrice,timeFrame,stopLoss,trailingStopPercentage,percentagePM,notes;
	Date date;
	TextView sell_buy_price;
	
	 List<String> stockNames=new ArrayList<String>();
	 ArrayAdapter stockNamesAdaptor;
	 /**
	  * The order sets the spinner's default to "Buy" at index 0. onItemSelected matches "Short"
	  * exactly, while onClick matches "short" and "buy" ignoring case, so renaming these strings
	  * changes both label switching and stop-loss validation.
	  */
	 String analystSuggestionData[]={"Buy","Short"};
	 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View v=inflater.inflate(R.layout.make_call_equity_market_layout, container, false);
		TradersMarketPreferences.getSessionDetails().getUser();
		
		analystSuggestion=(Spinner)v.findViewById(R.id.analyst_suggestion_data);
        ArrayAdapter<String> analystSuggestionAdapter= new ArrayAdapter<String>(getActivity(),R.layout.spinner_text_view, analystSuggestionData);
        analystSuggestionAdapter.setDropDownViewResource(R.layout.spinner_text_view);
		analystSuggestion.setAdapter(analystSuggestionAdapter);
		
		contractMonthLayout=(LinearLayout)v.findViewById(R.id.contract_month_layout);
		contractMonthLayout.setVisibility(View.GONE);
		
		sell_buy_price=(TextView)v.findViewById(R.id.sell_buy_price);
		
		analystSuggestion.setOnItemSelectedListener(this);
		
		stockNameFilter=(AutoCompleteTextView)v.findViewById(R.id.stock_name_data);
		
		marketPrice=(CheckBox)v.findViewById(R.id.market_price_check_data);
		sellBuyPrice=(EditText)v.findViewById(R.id.sell_buy_price_data);
		targetPrice=(EditText)v.findViewById(R.id.target_price_data);
		stopLoss=(EditText)v.findViewById(R.id.stop_loss_data);
		trailingStopPercentage=(EditText)v.findViewById(R.id.trailing_stop_percentage_data);
		percentagePM=(EditText)v.findViewById(R.id.percentage_of_portfolio_money_data);
		
		sellBuyPriceLayout=(LinearLayout)v.findViewById(R.id.sell_buy_price_layout);
		
		timeFrame=(EditText)v.findViewById(R.id.time_frame_data);
		notes=(EditText)v.findViewById(R.id.notes_data);
		
		intraday=(CheckBox)v.findViewById(R.id.intra_day_data);
		
		Button makeCall=(Button)v.findViewById(R.id.make_call_button);
		makeCall.setOnClickListener(this);
		marketPrice.setOnCheckedChangeListener(this);
		intraday.setOnCheckedChangeListener(this);
		
		// The price field starts disabled and grey, the same look onCheckedChanged gives when
		// market price is checked. It becomes editable only after a checkbox change finds
		// marketPrice unchecked.
		sellBuyPrice.setEnabled(false);
		sellBuyPrice.setBackgroundColor(Color.parseColor("#848B92"));
		
	    date=TradersMarketPreferences.getStockDetailsRetriveDate();
		// Stock details are fetched again only when the stored fetch date falls on another day
		// and the device is online; afterPostExecute then stores today's date, so
		// reopening the screen the same day skips the fetch.
		if(compareDate(date)&& TradersMarketUtils.isOnline(getActivity())){
			try{
				new TradersMarkerAsynctask(getActivity())  {
					@Override
					public void process() {
						StockDetailsSyncher synch=new StockDetailsSyncher(getActivity());
						synch.getAllStockDetails();
					}
					@Override
					public void afterPostExecute() {
						TradersMarketPreferences.setStockDetailsRetriveDate(new Date());
					}
				}.execute();
			}catch(TradersMarketException e){
				e.printStackTrace();
			}
		}
		stockNameFilter.addTextChangedListener(new TextWatcher() {

			    @Override
			    public void onTextChanged(CharSequence s, int start, int before, int count) {
			    }

			    @Override
			    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

			    @Override
			    public void afterTextChanged(final Editable s) {
			    	
				    new AsyncTask<String, Void, String>() {
				    	// This initializer runs when the task is created on the UI thread, so
				    	// doInBackground works on a snapshot of the text rather than reading the
				    	// widget from a background thread.
				    	String data = stockNameFilter.getText().toString();
				    	@Override
						protected String doInBackground(String... params) {
				    
							StockDetailsSyncher synch=new StockDetailsSyncher(getActivity());
							// This replaces the whole stockNames list, which stockNameFilterSetup
							// later wraps in a new adapter. Every edit starts its own task, and
							// whichever finishes last leaves its list in place.
							stockNames=synch.getrelatedStocksFromDb(data,"2");
						return null;
						}

						@Override
					    protected void onPostExecute(String result) {
						    	// onPostExecute runs on the UI thread, which is why the adapter is
						    	// swapped here and not in doInBackground.
						    	stockNameFilterSetup();
					    }
				    	
				    }.execute();
				
			    }
			});
		return v;
	}
	
	
	public void stockNameFilterSetup(){
		// A new adapter is built over the current stockNames on every call, so the suggestions
		// always show the latest query result.
		stockNamesAdaptor=new ArrayAdapter<String>(getActivity(),R.layout.auto_compelete_stock_text_view,stockNames);
		stockNameFilter.setAdapter(stockNamesAdaptor);
		stockNamesAdaptor.notifyDataSetChanged();
	}


	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.make_call_button:
			if(TradersMarketUtils.isOnline(getActivity())){
				// Checks run in order: stock name, target, then price (unless market price is
				// checked), then stop loss. A blank or non-numeric stop loss converts to 0.0 and
				// skips both stop-loss rules. Example: Short with target 90 and stop 80 is
				// rejected, since 80 < 90.
				buyOrSelSuggestion=analystSuggestion.getSelectedItem().toString();
				if(stockNameFilter.getText().toString().isEmpty()){
					ToastHelper.redToast(getActivity(), "Stock name Can't be blank.");
				}
				else if(targetPrice.getText().toString().isEmpty()){
					ToastHelper.redToast(getActivity(), "Target price Can't be blank.");
				}
				else if(!marketPrice.isChecked()&&sellBuyPrice.getText().toString().isEmpty()){
					ToastHelper.redToast(getActivity(), "Price Can't be blank.");
				}
				else if(convertStringToDouble(stopLoss.getText().toString())>0.0&&(buyOrSelSuggestion.equalsIgnoreCase("short")&&convertStringToDouble(stopLoss.getText().toString())<convertStringToDouble(targetPrice.getText().toString()))){
					ToastHelper.redToast(getActivity(), "Stop loss must be greater than target price to sell any share.");
				}
				else if(convertStringToDouble(stopLoss.getText().toString())>0.0&&(buyOrSelSuggestion.equalsIgnoreCase("buy")&&convertStringToDouble(targetPrice.getText().toString())<convertStringToDouble(stopLoss.getText().toString()))){
					ToastHelper.redToast(getActivity(), "Stop loss must be less than target price to buy any share.");
				}
				else {	
					new TradersMarkerAsynctask(getActivity())  {
						
						@Override
						public void process() {
							// A fresh object is built on each submission. afterPostExecute reads
							// isStatus and getErrorMessage from this same field after makecall has
							// been called on it.
							makecall=new MakeCallObject();
							makecall.setAnalystSuggestion(analystSuggestion.getSelectedItem().toString());
							makecall.setStockName(stockNameFilter.getText().toString());
							// Blank or unparsable fields become zero through the converters. For
							// example, an empty trailing stop is sent as 0.0 and an empty time
							// frame as 0.
							makecall.setTargetPrice(convertStringToDouble(targetPrice.getText().toString()));
							makecall.setStopLoss(convertStringToDouble(stopLoss.getText().toString()));
							makecall.setTrailingStopPercentage(convertStringToDouble(trailingStopPercentage.getText().toString()));
							makecall.setTimeFrame(convertStringToInt(timeFrame.getText().toString()));
							makecall.setNote(notes.getText().toString());
							makecall.setIntraDay(intraday.isChecked());
							// Checking market price clears sellBuyPrice in onCheckedChanged, so a
							// market-price call is sent with 0.0 here.
							if(sellBuyPrice.getText().toString().isEmpty()){								
								makecall.setMarketPrice(0.0);
							}else
								makecall.setMarketPrice(convertStringToDouble(sellBuyPrice.getText().toString()));
							// Unlike the other numeric fields, the portfolio percentage is left
							// unset when blank instead of being set to 0.0.
							if(!percentagePM.getText().toString().isEmpty())
							makecall.setPercentageOfPortfolioMoneyToUse(convertStringToDouble(percentagePM.getText().toString()));
							
							MakeCallSyncher makeCallSyncher=new MakeCallSyncher();
							makeCallSyncher.makecall(makecall,0);
						}

						@Override
						public void afterPostExecute() {
							if(makecall.isStatus()){
								ToastHelper.blueToast(getActivity(), "Successfully trade call created.");
								final Intent intent=new Intent(getActivity(),AnalistTradeCallSummarywithCategoryActivity.class);
								// The summary screen receives category 0 as an int extra.
								intent.putExtra("category", 0);
								startActivity(intent);
							}else{
								ToastHelper.redToast(getActivity(), makecall.getErrorMessage());
							}
							
						}
					}.execute();
					
				}
			}
		break;
		}
	}

	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		
		      // The label follows the chosen direction. The stop loss is cleared because its valid
		      // side of the target flips between Buy and Short.
		      if(analystSuggestion.getSelectedItem().toString().equals("Short"))
			    	sell_buy_price.setText("Short Below");
			else
				sell_buy_price.setText("Buy Above");
			stopLoss.setText("");
			
	}


	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The method reads marketPrice rather than buttonView, so toggling intraday also reapplies
		// the price field state. Unchecking keeps the cleared (empty) text.
		if(marketPrice.isChecked()){
			sellBuyPrice.setEnabled(false);
			sellBuyPrice.setText("");
			sellBuyPrice.setBackgroundColor(Color.parseColor("#848B92"));
		}else{
			sellBuyPrice.setEnabled(true);
			sellBuyPrice.setBackgroundResource(R.drawable.edit_text_underline_gray);
		}
	}
	
	// basic method for conversion of String to double
	public static double convertStringToDouble(String val){
		// Example: "12.5" gives 12.5, while "" or "abc" gives 0.0. Double.parseDouble(null) throws
		// NullPointerException, which this catch does not cover.
		double i=0;
		try {
			 i=Double.parseDouble(val);
		} catch (NumberFormatException nfe) {}
		return i;
	}
	
	//basic method for conversion of string to Integer
	public static int convertStringToInt(String val){
		// Example: "7" gives 7, while "7.5" gives 0 because parseInt rejects decimals.
		int i=0;
		try {
			 i=Integer.parseInt(val);
		} catch (NumberFormatException nfe) {}
		return i;
	}
	//returns true when the stored date falls on a different day than today
    public static boolean compareDate(Date date){
    	boolean b=false;
    	// The pattern turns each time into an eight-digit year-month-day number in the device's
    	// default time zone. Two times on the same calendar day therefore yield equal integers
    	// whatever their hour.
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		String currentDate=sdf.format(new Date());
		String prestoreData=sdf.format(date);
		// The whole date is compared, so 5 March and 5 April count as different days and return
		// true.
		if(MakeTradeCallEquityMarketActivity.convertStringToInt(prestoreData)!=MakeTradeCallEquityMarketActivity.convertStringToInt(currentDate))
			b=true;
    	return b;	
    }
    
}
