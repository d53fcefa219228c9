/*
 * Confirmation screen for cancelling one subscription: it shows the analyst name passed in the
 * intent and waits for the user's choice. Confirm sends the subscription id from the same intent
 * to MySubscriptionsSyncher in a background task; whether the result is "success" or not, the user
 * lands on SubscriptionsActivity, with a success or red error toast. The other button and the
 * toolbar Home arrow just close the screen.
 */
package com.cc.tradersmarket;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.cc.utils.ToastHelper;
import com.cc.utils.TradersMarkerAsynctask;
import com.cc.utils.TradersMarketUtils;

import synchers.MySubscriptionsSyncher;

public class CancelSubscrptionConformActivity extends BaseActivity implements View.OnClickListener {
    Button cancel;
    Button confirm;
    /**
     * Holds the server's answer from process so afterPostExecute can read it; it starts empty,
     * which counts as a failure.
     */
    String result="";
    String analystName="";
    int subscriptionId=0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No drawer is built here, so the base class's toggle stays null and Home is handled by
        // this class's own onOptionsItemSelected.
        setContentView(R.layout.cancel_subscription_confirm_layout);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar()
                .setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(
                R.drawable.left_arrow_back
        );


     // Missing extras leave analystName null and subscriptionId 0.
     analystName=getIntent().getStringExtra("analystName");
        // An id of 0 is still sent to the server if the user confirms.
        subscriptionId=getIntent().getIntExtra("subscriptionId",0);

        TextView cancel_message=(TextView)findViewById(R.id.cancel_subscription_analyst_name);
        cancel_message.setText(analystName);
        cancel = (Button) findViewById(R.id.cancel_opinion_on_subscription_button);
        confirm = (Button) findViewById(R.id.confirm_cancel_subscription_button);




        cancel.setOnClickListener(this);
        confirm.setOnClickListener(this);


    }






    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean res = false;
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Home finishes the screen and returns to the one that opened it, unlike drawer
                // navigation, which clears the task.
                this.finish();
                res = true;
                break;
            default:
                res = super.onOptionsItemSelected(item);
                break;
        }
        return res;
    }



    @Override
    public void onClick(View view) {
        // While offline, only the button that closes the screen works.
        if (TradersMarketUtils.isOnline(getApplicationContext()) || view.getId() == R.id.cancel_opinion_on_subscription_button) {
            // Confirm can only be reached here while online, because the check above lets only the
            // close button through offline.
            if (view.getId() == R.id.confirm_cancel_subscription_button) {

                new TradersMarkerAsynctask(this){
                    @Override
                    public void process() {
                        MySubscriptionsSyncher subscriptionsSyncher = new MySubscriptionsSyncher();


                        // Runs on the background side of the task; the text it returns is compared
                        // below.
                        result = subscriptionsSyncher.cancelSubscription(subscriptionId);


                    }

                    @Override
                    public void afterPostExecute() {


                        // Only the exact, case-sensitive text "success" counts as a cancellation;
                        // any other answer takes the error branch.
                        if (result.equals("success")) {
                            Toast.makeText(CancelSubscrptionConformActivity.this.getApplicationContext(), "Subscription cancelled Successfully with " + analystName + ".", Toast.LENGTH_SHORT).show();
                            // SubscriptionsActivity is started on top of the stack with no
                            // clearing flags, and this screen is not finished.
                            Intent intent = new Intent(CancelSubscrptionConformActivity.this, SubscriptionsActivity.class);
                            startActivity(intent);

                        } else {

                            ToastHelper.redToast(CancelSubscrptionConformActivity.this.getApplicationContext(), "Some thing went wrong please try again.");

                            Intent intent = new Intent(CancelSubscrptionConformActivity.this, SubscriptionsActivity.class);
                            startActivity(intent);
                        }



                    }
                }.execute();
            }
            else if(view.getId() == R.id.cancel_opinion_on_subscription_button){
                this.finish();
            }

        }

    }


}
