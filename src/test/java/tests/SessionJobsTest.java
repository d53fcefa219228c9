/*
 * Checks sign-up, log-in by email, Google and Facebook, log-out, session restore and the profile
 * and account forms, each driven through the screens as a user would, with the server as judge. A
 * test builds state through the UI helpers type, click and next, or through the synchers when a
 * screen is not the point. It then checks toasts, view text and visibility, and asks the server
 * through UserSyncher or SessionManagementSyncher whether the change took. Verification codes are
 * never shown on screen, so lastCode reads them from the server's outbox. Helpers chain: profile
 * logs in and opens the drawer's first entry, while open and saved step from one screen to the
 * next, so each step works on the screen the previous one returned.
 */
package tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.cc.tradersmarket.HomeActivity;
import com.cc.tradersmarket.MyReceivedCallsCategoryActivity;
import com.cc.tradersmarket.R;
import com.cc.tradersmarket.SessionManagementActivityTabChanges;
import com.cc.tradersmarket.UserProfileActivity;
import com.cc.utils.TradersMarketPreferences;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;

import dataobject.UserDetails;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.util.Arrays;

import synchers.BaseSyncher;
import synchers.SessionManagementSyncher;
import synchers.StockDetailsSyncher;
import synchers.UserSyncher;

/** Session and account jobs, from the launcher through the screens, against the replacement server. */
public class SessionJobsTest extends AppTest {
    /**
     * Two analyst accounts already on the server, logged in with analyst1 and analyst2; the RAVI
     * account has a paid offer with charges of 500, as the paid offer checks show.
     */
    static final String ASHA = "asha.free@tradersmarket.test", RAVI = "ravi.trial@tradersmarket.test";

    @Test
    public void signUpWithEmailOpensHome() throws Exception {
        // The four-argument signUp fills the form including the mobile number; the result must be
        // home, with log-out shown and the make-call button hidden.
        Activity home = signUp("Tara Trader", "tara@example.test", "secret1", "9000012345");
        assertTrue(home instanceof HomeActivity);
        assertTrue(home.findViewById(R.id.logout_button).isShown());
        assertFalse(home.findViewById(R.id.make_trade_call_button).isShown());
        assertTrue(TradersMarketPreferences.isLoggedIn());
        // me reads the details back from the server, so this checks that the email and mobile
        // reached it.
        assertEquals("tara@example.test 9000012345", me().getEmail() + " " + me().getMobileNumber());
    }

    @Test
    public void signUpChecksAndRefusal() throws Exception {
        Activity tabs = signUpTab();
        // Each row holds name, email, password, confirm password and the expected toast; each row
        // fills one more field than the last, so the toast is the first check that still fails.
        // The last row passes every form check and is refused by the server because the ASHA
        // address is taken.
        String[][] steps = {
                {"", "", "", "", "Name Can't be blank."},
                {"Tara", "", "", "", "Email Can't be blank."},
                {"Tara", "tara@example.test", "", "", "Password Can't be blank."},
                {"Tara", "tara@example.test", "secret1", "", "Confirm Password Can't be blank."},
                {"Tara", "tara@example.test", "secret1", "Secret1", "Password and confirmpassword are not matched."},
                {"Tara", ASHA, "secret1", "secret1", "Email has already been taken"}};
        for (String[] s : steps) {
            type(tabs, R.id.name, s[0]);
            type(tabs, R.id.email, s[1]);
            type(tabs, R.id.create_password, s[2]);
            type(tabs, R.id.confirm_password, s[3]);
            click(tabs, R.id.signup_button);
            assertEquals(s[4], toast());
        }
        // None of the six attempts opened a screen or logged in.
        assertNull(shadowOf(tabs).getNextStartedActivity());
        assertFalse(TradersMarketPreferences.isLoggedIn());
    }

    @Test
    public void analystLogInOpensReceivedCallsAndCachesStocks() throws Exception {
        // An analyst's log-in lands on received calls and stores the stock list in the local
        // database along with the date it was fetched.
        Activity calls = logIn(ASHA, "analyst1");
        assertTrue(calls instanceof MyReceivedCallsCategoryActivity);
        assertTrue(stocksCached());
        assertNotNull(TradersMarketPreferences.getStockDetailsRetriveDate());
    }

