/*
 * Shows a sign-up form. After connectivity and field checks, it sends name, email, password, the
 * password confirmation and an optional mobile number to the server in a background task. On
 * success it stores the returned session and access token and opens the home screen. The form
 * fields are bound in onCreateView and read again inside the task. sessionDetails is written by
 * the task's process and read by its afterPostExecute.
 */
package com.cc.tradersmarket;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.cc.utils.FontTypes;
import com.cc.utils.ToastHelper;
import com.cc.utils.TradersMarkerAsynctask;
import com.cc.utils.TradersMarketPreferences;
import com.cc.utils.TradersMarketUtils;

import dataobject.SessionDetails;
import dataobject.UserDetails;

import synchers.BaseSyncher;
import synchers.SessionManagementSyncher;

public class SessionManagementSignUpActivity extends Fragment implements View.OnClickListener {



    /* UI */
    EditText emailText;
    EditText passwordText;
    EditText nameText;
    EditText mobileText;
    EditText confirmPasswordText;

    /* Others */
    SessionDetails sessionDetails;
    static String[] countryDetails = {"Country","India","USA","UK" };

    FontTypes fontType;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.session_management_sign_up_layout, container, false);
        // Created for each new view because it needs the hosting activity.
        fontType = new FontTypes(getActivity());


        emailText = (EditText) view.findViewById(R.id.email);
        passwordText = (EditText) view.findViewById(R.id.create_password);
        nameText = (EditText) view.findViewById(R.id.name);
        mobileText = (EditText) view.findViewById(R.id.mobile_number);
        confirmPasswordText = (EditText) view.findViewById(R.id.confirm_password);


        Button signupButton = (Button) view.findViewById(R.id.signup_button);
        // The fragment handles the click, and onClick tells buttons apart by view id.
        signupButton.setOnClickListener(this);

        // All five text fields get the typeface; the button does not.
        fontType.setTypeface(emailText, passwordText,confirmPasswordText,nameText,mobileText);
        return view;
    }

    @Override
    public void onClick(View v) {

        // With no connection the click does nothing. The sign-up case also calls hasNetwork, with
        // the "sign up" label, before validating.
        if (TradersMarketUtils.isOnline(getActivity())) {
            switch (v.getId()) {
                case R.id.signup_button:
                    if (!TradersMarketUtils.hasNetwork(getContext(), getActivity(), "sign up", SessionManagementActivityTabChanges.class)) {
                        return;
                    }
                    // The checks run in order: name, email, password, confirmation, then match.
                    // Each returns after its toast, so only one problem shows at a time; for
                    // example, an empty name and email show only the name message. The mobile
                    // number is not checked.
                    if(nameText.getText().toString().isEmpty()){
                        ToastHelper.redToast(getActivity(),"Name Can't be blank.");
                        return;
                    }
                    if(emailText.getText().toString().isEmpty()){
                        ToastHelper.redToast(getActivity(),"Email Can't be blank.");
                        return;
                    }
                    if(passwordText.getText().toString().isEmpty()){
                        ToastHelper.redToast(getActivity(),"Password Can't be blank.");
                        return;
                    }
                    if(confirmPasswordText.getText().toString().isEmpty()){
                        ToastHelper.redToast(getActivity(),"Confirm Password Can't be blank.");
                        return;
                    }
                    // The comparison is exact with no trimming, so "abc" and "abc " count as not
                    // matched.
                    if(!passwordText.getText().toString().equals(confirmPasswordText.getText().toString())){
                        ToastHelper.redToast(getActivity(),"Password and confirmpassword are not matched.");
                        return;
                    }
                    new TradersMarkerAsynctask(getActivity()){
                        @Override
                        public void process() {
                            UserDetails userDetails = new UserDetails();
                            userDetails.setEmail(emailText.getText().toString());
                            userDetails.setPassword(passwordText.getText().toString());
                            // The confirmation is sent as well, although it has already matched
                            // locally.
                            userDetails.setPasswordConfirmation(confirmPasswordText.getText().toString());
                            userDetails.setName(nameText.getText().toString());

                                // An empty mobile field leaves the number unset instead of sending
                                // an empty string.
                                if(!mobileText.getText().toString().isEmpty()){
                                    userDetails.setMobileNumber(mobileText.getText().toString());
                                }

                            SessionManagementSyncher managementSyncher = new SessionManagementSyncher();
                            sessionDetails = managementSyncher.signup(userDetails);

                        }

                        @Override
                        public void afterPostExecute() {
                                // Success stores the session, the logged-in flag and the token,
                                // and gives the token to BaseSyncher for later requests. It then
                                // opens the home screen and finishes this activity, with no stock
                                // download.
                                if(sessionDetails.isSuccess()){
                                    TradersMarketPreferences.setSessionDetails(sessionDetails);

                                    TradersMarketPreferences.setLoggedIn(true);
                                    TradersMarketPreferences.setAccessToken(
                                            sessionDetails.getAccessToken());
                                    BaseSyncher.setAccessToken(sessionDetails.getAccessToken());
                                    startActivity(new Intent(getActivity(), HomeActivity.class));
                                    getActivity().finish();
                                }else{
                                    // On failure the server's error message is shown and the form
                                    // keeps its input for another try.
                                    ToastHelper.redToast(getActivity(),sessionDetails.getErrorMessage());
                                }
                        }
                    }.execute();
                    break;

            }
        }
    }
}
