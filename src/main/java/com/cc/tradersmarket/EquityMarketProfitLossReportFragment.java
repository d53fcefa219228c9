/*
 * Shows one profit and loss report in a fragment, filling a fixed set of labelled text views from
 * a serializable report object. newInstance places the report and a tab position in the fragment's
 * arguments. onCreateView inflates the layout, reads the analyst's name from the host activity's
 * intent, and looks up every text view. If arguments are present, it passes the report to
 * createOrUpdateView. That method relies on those view fields and on the name already being set,
 * so it must run only after the lookups.
 */
package com.cc.tradersmarket;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import dataobject.ProfitLossReportDetails;

public class EquityMarketProfitLossReportFragment extends Fragment{
	/**
	 * Bundle key shared by newInstance and onCreateView; both must use the same key, or the report
	 * is read back as null.
	 */
	private static final String PROFIT_LOSS_REPORT_KEY = "describable_key";
	TextView analyst_name,report_name,segment,initial_capital,ending_capital;
	TextView net_profit,net_profit_per,total_num_trades,total_num_profit_trades,total_num_loss_trades;
	TextView annual_return_per,largest_losing_trade,largest_losing_trade_per,largest_winning_trade,largest_winning_trade_per;
	TextView max_num_consecutive_win,max_num_consecutive_loss,max_drawdown,max_drawdown_per;
	ProfitLossReportDetails profitLossReportDetails;
	/**
	 * Starts empty and is replaced from the intent extra in onCreateView before the report is
	 * drawn.
	 */
	String name = "";
	int analyst_id = 0;
	/**
	 * Tab index read from the arguments; it stays 0 when there are no arguments.
	 */
	int position = 0;
	
	/**
	 * Storing the values as fragment arguments, not constructor fields, lets the framework restore
	 * them when it re-creates the fragment. The report must be Serializable to be put in the
	 * bundle.
	 */
	public static EquityMarketProfitLossReportFragment newInstance(int position,ProfitLossReportDetails profitLossReportDetails) {
		EquityMarketProfitLossReportFragment fragment = new EquityMarketProfitLossReportFragment();
		Bundle bundle = new Bundle();
	    bundle.putSerializable(PROFIT_LOSS_REPORT_KEY, profitLossReportDetails);
	    bundle.putInt("tab_position", position);
	    fragment.setArguments(bundle);
	    return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// attachToRoot is false because the container attaches the returned view itself.
		View profit_loss_report = inflater.inflate(R.layout.profit_loss_report_adapter_layout, container, false);
		name = getActivity().getIntent().getStringExtra("analyst_name");
		// Falls back to 0 when the intent carries no analyst_id extra.
		analyst_id = getActivity().getIntent().getIntExtra("analyst_id", 0);
		analyst_name = (TextView)profit_loss_report.findViewById(R.id.plr_report_analyst_name_data);
		report_name = (TextView)profit_loss_report.findViewById(R.id.plr_report_data);
		segment = (TextView)profit_loss_report.findViewById(R.id.plr_segment_data);
		initial_capital = (TextView)profit_loss_report.findViewById(R.id.plr_initial_capital_data);
		ending_capital = (TextView)profit_loss_report.findViewById(R.id.plr_ending_capital_data);
		net_profit = (TextView)profit_loss_report.findViewById(R.id.plr_net_profit_data);
		net_profit_per = (TextView)profit_loss_report.findViewById(R.id.plr_net_profit_percentage_data);
		total_num_trades = (TextView)profit_loss_report.findViewById(R.id.plr_total_no_of_trades_data);
		total_num_profit_trades = (TextView)profit_loss_report.findViewById(R.id.plr_total_no_of_profitable_trades_data);
		total_num_loss_trades = (TextView)profit_loss_report.findViewById(R.id.plr_total_no_of_profitable_loss_trades_data);
		annual_return_per = (TextView)profit_loss_report.findViewById(R.id.plr_annual_return_percentage_data);
		largest_losing_trade = (TextView)profit_loss_report.findViewById(R.id.plr_largest_losing_trade_data);
		largest_losing_trade_per = (TextView)profit_loss_report.findViewById(R.id.plr_largest_closing_trade_percentage_data);
		largest_winning_trade = (TextView)profit_loss_report.findViewById(R.id.plr_largest_winning_trade_data);
		largest_winning_trade_per = (TextView)profit_loss_report.findViewById(R.id.plr_largest_winning_trade_percentage_data);
		max_num_consecutive_win = (TextView)profit_loss_report.findViewById(R.id.plr_max_number_of_consecutive_winning_trades_data);
		max_num_consecutive_loss = (TextView)profit_loss_report.findViewById(R.id.plr_max_number_of_consecutive_loss_trades_data);
		max_drawdown = (TextView)profit_loss_report.findViewById(R.id.plr_max_draw_down_data);
		max_drawdown_per = (TextView)profit_loss_report.findViewById(R.id.plr_max_draw_down_percentage_data);
         
		// The report is already in the arguments, so it is shown online or offline.
		if(getArguments()!=null){
			position = getArguments().getInt("tab_position");
			// Yields null when no report was stored under the key; createOrUpdateView handles that
			// case with a toast.
			profitLossReportDetails = (ProfitLossReportDetails)getArguments().getSerializable(PROFIT_LOSS_REPORT_KEY);
			createOrUpdateView(profitLossReportDetails);
		}
				
		return profit_loss_report;
	}
	
