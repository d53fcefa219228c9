/*
 * Supplies rows for a received-calls list from a list held by reference; getCount, getItem and
 * getItemId all read that list, and each position doubles as its id. getView inflates a fresh row
 * on every call and chooses one of two layouts by the item's custom-message flag. Unseen items are
 * set in bold. The optional width goes to the truncation helper for both the custom message and
 * the stock name; with the three-argument constructor it stays 0.0.
 */
package adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cc.tradersmarket.R;
import com.cc.utils.TradersMarketUtils;

import dataobject.ReceivedCallsDetails;

import java.util.List;

public class MyReceivedCallsAdapter extends ArrayAdapter<ReceivedCallsDetails> {

	/**
	 * Kept by reference, not copied, so the caller's later changes to this list are what getCount
	 * and getView see.
	 */
	List<ReceivedCallsDetails> receivedCallsDetailsList;
	Context context;
	/**
	 * Passed to the truncation helper in getView; it is 0.0 unless the four-argument constructor
	 * supplied it.
	 */
	double width;
	/**
	 * Reassigned by every non-custom row that getView builds, so it only refers to the most
	 * recently built row's view.
	 */
	TextView analystSuggestion;
	public MyReceivedCallsAdapter(Context context, int resource, List<ReceivedCallsDetails> receivedCallsDetailsList) {
		super(context, resource);
		this.context = context;
		this.receivedCallsDetailsList = receivedCallsDetailsList;
	}

	public MyReceivedCallsAdapter(Context context, int resource, List<ReceivedCallsDetails> receivedCallsDetailsList, double width) {
		super(context, resource);
		this.context = context;
		this.receivedCallsDetailsList = receivedCallsDetailsList;
		this.width = width;

	}

	@Override
	public int getCount() {
		return receivedCallsDetailsList.size();
	}

	@Override
	public ReceivedCallsDetails getItem(int item) {
		return receivedCallsDetailsList.get(item);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		ReceivedCallsDetails receivedCallsDetails = getItem(position);

		// convertView is never reused, so each call inflates a new row.
		View rowView = null;


		// Custom-message items get the single-message layout with a date. All other items show a
		// Buy/Short label and a stock name.
		if (receivedCallsDetails.isCustomMessageFlag()) {

			rowView = inflater.inflate(R.layout.my_received_calls_adapter_intermediate_layout_method_2, parent, false);
			TextView customMessage = (TextView) rowView.findViewById(R.id.received_call_summary_method_suggestion_data);
			TextView date_as_server = (TextView) rowView.findViewById(R.id.custom_date_as_server);
			date_as_server.setText(receivedCallsDetails.getTrade_call_date_as_server());

			// Unseen messages are shown in bold
			customMessage.setTypeface(null, receivedCallsDetails.is_seen() == false ? Typeface.BOLD : Typeface.NORMAL);
			customMessage.setText(TradersMarketUtils.truncateStringToSpecifiedChar(receivedCallsDetails.getCustomMessage(), width));
		}
		else {

			rowView = inflater.inflate(R.layout.my_received_calls_intermediate_adapter_layout, parent, false);

			TextView stockName = (TextView) rowView.findViewById(R.id.received_call_stock_name_data);
			TextView date_view = (TextView) rowView.findViewById(R.id.received_call_date_as_server);
			date_view.setText(receivedCallsDetails.getTrade_call_date_as_server());

			analystSuggestion = (TextView) rowView.findViewById(R.id.received_call_market_price);

			analystSuggestion.setTypeface(null, receivedCallsDetails.is_seen() == false ? Typeface.BOLD : Typeface.NORMAL);

			// Any suggestion other than a case-insensitive "Buy" is shown as "Short", for example
			// "SELL" or "hold". A null suggestion throws here.
			if(receivedCallsDetails.getAnalyst_suggestion().equalsIgnoreCase("Buy")) {
				analystSuggestion.setText("Buy ");
			} else {
				analystSuggestion.setText("Short ");
			}

			// Keeps only the text before the first "(": "Acme Corp (ACME)" gives "Acme Corp " with
			// its trailing space, which is then truncated by width. A name with no "(" passes
			// through whole.
			String stocknameWithoutSymbol = TradersMarketUtils.truncateStringToSpecifiedChar(receivedCallsDetails.getStock_name().split("\\(")[0], width);

			stockName.setTypeface(null, receivedCallsDetails.is_seen() == false ? Typeface.BOLD : Typeface.NORMAL);
			stockName.setText(stocknameWithoutSymbol);
		}

		return rowView;
	}
}
