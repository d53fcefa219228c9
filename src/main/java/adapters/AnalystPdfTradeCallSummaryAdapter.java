/*
 * Turns a list of analyst PDF trade-call summaries into ListView rows that show title, description
 * and date. The caller's list is kept by reference and is the only data source: count, item and id
 * all come from it, not from ArrayAdapter's internal storage. A tap on a row's title goes back to
 * the ListView as an item click, so the screen's OnItemClickListener handles it with the title
 * view as the clicked view.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cc.tradersmarket.R;
import com.cc.utils.FontTypes;

import dataobject.AnalystPdfTradecallSummaryDetails;

import java.util.List;

public class AnalystPdfTradeCallSummaryAdapter extends ArrayAdapter<AnalystPdfTradecallSummaryDetails> {
    Context context;
    TextView description, date, title, isEmailsSent;
    Button viewPdf;
    List<AnalystPdfTradecallSummaryDetails> analystPdfTradecallSummaryDetailsList;
    FontTypes fontType;

    public AnalystPdfTradeCallSummaryAdapter(Context context, int resource, List<AnalystPdfTradecallSummaryDetails> analystPdfTradecallSummaryDetailsList) {
        // The list is not handed to super, so ArrayAdapter's own array stays empty and its add or
        // remove methods do not change what is shown.
        super(context, resource);
        this.context = context;
        fontType = new FontTypes(context);
        this.analystPdfTradecallSummaryDetailsList = analystPdfTradecallSummaryDetailsList;
    }

    @Override
    public int getCount() {
        return analystPdfTradecallSummaryDetailsList.size();
    }

    @Override
    public AnalystPdfTradecallSummaryDetails getItem(int position) {
        return analystPdfTradecallSummaryDetailsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final AnalystPdfTradecallSummaryDetails analystPdfTradeCallSummaryDetails = getItem(position);
        // A new row is inflated on every call and convertView is not read, so the shared TextView
        // fields only ever point at the row built last.
        View row = inflater.inflate(R.layout.analyst_pdf_trade_calls_adapter_layout, parent, false);

        title = row.findViewById(R.id.analyst_pdf_trade_call_title_data);
        description = row.findViewById(R.id.analyst_pdf_trade_call_description_data);
        date = row.findViewById(R.id.analyst_pdf_trade_call_date_data);

        // Concatenating with "" turns a null description into the text "null" instead of throwing.
        description.setText("" + analystPdfTradeCallSummaryDetails.getDescription());

        date.setText(analystPdfTradeCallSummaryDetails.getDate());

        title.setText("" + analystPdfTradeCallSummaryDetails.getTitle());

        title.setOnClickListener(createOnClickListener(position, parent));

        return row;
    }

    /**
     * parent must be the ListView this adapter is attached to, or the cast fails; performItemClick
     * passes the tapped view, this row's position and id 0.
     */
    public View.OnClickListener createOnClickListener(final int position, final ViewGroup parent) {

        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ListView) parent).performItemClick(v, position, 0);
            }
        };
    }
}
