/*
 * Base screen for the app's signed-in activities, which sets up the navigation drawer, social
 * sign-in clients, logout and push registration. onCreate starts the Facebook SDK and builds a
 * Google sign-in client; onStart connects that client and onStop and onDestroy disconnect it. A
 * subclass must set a layout containing the drawer, list and toolbar ids and then call
 * createLeftMenu, which reads the stored session, fills the drawer and attaches the toggle. Drawer
 * taps go to onLeftMenuItemClick, which maps the tapped position to a screen and sends "Log Out"
 * through emptyGCMcode. That method clears the server-side code, signs out of Google and Facebook,
 * wipes stored preferences and opens the login-side screen.
 */
package com.cc.tradersmarket;

import adapters.CustomDrawerAdapter;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.cc.utils.TradersMarkerAsynctask;
import com.cc.utils.TradersMarketPreferences;
import com.cc.utils.TradersMarketUtils;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import dataobject.DrawerItem;
import dataobject.FilterDetails;
import dataobject.SaveResult;
import dataobject.SessionDetails;
import dataobject.UserDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import synchers.BaseSyncher;
import synchers.UserSyncher;

public class BaseActivity extends AppCompatActivity implements  View.OnClickListener,GoogleApiClient.OnConnectionFailedListener {

    public static final int GOOGLE_MAPS_REQUEST=1;
    private static final String TAG = "MainActivity";
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * Filled by createLeftMenu from the stored session, so onLeftMenuItemClick depends on
     * createLeftMenu having run first, since it reads userDetails to choose its position table.
     */
    UserDetails userDetails;
    SessionDetails sessionDetails;
    ListView leftMenuView;
    /**
     * Public so subclasses and other code can close or open the drawer directly.
     */
    public DrawerLayout drawerLayout;
    List<DrawerItem> dataList;

    /**
     * Stays null on screens that never call createLeftMenu, which is why onPostCreate and
     * onOptionsItemSelected check it before use.
     */
    private ActionBarDrawerToggle mDrawerToggle;
    /**
     * Built in onCreate and used by signOut during logout; it is connected only between onStart
     * and onStop.
     */
    private GoogleApiClient mGoogleApiClient;
    boolean is_gcm_empty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any Facebook call, because logout later goes through LoginManager.
        FacebookSdk.sdkInitialize(getApplicationContext());

