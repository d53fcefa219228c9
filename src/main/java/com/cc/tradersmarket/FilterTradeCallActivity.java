/*
 * Lets the user filter trade calls by analyst, status, type and profitability, showing them in a
 * full-width window. onCreate loads the saved FilterDetails from preferences and fills each
 * spinner through getSeletedFilter, which puts the saved choice first so that it is the default
 * selection. For analysts, the analyst picker is hidden. filterStock turns each "Any" into an
 * empty string, saves the filter as active, and restarts the matching call list in a cleared task,
 * passing along the category it was given. get_key_from_value turns a saved analyst id back into
 * the name shown in the spinner.
 */
package com.cc.tradersmarket;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.cc.utils.TradersMarketPreferences;

import dataobject.FilterDetails;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import synchers.BaseSyncher;

public class FilterTradeCallActivity extends BaseActivity{
	/**
	 * analysts_names_spinner is assigned only when is_analyst is false, and filterStock reads it
	 * only in that case.
	 */
	Spinner analysts_names_spinner, status_spinner,type_spinner,profitability_spinner;
	FilterDetails filterDetails = new FilterDetails();
	List<String> analysts_names = new ArrayList<String>();
	List<String> status = new ArrayList<String>();
	List<String> type = new ArrayList<String>();
	List<String> profitability = new ArrayList<String>();
	/**
	 * Maps each analyst's display name to its id; the spinner shows the names, and the saved
	 * filter keeps the ids.
	 */
	Map<String,String> analyst_details = new HashMap<String, String>();
	int category;
	boolean is_analyst = false;
	LinearLayout selectAnalyst;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.filter_layout);
		WindowManager.LayoutParams wmlp = getWindow().getAttributes();
        // Widens the window to the full screen width.
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(wmlp);

        // Preferences must be bound to this context before any of the reads below.
        TradersMarketPreferences.setPref(this);
        if(TradersMarketPreferences.isLoggedIn()){
     		BaseSyncher.setAccessToken(TradersMarketPreferences.getAccessToken()); 
     	}
        category = getIntent().getIntExtra("category", 0);
        is_analyst = getIntent().getBooleanExtra("is_analyst",false);
        filterDetails = TradersMarketPreferences.getFilterDetails();
        // Each list begins with "Any", which means no restriction on that field.
        type.addAll(Arrays.asList("Any","Buy","Short"));
        status.addAll(Arrays.asList("Any","Open","Close"));
        profitability.addAll(Arrays.asList("Any","Profit","Loss"));
        selectAnalyst = (LinearLayout)findViewById(R.id.select_analyst_name_layout);
        if(is_analyst){
        	selectAnalyst.setVisibility(View.GONE);
        }else{
        	analysts_names_spinner = (Spinner)findViewById(R.id.filter_analyst_name);
            analyst_details = TradersMarketPreferences.getAnalystsDetailsAsMap();
            analysts_names.add("Any");
            // HashMap key order is unspecified, so the analyst names after "Any" can appear in any
            // order.
            analysts_names.addAll(analyst_details.keySet());
            // The saved analyst id is turned back into a name; when no analyst matches, the result
            // is "Any", which then stays first in the list.
            ArrayAdapter<String> analystNameAdapter = new ArrayAdapter<String>(FilterTradeCallActivity.this, R.layout.spinner_text_view, getSeletedFilter(analysts_names,get_key_from_value(analyst_details,filterDetails.getAnalyst_id())));
        	analystNameAdapter.setDropDownViewResource(R.layout.spinner_text_view);
            analysts_names_spinner.setAdapter(analystNameAdapter);
            Log.d("analyst_no_size", Integer.toString(analysts_names.size()));
        }
        
    	status_spinner = (Spinner)findViewById(R.id.filter_status);
        ArrayAdapter<String> statusAdapter = new ArrayAdapter<String>(FilterTradeCallActivity.this, R.layout.spinner_text_view, getSeletedFilter(status, filterDetails.getStatus()));
    	statusAdapter.setDropDownViewResource(R.layout.spinner_text_view);
        status_spinner.setAdapter(statusAdapter);
        
        type_spinner = (Spinner)findViewById(R.id.filter_type);
        ArrayAdapter<String> typeAdapter = new ArrayAdapter<String>(FilterTradeCallActivity.this, R.layout.spinner_text_view, getSeletedFilter(type, filterDetails.getType()));
    	typeAdapter.setDropDownViewResource(R.layout.spinner_text_view);
        type_spinner.setAdapter(typeAdapter);
        
        profitability_spinner = (Spinner)findViewById(R.id.filter_profitability);
        ArrayAdapter<String> profitabilityAdapter = new ArrayAdapter<String>(FilterTradeCallActivity.this, R.layout.spinner_text_view, getSeletedFilter(profitability,filterDetails.getProfitability()));
    	profitabilityAdapter.setDropDownViewResource(R.layout.spinner_text_view);
        profitability_spinner.setAdapter(profitabilityAdapter);
        
	}
	
	public void filterStock(View v){
		// For analysts this stays "Any", so the analyst filter is cleared on every submit.
		String analyst_name = "Any";
		if(!is_analyst){
			analyst_name = analysts_names_spinner.getSelectedItem().toString();
		}
		String status = status_spinner.getSelectedItem().toString();
		String type = type_spinner.getSelectedItem().toString();
		String profitability = profitability_spinner.getSelectedItem().toString();
		// When every choice is "Any" and no filter is saved, the screen just closes; a saved filter
		// is cleared below.
		if(analyst_name.equalsIgnoreCase("Any")&&status.equalsIgnoreCase("Any")&&type.equalsIgnoreCase("Any")&&profitability.equalsIgnoreCase("Any")&&!filterDetails.is_session()){
			finish();
		}else{
			// A chosen name is stored as its id from analyst_details; "Any" is stored as an empty
			// string.
			filterDetails.setAnalyst_id(!analyst_name.equalsIgnoreCase("Any")?analyst_details.get(analyst_name):"");
			filterDetails.setStatus(status.equalsIgnoreCase("Any")?"":status);
			filterDetails.setType(type.equalsIgnoreCase("Any")?"":type);
			filterDetails.setProfitability(profitability.equalsIgnoreCase("Any")?"":profitability);
			// Marking the filter active means a later all-"Any" submit still takes this branch and
			// saves the cleared filter.
			filterDetails.setIs_session(true);
			TradersMarketPreferences.setFilterDetails(filterDetails);
			Intent intent = new Intent(this,MyReceivedCallsCategoryActivity.class);
			if(is_analyst){
				intent = new Intent(this,AnalistTradeCallSummarywithCategoryActivity.class);
			}
			intent.putExtra("category", category);
			// CLEAR_TASK removes the existing back stack, so the list screen starts fresh with the
			// new filter and this screen does not remain.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);	
		}	
	}
	
	public void closeFilter(View v){
		finish();
	}
	
	/**
	 * A null or empty item returns a copy of the list unchanged; otherwise the item goes first,
	 * followed by the rest with case-insensitive matches dropped, so a saved "Close" gives
	 * ["Close","Any","Open"].
	 */
	public List<String> getSeletedFilter(List<String> filterlist, String filterItem){
		List<String> outputList = new ArrayList<String>();
		if(filterItem==null||filterItem.isEmpty()){
			outputList.addAll(filterlist);
		}else{
			outputList.add(filterItem);
			for(String item:filterlist){
				if(!item.equalsIgnoreCase(filterItem)){
					outputList.add(item);
				}
			}
		}
		return outputList;
	}
	/**
	 * Returns the last key, in iteration order, whose value matches ignoring case, or "Any" when
	 * none matches; a null value never matches, since equalsIgnoreCase(null) is false.
	 */
	public String get_key_from_value(Map<String,String> filterItems,String value){
		String result = "Any";
		for(String item:filterItems.keySet()){
			if(filterItems.get(item).equalsIgnoreCase(value)){
				result = item;
			}
		}
		return result;
	}
}
