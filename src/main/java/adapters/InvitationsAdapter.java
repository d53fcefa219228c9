/*
 * Shows each received invitation with the analyst name, created date, comment and subscription
 * status. A subscribe button appears only for invitations that are not yet subscribed. Taps on
 * that button go to the ListView's item-click listener as a click at this row's position. Data
 * comes from the list handed to the constructor, not from ArrayAdapter's storage.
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

import dataobject.InvitationDetails;

import java.util.List;

public class InvitationsAdapter extends ArrayAdapter<InvitationDetails> {
    Context context;
    List<InvitationDetails> invitationsDetailsList;

    public InvitationsAdapter(Context context, int resource, List<InvitationDetails> invitationsDetailsList) {
        // The list is kept only in this field, and getCount and getItem read from it directly.
        super(context, resource);
        this.context = context;
        this.invitationsDetailsList = invitationsDetailsList;
    }

    @Override
    public int getCount() {
        return invitationsDetailsList.size();
    }

    @Override
    public InvitationDetails getItem(int position) {
        return invitationsDetailsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final InvitationDetails invitationsDetails = getItem(position);
        View row = inflater.inflate(R.layout.my_invitations_adaptor_layout, parent, false);

        TextView analystName = row.findViewById(R.id.invitation_analyst_name_data);
        TextView createdDate = row.findViewById(R.id.invitation_created_date_data);
        TextView comment = row.findViewById(R.id.invitation_comment_data);
        TextView status = row.findViewById(R.id.invitation_status_data);

        Button subscribeButtoninvitation = row.findViewById(R.id.subscribe_from_invitation_button);
        // GONE rather than INVISIBLE, so a subscribed row leaves no empty space where the button
        // would be.
        subscribeButtoninvitation.setVisibility(invitationsDetails.isSubscribed() ? View.GONE : View.VISIBLE);

        analystName.setText(invitationsDetails.getAnalystName());
        createdDate.setText(invitationsDetails.getCreatedDate());
        comment.setText(invitationsDetails.getComments());

        // Uses the same isSubscribed flag as the button, so the status text and the button's
        // visibility always agree.
        if (invitationsDetails.isSubscribed()){
            status.setText("Already subscribed");
        }else {
            status.setText("Didn't Subscribed");
        }

        // parent must be a ListView; its item-click listener receives the button as the clicked
        // view, this row's position and id 0.
        subscribeButtoninvitation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ListView) parent).performItemClick(v, position, 0);
            }
        });

        return row;
    }
}
