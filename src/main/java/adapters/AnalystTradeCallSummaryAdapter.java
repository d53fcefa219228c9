/*
 * Builds ListView rows for analyst trade-call summaries and picks one of two layouts for each
 * item. Items flagged as custom messages show the server date and a truncated message. All other
 * items show the server date, a Buy, Short or Market Price label, and the stock name cut at its
 * first parenthesis and truncated. Truncation goes through TradersMarketUtils with the width given
 * at construction. As in the other list adapters here, data comes only from the caller's list and
 * not from ArrayAdapter's storage.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cc.tradersmarket.R;
import com.cc.utils.FontTypes;
import com.cc.utils.TradersMarketUtils;

import dataobject.AnalystTradeCallSummaryDetails;

import java.util.List;

public class AnalystTradeCallSummaryAdapter extends ArrayAdapter<AnalystTradeCallSummaryDetails> {
    Context context;
    TextView customMessage;
    TextView stockName, analystSuggestion, marketPrice;
    List<AnalystTradeCallSummaryDetails> analystTradeCallSummaryDetailsList;
    FontTypes fontType;
    /**
     * Stays 0.0 when the three-argument constructor is used, and is passed unchanged to every
     * truncation call.
     */
    double width;

    public AnalystTradeCallSummaryAdapter(Context context, int resource, List<AnalystTradeCallSummaryDetails> analystTradeCallSummaryDetailsList) {
        super(context, resource);
        this.context = context;
        fontType = new FontTypes(context);
        this.analystTradeCallSummaryDetailsList = analystTradeCallSummaryDetailsList;
    }

    /**
     * Same as the constructor above, but also stores the width that later truncation calls use.
     */
    public AnalystTradeCallSummaryAdapter(Context context, int resource, List<AnalystTradeCallSummaryDetails> analystTradeCallSummaryDetailsList,double width) {
        super(context, resource);
        this.context = context;
        fontType = new FontTypes(context);
        this.analystTradeCallSummaryDetailsList = analystTradeCallSummaryDetailsList;
        this.width=width;
    }

    @Override
    public int getCount() {
        return analystTradeCallSummaryDetailsList.size();
    }

    @Override
    public AnalystTradeCallSummaryDetails getItem(int position) {
        return analystTradeCallSummaryDetailsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final AnalystTradeCallSummaryDetails analystTradeCallSummaryDetails = getItem(position);
        View row;
        TextView dateAsServer;

        // The custom-message flag alone picks the layout, and each layout has its own date view
        // id, so the two branches look up different ids.
        if (analystTradeCallSummaryDetails.isCustomMessageFlag()) {
            row = inflater.inflate(R.layout.analyst_trade_call_summary_intermediate_layout_method_2, parent, false);

            dateAsServer = row.findViewById(R.id.analyst_date_as_server_custom);
            dateAsServer.setText(analystTradeCallSummaryDetails.getShowDateAsServer());

            customMessage = row.findViewById(R.id.analyst_trade_call_summary_method_2_suggestion_data_i);

            // Concatenating with "" turns a null message into "null" before it is truncated.
            customMessage.setText(TradersMarketUtils.truncateStringToSpecifiedChar("" + analystTradeCallSummaryDetails.getCustomMessage(),width));
        } else {
            row = inflater.inflate(R.layout.analyst_trade_call_summary_intermediate_layout, parent, false);

            dateAsServer = row.findViewById(R.id.analyst_date_as_server);
            dateAsServer.setText(analystTradeCallSummaryDetails.getShowDateAsServer());

            stockName = row.findViewById(R.id.analyst_trade_call_summary_stock_name_date_i);
            analystSuggestion = row.findViewById(R.id.analyst_trade_call_summary_market_price_i);

            // A null suggestion gives "Market Price", "buy" in any letter case gives "Buy ", and
            // any other value, such as "sell", gives "Short ".
            if (analystTradeCallSummaryDetails.getAnalyst_suggestion() == null) {
                analystSuggestion.setText("Market Price");
            } else if (analystTradeCallSummaryDetails.getAnalyst_suggestion().equalsIgnoreCase("buy")) {
                analystSuggestion.setText("Buy ");
            } else {
                analystSuggestion.setText("Short ");
            }

            // Keeps the text before the first "(", so "Acme Ltd(ACME)" becomes "Acme Ltd", and a
            // name without "(" is kept whole. getStock_name must not return null here, or split
            // throws.
            String stocknameWithoutSymbol=TradersMarketUtils.truncateStringToSpecifiedChar(analystTradeCallSummaryDetails.getStock_name().split("\\(")[0],width);

            stockName.setText(stocknameWithoutSymbol);
        }

        return row;
    }

}
