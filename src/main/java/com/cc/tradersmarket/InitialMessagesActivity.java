/*
 * Shows the message list returned by IntraChatSyncher.getAllMessages and lets the user open a chat
 * or block or unblock a sender from a row. onCreate sets up preferences and copies the stored
 * access token into BaseSyncher for a logged-in user. When online, it then loads the list in a
 * TradersMarkerAsynctask. A row click either stores the chosen user as OtherChatInfo and opens
 * IntraChatActivity, or sends a block/unblock request and flips the row's local flag when a
 * non-empty reply arrives.
 */
package com.cc.tradersmarket;

import adapters.InitialMessagesAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cc.messages.IntraChatActivity;
import com.cc.utils.ToastHelper;
import com.cc.utils.TradersMarkerAsynctask;
import com.cc.utils.TradersMarketPreferences;
import com.cc.utils.TradersMarketUtils;

import dataobject.InitialUserMessages;
import dataobject.OtherChatInfo;

import java.util.List;

import synchers.BaseSyncher;
import synchers.IntraChatSyncher;

public class InitialMessagesActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    List<InitialUserMessages> initialUserMessages;
    InitialMessagesAdapter initialMessagesAdapter;
    ListView listView;
    /**
     * Reply text of the last block/unblock request, written in process and checked in
     * afterPostExecute, where null or empty counts as failure.
     */
    String result = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.initial_messages_layout);

        // Called before the preference reads below.
        TradersMarketPreferences.setPref(this);

        // Copies the stored token into BaseSyncher before any syncher call; when not logged in,
        // BaseSyncher keeps whatever token it already holds.
        if (TradersMarketPreferences.isLoggedIn()) {
            BaseSyncher.setAccessToken(TradersMarketPreferences.getAccessToken());
        }
        createLeftMenu(this);
        listView = (ListView) findViewById(R.id.messaged_users_list_view);

        listView.setOnItemClickListener(this);

        if (TradersMarketUtils.isOnline(getApplicationContext())) {
            createOrUpdateListView();
        }
    }

    private void createOrUpdateListView() {

        new TradersMarkerAsynctask(this) {

            @Override
            public void process() {

                IntraChatSyncher intraChatSyncher = new IntraChatSyncher();
                initialUserMessages = intraChatSyncher.getAllMessages();
            }

            @Override
            public void afterPostExecute() {

                // Only a non-empty list gets a new adapter; on null or empty the list view keeps
                // its previous adapter and the toast is shown.
                if (initialUserMessages != null && !initialUserMessages.isEmpty() &&
                        initialUserMessages.size() != 0) {

                    initialMessagesAdapter = new InitialMessagesAdapter(getApplicationContext(),
                            R.layout.initial_messages_adapter_layout, initialUserMessages);
                    listView.setAdapter(initialMessagesAdapter);

                } else {

                    ToastHelper.redToast(getApplicationContext(), "There are no messages for you.");
                }
            }
        }.execute();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) {

        if (TradersMarketUtils.isOnline(getApplicationContext())) {

            // Left menu items and message rows share this listener; any adapter other than
            // InitialMessagesAdapter is treated as the left menu. Offline, clicks of both kinds
            // are ignored.
            if (!(adapterView.getAdapter() instanceof InitialMessagesAdapter)) {
                onLeftMenuItemClick(adapterView, view, position, id);
            } else if (view.getId() == R.id.messaged_user_see) {

                // The clicked view's id picks the action: messaged_user_see opens the chat,
                // messaged_user_block_unblock toggles blocking, and other ids do nothing.
                final InitialUserMessages details = (InitialUserMessages) adapterView.getAdapter().getItem(position);

                // Clears the unseen count locally and redraws at once; this works because the
                // adapter was given this same list object in createOrUpdateListView.
                initialUserMessages.get(position).setUnseen_message_count(0);
                initialMessagesAdapter.notifyDataSetChanged();

                OtherChatInfo otherChatInfo = new OtherChatInfo();
                otherChatInfo.setName(details.getName());
                otherChatInfo.setId(details.getUser_id());

                Intent intent = new Intent(this, IntraChatActivity.class);
                intent.putExtra("user_id", details.getUser_id());
                // The chat partner travels through preferences as OtherChatInfo, while only
                // user_id goes as an intent extra.
                TradersMarketPreferences.setOtherChatInfo(otherChatInfo);
                startActivity(intent);

            } else if (view.getId() == R.id.messaged_user_block_unblock) {

                final InitialUserMessages details = (InitialUserMessages) adapterView.getAdapter().getItem(position);

                new TradersMarkerAsynctask(this) {

                    @Override
                    public void process() {
                        IntraChatSyncher intraChatSyncher = new IntraChatSyncher();
                        // Passes the row's user id together with its current blocked state;
                        // details and position are captured by the callback.
                        result = intraChatSyncher.blockOrUnblockSender(details.getUser_id(), details.is_blocked());
                    }

                    @Override
                    public void afterPostExecute() {

                        if (result != null && !result.isEmpty()) {

                            ToastHelper.blueToast(getApplicationContext(), result);
                            // Flips the flag from the state captured before the request, e.g. a
                            // row blocked as true becomes false, without fetching the list again.
                            initialUserMessages.get(position).setIs_blocked(!details.is_blocked());
                            initialMessagesAdapter.notifyDataSetChanged();
                        } else {

                            ToastHelper.redToast(getApplicationContext(), "Some thing went wrong please try again.");
                        }
                    }
                }.execute();
            }
        }
    }
}