    @Test
    public void logInChecksRefusalAndTraderLogIn() throws Exception {
        // The account is made through the syncher, so launch shows the log-in tab for a trader who
        // already exists.
        trader("Tom Trader", "tom@example.test", "secret1");
        Activity tabs = launch();
        // Rows are email, password and the expected toast; the last row has a well-formed but
        // wrong password, so that refusal comes from the server.
        String[][] steps = {{"", "", "Email Can't be blank."}, {"tom@example.test", "", "Password Can't be blank."},
                {"tom@example.test", "wrong12", "Invalid email or password"}};
        for (String[] s : steps) {
            type(tabs, R.id.input_email, s[0]);
            type(tabs, R.id.input_password, s[1]);
            click(tabs, R.id.btn_login);
            assertEquals(s[2], toast());
            assertNull(shadowOf(tabs).getNextStartedActivity());
        }
        // The email field still holds the address from the last row, so only the password is typed
        // again.
        type(tabs, R.id.input_password, "secret1");
        click(tabs, R.id.btn_login);
        assertTrue(next(tabs) instanceof MyReceivedCallsCategoryActivity);
        // a trader's log-in downloads no stock list
        assertFalse(stocksCached());
    }

    @Test
    public void googleLogInOpensReceivedCalls() throws Exception {
        // google returns the screen started after the picker result; the server must record the
        // display name and the provider googleplus.
        assertTrue(google(launch(), "gina@gmail.example", "Gina Google") instanceof MyReceivedCallsCategoryActivity);
        assertEquals("Gina Google googleplus", me().getName() + " " + me().getProvider());
    }

    @Test
    public void facebookLogInOpensReceivedCalls() throws Exception {
        Activity tabs = launch();
        // Sets the account that the Facebook button is expected to log in with; the email and
        // provider checks below show it reached the server.
        LoginManager.setAccount("10001", "Fiona Book", "fiona@example.test");
        click(tabs, R.id.facebook_login_button);
        assertTrue(next(tabs) instanceof MyReceivedCallsCategoryActivity);
        assertEquals("fiona@example.test facebook", me().getEmail() + " " + me().getProvider());
    }

    @Test
    public void socialLogInRefusedShowsServerMessage() throws Exception {
        Activity tabs = launch();
        // An address with no at sign is refused by the server; google returns null because no
        // screen was started.
        assertNull(google(tabs, "no-address", "Nobody"));
        assertEquals("Your account has no email address", toast());
        LoginManager.setAccount("10002", "No Mail", "not-an-address");
        click(tabs, R.id.facebook_login_button);
        assertEquals("Your account has no email address", toast());
        // After the refusal no Facebook access token remains, nothing was started and the app is
        // still logged out.
        assertNull(AccessToken.getCurrentAccessToken());
        assertNull(shadowOf(tabs).getNextStartedActivity());
        assertFalse(TradersMarketPreferences.isLoggedIn());
    }

    @Test
    public void drawerLogOutClearsGcmCodeAndPreferences() throws Exception {
        Activity home = signUp("Dan Drawer", "dan@example.test", "secret1", "");
        // Registration must leave a non-empty GCM code on the server, otherwise the check that
        // log-out empties it would prove nothing.
        register(home);
        assertFalse(gcmOnServer("dan@example.test").isEmpty());
        // Position 7 is log-out in a trader's drawer.
        tapDrawer(home, 7);
        assertEquals("Successfully logged out", toast());
        assertEquals("", gcmOnServer("dan@example.test"));
        assertLoggedOut(home);
    }

    @Test
    public void homeLogOutClearsPreferences() throws Exception {
        Activity home = signUp("Hana Home", "hana@example.test", "secret1", "");
        click(home, R.id.logout_button);
        // The home button's toast is worded differently from the drawer's, and each wording is
        // checked exactly.
        assertEquals("Successfully Logged out.", toast());
        assertTrue(home.isFinishing());
        assertLoggedOut(home);
    }

    @Test
    public void newStartWhileLoggedInRestoresToken() throws Exception {
        logIn("meera.paid@tradersmarket.test", "analyst3");
        String token = TradersMarketPreferences.getAccessToken();
        // Emptying the in-memory token while the preferences still hold it mimics a new process
        // start; launch must copy the stored token back.
        BaseSyncher.setAccessToken("");
        Activity again = launch();
        assertEquals(token, BaseSyncher.getAccessToken());
        // Still logged in, the launcher goes on to received calls, and me confirms the server maps
        // the restored token to the same analyst.
        assertTrue(next(again) instanceof MyReceivedCallsCategoryActivity);
        assertEquals("meera.paid@tradersmarket.test", me().getEmail());
    }

