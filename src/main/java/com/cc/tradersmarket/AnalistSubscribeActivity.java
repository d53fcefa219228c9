/*
 * Subscribes the user to the analyst held in TradersMarketPreferences. One AnalystSubscribeDetails
 * object is shared by all handlers: the renewal type comes from the analyst's subscription type or
 * the radio buttons, the alert flags come from the checkboxes, and the analyst id is set on
 * submit. Free analysts are subscribed with RenewAlways. For paid analysts without a trial the
 * subscribe button is hidden; otherwise the user picks free or month-based. A month-based choice
 * opens SubscriptionPaidMessageActivity instead of calling the server. A server call that succeeds
 * opens SubscriptionsActivity and closes this screen; one that fails toasts the error message.
 */
package com.cc.tradersmarket;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.cc.utils.ToastHelper;
import com.cc.utils.TradersMarkerAsynctask;
import com.cc.utils.TradersMarketPreferences;
import com.cc.utils.TradersMarketUtils;
import com.squareup.picasso.Picasso;

import dataobject.AnalystDetails;
import dataobject.AnalystSubscribeDetails;

import synchers.AnalystSubscribeSyncher;
import synchers.BaseSyncher;

public class AnalistSubscribeActivity extends BaseActivity implements
        android.view.View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    LinearLayout subscriptionTypeLayout, subscriptionMessageTypeLayout;
    /**
     * Entry 0 is a placeholder; submit rejects a month-based subscription while it is still
     * selected.
     */
    String[] subscribeForMonthsData = new String[]{"Select Duration", "1 Month", "2 Months", "3 Months", "4 Months"};
    Spinner subscribeForMonths;
    AppCompatRadioButton subscribeFree, subscribeForMonth;
    AnalystDetails analystDetails;
    AnalystSubscribeDetails analystSubscribeDetails;
    CheckBox email_alert, sms_alert;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.subscribe_analysts_layout);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.left_arrow_back);


        // Created once per screen and mutated by every handler until submit.
        analystSubscribeDetails = new AnalystSubscribeDetails();

        subscriptionTypeLayout = (LinearLayout) findViewById(R.id.subscription_type_layout);
        subscriptionMessageTypeLayout = (LinearLayout) findViewById(R.id.subscription_type_message_layout);
        TextView subscriptionMessageText = (TextView) findViewById(R.id.subscription_type_message_data);

        subscribeForMonths = (Spinner) findViewById(R.id.subscribe_for_month_data);
        subscribeFree = (AppCompatRadioButton) findViewById(R.id.subscribe_free);
        subscribeForMonth = (AppCompatRadioButton) findViewById(R.id.subscribe_for_month);
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
                this.getApplicationContext(),
                R.layout.spinner_text_view,
                subscribeForMonthsData
        );
        arrayAdapter.setDropDownViewResource(R.layout.spinner_text_view);
        subscribeForMonths.setAdapter(arrayAdapter);

        analystDetails = TradersMarketPreferences.getSelectedAnalystDetails();

        TextView analystName = (TextView) findViewById(R.id.analyst_name);
        TextView analystDescription = (TextView) findViewById(R.id.analyst_description);
        ImageView analystProfile = (ImageView) findViewById(R.id.profile_picture);
        email_alert = (CheckBox) findViewById(R.id.get_alert_through_email);
        sms_alert = (CheckBox) findViewById(R.id.get_alert_through_sms);
        email_alert.setOnCheckedChangeListener(this);
        sms_alert.setOnCheckedChangeListener(this);

        //by default subscribing as free subscription.
        analystSubscribeDetails.setRenewalType("Free");

        // Assumes a selected analyst was stored before this screen opened; its fields are read
        // directly.
        analystName.setText(analystDetails.getName());

        analystDescription.setText(analystDetails.getDescription());
        // The picture is fetched only when a file name is present, from BaseSyncher.BASE_URL plus
        // "profile_images/" plus that name, and is cropped to 150 by 150 pixels.
        if (analystDetails.getPicture() != null && !analystDetails.getPicture().isEmpty())
            Picasso
                    .with(this)
                    .load(BaseSyncher.BASE_URL + "profile_images/" + analystDetails.getPicture())
                    .resize(150, 150).centerCrop()
                    .into(analystProfile);

        Button subscribe = (Button) findViewById(R.id.subscribe_button);
        subscribe.setOnClickListener(this);

        subscribeFree.setOnClickListener(this);
        subscribeForMonth.setOnClickListener(this);

        // Free analysts skip the choice. RenewAlways replaces the default "Free", and since it is
        // not RenewTillCount, submit goes straight to the server.
        if (analystDetails.getSubscriptionType().equalsIgnoreCase("Free")) {
            subscriptionTypeLayout.setVisibility(View.GONE);
            subscriptionMessageTypeLayout.setVisibility(View.VISIBLE);
            subscriptionMessageText.setText("Analyst Allowing free subscription, until cancel.");
            analystSubscribeDetails.setAnalystId(analystDetails.getId());
            analystSubscribeDetails.setRenewalType("RenewAlways");
        } else if (analystDetails.getSubscriptionType().equalsIgnoreCase("paid")) {
            // A paid analyst without a trial gets no subscribe button, so nothing can be submitted
            // from here. With a trial, the free or monthly choice stays visible with "Free" as the
            // default. Any other subscription type string also keeps that choice visible.
            if (!analystDetails.isTrailPeriodEnabled()) {
                subscriptionTypeLayout.setVisibility(View.GONE);
                subscriptionMessageTypeLayout.setVisibility(View.VISIBLE);
                subscriptionMessageText.setText("Please contact Traders Market team to subscribe to this analyst, We are yet to support payments through website and hence can’t support this option.");
                subscribe.setVisibility(View.GONE);
            }
        }


    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // The two radio buttons are kept exclusive by hand: each one unchecks the other and
            // sets whether the duration spinner is visible.
            case R.id.subscribe_free:
                analystSubscribeDetails.setRenewalType("Free");
                subscribeForMonth.setChecked(false);
                subscribeForMonths.setVisibility(View.GONE);
                break;
            case R.id.subscribe_for_month:
                analystSubscribeDetails.setRenewalType("RenewTillCount");
                subscribeForMonths.setVisibility(View.VISIBLE);
                subscribeFree.setChecked(false);
                break;
            case R.id.subscribe_button:
                // When offline, submit returns without any message to the user.
                if (!TradersMarketUtils.isOnline(getApplicationContext())) {
                    return;
                }


                // A month-based subscription needs a real duration, checked by comparing the
                // spinner selection with the placeholder text.
                if (analystSubscribeDetails.getRenewalType().equals("RenewTillCount") && subscribeForMonths.getSelectedItem().equals("Select Duration")) {
                    ToastHelper.redToast(this.getApplicationContext(), "Please select the duration for subscription. ");
                    return;
                }

                analystSubscribeDetails.setAnalystId(analystDetails.getId());

                // Month-based subscriptions never reach the server here; the paid-message screen
                // opens with the analyst's name and this screen stays open.
                if (analystSubscribeDetails.getRenewalType().equals("RenewTillCount")) {
                    Intent i = new Intent(getApplicationContext(), SubscriptionPaidMessageActivity.class);
                    i.putExtra("analyst_name", analystDetails.getName());
                    startActivity(i);
                    break;
                }
                // Only the "Free" and "RenewAlways" types get here and are sent to the server.
                new TradersMarkerAsynctask(this) {

                    @Override
                    public void process() {
                        AnalystSubscribeSyncher subscribeSyncher = new AnalystSubscribeSyncher();
                        subscribeSyncher.subscribeAnalist(analystSubscribeDetails);

                    }

                    @Override
                    public void afterPostExecute() {
                        // The outcome is read from analystSubscribeDetails itself rather than from
                        // a return value of subscribeAnalist.
                        if (analystSubscribeDetails.isStatus()) {
                            ToastHelper.blueToast(getApplicationContext(), "Successfully subscription created.");
                            Intent i = new Intent(getApplicationContext(), SubscriptionsActivity.class);
                            startActivity(i);
                            finish();
                        } else {
                            ToastHelper.redToast(getApplicationContext(), analystSubscribeDetails.getErrorMessage());
                        }
                    }
                }.execute();


        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;

        switch (item.getItemId()) {

            case android.R.id.home:
                // The toolbar up arrow closes the screen without subscribing.
                finish();
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }

        return ret;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        analystSubscribeDetails.setIs_app(true);
        analystSubscribeDetails.setIs_email(email_alert.isChecked());
        analystSubscribeDetails.setIs_sms(sms_alert.isChecked());
    }
}
