/*
 * Lists other subscribers from a caller-supplied list of analyst-detail objects, showing each
 * entry's name in the email view and its subscribed-since text. Each row's send-message text view
 * forwards clicks to the parent ListView as an item click at that position. Rows are inflated
 * fresh on every getView call, and positions double as ids.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cc.tradersmarket.R;
import com.cc.utils.FontTypes;

import dataobject.AnalystDetails;

import java.util.List;

public class OtherSubscribersAdapter extends ArrayAdapter<AnalystDetails> {

    /**
     * Held by reference, not copied, so getCount and getItem always read the caller's current
     * list.
     */
    List<AnalystDetails> analystDetailsList;
    Context context;
    Button cancelSubscription;
    FontTypes fontType;
    LinearLayout expiredDate;

    public OtherSubscribersAdapter(Context context, int resource, List<AnalystDetails> analystDetailsList) {
        super(context, resource);
        this.context = context;
        this.fontType = new FontTypes(this.context);
        this.analystDetailsList = analystDetailsList;
    }

    @Override
    public int getCount() {
        return analystDetailsList.size();
    }

    @Override
    public AnalystDetails getItem(int item) {
        return analystDetailsList.get(item);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.other_subscribers_adapter_layout, parent, false);

        TextView email = (TextView) rowView.findViewById(R.id.other_subscriber_email);
        TextView since = (TextView) rowView.findViewById(R.id.other_subscriber_since);
        TextView sendMessage = (TextView) rowView.findViewById(R.id.other_subscribers_send_msg);

        // The listener is attached before the item is read, and it reports only the captured
        // position and id 0, not the item itself.
        sendMessage.setOnClickListener(createOnClickListener(position, parent));

        AnalystDetails otherSubscriberDetails = getItem(position);

        // The email view is filled from getName. These setText calls have no "" prefix, so the
        // getters' return values are passed through unchanged.
        email.setText(otherSubscriberDetails.getName());
        since.setText(otherSubscriberDetails.getSubScribedSince());

        return rowView;
    }

    /**
     * Each call creates a new listener. On click it casts the parent to ListView and fires
     * performItemClick with the clicked view.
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
