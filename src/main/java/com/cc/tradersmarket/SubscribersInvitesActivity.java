/*
 * A fragment that lists the subscribers the analyst has flagged as suggested and opens a chat with
 * one of them. Each time the page becomes visible and the device is online, setUserVisibleHint
 * starts a task. The task's process fetches all subscribers and filters them, and its
 * afterPostExecute binds the filtered list and shows or hides the empty-list message.
 * afterPostExecute uses the views found in onCreateView, so it depends on that method having run.
 * A row click stores the chosen subscriber in TradersMarketPreferences and then starts
 * IntraChatActivity.
 */
package com.cc.tradersmarket;

import adapters.MysubscribersInvitiesAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cc.messages.IntraChatActivity;
import com.cc.utils.ToastHelper;
import com.cc.utils.TradersMarkerAsynctask;
import com.cc.utils.TradersMarketPreferences;
import com.cc.utils.TradersMarketUtils;

import dataobject.OtherChatInfo;
import dataobject.SubscribersDetails;

import java.util.ArrayList;
import java.util.List;

import synchers.MySubscribersSyncher;

public class SubscribersInvitesActivity extends Fragment implements AdapterView.OnItemClickListener{

    ListView listViewInvitiesSubscribers;
    TextView messageInvities;
    String result="";
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
   
    	View view = inflater.inflate(R.layout.my_subscribers_invities_layout,container, false);
    	
    	listViewInvitiesSubscribers = (ListView) view.findViewById(R.id.invities_list_view_suggested);
    	listViewInvitiesSubscribers.setOnItemClickListener(this);
    	
    	messageInvities=(TextView) view.findViewById(R.id.invities_text_msg);
    	// The "no invites" text starts hidden, and only a finished load can show it.
    	messageInvities.setVisibility(View.GONE);
    	
        return view;
    }
    
    private void createOrUpdateListView(){
    	new TradersMarkerAsynctask(getActivity()) {
			List<SubscribersDetails> subscribersDetailsList;
			List<SubscribersDetails> subscribersDetailsInvities;
						
			@Override
			public void process() {
				
				MySubscribersSyncher subscribersSyncher=new MySubscribersSyncher();
				
				// These fields are the task's own: filled here and read in afterPostExecute, so a
				// reload started meanwhile never changes the lists that this task shows.
				subscribersDetailsList=subscribersSyncher.getAllSubscribers();
				subscribersDetailsInvities=new ArrayList<SubscribersDetails>();
				
				// keep only the subscribers suggested by the analyst
				if(subscribersDetailsList!=null)
				
				for (SubscribersDetails sd : subscribersDetailsList) {
					
					if(sd.is_suggested_by_analyst())
						
						subscribersDetailsInvities.add(sd);
				}
			}
			
			@Override
			public void afterPostExecute() {
				// The user left the screen while the page loaded.
				if (getActivity() == null)
					return;
				
				// A null list gets this toast and keeps the old adapter. An empty list gets the
				// toast too, and also falls through to the block below. For example, an empty list
				// shows the toast and the message and sets an empty adapter, while three
				// subscribers with none suggested show no toast but still show the message.
				if(subscribersDetailsList==null || subscribersDetailsList.isEmpty())
				{
					ToastHelper.redToast(getActivity(), "There are no subscribers for you.");
				}
				
				if(subscribersDetailsList!=null){
					
					if(subscribersDetailsInvities.size()<1)
						
						messageInvities.setVisibility(View.VISIBLE);
					else
						messageInvities.setVisibility(View.GONE);
					// Each load builds a new adapter from the filtered list, so reloading replaces
					// every row.
					listViewInvitiesSubscribers.setAdapter(new MysubscribersInvitiesAdapter(getActivity(), R.layout.subscribers_adapter_layout, subscribersDetailsInvities));
				}
			}
		}.execute();
       
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// When offline, a click does nothing and shows no message.
		if(TradersMarketUtils.isOnline(getActivity())){
			
	// The view passed to onItemClick is the clicked row, so a chat opens only when that row's view
	// has this id.
	switch (view.getId()) {
			
		case R.id.send_messaage_input_text_invities:
			
			SubscribersDetails subscribersDetails=(SubscribersDetails) parent.getAdapter().getItem(position);
			OtherChatInfo otherChatInfo=new OtherChatInfo();
			otherChatInfo.setName(subscribersDetails.getName());
			otherChatInfo.setId(subscribersDetails.getSubscriber_id());
	
			Intent intent=new Intent(getActivity(),IntraChatActivity.class);	
			intent.putExtra("user_id", subscribersDetails.getSubscriber_id());
			
			// The name and id are stored before IntraChatActivity is started, while the intent
			// itself carries only the id.
			TradersMarketPreferences.setOtherChatInfo(otherChatInfo);
			startActivity(intent);
		
		}
	}
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
	    super.setUserVisibleHint(isVisibleToUser);

	        // The list reloads every time the page becomes visible while online, not only the
	        // first time.
	        if (isVisibleToUser && TradersMarketUtils.isOnline(getActivity())) 
	        	createOrUpdateListView();
	}
}
