/*
 * Lists subscribers from a caller-supplied list, inflating a new row on each getView call with the
 * name, start date and end date. The send-message button forwards its clicks to the parent
 * ListView as an item click at that row's position. The list's item-click listener therefore
 * receives the button as the clicked view. Positions double as item ids.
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

import dataobject.SubscribersDetails;

import java.util.List;

public class MysubscribersAdapter extends ArrayAdapter<SubscribersDetails> {

	/**
	 * Held by reference, so the caller's later changes to the list are what getCount and getView
	 * read.
	 */
	List<SubscribersDetails> subscribersDetailsList;
	Context context;

	public MysubscribersAdapter(Context context, int resource, List<SubscribersDetails> subscribersDetailsList) {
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
		View rowView = inflater.inflate(R.layout.subscribers_adapter_layout, parent, false);

		TextView subscriberName = (TextView) rowView.findViewById(R.id.subscriber_name_a);
		TextView subscriberFromDate = (TextView) rowView.findViewById(R.id.subscribed_date_a);
		TextView subscriberToDate = (TextView) rowView.findViewById(R.id.subscribed_end_date_a);
		Button send_message = (Button) rowView.findViewById(R.id.send_messaage_input_text_a);
		SubscribersDetails subscribersDetails = getItem(position);

		// A null entry leaves the three text views at their layout defaults but still gets a
		// working button.
		if(subscribersDetails != null) {
			// The "" + prefix turns a null field into the text "null" rather than failing.
			subscriberName.setText(""+subscribersDetails.getName());
			subscriberFromDate.setText(""+subscribersDetails.getFrom_date());
			subscriberToDate.setText(""+subscribersDetails.getTo_date());
		}
		send_message.setOnClickListener(createOnClickListener(position, parent));

		return rowView;
	}

	/**
	 * Builds a fresh listener per row that forwards the click, the captured position and id 0 to
	 * the parent, which must be a ListView.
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