    @Test
    public void drawerOpensOwnProfile() throws Exception {
        String shown = texts(profile(ASHA, "analyst1"));
        // The expected strings show that texts puts a line break between views, so these check
        // that name, email and status lines appear in this order.
        assertTrue(shown, shown.contains("Asha Free\n" + ASHA + "\nEmail verified"));
        assertTrue(shown, shown.contains("Mobile not verified\nProfile visible to others"));
    }

    @Test
    public void editProfileWithPaidOfferWithTrial() throws Exception {
        Activity edit = open(profile(ASHA, "analyst1"), R.id.user_profile_edit_button);
        // The charges field is hidden while the subscription type is free; selecting item 1,
        // "Paid", shows it once idle has run.
        assertFalse(edit.findViewById(R.id.charges_data).isShown());
        type(edit, R.id.location_content, "Nashik");
        ((Spinner) edit.findViewById(R.id.subscription_type_content)).setSelection(1);
        idle();
        type(edit, R.id.charges_data, "250");
        // Enabling the trial is what makes the trial days field apply.
        click(edit, R.id.radio_enable);
        type(edit, R.id.trial_period_data, "5");
        // The values below are read from a fresh edit screen opened after the save, not from the
        // views typed into.
        Activity again = saved(edit);
        assertEquals("Nashik", text(again, R.id.location_content));
        assertEquals("Paid", ((Spinner) again.findViewById(R.id.subscription_type_content)).getSelectedItem());
        assertEquals("250", text(again, R.id.charges_data));
        assertEquals("5", text(again, R.id.trial_period_data));
    }

    @Test
    public void paidOfferChecks() throws Exception {
        Activity edit = open(profile(RAVI, "analyst2"), R.id.user_profile_edit_button);
        // The account's existing paid charges load into the field.
        assertEquals("500", text(edit, R.id.charges_data));
        type(edit, R.id.charges_data, "");
        click(edit, R.id.update_profile);
        // An empty charge is refused while the mode is paid.
        assertEquals("Subscription charges must be greather than zero in paid mode.", toast());
        type(edit, R.id.charges_data, "abc");
        type(edit, R.id.trial_period_data, "0");
        click(edit, R.id.update_profile);
        // With the trial enabled and 0 days, the trial message is shown, nothing is saved and no
        // screen is started.
        assertEquals("Trail period must be greather than zero days in trail period enable mode.", toast());
        assertNull(shadowOf(edit).getNextStartedActivity());
        // with the trial disabled its days are not checked
        type(edit, R.id.charges_data, "600");
        // With the trial disabled, a save with charges of 600 succeeds, and the disabled choice is
        // kept after reopening.
        click(edit, R.id.radio_disable);
        Activity again = saved(edit);
        assertEquals("600", text(again, R.id.charges_data));
        assertTrue(((RadioButton) again.findViewById(R.id.radio_disable)).isChecked());
    }

