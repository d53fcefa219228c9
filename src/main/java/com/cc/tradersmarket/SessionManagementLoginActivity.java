/*
 * Shows an email and password form. Its button checks connectivity and that neither field is
 * empty, then sends the credentials to the server in a background task. On success it stores the
 * returned session and access token and opens the home screen. The text fields are bound in
 * onCreateView and read again by the click handler and the task, while sessionDetails is set in
 * the task's process and read in its afterPostExecute.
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

import com.cc.utils.FontTypes;
import com.cc.utils.ToastHelper;
import com.cc.utils.TradersMarkerAsynctask;
import com.cc.utils.TradersMarketPreferences;
import com.cc.utils.TradersMarketUtils;

import dataobject.SessionDetails;
import dataobject.UserDetails;

import synchers.BaseSyncher;
import synchers.SessionManagementSyncher;

public class SessionManagementLoginActivity extends Fragment implements View.OnClickListener {


    /* UI */
    EditText emailText;
    EditText passwordText;


    /**
     * Holds the result of the latest login request, written by the task's process and read by its
     * afterPostExecute.
     */
    SessionDetails sessionDetails;

    FontTypes fontType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.session_management_login_layout, container, false);

        // Created for each new view because it needs the hosting activity. Only the two text
        // fields get its typeface, not the button.
        fontType = new FontTypes(getActivity());


        emailText = (EditText) view.findViewById(R.id.login_email);
        passwordText = (EditText) view.findViewById(R.id.password);
        Button manualLogInButton = (Button) view.findViewById(R.id.manual_login_button);
        // The fragment itself handles the click, and onClick tells buttons apart by view id.
        manualLogInButton.setOnClickListener(this);
        fontType.setTypeface(emailText, passwordText);

        return view;


    }

    @Override
    public void onClick(View v) {

        // Only the manual login button has this listener, so no other case is needed; any other id
        // does nothing.
        switch (v.getId()) {

            //when user choose to Manual login
            case R.id.manual_login_button:
                // A false result from hasNetwork ends the click before any validation or request.
                if (!TradersMarketUtils.hasNetwork(getContext(), getActivity(), "Login", SessionManagementActivityTabChanges.class)) {
                    return;
                }

                // Email is checked before password, so with both empty only the email message
                // shows. There is no trimming, so a field holding only spaces passes.
                if (emailText.getText().toString().isEmpty()) {
                    ToastHelper.redToast(getActivity(), "Email Can't be blank.");
                    return;
                }
                if (passwordText.getText().toString().isEmpty()) {
                    ToastHelper.redToast(getActivity(), "Password Can't be blank.");
                    return;
                }
                new TradersMarkerAsynctask(getActivity()) {
                    @Override
                    public void process() {
                        UserDetails userDetails = new UserDetails();
                        userDetails.setEmail(emailText.getText().toString());
                        userDetails.setPassword(passwordText.getText().toString());
                        SessionManagementSyncher managementSyncher = new SessionManagementSyncher();
                        sessionDetails = managementSyncher.manualLogin(userDetails);

                    }

                    @Override
                    public void afterPostExecute() {
                        // Success stores the session, the logged-in flag and the token in
                        // preferences, and also gives the token to BaseSyncher so later syncher
                        // requests can use it.
                        if (sessionDetails.isSuccess()) {
                            TradersMarketPreferences.setSessionDetails(sessionDetails);

                            TradersMarketPreferences.setLoggedIn(true);
                            TradersMarketPreferences.setAccessToken(sessionDetails.getAccessToken());
                            BaseSyncher.setAccessToken(sessionDetails.getAccessToken());
                            startActivity(new Intent(getActivity(), HomeActivity.class));
                            // Finishing the hosting activity keeps the back button from returning
                            // to this login form.
                            getActivity().finish();

                        } else {
                            // On failure the error message from the server is shown and the form
                            // stays filled.
                            ToastHelper.redToast(getActivity(), sessionDetails.getErrorMessage());
                        }
                    }
                }.execute();
                break;

        }

    }


}
