/*
 * Builds the analyst trade-call form, checks its input and posts it as a MakeCallObject through
 * MakeCallSyncher on a TradersMarkerAsynctask. When the returned object reports success it opens
 * AnalistTradeCallSummaryActivity and finishes. Two modes share one button: method one sends the
 * stock, prices, stop loss, trailing stop, time frame, notes and intraday flag, while method two
 * sends only the custom message, and the radio click handlers enable the matching fields. On start
 * the stock list is downloaded at most once per calendar day, and each edit of the stock name
 * queries matching names in the background and rebuilds the suggestion adapter.
 */
package com.cc.tradersmarket;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.AppCompatRadioButton;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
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
import dataobject.StockDetailsDataObject;

import exception.TradersMarketException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import synchers.MakeCallSyncher;
import synchers.StockDetailsSyncher;

/**
 * Handles button clicks, spinner selection and both checkboxes itself; onItemClick hands list
 * clicks to onLeftMenuItemClick.
 */
public class MakeTradeCallActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener {
    AppCompatRadioButton methodOne, methodTwo;
    Spinner analystSuggestion;
    EditText customMessage, targetPrice,stopLoss,trailingStopPercentage,timeFrame,percentagePM,notes;
    AutoCompleteTextView stockNameFilter;
    CheckBox marketPrice;
    EditText sellBuyPrice;
    LinearLayout sellBuyPriceLayout;
    TextView sell_buy_price;
    /**
     * Created inside the background process step and read back in afterPostExecute for its status
     * and error message.
     */
    MakeCallObject makecall;
    CheckBox intraday;
    List<StockDetailsDataObject> stockDetailsDataObjects;
    /**
     * Starts empty and is replaced, not appended to, by each background name query;
     * stockNameFilterSetup wraps whichever list it currently holds.
     */
    List<String> stockNames = new ArrayList<String>();
    /**
     * The spinner entries; onClick compares the selection to "short" and "buy" ignoring case, and
     * onItemSelected compares to "Short" exactly, so renaming an entry changes both validation and
     * the price caption.
     */
    String[] analystSuggestionData = new String[]{"Buy", "Short"};
    ArrayAdapter stockNamesAdaptor;
    /**
     * Refilled from the spinner on every make-call tap, before any validation runs.
     */
    String buyOrSelSuggestion = "";
    double analystTargetPrice = 0d;
    double analystSellPrice = 0d;
    /**
     * Holds the stored retrieval date read in onCreate for the once-a-day download check.
     */
    Date date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.make_call_layout);
        createLeftMenu(MakeTradeCallActivity.this);
        TradersMarketPreferences.getSessionDetails().getUser();


        analystSuggestion = (Spinner) findViewById(R.id.analyst_suggestion_data);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_text_view, analystSuggestionData);
        adapter.setDropDownViewResource(R.layout.spinner_text_view);
        analystSuggestion.setAdapter(adapter);
        sell_buy_price = (TextView) findViewById(R.id.sell_buy_price);
        // Choosing Buy or Short relabels the price caption through onItemSelected.
        analystSuggestion.setOnItemSelectedListener(this);
        methodOne = (AppCompatRadioButton) findViewById(R.id.method_1);
        methodTwo = (AppCompatRadioButton) findViewById(R.id.method_2);
        stockNameFilter = (AutoCompleteTextView) findViewById(R.id.stock_name_data);
        marketPrice = (CheckBox) findViewById(R.id.market_price_check_data);
        sellBuyPrice = (EditText) findViewById(R.id.sell_buy_price_data);
        targetPrice = (EditText) findViewById(R.id.target_price_data);
        stopLoss=(EditText) findViewById(R.id.stop_loss_data);
        trailingStopPercentage=(EditText) findViewById(R.id.trailing_stop_percentage_data);
        customMessage = (EditText) findViewById(R.id.make_call_custom_message_text_data);
        percentagePM = (EditText) findViewById(R.id.percentage_of_portfolio_money_data);
        sellBuyPriceLayout = (LinearLayout) findViewById(R.id.sell_buy_price_layout);
        timeFrame=(EditText) findViewById(R.id.time_frame_data);
        notes=(EditText) findViewById(R.id.notes_data);
        intraday=(CheckBox) findViewById(R.id.intra_day_data);

        Button makeCall = (Button) findViewById(R.id.make_call_button);
        // The custom message starts disabled, the same state that clicking method one sets.
        customMessage.setEnabled(false);
        makeCall.setOnClickListener(this);
        methodOne.setOnClickListener(this);
        methodTwo.setOnClickListener(this);
        // Both checkboxes share onCheckedChanged, which looks only at the market-price box.
        marketPrice.setOnCheckedChangeListener(this);
        intraday.setOnCheckedChangeListener(this);
        // The price starts disabled and grayed with the same color onCheckedChanged uses when
        // market price is ticked; unticking swaps in the underline drawable.
        sellBuyPrice.setEnabled(false);
        sellBuyPrice.setBackgroundColor(Color.parseColor("#848B92"));
        // The stock list download runs only when the stored retrieval date differs from today's.
        // For example, stored 5 March and today 6 March or 5 April downloads, while stored 5 March
        // and today 5 March skips.
        date=TradersMarketPreferences.getStockDetailsRetriveDate();
        if(compareDate(date)){
            try {
                new TradersMarkerAsynctask(this) {
                    @Override
                    public void process() {
                        StockDetailsSyncher stockDetailsSyncher=new StockDetailsSyncher(getApplicationContext());
                        stockDetailsSyncher.getAllStockDetails();

                    }

                    @Override
                    public void afterPostExecute() {

                        // The date is stamped only here, after the download task finishes, so
                        // reopening the screen on the same day skips the download.
                        TradersMarketPreferences.setStockDetailsRetriveDate(new Date());
                    }
                }.execute();

            } catch (TradersMarketException e) {
                // If the task cannot be started, the failure is only printed and no date is
                // stamped, so the next opening tries the download again.
                e.printStackTrace();
            }
        }

        stockNameFilter.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit starts a new task, so fast typing can put several queries in flight,
                // and each one overwrites stockNames and rebuilds the adapter when it finishes.
                new AsyncTask<String, Void, String>() {
                    // The typed text is captured when the task object is created on the UI thread,
                    // so doInBackground works from that snapshot and never reads the view.
                    String data=stockNameFilter.getText().toString();
                    @Override
                    protected String doInBackground(String... params) {
                        StockDetailsSyncher stockDetailsSyncher=new StockDetailsSyncher(getApplicationContext());
                        stockNames =  stockDetailsSyncher.getrelatedStocksFromDb(data,"2");
                        return null;
                    }

                    @Override
                    protected void onPostExecute(String str) {
                        // onPostExecute runs on the UI thread, where replacing the view's adapter
                        // is allowed.
                        stockNameFilterSetup();
                    }
                }.execute();
            }
        });


    }

    public void stockNameFilterSetup() {

        // A new adapter is built each time because stockNames now refers to a different list from
        // the one the old adapter holds.
        stockNamesAdaptor = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_text_view, stockNames);
        stockNameFilter.setAdapter(stockNamesAdaptor);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.make_call_button:
                // With no connection the tap does nothing and shows no message.
                if (TradersMarketUtils.isOnline(getApplicationContext())) {
                    buyOrSelSuggestion = analystSuggestion.getSelectedItem().toString();

                    // Method one is chosen only by this button's checked state; any other state,
                    // including neither button checked, falls through to the custom-message
                    // branch.
                    if (methodOne.isChecked()) {
                        // The checks run in order and the first failure shows its toast and stops:
                        // stock name, target, price unless market price is ticked, then the
                        // stop-loss direction.
                        if (stockNameFilter.getText().toString().isEmpty()) {
                            ToastHelper.redToast(getApplicationContext(), "Stock name Can't be blank.");

                        } else if (targetPrice.getText().toString().isEmpty()) {
                            ToastHelper.redToast(getApplicationContext(), "Target price Can't be blank.");
                        } else if (!(marketPrice.isChecked()) && sellBuyPrice.getText().toString().isEmpty()) {
                            ToastHelper.redToast(getApplicationContext(), "Price Can't be blank.");
                        } else if (buyOrSelSuggestion.equalsIgnoreCase("short") && (convertStringToDouble(stopLoss.getText().toString()) <convertStringToDouble(targetPrice.getText().toString()))) {
                            ToastHelper.redToast(getApplicationContext(), "Stop loss must be greater than target price to sell any share.");
                        } else if (buyOrSelSuggestion.equalsIgnoreCase("buy") && (convertStringToDouble(targetPrice.getText().toString()) <convertStringToDouble(stopLoss.getText().toString()))) {
                            ToastHelper.redToast(getApplicationContext(), "Stop loss must be less than target price to buy any share.");
                        } else {

                            new TradersMarkerAsynctask(this) {
                                @Override
                                public void process() {
                                    // A new object is built on each tap, so the status read in
                                    // afterPostExecute belongs to this call.
                                    makecall = new MakeCallObject();
                                    makecall.setAnalystSuggestion(analystSuggestion.getSelectedItem().toString());
                                    makecall.setStockName(stockNameFilter.getText().toString());
                                    makecall.setTargetPrice(convertStringToDouble(targetPrice.getText().toString()));
                                    makecall.setStopLoss(convertStringToDouble(stopLoss.getText().toString()));
                                    // A blank trailing stop, like other blank numeric fields,
                                    // becomes 0 through convertStringToDouble.
                                    makecall.setTrailingStopPercentage(convertStringToDouble(trailingStopPercentage.getText().toString()));
                                    // The time frame is parsed as a whole number, so "1.5" or a
                                    // blank field is sent as 0.
                                    makecall.setTimeFrame(convertStringToInt(timeFrame.getText().toString()));
                                    makecall.setNote(notes.getText().toString());
                                    makecall.setIntraDay(intraday.isChecked());
                                    // Only emptiness is checked here. Ticking "market price" clears
                                    // the field, so that case is sent as 0.
                                    if (sellBuyPrice.getText().toString().isEmpty()){
                                        makecall.setMarketPrice(0);
                                    }else makecall.setMarketPrice(convertStringToDouble(sellBuyPrice.getText().toString()));

                                    // Left unset when blank, so the object keeps its own default
                                    // for this value.
                                    if (!percentagePM.getText().toString().isEmpty()){
                                        makecall.setPercentageOfPortfolioMoneyToUse(convertStringToDouble(percentagePM.getText().toString()));
                                    }

                                    MakeCallSyncher makeCallSyncher = new MakeCallSyncher();
                                    // Both modes of this form pass category 0.
                                    makeCallSyncher.makecall(makecall, 0);
                                }

                                @Override
                                public void afterPostExecute() {
                                    // On success the summary opens and this screen finishes, so
                                    // Back does not return to the filled form; on failure the form
                                    // stays open for correction.
                                    if (makecall.isStatus()) {
                                        ToastHelper.blueToast(getApplicationContext(), "Successfully trade call created.");
                                        startActivity(new Intent(getApplicationContext(), AnalistTradeCallSummaryActivity.class));
                                        finish();
                                    } else
                                        ToastHelper.redToast(getApplicationContext(), makecall.getErrorMessage());
                                }
                            }

                            .execute();
                        }
                    } else {
                        // In this mode the custom message is the only required field and the only
                        // value sent.
                        if (customMessage.getText().toString().isEmpty())
                            ToastHelper.redToast(getApplicationContext(), "Suggestion can't be blank.");
                        else {
                            new TradersMarkerAsynctask(this) {
                                @Override
                                public void process() {
                                    makecall = new MakeCallObject();
                                    makecall.setCustomMessage(customMessage.getText().toString());
                                    MakeCallSyncher makeCallSyncher = new MakeCallSyncher();
                                    makeCallSyncher.makecall(makecall, 0);
                                }

                                @Override
                                public void afterPostExecute() {
                                    if (makecall.isStatus()) {
                                        ToastHelper.blueToast(getApplicationContext(), "Successfully trade call created.");
                                        startActivity(new Intent(getApplicationContext(), AnalistTradeCallSummaryActivity.class));
                                        finish();
                                    } else
                                        ToastHelper.redToast(getApplicationContext(), makecall.getErrorMessage());
                                }
                            }.execute();
                        }
                    }


                }

                break;
            // Restores the method-one inputs; the price becomes editable only if market price is
            // unticked, matching onCheckedChanged.
            case R.id.method_1:
                analystSuggestion.setEnabled(true);
                marketPrice.setEnabled(true);


                targetPrice.setEnabled(true);
                percentagePM.setEnabled(true);
                stopLoss.setEnabled(true);
                stockNameFilter.setEnabled(true);
                sellBuyPrice.setEnabled(!marketPrice.isChecked());
                // The other radio button is cleared by hand so that only one method stays checked.
                methodTwo.setChecked(false);
                customMessage.setEnabled(false);
                break;
            // Disables every method-one input and leaves only the custom message editable; text
            // already in the disabled fields stays but is not sent by the custom branch.
            case R.id.method_2:
                analystSuggestion.setEnabled(false);
                marketPrice.setEnabled(false);
                sellBuyPrice.setEnabled(false);

                targetPrice.setEnabled(false);
                percentagePM.setEnabled(false);
                stopLoss.setEnabled(false);
                stockNameFilter.setEnabled(false);
                methodOne.setChecked(false);
                customMessage.setEnabled(true);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        onLeftMenuItemClick(parent, view, position, id);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Only the exact text "Short" gives the short caption; any other selection shows the buy
        // caption.
        if (analystSuggestion.getSelectedItem().toString().equals("Short"))
            sell_buy_price.setText("Short Below");
        else sell_buy_price.setText("Buy Above");
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Reads the market-price box directly rather than isChecked, because the intraday box
        // fires this handler too, so toggling intraday reapplies the price field's state.
        if (marketPrice.isChecked()) {


            sellBuyPrice.setEnabled(false);
            sellBuyPrice.setText("");
            sellBuyPrice.setBackgroundColor(Color.parseColor("#848B92"));



        } else {
            sellBuyPrice.setEnabled(true);
            // Unticking restores the normal underline drawable in place of the gray fill.
            sellBuyPrice.setBackgroundResource(R.drawable.edit_text_underline_gray);

        }
    }

    /**
     * Returns 0 for any text Double.parseDouble rejects: "12.5" gives 12.5, while "" or "abc" give
     * 0. Surrounding spaces are accepted because parseDouble trims them.
     */
    @Override
    public double convertStringToDouble(String val) {

        double number = 0;
        try {
            number = Double.parseDouble(val);
        } catch (NumberFormatException e) {
            //Number is not Double.
        }
        return number;
    }

    /**
     * Uses the same 0 fallback for ints, but "7 " or "7.0" give 0, because Integer.parseInt
     * accepts neither spaces nor a decimal point.
     */
    public int convertStringToInt(String val) {

        int number = 0;
        try {
            number = Integer.parseInt(val);
        } catch (NumberFormatException e) {
            //Number is not Int.
        }
        return number;
    }

    // True when the given date differs from today's.
    public boolean compareDate(Date date)
    {
        // Formatting to year, month and day drops the time of day and uses the device's default
        // time zone, so two moments on the same local day compare equal whatever their hours.
        SimpleDateFormat ft = new SimpleDateFormat ("yyyyMMdd");

        // The "yyyyMMdd" format gives eight digits, and both strings parse cleanly as ints.
        return !(convertStringToInt(ft.format(date)) == convertStringToInt(ft.format(new Date())));
    }
}
