/*
 * Lists the other subscribers of one analyst and lets the user open a chat with one of them.
 * onCreate reads the analyst id from the launching intent and, only when the device is online,
 * calls createOrUpdateListView. That method's task fetches the list into analystDetailsList and
 * then binds it to the ListView. A row click that matches the send-message view id copies that
 * subscriber's name and id into preferences and starts IntraChatActivity. When offline at start,
 * nothing is fetched and the list stays empty with no message.
 */
package com.cc.tradersmarket;

import adapters.OtherSubscribersAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cc.messages.IntraChatActivity;
import com.cc.utils.ToastHelper;
import com.cc.utils.TradersMarkerAsynctask;
import com.cc.utils.TradersMarketPreferences;
import com.cc.utils.TradersMarketUtils;

import dataobject.AnalystDetails;
import dataobject.OtherChatInfo;

import java.util.List;

import synchers.MySubscriptionsSyncher;

public class OtherSubscribersActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    ListView listView;
    /**
     * Filled by the task's process step and read by afterPostExecute; it is null until the fetch
     * assigns it.
     */
    List<AnalystDetails> analystDetailsList;
    String result = "";
    int analystId = 0;
    String analystName = "Analyst";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.other_subscriptions_layout);

        listView = (ListView) findViewById(R.id.other_subscriptions_list_view);
        listView.setOnItemClickListener(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.left_arrow_back);

        // A missing extra gives id 0, which is still passed on to the fetch.
        analystId = getIntent().getIntExtra("analyst_id", 0);
        // getStringExtra returns null when the extra is missing, so the "Analyst" default is then
        // replaced by null.
        analystName = getIntent().getStringExtra("analyst_name");

        if (TradersMarketUtils.isOnline(getApplicationContext())) {
            createOrUpdateListView();
        }
    }

    private void createOrUpdateListView() {

        TradersMarkerAsynctask asyncTask = new TradersMarkerAsynctask(OtherSubscribersActivity.this) {
            @Override
            public void process() {
                MySubscriptionsSyncher mySubscriptionsSyncher = new MySubscriptionsSyncher();
                analystDetailsList = mySubscriptionsSyncher.getOtherSubscribers(analystId);
            }

            @Override
            public void afterPostExecute() {
                // A null or empty result shows a red toast and leaves the list without an adapter,
                // so no rows appear.
                if (analystDetailsList == null || analystDetailsList.isEmpty() || analystDetailsList.size() == 0) {
                    ToastHelper.redToast(getApplicationContext(), "There are no other subscribers for analyst .");
                } else {
                    listView.setAdapter(new OtherSubscribersAdapter(getApplicationContext(), R.layout.other_subscribers_adapter_layout, analystDetailsList));
                }
            }
        };
        asyncTask.execute();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (TradersMarketUtils.isOnline(getApplicationContext())) {
            // Only a click whose reported view carries the send-message id opens a chat; any other
            // click does nothing.
            if (view.getId() == R.id.other_subscribers_send_msg) {
                AnalystDetails analystDetails = (AnalystDetails) parent.getAdapter().getItem(position);
                OtherChatInfo otherChatInfo = new OtherChatInfo();
                otherChatInfo.setName(analystDetails.getName());
                otherChatInfo.setId(analystDetails.getId());

                Intent intent = new Intent(OtherSubscribersActivity.this, IntraChatActivity.class);
                intent.putExtra("user_id", analystDetails.getId());
                // The chat partner is saved to preferences before startActivity, and the user_id
                // extra carries the same id.
                TradersMarketPreferences.setOtherChatInfo(otherChatInfo);
                startActivity(intent);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean status = false;
        switch (item.getItemId()) {
            // The toolbar home arrow finishes this activity and reports the item handled; every
            // other item goes to the base class.
            case android.R.id.home:
                finish();
                status = true;
                break;
            default:
                status = super.onOptionsItemSelected(item);
        }
        return status;
    }


}
