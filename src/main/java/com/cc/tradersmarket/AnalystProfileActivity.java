/*
 * Shows the profile of the analyst held in the shared preferences as the selected one, plus
 * whether the user already has an active subscription to them. onCreate binds every view and, only
 * when the device is online, starts a task. That task's process() step fetches all of the user's
 * subscriptions, reads the selected analyst and finds a matching subscription. Its
 * afterPostExecute() step then reads those fields to choose between the subscribe button and the
 * already-subscribed message, and to fill the profile views. The subscribe path stores the analyst
 * back in preferences before opening the subscribe screen.
 */
package com.cc.tradersmarket;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cc.utils.TradersMarkerAsynctask;
import com.cc.utils.TradersMarketPreferences;
import com.cc.utils.TradersMarketUtils;
import com.squareup.picasso.Picasso;

import dataobject.AnalystDetails;
import dataobject.SubscriptionsDetails;

import java.util.List;

import synchers.BaseSyncher;
import synchers.MySubscriptionsSyncher;

public class AnalystProfileActivity extends BaseActivity implements View.OnClickListener{
    TextView name;
    TextView email;
    TextView mobile_no;
    TextView description;
    ImageView analystProfile;
    TextView biography;
    TextView subsription_charges;
    TextView location;
    TextView since;
    Button subscribeButton;
    TextView titleText;
    TextView alreadySubscribedMessage;
    /**
     * Written by the task's process() step and read by its afterPostExecute() step; it stays null
     * when no subscription list came back or none matched.
     */
    SubscriptionsDetails matchedSubscription=null;
    /**
     * Comes from the preferences, not from the intent, so this screen shows whatever analyst was
     * last stored as selected.
     */
    AnalystDetails analystDetails;
    List<SubscriptionsDetails> subscriptionsDetailsList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is shared with AnalystProfileJustActivity, which reuses the same view ids.
        setContentView(R.layout.analyst_profile_adapter_layout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.left_arrow_back);
        titleText=(TextView)findViewById(R.id.toolbar_title);
        name = (TextView) findViewById(R.id.analyst_name_data);
        email = (TextView)findViewById(R.id.analyst_email_data);
        mobile_no = (TextView)findViewById(R.id.analyst_mobile_data);
        description =(TextView)findViewById(R.id.analyst_about_me_data);
        analystProfile =(ImageView)findViewById(R.id.profile_picture);
        biography = (TextView) findViewById(R.id.analyst_biblography_data);
        subsription_charges=(TextView)findViewById(R.id.analyst_subscription_charges_data);
        location=(TextView)findViewById(R.id.analyst_location_data);
        since=(TextView)findViewById(R.id.analyst_since_data);
        subscribeButton=(Button)findViewById(R.id.analyst_subscribe_button_profile);
        alreadySubscribedMessage=(TextView)findViewById(R.id.already_subscribed_message);
        // When offline no task runs, so the views stay as the layout defines them and neither the
        // button nor the message is made visible here.
        if(TradersMarketUtils.isOnline(getApplicationContext())) {
            createOrUpdateListView();
        }

    }
    /**
     * Takes a View parameter so it can serve as a layout click handler; it stores the loaded
     * analyst in preferences so the subscribe screen can read which analyst was chosen.
     */
    public void subscribeAnalyst(View view){

        TradersMarketPreferences.setSelectedAnalystDetails(analystDetails);
        Intent i = new Intent(AnalystProfileActivity.this,AnalistSubscribeActivity.class);
        startActivity(i);

    }

    /**
     * Despite its name it fills no list; it loads subscription state and the analyst, then fills
     * this screen's views.
     */
    private void createOrUpdateListView(){
        new TradersMarkerAsynctask(this){
            @Override
            public void process() {
                MySubscriptionsSyncher mySubscriptionsSyncher= new MySubscriptionsSyncher();
                subscriptionsDetailsList= mySubscriptionsSyncher.getAllSubscriptions();
                analystDetails = TradersMarketPreferences.getSelectedAnalystDetails();
                // A null list leaves matchedSubscription null, so the screen then offers the
                // subscribe button as if nothing matched.
                if(subscriptionsDetailsList!=null){
                    matchedSubscription=getMatchedSubscription(analystDetails.getId());

                }

            }

            @Override
            public void afterPostExecute() {


                // Exactly one of the two views is made visible: the message for an active
                // subscription, otherwise the subscribe button.
                if(matchedSubscription!=null){
                    alreadySubscribedMessage.setVisibility(View.VISIBLE);
                }else {
                    subscribeButton.setVisibility(View.VISIBLE);
                }


                if(analystDetails!= null){
                    // The image is requested only for a non-empty file name, e.g. "a.jpg" loads
                    // BASE_URL + "profile_images/a.jpg".
                    if((analystDetails.getPicture()!=null)&&
                            !analystDetails.getPicture().isEmpty()){
                        Picasso.with(getApplicationContext()).load(BaseSyncher.BASE_URL+"profile_images/"+
                                analystDetails.getPicture()).into(analystProfile);
                    }
                    AnalystProfileActivity.this.titleText.setText(analystDetails.getName());
                    // Single-line fields get a ": " prefix to follow their labels, while
                    // description and biography below are set without it.
                    AnalystProfileActivity.this.name.setText(": "+analystDetails.getName());
                    AnalystProfileActivity.this.email.setText(": "+analystDetails.getEmail());
                    // Null or empty values show "No Information" instead of a bare prefix; the
                    // same rule covers description, biography, location and since.
                    AnalystProfileActivity.this.mobile_no.setText(": "+
                            ((analystDetails.getMobileNumber()!=null&&(!analystDetails.getMobileNumber().isEmpty()))?
                                    analystDetails.getMobileNumber():"No Information"));
                    AnalystProfileActivity.this.description.setText(((analystDetails.getDescription()!=null)&&
                            (!analystDetails.getDescription().isEmpty()))?analystDetails.getDescription():"No Information");
                    AnalystProfileActivity.this.biography.setText(((analystDetails.getBiography()!=null)&&(!analystDetails.getBiography().isEmpty()))?
                            analystDetails.getBiography():"No Information");
                    // The charge is joined as is with no fallback, e.g. 500 shows ": 500 ".
                    AnalystProfileActivity.this.subsription_charges.setText(": "+analystDetails.getSubscriptionCharges()+" ");
                    AnalystProfileActivity.this.location.setText(": "+((analystDetails.getLocation()!=null)&&(!analystDetails.getLocation().isEmpty())?analystDetails.getLocation():"No Information"));
                    AnalystProfileActivity.this.since.setText(": "+((analystDetails.getSince()!=null)&&(!analystDetails.getSince().isEmpty())?analystDetails.getSince(): "No Information"));


                }
            }
        }.execute();
    }

    @Override
    public void onClick(View v) {
        // Offline clicks are ignored entirely, including the base class handling in super.onClick.
        if (TradersMarketUtils.isOnline(getApplicationContext())) {
            super.onClick(v);
            switch(v.getId()){
                case R.id.analyst_subscribe_button_profile:
                    // This route opens the subscribe screen directly and does not write the
                    // analyst to preferences as subscribeAnalyst does.
                    startActivity(new Intent(AnalystProfileActivity.this,AnalistSubscribeActivity.class));
                    break;

            }
        }

    }
    /**
     * Returns the first subscription for this analyst whose status equals "Active" exactly
     * (case-sensitive), or null if none does; subscriptionsDetailsList must be non-null, which the
     * caller checks.
     */
    private SubscriptionsDetails getMatchedSubscription(int analystId){
        for(SubscriptionsDetails subscription:subscriptionsDetailsList){
            if(subscription.getAnalystId()==analystId&&subscription.getStatus().equals("Active")){
               return subscription;
            }
        }

        return null;

    }

    @Override

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow closes this screen and reports the item as handled; any other
            // item goes to the base class.
            case android.R.id.home:
                // app icon in action bar clicked; go home
                finish();
            return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
