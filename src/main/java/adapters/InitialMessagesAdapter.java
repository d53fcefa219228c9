/*
 * Lists the users who have sent messages, each with a name, an unseen-message count and a block
 * toggle. The "see messages" and block/unblock labels both pass taps to the ListView's item-click
 * listener along with the tapped view. One listener can therefore handle both actions by checking
 * which view was clicked. Items come only from the list passed to the constructor.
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

import dataobject.InitialUserMessages;

import java.util.List;

public class InitialMessagesAdapter extends ArrayAdapter<InitialUserMessages> {

    Context context;
    LinearLayout expiredDate;
    Button cancelSubscription;

    List<InitialUserMessages> initialUserMessages;
    FontTypes fontType;

    public InitialMessagesAdapter(Context context, int resource, List<InitialUserMessages> initialUserMessages) {
        super(context, resource);
        this.context = context;
        fontType = new FontTypes(context);
        this.initialUserMessages = initialUserMessages;
    }

    @Override
    public int getCount() {
        return initialUserMessages.size();
    }

    @Override
    public InitialUserMessages getItem(int position) {
        return initialUserMessages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View row = inflater.inflate(R.layout.initial_messages_adapter_layout, parent, false);

        TextView email = row.findViewById(R.id.messaged_user_email);
        TextView seeMessages = row.findViewById(R.id.messaged_user_see);
        TextView block = row.findViewById(R.id.messaged_user_block_unblock);
        TextView userMessageCount = row.findViewById(R.id.messaged_user_count);

        // Each listener carries this row's position, so a tap reports the right item even though
        // the row is filled afterwards.
        seeMessages.setOnClickListener(createOnClickListener(position, parent));
        block.setOnClickListener(createOnClickListener(position, parent));

        InitialUserMessages messagedUserDetails = getItem(position);

        // The view with the email id is filled with the sender's name.
        email.setText(messagedUserDetails.getName());
        // The label is capped at "99+", so a count of 150 shows "99+" while 99 shows "99".
        if (messagedUserDetails.getUnseen_message_count() > 99) {
            userMessageCount.setText("99+");
        } else {
            userMessageCount.setText("" + messagedUserDetails.getUnseen_message_count());
        }

        // The label offers the opposite of the current state, so a blocked sender shows "Unblock
        // sender".
        block.setText(messagedUserDetails.is_blocked() ? "Unblock sender" : "Block sender");

        return row;
    }

    /**
     * parent must be the ListView that owns these rows, or the cast fails when a label is tapped.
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
