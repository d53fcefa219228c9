/*
 * Builds one row per subscription from a caller-supplied list and inflates a new row on every
 * getView call. Each row shows the start date, name, status and days left, and the days-left block
 * is hidden when the count parses as negative. The cancel and edit-alert buttons appear only for
 * the status "Active". Clicks on the cancel button, edit-alert button, other-subscribers link and
 * name are all forwarded to the parent ListView as an item click for that position. The screen's
 * item-click listener must therefore tell them apart by the clicked view.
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

import dataobject.SubscriptionsDetails;

import java.util.List;

public class MySubscriptionsAdapter extends ArrayAdapter<SubscriptionsDetails> {

	List<SubscriptionsDetails> subscriptionsDetailsList;
	Context context;
	/**
	 * Reassigned by each getView call, so after a layout pass these fields point only at the last
	 * row's views.
	 */
	Button cancelSubscription;
	Button editAlerts;
	FontTypes fontType;
	LinearLayout expiredDate;

	public MySubscriptionsAdapter(Context context, int resource, List<SubscriptionsDetails> subscriptionsDetailsList) {
		super(context, resource);
		this.context = context;
		this.fontType = new FontTypes(this.context);
		this.subscriptionsDetailsList = subscriptionsDetailsList;
	}

	@Override
	public int getCount() {
		return subscriptionsDetailsList.size();
	}

	@Override
	public SubscriptionsDetails getItem(int item) {
		return subscriptionsDetailsList.get(item);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.my_subscriptions_adapter_layout, parent, false);

		TextView subscritionFromDate = (TextView) rowView.findViewById(R.id.subscription_from_date_data);
		TextView subscritionName = (TextView) rowView.findViewById(R.id.subscription_analyst_name_data);
		expiredDate = (LinearLayout) rowView.findViewById(R.id.experied_date_layout);
		TextView subscritionDaysLeft = (TextView) rowView.findViewById(R.id.subscription_days_left_data);
		TextView SubscriptionStatus = (TextView) rowView.findViewById(R.id.subscription_status_data);
		TextView SubscriptionStatusDummy = (TextView) rowView.findViewById(R.id.subscription_status_dummy);
		TextView seeOtherSubscribers = (TextView) rowView.findViewById(R.id.see_other_subscribers);
		cancelSubscription = (Button) rowView.findViewById(R.id.cancel_subscription_button);
		// Each of the four clickable views gets its own listener, and all four report the same
		// position.
		cancelSubscription.setOnClickListener(createOnClickListener(position, parent));
		editAlerts = (Button) rowView.findViewById(R.id.edit_alert_type_button);
		editAlerts.setOnClickListener(createOnClickListener(position, parent));
		seeOtherSubscribers.setOnClickListener(createOnClickListener(position, parent));
		subscritionName.setOnClickListener(createOnClickListener(position, parent));
		// The shared font helper is applied to the four data text views; the buttons and
		// status-dummy view keep their layout fonts.
		fontType.setTypeface(subscritionFromDate, subscritionName, subscritionDaysLeft, SubscriptionStatus);

		SubscriptionsDetails subscriptionDetails = getItem(position);


		subscritionFromDate.setText(""+subscriptionDetails.getFrom_date());
		subscritionName.setText(""+subscriptionDetails.getName());

		// Hidden first so that only rows matched as Active below show them again.
		cancelSubscription.setVisibility(View.GONE);
		editAlerts.setVisibility(View.GONE);

		try {

			// A negative count such as -3 hides the block, while 0 or 12 shows the number followed
			// by a space. A value that cannot be parsed lands in the catch, which shows the raw
			// value the same way.
			if(Integer.valueOf(subscriptionDetails.getDays_left()) < 0) {
				expiredDate.setVisibility(View.GONE);
			} else {
				expiredDate.setVisibility(View.VISIBLE);
				subscritionDaysLeft.setText(subscriptionDetails.getDays_left()+" ");
			}
		} catch (Exception e) {
			expiredDate.setVisibility(View.VISIBLE);
			subscritionDaysLeft.setText(subscriptionDetails.getDays_left()+" ");
		}

		// This is an exact, case-sensitive match, so "active" or any other status leaves the
		// buttons hidden. A null status throws.
		if(subscriptionDetails.getStatus().equals("Active")) {
			cancelSubscription.setVisibility(View.VISIBLE);
			editAlerts.setVisibility(View.VISIBLE);
			SubscriptionStatusDummy.setVisibility(View.GONE);
			seeOtherSubscribers.setVisibility(View.VISIBLE);
		}

		SubscriptionStatus.setText(""+subscriptionDetails.getStatus());

		return rowView;
	}

	/**
	 * Each call makes a new listener that passes the clicked view, the captured position and id 0
	 * to performItemClick. The parent must be a ListView, or the cast fails when the view is
	 * clicked.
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
