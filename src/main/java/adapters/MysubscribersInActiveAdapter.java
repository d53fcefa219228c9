/*
 * Shows a read-only row per subscriber from a caller-supplied list, with the name, start date and
 * end date and no click handling. A new row is inflated on every getView call, any recycled view
 * is ignored, and positions serve as item ids.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cc.tradersmarket.R;

import dataobject.SubscribersDetails;

import java.util.List;

public class MysubscribersInActiveAdapter extends ArrayAdapter<SubscribersDetails> {

	/**
	 * Held by reference, not copied; getCount and getItem read it directly.
	 */
	List<SubscribersDetails> subscribersDetailsList;
	Context context;

	public MysubscribersInActiveAdapter(Context context, int resource, List<SubscribersDetails> subscribersDetailsList) {
		super(context, resource);
		this.context = context;
		this.subscribersDetailsList = subscribersDetailsList;
	}

	@Override
	public int getCount() {
		return subscribersDetailsList.size();
	}

	@Override
	public SubscribersDetails getItem(int item) {
		return subscribersDetailsList.get(item);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.subscribers_inactive_adapter_layout, parent, false);

		TextView subscriberName = (TextView) rowView.findViewById(R.id.subscriber_name_ia);
		TextView subscriberFromDate = (TextView) rowView.findViewById(R.id.subscribed_from_date_ia);
		TextView subscriberToDate = (TextView) rowView.findViewById(R.id.subscribed_to_date_inactive);
		SubscribersDetails subscribersDetails = getItem(position);

		// A null field prints as "null" because of the "" + prefix. A null list entry is not
		// checked and throws here.
		subscriberName.setText(""+subscribersDetails.getName());
		subscriberFromDate.setText(""+subscribersDetails.getFrom_date());
		subscriberToDate.setText(""+subscribersDetails.getTo_date());

		return rowView;
	}

}
