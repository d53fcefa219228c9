/*
 * Shows each invitee's name, email and status in a read-only row, reading from a caller-supplied
 * list held by reference. getView inflates a new row per call and ignores the recycled view, and
 * positions double as ids.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cc.tradersmarket.R;

import dataobject.Invities;

import java.util.List;

public class MysubscribersInvitationsAdapter extends ArrayAdapter<Invities> {

	List<Invities> invitiesList;
	Context context;

	public MysubscribersInvitationsAdapter(Context context, int resource, List<Invities> invitiesList) {
		super(context, resource);
		this.context = context;
		this.invitiesList = invitiesList;
	}

	@Override
	public int getCount() {
		return invitiesList.size();
	}

	@Override
	public Invities getItem(int item) {
		return invitiesList.get(item);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.invitation_status_adapter, parent, false);

		TextView name = (TextView) rowView.findViewById(R.id.invities_name);
		TextView email = (TextView) rowView.findViewById(R.id.invities_email);
		TextView status = (TextView) rowView.findViewById(R.id.invities_status);

		Invities invities = getItem(position);

		// The "" + prefix renders a null name, email or status as the text "null" instead of
		// throwing. A null list entry is not checked.
		name.setText(""+invities.getName());
		email.setText(""+invities.getEmail());
		status.setText(""+invities.getStatus());

		return rowView;
	}



}
