/*
 * Renders received PDF calls, one row each, showing the title, description, analyst name and date
 * from a caller-supplied list. Only the title view is clickable, and its clicks reach the parent
 * ListView as an item click at that row's position. Rows are inflated anew per getView call, and
 * the row-view fields are overwritten each time.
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

import dataobject.ReceivedPdfCallsDetails;

import java.util.List;

public class ReceivedPdfTradeCallSummaryAdapter extends ArrayAdapter<ReceivedPdfCallsDetails> {

    /**
     * Held by reference; getCount and getItem index straight into the caller's list.
     */
    List<ReceivedPdfCallsDetails> receivedPdfCallsDetailsList;
    Context context;
    /**
     * getView reassigns title, date, description and analystName on every call, so they refer only
     * to the last row built. viewPdf and pdfName are not set by this code.
     */
    Button viewPdf;
    FontTypes fontType;
    TextView title;
    TextView date;
    TextView description;
    TextView analystName;
    TextView pdfName;

    public ReceivedPdfTradeCallSummaryAdapter(Context context, int resource, List<ReceivedPdfCallsDetails> receivedPdfCallsDetailsList) {
        super(context, resource);
        this.context = context;
        this.fontType = new FontTypes(this.context);
        this.receivedPdfCallsDetailsList = receivedPdfCallsDetailsList;
    }

    @Override
    public int getCount() {
        return receivedPdfCallsDetailsList.size();
    }

    @Override
    public ReceivedPdfCallsDetails getItem(int item) {
        return receivedPdfCallsDetailsList.get(item);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The item is fetched before inflation. An index outside the list throws before any view
        // is created.
        ReceivedPdfCallsDetails receivedPdfCallsDetails = getItem(position);

        View rowView = inflater.inflate(R.layout.received_pdf_trade_calls_adapter_layout, parent, false);

        title = (TextView) rowView.findViewById(R.id.trader_pdf_trade_call_analyst_title_data);
        description =  (TextView) rowView.findViewById(R.id.trader_pdf_trade_call_description_data);
        analystName =  (TextView) rowView.findViewById(R.id.trader_pdf_trade_call_analyst_name_data);
        date =  (TextView) rowView.findViewById(R.id.trader_pdf_trade_call_date_data);

        // Title and description use "" +, so a null value shows as "null". The analyst name and
        // date are passed as returned.
        title.setText(""+receivedPdfCallsDetails.getTitle());
        description.setText(""+receivedPdfCallsDetails.getDescription());
        analystName.setText(receivedPdfCallsDetails.getAnalyst());
        date.setText(receivedPdfCallsDetails.getDate());

        // Clicking the title reports this row's position to the parent list; the other views have
        // no listener.
        title.setOnClickListener(createOnClickListener(position, parent));

        return rowView;
    }

    /**
     * Returns a new listener that fires performItemClick with the clicked view, the captured
     * position and id 0. The parent must be a ListView.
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