    @Test
    public void changeAndDeletePendingProfilePicture() throws Exception {
        Activity edit = open(profile(ASHA, "analyst1"), R.id.user_profile_edit_button);
        // without storage access the picture is dropped and access is asked for
        pick(edit, 0, new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        // The dropped picture leaves no approval label, and the app asked for storage read access.
        assertFalse(edit.findViewById(R.id.image_approval_request).isShown());
        assertTrue(Arrays.asList(shadowOf(edit).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.READ_EXTERNAL_STORAGE));
        // With both storage permissions granted, the same camera result is kept and labelled as
        // pending approval.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        pick(edit, 0, new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        assertEquals("Approval Pending", text(edit, R.id.image_approval_request));
        Activity again = saved(edit);
        // Saving uploads the pending picture, and the server gives it a positive file id.
        int camera = me().getImagePendingfileId();
        assertTrue(camera > 0);
        assertEquals("Approval Pending", text(again, R.id.image_approval_request));
        assertTrue(again.findViewById(R.id.delete_image_button).isShown());
        // Registers a three-byte stream for a gallery address so that the content resolver can
        // open the picked image.
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(picked, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        pick(again, 1, new Intent().setData(picked));
        Activity third = saved(again);
        // Saving the gallery picture replaces the pending camera one, so the id changes.
        assertNotEquals(camera, me().getImagePendingfileId());
        // Deleting the pending image returns to the profile; reopening edit then shows neither the
        // delete button nor the approval label.
        click(third, R.id.delete_image_button);
        assertEquals("Image deleted", toast());
        Activity last = open(next(third), R.id.user_profile_edit_button);
        assertFalse(last.findViewById(R.id.delete_image_button).isShown());
        assertFalse(last.findViewById(R.id.image_approval_request).isShown());
    }

    @Test
    public void updateMobileThenVerifyByOtp() throws Exception {
        Activity update = open(profile(ASHA, "analyst1"), R.id.user_profile_update_mobile_button);
        type(update, R.id.update_verify_content, "9876543210");
        click(update, R.id.update_or_verify_button);
        // The ten-digit number gets +91 in front, so 9876543210 becomes +919876543210, which is
        // also where the code is sent.
        assertEquals("Verification code sent to +919876543210", toast());
        Activity profile = next(update);
        assertTrue(texts(profile).contains("+919876543210\nMobile not verified"));

        Activity verify = open(profile, R.id.user_profile_verify_mobile_button);
        click(verify, R.id.resend_otp_button);
        assertEquals("Verification code sent to +919876543210", toast());
        // A seven-character code is refused as wrong.
        type(verify, R.id.update_verify_content, "000000x");
        click(verify, R.id.update_or_verify_button);
        assertEquals("Wrong verification code", toast());
        // lastCode takes the newest code sent to this number, which is the one from the resend
        // above.
        type(verify, R.id.update_verify_content, lastCode("sms +919876543210"));
        click(verify, R.id.update_or_verify_button);
        assertEquals("Mobile number verified", toast());
        Activity after = next(verify);
        assertTrue(texts(after).contains("Mobile verified"));
        assertFalse(after.findViewById(R.id.user_profile_verify_mobile_button).isShown());
    }

    @Test
    public void updateEmailThenVerifyIt() throws Exception {
        Activity update = open(profile(ASHA, "analyst1"), R.id.user_profile_update_email_button);
        // The email update form starts filled with the current address.
        assertEquals(ASHA, text(update, R.id.update_verify_content));
        type(update, R.id.update_verify_content, "asha.new@example.test");
        click(update, R.id.update_or_verify_button);
        assertEquals("Verification code sent to asha.new@example.test", toast());
        Activity profile = next(update);
        assertTrue(texts(profile).contains("asha.new@example.test\nEmail not verified"));

        // Verifying with an empty code field is refused before anything is sent.
        click(profile, R.id.user_profile_verify_email_button);
        assertEquals("Verification code can't be blank.", toast());
        click(profile, R.id.user_profile_send_email_link_button);
        assertEquals("Verification code sent to asha.new@example.test", toast());
        type(profile, R.id.user_profile_email_code, "bad");
        click(profile, R.id.user_profile_verify_email_button);
        assertEquals("Invalid verification code.", toast());
        // The same outbox lookup, this time for the mail sent to the new address.
        type(profile, R.id.user_profile_email_code, lastCode("mail asha.new@example.test"));
        click(profile, R.id.user_profile_verify_email_button);
        assertEquals("Email verified.", toast());
        // Once the email is verified, the code entry area hides and the server reports the email
        // as verified.
        assertFalse(profile.findViewById(R.id.user_profile_email_verification_layout).isShown());
        assertTrue(me().isEmailVerified());
    }

    @Test
    public void accountFormChecks() throws Exception {
        Activity profile = profile(ASHA, "analyst1");
        // Each form opens straight from the same profile screen with no field filled, so each
        // toast is that form's blank-field check.
        Activity mobile = open(profile, R.id.user_profile_update_mobile_button);
        click(mobile, R.id.update_or_verify_button);
        assertEquals("Mobile Number can't be blank.", toast());
        Activity otp = open(profile, R.id.user_profile_verify_mobile_button);
        click(otp, R.id.update_or_verify_button);
        assertEquals("Enter OTP can't be blank.", toast());
        click(otp, R.id.resend_otp_button);
        // Pressing resend on a fresh verify screen gives this prompt rather than a sent-code
        // toast.
        assertEquals("Please click Resend OTP again", toast());
        Activity email = open(profile, R.id.user_profile_update_email_button);
        type(email, R.id.update_verify_content, "");
        click(email, R.id.update_or_verify_button);
        assertEquals("Email can't be blank.", toast());
        // Another analyst's address is refused by the server, and no screen opens.
        type(email, R.id.update_verify_content, RAVI);
        click(email, R.id.update_or_verify_button);
        assertEquals("Email has already been taken", toast());
        assertNull(shadowOf(email).getNextStartedActivity());
    }

    @Test
    public void changePasswordChecksThenChanges() throws Exception {
        Activity form = open(profile(ASHA, "analyst1"), R.id.user_profile_change_password_button);
        // Rows are current, new and confirm passwords and the expected toast; the checks run in
        // this order, and a new password under 6 characters is refused before the confirm field is
        // looked at. The last row passes the form, and the server refuses the current password.
        String[][] steps = {{"", "", "", "Current Password can't be blank."},
                {"analyst1", "", "", "Password can't be blank."},
                {"analyst1", "abc", "", "Password must be greather than or equals 6 characters."},
                {"analyst1", "newpass1", "", "Confirm password can't be blank."},
                {"analyst1", "newpass1", "newpass2", "Password and confirm password must be same."},
                {"wrongpw", "newpass1", "newpass1", "Current password is wrong"}};
        for (String[] s : steps) {
            type(form, R.id.update_verify_content, s[0]);
            type(form, R.id.password_to_update_content, s[1]);
            type(form, R.id.confirm_password_to_update_content, s[2]);
            click(form, R.id.update_or_verify_button);
            assertEquals(s[3], toast());
        }
        assertFalse(form.isFinishing());
        // The new and confirm fields still hold newpass1, so only the current password is
        // corrected; success finishes the form.
        type(form, R.id.update_verify_content, "analyst1");
        click(form, R.id.update_or_verify_button);
        assertTrue(form.isFinishing());
        // session asks the server directly, so these checks prove the old password no longer works
        // and the new one does.
        assertFalse(session(ASHA, "analyst1"));
        assertTrue(session(ASHA, "newpass1"));
    }

    @Test
    public void deleteAccountLogsOut() throws Exception {
        trader("Del Trader", "del@example.test", "secret1");
        // The delete form needs no input; pressing the button is enough.
        Activity form = open(profile("del@example.test", "secret1"), R.id.user_profile_delete_button);
        click(form, R.id.update_or_verify_button);
        assertEquals("Successfully account deleted and logout", toast());
        assertLoggedOut(form);
        // Afterwards the server no longer accepts these credentials.
        assertFalse(session("del@example.test", "secret1"));
    }

    @Test
    public void hideAndShowProfile() throws Exception {
        Activity profile = profile(ASHA, "analyst1");
        // The visibility button toggles; after each press the label, the status text and the
        // server's flag all follow.
        click(profile, R.id.user_profile_visibility_button);
        assertEquals("Your profile is hidden", toast());
        assertTrue(texts(profile).contains("Profile hidden from others\n"));
        assertEquals("Show Profile", text(profile, R.id.user_profile_visibility_button));
        assertTrue(me().isInvisible());
        click(profile, R.id.user_profile_visibility_button);
        assertEquals("Your profile is visible", toast());
        assertEquals("Hide Profile", text(profile, R.id.user_profile_visibility_button));
        assertFalse(me().isInvisible());
    }

    // ---- helpers for this file ----


    private static Activity signUpTab() {
        // Page 1 of the launcher's pager holds the sign-up form; idle lets the page change settle
        // before its fields are looked up.
        Activity tabs = launch();
        ((ViewPager) tabs.findViewById(R.id.view_pager)).setCurrentItem(1);
        idle();
        return tabs;
    }

    /**
     * Types the same password in both password fields; an empty mobile is allowed, as two tests
     * pass "". Returns whatever screen the sign-up started.
     */
    private static Activity signUp(String name, String email, String pw, String mobile) throws Exception {
        Activity tabs = signUpTab();
        type(tabs, R.id.name, name);
        type(tabs, R.id.email, email);
        type(tabs, R.id.create_password, pw);
        type(tabs, R.id.confirm_password, pw);
        type(tabs, R.id.mobile_number, mobile);
        click(tabs, R.id.signup_button);
        return next(tabs);
    }

    /** A trader account, made as the sign-up tab makes it. */
    private static void trader(String name, String email, String pw) {
        UserDetails u = new UserDetails();
        u.setName(name);
        u.setEmail(email);
        u.setPassword(pw);
        u.setPasswordConfirmation(pw);
        // Sign-up must succeed, so an address already taken fails the test here.
        assertTrue(new SessionManagementSyncher().signup(u).isSuccess());
    }

    /**
     * True only when the server accepts these credentials.
     */
    private static boolean session(String email, String pw) {
        UserDetails u = new UserDetails();
        u.setEmail(email);
        u.setPassword(pw);
        return new SessionManagementSyncher().manualLogin(u).isSuccess();
    }

    /** Presses Google, picks the account in the picker; returns the next screen, or null if none. */
    private static Activity google(Activity tabs, String email, String name) throws Exception {
        click(tabs, R.id.google_log_in_button);
        // The Google button must start the sign-in picker; the result built next carries the email
        // and display name, and receiveResult delivers it to the log-in screen as an OK result.
        Intent picker = shadowOf(tabs).getNextStartedActivity();
        assertEquals(GoogleSignInApi.ACTION_SIGN_IN, picker.getAction());
        Intent picked = new Intent().putExtra(GoogleSignInApi.EXTRA_EMAIL, email).putExtra(GoogleSignInApi.EXTRA_DISPLAY_NAME, name);
        shadowOf(tabs).receiveResult(picker, Activity.RESULT_OK, picked);
        idle();
        // peekNextStartedActivity leaves the intent queued, so next can still take it when a
        // screen was started.
        return shadowOf(tabs).peekNextStartedActivity() == null ? null : next(tabs);
    }


    private static Activity profile(String email, String pw) throws Exception {
        Activity calls = logIn(email, pw);
        // Drawer position 0 opens the user's own profile.
        tapDrawer(calls, 0);
        Activity profile = next(calls);
        assertTrue(profile instanceof UserProfileActivity);
        return profile;
    }

    private static Activity open(Activity screen, int button) throws Exception {
        click(screen, button);
        return next(screen);
    }

    /** Saves the edited profile, and opens the edit screen again from the profile it returns to. */
    private static Activity saved(Activity edit) throws Exception {
        // After the toast, next is the profile the save returned to, and its edit button opens the
        // form again.
        click(edit, R.id.update_profile);
        assertEquals("Profile updated", toast());
        return open(next(edit), R.id.user_profile_edit_button);
    }

    private static UserDetails me() {
        // The current user's details from the server, for whichever token is in use.
        return new UserSyncher().getApplicationUserDetails();
    }

    /** Change Image, then item 0 (camera) or 1 (gallery), and the picker's result. */
    private static void pick(Activity edit, int item, Intent result) {
        click(edit, R.id.edit_image_button);
        // Change Image opens a dialog that lists camera and gallery; the item is clicked through
        // that list using a freshly built row view.
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialogListView);
        list.performItemClick(list.getAdapter().getView(item, null, list), item, item);
        Intent asked = shadowOf(edit).getNextStartedActivity();
        // Item 0 must ask for image capture and item 1 for a pick; the given result is then
        // delivered as if the picker returned OK.
        assertEquals(item == 0 ? MediaStore.ACTION_IMAGE_CAPTURE : Intent.ACTION_PICK, asked.getAction());
        shadowOf(edit).receiveResult(asked, Activity.RESULT_OK, result);
        idle();
    }

    private static boolean stocksCached() {
        // Looks up stocks matching "RELI" in the local database; a non-empty result means the
        // stock list was stored.
        return !new StockDetailsSyncher(RuntimeEnvironment.getApplication()).getrelatedStocksFromDb("RELI", "2").isEmpty();
    }

    /** The code in the latest message the server sent to the given address (no app view shows it). */
    private String lastCode(String to) {
        // Walks the outbox from the newest entry; an entry starts with the address and a colon and
        // ends in the six-character code, so "sms +919876543210:" selects SMS messages to that
        // number.
        for (int i = server.outbox.size() - 1; i >= 0; i--) {
            String m = server.outbox.get(i);
            if (m.startsWith(to + ":")) return m.substring(m.length() - 6);
        }
        // Fails the test when nothing was sent to that address.
        throw new AssertionError("nothing sent to " + to);
    }

    private static void assertLoggedOut(Activity from) throws Exception {
        // Both the stored and the in-memory tokens must be empty, and the next screen must be the
        // log-in tabs with the log-in button showing.
        assertFalse(TradersMarketPreferences.isLoggedIn());
        assertEquals("", TradersMarketPreferences.getAccessToken());
        assertEquals("", BaseSyncher.getAccessToken());
        Activity tabs = next(from);
        assertTrue(tabs instanceof SessionManagementActivityTabChanges);
        assertTrue(tabs.findViewById(R.id.btn_login).isShown());
    }
}
