/*
 * Offers three ways to log in: email and password sent to the server, Google Sign-In whose account
 * is exchanged for an OAuth token, and Facebook login whose token, email and name are sent to the
 * server. Each successful path stores the returned session and access token in preferences and on
 * BaseSyncher, then calls getstockdetails. That method downloads stock data only for analyst
 * users, resets saved analyst and filter data, and opens the received calls screen. The Google
 * client is built in onCreateView, connected in onStart and disconnected in onStop. Google and
 * Facebook results both arrive in onActivityResult and are told apart by request code. All three
 * flows and getstockdetails share sessionDetails.
 */
package com.cc.tradersmarket;

import android.accounts.Account;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.util.Log;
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
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Scope;

import dataobject.FilterDetails;
import dataobject.SessionDetails;
import dataobject.UserDetails;

import exception.TradersMarketException;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import synchers.BaseSyncher;
import synchers.SessionManagementSyncher;
import synchers.StockDetailsSyncher;

public class SessionManagementLoginWithAuthActivity extends Fragment implements View.OnClickListener, GoogleApiClient.OnConnectionFailedListener {


    /**
     * Stays null until createGoogleLogin runs from onCreateView, which is why the lifecycle
     * methods check it for null.
     */
    private GoogleApiClient mGoogleApiClient;

    /* for google login */
    private static final int RC_SIGN_IN = 9001;
    /**
     * Log tag used only for the failed Google sign-in message.
     */
    private static final String TAG = "GoogleActivity";


    /* UI */
    EditText emailText;
    EditText passwordText;

    /* For facebook login */
    LoginButton loginButton;
    /**
     * Receives results for the Facebook login button. onActivityResult feeds it every result whose
     * request code is not RC_SIGN_IN.
     */
    CallbackManager callbackManager;
    /**
     * Result of the most recent server login from any of the three flows. getstockdetails reads it
     * to decide whether to fetch stock data.
     */
    SessionDetails sessionDetails;
    FontTypes fontType;
    Button signInButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs before inflation because the layout holds a Facebook LoginButton, which
        // createFacebookLogin looks up.
        FacebookSdk.sdkInitialize(getActivity());
        View view = inflater.inflate(R.layout.login_with_google_fb_layout, container, false);
        fontType = new FontTypes(getActivity());
        emailText = (EditText) view.findViewById(R.id.input_email);
        passwordText = (EditText) view.findViewById(R.id.input_password);