        // Configure sign-in to request the user's ID, profile, and email address.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        // Build a GoogleApiClient with access to the Google Sign-In API and the
        // options specified by gso.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

    }

    @Override
    public void onClick(View v) {

    }


    /**
     * Expects setContentView to have been called with a layout that holds left_menu, drawer_layout
     * and toolbar, otherwise the findViewById results are null and the calls below fail.
     */
    public void createLeftMenu(AdapterView.OnItemClickListener listener) {

        leftMenuView = (ListView) findViewById(R.id.left_menu);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        // Clears the toolbar title so only the drawer icon set below shows on the left.
        getSupportActionBar().setTitle("");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar()
                .setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(
                R.drawable.drawer_layout_icon);
        // Copies the session's user into the application user slot and reads it back, so later
        // code that reads getApplicationUserDetails sees the same user the drawer was built for.
        sessionDetails=TradersMarketPreferences.getSessionDetails();
        TradersMarketPreferences.setApplicationUserDetails(sessionDetails.getUser());
        userDetails = TradersMarketPreferences.getApplicationUserDetails();


        // Order here fixes the positions onLeftMenuItemClick switches on: the user's name is 0 and
        // the entries shared by everyone are 1 to 6.
        dataList = new ArrayList<DrawerItem>();
        dataList.add(new DrawerItem(userDetails.getName()));
        dataList.add(new DrawerItem("Analysts"));
        dataList.add(new DrawerItem("My Subscriptions"));
        dataList.add(new DrawerItem("Received Calls"));
        dataList.add(new DrawerItem("Messages"));
        dataList.add(new DrawerItem("Invitations"));
        dataList.add(new DrawerItem("Received Pdf calls"));

        // Analysts get five more entries at positions 7 to 11, which pushes "Log Out" from 7 to
        // 12.
        if (userDetails.isAnalyst()) {
            dataList.add(new DrawerItem("My Subscribers"));
            dataList.add(new DrawerItem("My Calls"));
            dataList.add(new DrawerItem("Make Trade Call"));
            dataList.add(new DrawerItem("Send Invitations"));
            dataList.add(new DrawerItem("My Pdf Calls"));

        }


        // Always last, so its position is 7 for a regular user and 12 for an analyst.
        dataList.add(new DrawerItem("Log Out"));

        leftMenuView.setAdapter(new CustomDrawerAdapter(this,
                R.layout.custom_drawer_item, dataList));


        // The caller supplies the listener; BaseActivityTabChanger passes itself and forwards each
        // tap to onLeftMenuItemClick.
        leftMenuView.setOnItemClickListener(listener);

        // The toggle is also the drawer listener, so it sees open and close events and can animate
        // the home indicator.
        mDrawerToggle = createDrawerToggle();
        drawerLayout.setDrawerListener(mDrawerToggle);

    }

    /**
     * Both string arguments use app_name for the accessibility descriptions of the open and closed
     * states.
     */
    private ActionBarDrawerToggle createDrawerToggle() {
        return new ActionBarDrawerToggle(this, drawerLayout, R.drawable.drawer_layout_icon, R.string.app_name, R.string.app_name) {

            @Override
            public void onDrawerClosed(View drawerView) {
                // Opening or closing the drawer asks for the options menu to be rebuilt through
                // onCreateOptionsMenu.
                invalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                invalidateOptionsMenu();
            }
        };
    }

    // Positions follow the drawer items built in createLeftMenu; analysts get extra entries before "Log Out".
    public void onLeftMenuItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
        // Offline taps do nothing at all: the drawer stays open and no message is shown.
        if (TradersMarketUtils.isOnline(getApplicationContext())) {
            // Two separate tables because the same position means different items; for example
            // position 7 is "My Subscribers" for an analyst but "Log Out" for a regular user.
            if (userDetails.isAnalyst()) {
                switch (position) {
                    case 0:
                        // The drawer is closed before leaving, so it is shut if the user comes
                        // back to this screen.
                        drawerLayout.closeDrawer(leftMenuView);
                        Intent intent1 = new Intent(this, UserProfileActivity.class);
                        // NEW_TASK with CLEAR_TASK empties the current task before starting the
                        // target, so each drawer choice leaves one screen on the stack and Back
                        // exits instead of returning here.
                        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        this.startActivity(intent1);
                        break;
                    case 1:
                        drawerLayout.closeDrawer(leftMenuView);
                        Intent intent2 = new Intent(this, AnalystsActivity.class);
                        intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        this.startActivity(intent2);
                        break;
                    case 2:
                        drawerLayout.closeDrawer(leftMenuView);
                        Intent intent3 = new Intent(this, SubscriptionsActivity.class);
                        intent3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        this.startActivity(intent3);
                        break;
                    case 3:
                        drawerLayout.closeDrawer(leftMenuView);
                        // Stored filters and the cached analyst map are reset so the
                        // received-calls screen opens unfiltered; position 8 below does the same
                        // for the analyst's own calls.
                        TradersMarketPreferences.setFilterDetails(new FilterDetails());
                        TradersMarketPreferences.setAnalystsDetailsAsMap(new HashMap<>());
                        Intent intent4 = new Intent(this, MyReceivedCallsCategoryActivity.class);
                        intent4.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        this.startActivity(intent4);
                        break;
                    case 4:
                        drawerLayout.closeDrawer(leftMenuView);
                        Intent intent10 = new Intent(this, InitialMessagesActivity.class);

                        intent10.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        this.startActivity(intent10);
                        break;
                    case 5:
                        drawerLayout.closeDrawer(leftMenuView);
                        Intent intent7 = new Intent(this, InvitationsActivity.class);
                        intent7.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        this.startActivity(intent7);
                        break;

                    case 6:
                        drawerLayout.closeDrawer(leftMenuView);
                        Intent intent19 = new Intent(this, traderPdfTradeCallSummaryActivity.class);
                        intent19.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        this.startActivity(intent19);
                        break;

                    case 7:
                        drawerLayout.closeDrawer(leftMenuView);
                        Intent intent6 = new Intent(this, SubscribersTabManagementActivity.class);
                        intent6.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        this.startActivity(intent6);
                        break;


                    case 8:
                        drawerLayout.closeDrawer(leftMenuView);
                        TradersMarketPreferences.setFilterDetails(new FilterDetails());
                        TradersMarketPreferences.setAnalystsDetailsAsMap(new HashMap<>());
                        Intent intent13= new Intent(this, AnalistTradeCallSummarywithCategoryActivity.class);
                        intent13.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        this.startActivity(intent13);
                        break;

                    case 9:
                        drawerLayout.closeDrawer(leftMenuView);
                        Intent intent14 = new Intent(this, MakeTradeCallWithCategories.class);
                        intent14.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        this.startActivity(intent14);
                        break;

                    case 10:
                        drawerLayout.closeDrawer(leftMenuView);
                        Intent intent8 = new Intent(this, SendInvitationActivity.class);
                        intent8.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        this.startActivity(intent8);
                        break;

                    case 11:
                        drawerLayout.closeDrawer(leftMenuView);
                        Intent intent18 = new Intent(this, AnalistPdfTradeCallSummaryActivity.class);
                        intent18.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        this.startActivity(intent18);
                        break;

                    case 12:
                        drawerLayout.closeDrawer(leftMenuView);
                        Intent intent9 = new Intent(this, SessionManagementActivityTabChanges.class);
                        intent9.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        // Logout does not start the screen here; emptyGCMcode starts intent9 after
                        // its server call and local cleanup finish.
                        emptyGCMcode(intent9);
                        break;

                }
            } else {
                switch (position) {
                    case 0:
                        drawerLayout.closeDrawer(leftMenuView);
                        Intent intent1 = new Intent(this, UserProfileActivity.class);
                        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        this.startActivity(intent1);
                        break;
                    case 1:
                        drawerLayout.closeDrawer(leftMenuView);
                        Intent intent2 = new Intent(this, AnalystsActivity.class);
                        intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        this.startActivity(intent2);
                        break;
                    case 2:
                        drawerLayout.closeDrawer(leftMenuView);
                        Intent intent3 = new Intent(this, SubscriptionsActivity.class);
                        intent3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        this.startActivity(intent3);
                        break;

                    case 3:
                        drawerLayout.closeDrawer(leftMenuView);
                        TradersMarketPreferences.setFilterDetails(new FilterDetails());
                        TradersMarketPreferences.setAnalystsDetailsAsMap(new HashMap<>());
                        Intent intent4 = new Intent(this, MyReceivedCallsCategoryActivity.class);
                        intent4.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        this.startActivity(intent4);
                        break;

                    case 4:
                        drawerLayout.closeDrawer(leftMenuView);
                        Intent intent10 = new Intent(this, InitialMessagesActivity.class);

                        intent10.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        this.startActivity(intent10);
                        break;

                    case 5:
                        drawerLayout.closeDrawer(leftMenuView);
                        Intent intent7 = new Intent(this, InvitationsActivity.class);
                        intent7.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        this.startActivity(intent7);
                        break;

                    case 6:
                        drawerLayout.closeDrawer(leftMenuView);
                        Intent intent8 = new Intent(this, traderPdfTradeCallSummaryActivity.class);
                        intent8.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        this.startActivity(intent8);
                        break;
                    case 7:
                        drawerLayout.closeDrawer(leftMenuView);
                        Intent intent11 = new Intent(this, SessionManagementActivityTabChanges.class);
                        intent11.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        // Same logout path as an analyst's position 12, just reached from position
                        // 7.
                        emptyGCMcode(intent11);
                        break;


                }

            }
        }}

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the indicator with the drawer's restored open or closed state once the activity is
        // fully created.
        if (mDrawerToggle != null) {
            mDrawerToggle.syncState();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Pass the event to ActionBarDrawerToggle, if it returns
        // true, then it has handled the app icon touch event
        if (mDrawerToggle != null && mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        // Items the toggle does not handle go to the default handling; subclasses such as the
        // confirmation screens override this to finish on Home.
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onStart() {
        super.onStart();
        if (mGoogleApiClient != null) {
            // Connecting here and disconnecting in onStop limits the client's connection to the
            // time the screen is visible.
            mGoogleApiClient.connect();
        }
    }

    @Override
    protected void onStop() {
        // Disconnects before super.onStop and only when connected, so a screen stopped before the
        // connection finished skips this.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Repeats the disconnect for a screen destroyed while still connected; after onStop has
        // run, isConnected is false and nothing happens.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }

    /**
     * The result is ignored: emptyGCMcode opens the next screen itself.
     */
    private void signOut() {
        // Uses the client built in onCreate; the sign-out result arrives asynchronously through
        // the callback.
        Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(
                new ResultCallback<Status>() {
                    @Override
                    public void onResult(@NonNull Status status) {
                    }
                });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Lets the toggle update its indicator after a rotation or other configuration change.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true with no items added keeps an empty options menu shown, which the drawer
        // callbacks rebuild through invalidateOptionsMenu.
        return true;
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }

    /**
     * Parses with Double.parseDouble and returns 0.0 for anything that fails, including null,
     * which throws NullPointerException inside the try; for example "12.5" gives 12.5 while "abc"
     * or "" gives 0.0.
     */
    public double convertStringToDouble(String val) {
        double result = 0.0;
        try {
            result = Double.parseDouble(val);
        } catch (Exception e) {
        }

        return result;
    }

    // Clears the stored GCM code on the server, then signs out everywhere and opens the given screen.
    public void emptyGCMcode(final Intent intent){
        // The server call is placed in process and the local logout steps in afterPostExecute of
        // TradersMarkerAsynctask.
        new TradersMarkerAsynctask(BaseActivity.this){
            @Override
            public void process(){
                UserSyncher userSyncher=new UserSyncher();
                // Sends an empty code to the server through UserSyncher and keeps the success flag
                // from the returned SaveResult.
                SaveResult saveResult=userSyncher.storeGcmCode("");
                is_gcm_empty=saveResult.isSuccess();
            }

            @Override
            public void afterPostExecute(){
                // Signs out of Google and Facebook first, then marks the user logged out and
                // clears the token both in preferences and in BaseSyncher, whose token would
                // otherwise still go out with later requests.
                signOut();
                LoginManager.getInstance().logOut();
                TradersMarketPreferences.setLoggedIn(false);
                TradersMarketPreferences.setAccessToken("");
                BaseSyncher.setAccessToken("");
                // reset runs after the individual setters, wiping the rest of the stored
                // preferences as well.
                TradersMarketPreferences.reset();
                Toast.makeText(getApplicationContext(), "Successfully logged out", Toast.LENGTH_SHORT).show();
                // setFlags replaces the flags the caller added, so the target starts with the old
                // task cleared and the user cannot go back into signed-in screens.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }

        }.execute();
    }

    /**
     * Registers this device for push; home and the received-calls screen call it on create.
     */
    protected void registerForPush() {
        // The registration service is started only when Play Services is usable; otherwise
        // checkPlayServices has already shown a dialog or closed the screen.
        if (checkPlayServices()) {

            Log.i(TAG, "Before calling registration intent service");
            Intent intent = new Intent(this, RegistrationIntentService.class);
            startService(intent);
        }
    }

    /**
     * Check the device to make sure it has the Google Play Services APK. If
     * it doesn't, display a dialog that allows users to download the APK from
     * the Google Play Store or enable it in the device's system settings.
     */
    private boolean checkPlayServices() {

        Log.i(TAG, "Checking play services");

        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        // Any result other than SUCCESS means the device cannot use push yet.
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {

            if (apiAvailability.isUserResolvableError(resultCode)) {
                // For an error the user can fix, such as an outdated install, a dialog is shown
                // with request code 9000, but the method still returns false, so registration
                // waits until the next call.
                apiAvailability.getErrorDialog(this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST)
                        .show();
            } else {

                Log.i(TAG, "This device is not supported.");
                // With no user fix available the current screen is closed.
                finish();
            }
            return false;
        }
        return true;
    }

}
