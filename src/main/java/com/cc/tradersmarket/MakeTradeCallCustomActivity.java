/*
 * Shows a fragment with one message box and a send button. When online and the message is not
 * blank, a TradersMarkerAsynctask sends a MakeCallObject holding only that message through
 * MakeCallSyncher with category 3. On success it opens AnalistTradeCallSummarywithCategoryActivity
 * with the same category in the "category" extra; on failure it shows the returned error message.
 */
package com.cc.tradersmarket;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.cc.utils.ToastHelper;
import com.cc.utils.TradersMarkerAsynctask;
import com.cc.utils.TradersMarketPreferences;
import com.cc.utils.TradersMarketUtils;

import dataobject.MakeCallObject;

import java.util.Date;

import synchers.MakeCallSyncher;

public class MakeTradeCallCustomActivity extends Fragment implements View.OnClickListener {
    EditText customMessage;
    MakeCallObject makecall;
    Date date;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view=inflater.inflate(R.layout.make_custom_call_layout, container,false);

        TradersMarketPreferences.getSessionDetails().getUser();

        customMessage = (EditText) view.findViewById(R.id.make_call_custom_message_text_data);
        Button makeCall = (Button) view.findViewById(R.id.make_call_button);
        makeCall.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.make_call_button:
                // The host activity serves as the context, and taps made while offline are ignored
                // without a message.
                if (TradersMarketUtils.isOnline(getActivity())) {

                    if (customMessage.getText().toString().isEmpty())
                        ToastHelper.redToast(getActivity(), "Suggestion can't be blank.");
                    else {
                        new TradersMarkerAsynctask(getActivity()) {
                            @Override
                            public void process() {
                                makecall = new MakeCallObject();
                                makecall.setCustomMessage(customMessage.getText().toString());
                                MakeCallSyncher makeCallSyncher = new MakeCallSyncher();
                                // Category 3 posts to the custom-call endpoint.
                                makeCallSyncher.makecall(makecall, 3);
                            }

                            @Override
                            public void afterPostExecute() {
                                // Unlike the full form, nothing is finished after success, so the
                                // host screen stays open beneath the summary.
                                if (makecall.isStatus()) {
                                    ToastHelper.blueToast(getActivity(), "Successfully trade call created.");
                                    Intent intent = new Intent(getActivity(), AnalistTradeCallSummarywithCategoryActivity.class);
                                    // The extra carries the same category number 3 that was passed
                                    // to makecall.
                                    intent.putExtra("category", 3);
                                    startActivity(intent);
                                } else
                                    ToastHelper.redToast(getActivity(), makecall.getErrorMessage());
                            }
                        }.execute();
                    }
                }
                break;

        }
    }
}