        Button manualLogInButton = (Button) view.findViewById(R.id.btn_login);
        manualLogInButton.setOnClickListener(this);
        fontType.setTypeface(emailText, passwordText);
        signInButton = (Button) view.findViewById(R.id.google_log_in_button);
        // The visible Facebook button is a plain Button. Its click is forwarded to the SDK
        // LoginButton, which has a separate id.
        Button signInButtonFB = (Button) view.findViewById(R.id.facebook_login_button);
        signInButton.setOnClickListener(this);
        signInButtonFB.setOnClickListener(this);
        // Both helpers must run before any click, because onClick uses loginButton and signIn uses
        // mGoogleApiClient.
        createGoogleLogin(view);
        createFacebookLogin(view);
        return view;

    }

    /**
     * create google login.
     */
    private void createGoogleLogin(View view) {
        // Requests two profile scopes, an ID token for the given web client ID, and the email
        // address, which handleSignInResultForGoogle later reads from the account.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestScopes(new Scope("https://www.googleapis.com/auth/plus.login")).requestScopes(new Scope("https://www.googleapis.com/auth/plus.me")).requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com").requestEmail().build();

        // Connection failures go to onConnectionFailed, which ignores them.
        mGoogleApiClient = new GoogleApiClient.Builder(getActivity()).addApi(Auth.GOOGLE_SIGN_IN_API, gso).addOnConnectionFailedListener(this).build();
    }

    @Override
    public void onClick(View v) {
        // When isOnline is false, every button click is silently ignored. The manual login case
        // then also checks hasNetwork before validating.
        if (TradersMarketUtils.isOnline(getActivity())) {
            switch (v.getId()) {

                //when user choose to Manual login
                case R.id.btn_login:
                    if (!TradersMarketUtils.hasNetwork(getContext(), getActivity(), "LoginWithSocial", SessionManagementActivityTabChanges.class)) {
                        return;
                    }
                    // Email is checked before password, so only the first blank field is reported.
                    // Input with only spaces passes.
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
                            // The token is saved to preferences first and then read back from them
                            // for BaseSyncher, so both hold the same value.
                            if (sessionDetails.isSuccess()) {
                                TradersMarketPreferences.setSessionDetails(sessionDetails);

                                TradersMarketPreferences.setLoggedIn(true);
                                TradersMarketPreferences.setAccessToken(sessionDetails.getAccessToken());
                                BaseSyncher.setAccessToken(TradersMarketPreferences.getAccessToken());
                                // load the stock details, then open the received calls screen.
                                getstockdetails();
                            } else {
                                ToastHelper.redToast(getActivity(), sessionDetails.getErrorMessage());
                            }
                        }
                    }.execute();
                    break;
                case R.id.google_log_in_button:
                    // Opens Google's sign-in screen. Its outcome returns through onActivityResult
                    // with request code RC_SIGN_IN.
                    signIn();

                    break;

                case R.id.facebook_login_button:
                    // Forwards the tap to the SDK LoginButton, so the callback registered in
                    // createFacebookLogin handles the result.
                    loginButton.performClick();

                    break;


            }

        }
    }

    private void signIn() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        // Started from the fragment, so the result comes back to this fragment's onActivityResult.
        startActivityForResult(signInIntent, RC_SIGN_IN);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The Google request code is checked first; every other code is treated as a Facebook
        // result.
        super.onActivityResult(requestCode, resultCode, data);


        // Result returned from launching the Intent from GoogleSignInApi.getSignInIntent(...);
        if (requestCode == RC_SIGN_IN) {

            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result.isSuccess()) {
                // Signed in successfully, log in to the server with the Google account.
                final GoogleSignInAccount account = result.getSignInAccount();
                handleSignInResultForGoogle(account);
            } else {
                // A failed or cancelled Google sign-in is only logged and the user sees no
                // message.
                Log.d(TAG, "authntication fail.");

            }
        } else {
            // The callback manager passes the result to the callback registered on loginButton in
            // createFacebookLogin.
            callbackManager.onActivityResult(requestCode, resultCode, data);
            // FB Login.
        }
    }

    /**
     * Builds the social login payload from the Google account, with email, display name and
     * provider "googleplus". In a task it fetches an OAuth token for that email's device account
     * and sends it to the server. Success goes on to getstockdetails; any failure signs the Google
     * client out and shows an error.
     */
    private void handleSignInResultForGoogle(final GoogleSignInAccount googleAccount) {
        final UserDetails userDetails = new UserDetails();
        userDetails.setEmail(googleAccount.getEmail());
        userDetails.setName(googleAccount.getDisplayName());
        userDetails.setProvider("googleplus");
        // The account type "com.google" tells GoogleAuthUtil which device account to get a token
        // for.
        final Account account = new Account(googleAccount.getEmail(), "com.google");

        new TradersMarkerAsynctask(getActivity()) {
            @Override
            public void process() {
                // Cleared first, so an IOException or GoogleAuthException leaves it null rather
                // than an earlier attempt's result.
                sessionDetails = null;
                try {
                    // getToken is a blocking call that must not run on the main thread, so it is
                    // made inside process.
                    String token = GoogleAuthUtil.getToken(getActivity(), account, "oauth2:profile");
                    userDetails.setSocialNetworkToken(token);
                    SessionManagementSyncher loginSyncher = new SessionManagementSyncher();
                    sessionDetails = loginSyncher.socialNetworkLogin(userDetails);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (GoogleAuthException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void afterPostExecute() {
                // The null check covers a token request that threw. In that case the server login
                // never ran.
                if (sessionDetails != null && sessionDetails.isSuccess()) {
                    TradersMarketPreferences.setSessionDetails(sessionDetails);
                    TradersMarketPreferences.setLoggedIn(true);
                    TradersMarketPreferences.setAccessToken(sessionDetails.getAccessToken());
                    BaseSyncher.setAccessToken(TradersMarketPreferences.getAccessToken());
                    // load the stock details, then open the received calls screen.
                    getstockdetails();
                } else {
                    //Check and manage ui of not success.
                    signOut();
                    // sessionDetails stays null when the token request failed
                    if (sessionDetails != null) {
                        ToastHelper.redToast(getActivity(), sessionDetails.getErrorMessage());
                    } else {
                        // Generic message used when no session came back at all.
                        ToastHelper.redToast(getActivity(), "Some thing went wrong please try again.");
                    }
                }
            }
        }.execute();

    }

    /**
     * Signs the Google client out. The result callback is empty, so nothing waits on the outcome.
     */
    private void signOut() {
        Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(new ResultCallback<com.google.android.gms.common.api.Status>() {
            @Override
            public void onResult(@NonNull com.google.android.gms.common.api.Status status) {

            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Guarded because the client exists only after onCreateView has built it.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
    }

    @Override
    public void onStop() {

        // Disconnects only if connected. onDestroy repeats the same check, which finds the client
        // already disconnected after onStop.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
        super.onStop();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Second guard in case the client is still connected when the fragment is destroyed.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }

    /* Create facebook login button.*/
    private void createFacebookLogin(final View view) {
        // The SDK button that the visible Facebook button clicks in onClick.
        loginButton = (LoginButton) view.findViewById(R.id.facebook_login_button_original);
        // The email permission matters because the Graph callback below reads the email field.
        loginButton.setReadPermissions("public_profile", "email", "user_friends");
        // If using in a fragment
        loginButton.setFragment(this);

        // Callback registration
        callbackManager = CallbackManager.Factory.create();
        // Results reach this callback only because onActivityResult forwards non-Google request
        // codes to callbackManager.
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                final UserDetails userDetails = new UserDetails();
                // The Facebook access token becomes the social network token sent to the server.
                userDetails.setSocialNetworkToken(loginResult.getAccessToken().getToken());
                userDetails.setProvider("facebook");

                // The server login starts only inside this callback, after the profile has
                // supplied email and name.
                GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {

                        try {
                            // getString throws JSONException when a field is missing, for example
                            // if email permission was declined. The catch only prints the trace,
                            // so no server login starts and the screen stays as it is.
                            userDetails.setEmail(object.getString("email"));
                            userDetails.setName(object.getString("name"));
                            new TradersMarkerAsynctask(getActivity()) {
                                @Override
                                public void process() {
                                    SessionManagementSyncher loginSyncher = new SessionManagementSyncher();
                                    sessionDetails = loginSyncher.socialNetworkLogin(userDetails);
                                }

                                @Override
                                public void afterPostExecute() {
                                    if (sessionDetails != null && sessionDetails.isSuccess()) {
                                        TradersMarketPreferences.setSessionDetails(sessionDetails);
                                        TradersMarketPreferences.setLoggedIn(true);
                                        TradersMarketPreferences.setAccessToken(sessionDetails.getAccessToken());
                                        BaseSyncher.setAccessToken(TradersMarketPreferences.
                                                getAccessToken());
                                        getstockdetails();
                                    } else {
                                        //Check and manage ui of not success.
                                        LoginManager.getInstance().logOut();
                                        // On failure the Facebook session is logged out first and
                                        // then the server's error message is shown.
                                        ToastHelper.redToast(getActivity(), sessionDetails.getErrorMessage());
                                    }
                                }
                            }.execute();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                });

                Bundle parameters = new Bundle();
                // Asks the Graph API for several fields, but the callback reads only email and
                // name.
                parameters.putString("fields", "id,name,email,gender, birthday");
                request.setParameters(parameters);
                // Returns at once; onCompleted runs when the response arrives.
                request.executeAsync();

            }

            // onCancel and onError are empty, so a cancelled or failed Facebook login leaves the
            // screen unchanged.
            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException exception) {
            }
        });

    }

    /**
     * Google client connection failures are ignored.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        /* no op.*/
    }

    /* Method to get the stock details*/
    public void getstockdetails() {
        try {
            new TradersMarkerAsynctask(getActivity()) {
                @Override
                public void process() {
                    // Only analyst users download all stock details and record the retrieval date.
                    // For any other user process does nothing and the task goes straight to
                    // afterPostExecute.
                    if (sessionDetails.getUser().isAnalyst()) {
                        StockDetailsSyncher stockDetailsSyncher = new StockDetailsSyncher(getContext());
                        stockDetailsSyncher.getAllStockDetails();
                        TradersMarketPreferences.setStockDetailsRetriveDate(new Date());

                    }
                }

                @Override
                public void afterPostExecute() {
                    // For every user type, the saved analyst map and filter are reset to empty for
                    // the new session before the received calls screen opens.
                    TradersMarketPreferences.setAnalystsDetailsAsMap(new HashMap<>());
                    TradersMarketPreferences.setFilterDetails(new FilterDetails());
                    startActivity(new Intent(getActivity(), MyReceivedCallsCategoryActivity.class));
                    // Finishing the hosting activity keeps the back button from returning to the
                    // login screen.
                    getActivity().finish();
                }
            }.execute();
        } catch (TradersMarketException e) {
            // A TradersMarketException thrown while creating or starting the task is only printed,
            // so the user stays on this screen.
            e.printStackTrace();
        }
    }

}
