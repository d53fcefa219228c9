/*
 * Shows and edits the logged-in user's profile. onCreate first shows the profile held in
 * preferences, then, when online, loadProfile fetches a fresh copy and, if it has a real id,
 * stores it back and redraws through showProfile. Every button works only while online. The edit
 * button opens the edit screen, five others open the update-or-verify screen with an element code,
 * and the visibility, e-mail link and e-mail code buttons call the server from here. A success
 * changes profileDetails, writes it to preferences and redraws, so the stored user and the screen
 * agree.
 */
package com.cc.tradersmarket;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cc.utils.ToastHelper;
import com.cc.utils.TradersMarkerAsynctask;
import com.cc.utils.TradersMarketPreferences;
import com.cc.utils.TradersMarketUtils;

import dataobject.UpdateDataObject;
import dataobject.UserDetails;

import synchers.BaseSyncher;
import synchers.UserSyncher;

/**
 * The user's own profile, fetched from the server and stored as the application user that the
 * edit and update screens read. Leads to those screens, the visibility toggle and e-mail
 * verification.
 */
public class UserProfileActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Filled from profileDetails by showProfile on each redraw.
     */
    TextView name, email, emailStatus, mobile, mobileStatus, visibilityStatus;
    Button verifyMobile, visibilityButton;
    LinearLayout emailVerificationLayout;
    EditText emailCode;
    /**
     * Starts as the stored application user, is replaced by a successful fetch, and is then
     * changed in place by the visibility and e-mail results.
     */
    UserDetails profileDetails;
    /**
     * Shared result of the visibility and e-mail-link tasks: each writes it in process and reads
     * it in afterPostExecute.
     */
    UpdateDataObject updateDataObject;
    /**
     * Result of the e-mail code check, set on the worker thread and read once it ends.
     */
    boolean isEmailVerified;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_profile_layout);
        TradersMarketPreferences.setPref(this);
        if (TradersMarketPreferences.isLoggedIn()) {
            // The synchers get the access token before any server call further down.
            BaseSyncher.setAccessToken(TradersMarketPreferences.getAccessToken());
        }
        // createLeftMenu stores the session user as the application user, so the fetched profile
        // is stored after it.
        createLeftMenu(this);

        name = (TextView) findViewById(R.id.user_profile_name);
        email = (TextView) findViewById(R.id.user_profile_email);
        emailStatus = (TextView) findViewById(R.id.user_profile_email_status);
        mobile = (TextView) findViewById(R.id.user_profile_mobile);
        mobileStatus = (TextView) findViewById(R.id.user_profile_mobile_status);
        visibilityStatus = (TextView) findViewById(R.id.user_profile_visibility_status);
        verifyMobile = (Button) findViewById(R.id.user_profile_verify_mobile_button);
        visibilityButton = (Button) findViewById(R.id.user_profile_visibility_button);
        emailVerificationLayout = (LinearLayout) findViewById(R.id.user_profile_email_verification_layout);
        emailCode = (EditText) findViewById(R.id.user_profile_email_code);

        // All nine buttons share this activity's onClick, which tells them apart by id.
        int[] buttons = {R.id.user_profile_edit_button, R.id.user_profile_update_mobile_button,
                R.id.user_profile_verify_mobile_button, R.id.user_profile_update_email_button,
                R.id.user_profile_delete_button, R.id.user_profile_change_password_button,
                R.id.user_profile_visibility_button, R.id.user_profile_send_email_link_button,
                R.id.user_profile_verify_email_button};
        for (int button : buttons)
            findViewById(button).setOnClickListener(this);

        // Shown at once so the screen is filled while offline or while the fetch runs.
        profileDetails = TradersMarketPreferences.getApplicationUserDetails();
        showProfile();
        if (TradersMarketUtils.isOnline(getApplicationContext()))
            loadProfile();
    }

    /**
     * Runs the fetch on a worker thread; the redraw happens only in afterPostExecute, on the main
     * thread.
     */
    private void loadProfile() {
        new TradersMarkerAsynctask(this) {
            UserDetails fetched;

            @Override
            public void process() {
                fetched = new UserSyncher().getApplicationUserDetails();
            }

            @Override
            public void afterPostExecute() {
                // A failed fetch gives a blank user (id 0); the session user is kept then.
                if (fetched.getId() > 0) {
                    profileDetails = fetched;
                    TradersMarketPreferences.setApplicationUserDetails(profileDetails);
                    showProfile();
                }
            }
        }.execute();
    }

    /**
     * Redraws every field from profileDetails. The verify-mobile button and the e-mail code area
     * hide once that item is verified, and the visibility label and button text flip with the
     * hidden flag.
     */
    private void showProfile() {
        name.setText(profileDetails.getName());
        email.setText(profileDetails.getEmail());
        emailStatus.setText(profileDetails.isEmailVerified() ? "Email verified" : "Email not verified");
        mobile.setText(profileDetails.getMobileNumber());
        mobileStatus.setText(profileDetails.isMobileVerified() ? "Mobile verified" : "Mobile not verified");
        visibilityStatus.setText(profileDetails.isInvisible() ? "Profile hidden from others" : "Profile visible to others");
        visibilityButton.setText(profileDetails.isInvisible() ? "Show Profile" : "Hide Profile");
        verifyMobile.setVisibility(profileDetails.isMobileVerified() ? View.GONE : View.VISIBLE);
        emailVerificationLayout.setVisibility(profileDetails.isEmailVerified() ? View.GONE : View.VISIBLE);
    }

    /**
     * Opens the update screen for one element: 1 mobile, 2 OTP, 3 email, 4 delete, 5 password.
     */
    private void openUpdateOrVerify(int element) {
        // The update screen chooses what to show from the "element" extra; e.g. the delete button
        // passes 4.
        Intent intent = new Intent(this, updateOrVerifyActivity.class);
        intent.putExtra("element", element);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Offline, no button does anything, and no message is shown.
        if (!TradersMarketUtils.isOnline(getApplicationContext()))
            return;
        switch (v.getId()) {
            case R.id.user_profile_edit_button:
                startActivity(new Intent(this, EditProfileActivity.class));
                break;
            case R.id.user_profile_update_mobile_button:
                openUpdateOrVerify(1);
                break;
            case R.id.user_profile_verify_mobile_button:
                openUpdateOrVerify(2);
                break;
            case R.id.user_profile_update_email_button:
                openUpdateOrVerify(3);
                break;
            case R.id.user_profile_delete_button:
                openUpdateOrVerify(4);
                break;
            case R.id.user_profile_change_password_button:
                openUpdateOrVerify(5);
                break;
            case R.id.user_profile_visibility_button:
                new TradersMarkerAsynctask(this) {
                    @Override
                    public void process() {
                        // Sends the current hidden flag; the new flag comes back in the result.
                        updateDataObject = new UserSyncher().makeVisibleorInvisible(profileDetails.isInvisible());
                    }

                    @Override
                    public void afterPostExecute() {
                        if (updateDataObject.isStatus()) {
                            // The server returns the new hidden flag in the account-delete field.
                            profileDetails.setIsInvisible(updateDataObject.is_account_delete());
                            TradersMarketPreferences.setApplicationUserDetails(profileDetails);
                            showProfile();
                            // On both outcomes the toast shows the server's text, taken from the
                            // result's error-message field.
                            ToastHelper.blueToast(getApplicationContext(), updateDataObject.getErrorMessage());
                        } else
                            ToastHelper.redToast(getApplicationContext(), updateDataObject.getErrorMessage());
                    }
                }.execute();
                break;
            case R.id.user_profile_send_email_link_button:
                new TradersMarkerAsynctask(this) {
                    @Override
                    public void process() {
                        updateDataObject = new UserSyncher().sendEmailVerificationLink();
                    }

                    @Override
                    public void afterPostExecute() {
                        if (updateDataObject.isStatus())
                            ToastHelper.blueToast(getApplicationContext(), updateDataObject.getErrorMessage());
                        else
                            ToastHelper.redToast(getApplicationContext(), updateDataObject.getErrorMessage());
                    }
                }.execute();
                break;
            case R.id.user_profile_verify_email_button:
                // Trimmed, so a code of only spaces counts as blank and nothing is sent.
                final String code = emailCode.getText().toString().trim();
                if (code.isEmpty()) {
                    ToastHelper.redToast(getApplicationContext(), "Verification code can't be blank.");
                    // Leaves the switch without starting the task.
                    break;
                }
                new TradersMarkerAsynctask(this) {
                    @Override
                    public void process() {
                        // code is final so this anonymous task can read it.
                        isEmailVerified = new UserSyncher().verifyEmailVerificationLink(code);
                    }

                    @Override
                    public void afterPostExecute() {
                        if (isEmailVerified) {
                            // Only the local copy is marked verified. showProfile then hides the
                            // code area and shows the verified status.
                            profileDetails.setEmailVerified(true);
                            TradersMarketPreferences.setApplicationUserDetails(profileDetails);
                            showProfile();
                            ToastHelper.blueToast(getApplicationContext(), "Email verified.");
                        } else
                            ToastHelper.redToast(getApplicationContext(), "Invalid verification code.");
                    }
                }.execute();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        onLeftMenuItemClick(parent, view, position, id);
    }
}
