/*
 * Lists invited subscribers with their name and start date, and chooses per row between a message
 * button and a status button. Rows whose status is exactly "Active" show the message button, whose
 * clicks reach the parent ListView as item clicks. Any other status hides that button and shows
 * the status text on the status button instead. A new row is inflated on each getView call.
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

public class MysubscribersInvitiesAdapter extends ArrayAdapter<SubscribersDetails> {

	/**
	 * Held by reference; getCount and getItem read it directly, so positions match indices in the
	 * caller's list.
	 */
	List<SubscribersDetails> subscribersDetailsList;
	Context context;

	public MysubscribersInvitiesAdapter(Context context, int resource, List<SubscribersDetails> subscribersDetailsList) {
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
		View rowView = inflater.inflate(R.layout.subscribers_invities_adapter_layout, parent, false);

		TextView subscriberName = (TextView) rowView.findViewById(R.id.subscriber_name_invities_i);
		TextView subscriberFromDate = (TextView) rowView.findViewById(R.id.subscribed_date_invities);
		Button message = (Button) rowView.findViewById(R.id.send_messaage_input_text_invities);
		Button status = (Button) rowView.findViewById(R.id.status_input_text_invities_button);
		SubscribersDetails subscribersDetails = getItem(position);

		subscriberName.setText(""+subscribersDetails.getName());
		subscriberFromDate.setText(""+subscribersDetails.getFrom_date());
		// Shown by default; the branch below hides it again for rows that are not Active.
		message.setVisibility(View.VISIBLE);

		// This is a case-sensitive match, and a null status throws. Only Active rows get a click
		// listener, and the status button is given none here.
		if(subscribersDetails.getStatus().equals("Active")) {
			message.setVisibility(View.VISIBLE);
			message.setOnClickListener(createOnClickListener(position, parent));
		} else {
			// The status button's visibility is otherwise whatever the layout declares.
			status.setVisibility(View.VISIBLE);
			status.setText(subscribersDetails.getStatus());

			message.setVisibility(View.GONE);
		}

		return rowView;
	}

	/**
	 * Returns a new listener that forwards the click as performItemClick(view, position, 0). The
	 * parent must be a ListView for the cast to succeed.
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