	private void createOrUpdateView(ProfitLossReportDetails profitLossReportDetails) {
		// On a null report only a short toast appears, and every view keeps its layout default.
		if(profitLossReportDetails==null){
			Toast.makeText(getActivity(), "No Reports Found", Toast.LENGTH_SHORT).show();
		}else if(profitLossReportDetails!=null){
			analyst_name.setText(name);
			// For example, the dates 01-04 and 31-03 give the text "from 01-04 to 31-03".
			report_name.setText("from "+profitLossReportDetails.getReport_from()+" to "+profitLossReportDetails.getReport_to());
			// An instrument type of exactly 2 shows "Cash Market"; every other value, such as 1 or
			// 0, shows "FUTURES".
			segment.setText(profitLossReportDetails.getInstrument_type()==2?"Cash Market":"FUTURES");
			// toString is called directly on each object-valued getter, so every one of those
			// report fields must be non-null when the report is drawn.
			initial_capital.setText(profitLossReportDetails.getInitial_capital().toString());
			ending_capital.setText(profitLossReportDetails.getEnding_capital().toString());
			net_profit.setText(profitLossReportDetails.getNet_profit().toString());
			// Only this figure gets a "%" suffix; a value of 12.5 shows as "12.5%", while the
			// other percentage fields appear exactly as their toString returns.
			net_profit_per.setText(profitLossReportDetails.getNet_profit_per().toString()+"%");
			// The count getters return ints, so Integer.toString turns each one into text.
			total_num_trades.setText(Integer.toString(profitLossReportDetails.getTotal_num_trades()));
			total_num_profit_trades.setText(Integer.toString(profitLossReportDetails.getTotal_num_profit_trades()));
			total_num_loss_trades.setText(Integer.toString(profitLossReportDetails.getTotal_num_loss_trades()));
			annual_return_per.setText(profitLossReportDetails.getAnnual_return_per());
			largest_winning_trade.setText(profitLossReportDetails.getLargest_winning_trade().toString());
			largest_winning_trade_per.setText(profitLossReportDetails.getLargest_winning_trade_per().toString());
			largest_losing_trade.setText(profitLossReportDetails.getLargest_losing_trade().toString());
			largest_losing_trade_per.setText(profitLossReportDetails.getLargest_losing_trade_per().toString());
			max_num_consecutive_win.setText(Integer.toString(profitLossReportDetails.getMax_num_consecutive_win()));
			max_num_consecutive_loss.setText(Integer.toString(profitLossReportDetails.getMax_num_consecutive_loss()));
			max_drawdown.setText(profitLossReportDetails.getMax_drawdown().toString());
			max_drawdown_per.setText(profitLossReportDetails.getMax_drawdown_per().toString());
		}
	}
}
