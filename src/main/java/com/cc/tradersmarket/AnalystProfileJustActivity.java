/*
 * Shows the selected analyst's profile in read-only form, with no subscription check. It reuses
 * the profile layout of AnalystProfileActivity, and only when online runs a task whose process()
 * step reads the selected analyst from preferences. Its afterPostExecute() step then looks up the
 * views, hides the subscribe button and fills each field with the same formatting and "No
 * Information" fallbacks. Offline, the views keep their layout contents.
 */
package com.cc.tradersmarket;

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

import synchers.BaseSyncher;

public class AnalystProfileJustActivity extends BaseActivity {
    /**
     * Set by the task's process() step and read in afterPostExecute(); it is null until the task
     * has run.
     */
    AnalystDetails analystDetails;
    TextView titleText;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.analyst_profile_adapter_layout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        titleText=(TextView)findViewById(R.id.toolbar_title);
        if(TradersMarketUtils.isOnline(getApplicationContext())) {
            createOrUpdateListView();
        }
    }
    private void createOrUpdateListView(){
        new TradersMarkerAsynctask(this){
            @Override
            public void process() {
                // No network call is made here, so the task only moves this preferences read ahead
                // of the view updates.
                analystDetails = TradersMarketPreferences.getSelectedAnalystDetails();

            }

            @Override
            public void afterPostExecute() {

                // Views are looked up on each run instead of being stored as fields, since only
                // this callback uses them.
                TextView name = (TextView) findViewById(R.id.analyst_name_data);
                TextView email = (TextView)findViewById(R.id.analyst_email_data);
                TextView mobile_no = (TextView)findViewById(R.id.analyst_mobile_data);
                TextView discription =(TextView)findViewById(R.id.analyst_about_me_data);
                ImageView analystProfile =(ImageView)findViewById(R.id.profile_picture);
                TextView biography = (TextView) findViewById(R.id.analyst_biblography_data);
                TextView subsription_charges= (TextView) findViewById(R.id.analyst_subscription_charges_data);
                TextView location= (TextView) findViewById(R.id.analyst_location_data);
                TextView since= (TextView) findViewById(R.id.analyst_since_data);
                Button subscribeButton= (Button) findViewById(R.id.analyst_subscribe_button_profile );
                // Hidden before the null check, so the button is gone even when no analyst is
                // stored.
                subscribeButton.setVisibility(View.GONE);
                if(analystDetails!= null){
                    // A picture is requested only for a non-empty file name, built as BASE_URL +
                    // "profile_images/" + name.
                    if((analystDetails.getPicture()!=null)&&
                            !analystDetails.getPicture().isEmpty()){
                        Picasso.with(getApplicationContext()).load(BaseSyncher.BASE_URL+"profile_images/"+
                                analystDetails.getPicture()).into(analystProfile);
                    }
                   AnalystProfileJustActivity.this.titleText.setText(analystDetails.getName());
                    // Single-line fields carry a ": " prefix, while description and biography are
                    // set without it.
                    name.setText(": "+analystDetails.getName());
                    email.setText(": "+analystDetails.getEmail());
                    // Null or empty strings fall back to "No Information"; the subscription charge
                    // below has no fallback and shows, e.g., ": 500 ".
                    mobile_no.setText(": "+
                            ((analystDetails.getMobileNumber()!=null&&(!analystDetails.getMobileNumber().isEmpty()))?
                                    analystDetails.getMobileNumber():"No Information"));
                    discription.setText(((analystDetails.getDescription()!=null)&&
                            (!analystDetails.getDescription().isEmpty()))?analystDetails.getDescription():"No Information");
                    biography.setText(((analystDetails.getBiography()!=null)&&(!analystDetails.getBiography().isEmpty()))?
                            analystDetails.getBiography():"No Information");
                    subsription_charges.setText(": "+analystDetails.getSubscriptionCharges()+" ");
                    location.setText(": "+((analystDetails.getLocation()!=null)&&(!analystDetails.getLocation().isEmpty())?analystDetails.getLocation():"No Information"));
                    since.setText(": "+((analystDetails.getSince()!=null)&&(!analystDetails.getSince().isEmpty())?analystDetails.getSince(): "No Information"));


                }
            }
        }.execute();
    }
    @Override

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow finishes this screen and consumes the event; other items go to the base
            // class.
            case android.R.id.home:
                // app icon in action bar clicked; go home
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
