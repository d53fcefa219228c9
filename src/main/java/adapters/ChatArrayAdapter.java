/*
 * Shows a chat conversation and places each message on the left or right depending on who sent it.
 * Messages are kept in a private list that mirrors ArrayAdapter's storage. add, addAll and clear
 * update both copies, while count and lookup read only the private list.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cc.tradersmarket.R;

import dataobject.MessageDetails;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ChatArrayAdapter extends ArrayAdapter<MessageDetails> {

    private TextView chatText, dateTime;
    /**
     * Source of getCount and getItem. Changes made through other ArrayAdapter methods reach only
     * the base storage, not this list.
     */
    private List<MessageDetails> chatMessageList = new ArrayList<MessageDetails>();
    Context context;
    int otherUserID;

    @Override
    public void add(MessageDetails object) {
        // The private list is updated before super.add, because the change notification that
        // super.add sends makes the ListView read getCount at once.
        chatMessageList.add(object);
        super.add(object);
    }

    @Override
    public void addAll(Collection<? extends MessageDetails> collection) {
        chatMessageList.addAll(collection);
        super.addAll(collection);
    }

    public ChatArrayAdapter(Context context, int textViewResourceId, int otherUserID) {
        super(context, textViewResourceId);
        this.context = context;
        this.otherUserID = otherUserID;
    }

    @Override
    public void clear() {
        super.clear();
        chatMessageList.clear();
    }

    public int getCount() {
        return this.chatMessageList.size();
    }

    public MessageDetails getItem(int index) {
        return this.chatMessageList.get(index);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        MessageDetails chatMessageObj = getItem(position);
        View row;
        LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Messages whose sender id equals otherUserID use the left-side layout, and all others use
        // the right side.
        if (chatMessageObj.getFrom_id() == otherUserID) {
            row = inflater.inflate(R.layout.chat_view_left_side, parent, false);
        } else {
            row = inflater.inflate(R.layout.chat_view_right_side, parent, false);
        }
        chatText = row.findViewById(R.id.msgr);
        dateTime = row.findViewById(R.id.date_of_msg);
        chatText.setText(chatMessageObj.getMessage());
        dateTime.setText(chatMessageObj.getCreated());
        return row;
    }
}
