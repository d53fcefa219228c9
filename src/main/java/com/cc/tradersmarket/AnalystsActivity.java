/*
 * Lists analysts together with the user's subscriptions and routes taps to the profile or
 * profit-and-loss screens. onCreate sets up the left menu and the list. Only when online,
 * createOrUpdateListView fetches both lists in one TradersMarkerAsynctask and binds them through
 * AnalystsAdapter. onItemClick passes taps from any list not backed by AnalystsAdapter to the left
 * menu handler.
 */
package com.cc.tradersmarket;

import adapters.AnalystsAdapter;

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

public class AnalystsActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	ListView listView;
	List<AnalystDetails> analystDetailsList;
	List<SubscriptionsDetails> subscriptionsDetailsList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.analysts_layout);
		createLeftMenu(this);

		listView = (ListView) findViewById(R.id.analysts_list_view);
		listView.setOnItemClickListener(this);
		// When offline, no request is made and the list stays empty with no message.
		if (TradersMarketUtils.isOnline(getApplicationContext())) {

			createOrUpdateListView();
		}
	}

	private void createOrUpdateListView() {

		new TradersMarkerAsynctask(this) {

			@Override
			public void process() {
				AnalystSyncher analystSyncher = new AnalystSyncher();
				// Both lists are fetched in the same background step, so the adapter receives
				// analysts and subscriptions together.
				analystDetailsList = analystSyncher.getAllAnalysts();
				MySubscriptionsSyncher mySubscriptionsSyncher = new MySubscriptionsSyncher();
				subscriptionsDetailsList = mySubscriptionsSyncher.getAllSubscriptions();
			}

			@Override
			public void afterPostExecute() {

				// A null or empty analyst list only produces a toast; the adapter is set only when
				// at least one analyst came back.
				if ((analystDetailsList == null) || analystDetailsList.isEmpty() || analystDetailsList.size() == 0) {
					ToastHelper.redToast(getApplicationContext(), "No Analysts found.");
				}

				if ((analystDetailsList != null) && !analystDetailsList.isEmpty() && analystDetailsList.size() != 0) {

					listView.setAdapter(new AnalystsAdapter(getApplicationContext(), R.layout.analysts_adapter_layout,
							analystDetailsList, subscriptionsDetailsList));
				}

			}
		}.execute();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		if (!(parent.getAdapter() instanceof AnalystsAdapter)) {
			onLeftMenuItemClick(parent, view, position, id);
			return;
		}else if(view.getId() == R.id.analyst_profit_loss_report){
			AnalystDetails analystDetails = (AnalystDetails) parent.getAdapter().getItem(position);
			Intent intent = new Intent(this,ProfitLossReportActivity.class);
			intent.putExtra("analyst_name",analystDetails.getName());
			intent.putExtra("analyst_id",analystDetails.getId());
			startActivity(intent);
		} else {
			// Any other tap stores the chosen analyst in preferences and then opens
			// AnalystProfileActivity without extras.
			AnalystDetails analystDetails = (AnalystDetails) parent.getAdapter().getItem(position);
			TradersMarketPreferences.setSelectedAnalystDetails(analystDetails);
			startActivity(new Intent(this, AnalystProfileActivity.class));
		}
	}

}
