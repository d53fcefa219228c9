/*
 * An activity with the left menu from BaseActivity that lists the user's subscriptions. If the
 * device is online at start, onCreate runs one load task, and that task's afterPostExecute either
 * binds the list or shows a toast. A single onItemClick handles both the left menu and the
 * subscription rows, telling them apart by the adapter's type. Row clicks are routed by the
 * clicked view's id to four actions: cancelling, opening the analyst's profile, seeing other
 * subscribers, or editing alerts. The profile action runs its own task and passes its result
 * through the analystDetails field and TradersMarketPreferences.
 */
package com.cc.tradersmarket;

import adapters.MySubscriptionsAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cc.utils.ToastHelper;
import com.cc.utils.TradersMarkerAsynctask;
import com.cc.utils.TradersMarketPreferences;
import com.cc.utils.TradersMarketUtils;

import dataobject.AnalystDetails;
import dataobject.SubscriptionsDetails;

import java.util.List;

import synchers.AnalystSyncher;
import synchers.MySubscriptionsSyncher;

public class SubscriptionsActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    ListView listView;
   
   
    /**
     * process writes this field and afterPostExecute reads it; because it belongs to the activity,
     * a later load overwrites it.
     */
    List<SubscriptionsDetails> subscriptionsDetailsList;
    String result="";
    /**
     * Each profile fetch assigns this field, including null, so the null check after it reflects
     * only the latest fetch.
     */
    AnalystDetails  analystDetails;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_subscriptions_layout);
		createLeftMenu(this);
		
		listView=(ListView) findViewById(R.id.subscriptions_list_view);
	
		listView.setOnItemClickListener(this);
        
        // If the device is offline at creation, this class starts no load and the list stays
        // empty.
        if (TradersMarketUtils.isOnline(getApplicationContext())) {
			createOrUpdateListView();
		}
        
	}
	private void createOrUpdateListView(){
    	new TradersMarkerAsynctask(this) {
						
			@Override
			public void process() {
				
				MySubscriptionsSyncher mySubscriptionsSyncher=new MySubscriptionsSyncher();
				
				subscriptionsDetailsList=mySubscriptionsSyncher.getAllSubscriptions();
				
			
			}
			
			@Override
			public void afterPostExecute() {
				
				// isEmpty and size()==0 test the same thing. Either a null or an empty result
				// leads to the toast and leaves any earlier adapter in place.
				if(subscriptionsDetailsList==null || subscriptionsDetailsList.isEmpty() || subscriptionsDetailsList.size()==0){
					ToastHelper.redToast(getApplicationContext(), "There are no subscription for you.");
				}else{
					listView.setAdapter(new MySubscriptionsAdapter(getApplicationContext(), R.layout.my_subscriptions_adapter_layout, subscriptionsDetailsList));
				}
			}
		}.execute();
       
    }
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// clicks outside the subscriptions list come from the left menu
		if(!(parent.getAdapter() instanceof MySubscriptionsAdapter))
		{	
				onLeftMenuItemClick(parent, view, position, id);
			
			
		}else
			if(TradersMarketUtils.isOnline(getApplicationContext())){
		
					// The row is chosen by the clicked view's id, and each branch fetches that
					// row's item from the adapter by position.
					if(view.getId()==R.id.cancel_subscription_button){
				
						SubscriptionsDetails subscriptionsDetails=(SubscriptionsDetails) parent.getAdapter().getItem(position);
						Intent intent=new Intent(this,CancelSubscrptionConformActivity.class);
				
						intent.putExtra("subscriptionId", subscriptionsDetails.getId());
						intent.putExtra("analystName", subscriptionsDetails.getName());
						startActivity(intent);
				
					}else if(view.getId()==R.id.subscription_analyst_name_data){
				
						// The variable is final because the anonymous task reads it.
						final SubscriptionsDetails subscriptionsDetails=(SubscriptionsDetails) parent.getAdapter().getItem(position);
						new TradersMarkerAsynctask(this) {
									
							@Override
							public void process() {
									
								AnalystSyncher analystSyncher=new AnalystSyncher();
									
								analystDetails=analystSyncher.getAnalystsProfile(subscriptionsDetails.getAnalystId());
									
							}
								
							@Override
							public void afterPostExecute() {
									
								if(analystDetails!=null){
										
									Intent intent=new Intent(SubscriptionsActivity.this,AnalystProfileJustActivity.class);
									// The profile is stored before the activity starts, since the
									// intent carries no analyst data.
									TradersMarketPreferences.setSelectedAnalystDetails(analystDetails);
									startActivity(intent);
									
								}else{
									ToastHelper.redToast(getApplicationContext(), "No analyst found with this name.");
								}
							}
						}.execute();
			
					}else if(view.getId()==R.id.see_other_subscribers){
				
						SubscriptionsDetails subscriptionsDetails=(SubscriptionsDetails) parent.getAdapter().getItem(position);
						Intent intent=new Intent(this,OtherSubscribersActivity.class);
						intent.putExtra("analyst_id", subscriptionsDetails.getAnalystId());
						intent.putExtra("analyst_name", subscriptionsDetails.getName());
						startActivity(intent);
			
					}else if(view.getId()==R.id.edit_alert_type_button){
						final SubscriptionsDetails subscriptionsDetails=(SubscriptionsDetails) parent.getAdapter().getItem(position);
						Intent intent=new Intent(this,EditAlertActivity.class);
						// The current email and SMS flags and the subscription id are passed
						// along, so the edit screen opens with the existing settings.
						intent.putExtra("is_email", subscriptionsDetails.isEmail());
						intent.putExtra("is_sms", subscriptionsDetails.isSms());
						intent.putExtra("subscription_id", subscriptionsDetails.getId());
						startActivity(intent);
			
					}else{
						// Any other view id in a subscription row ends up here and gets this
						// toast.
						ToastHelper.redToast(getApplicationContext(), "No analyst found with this name.");
					}
		
			}

			}

}
