/*
 * Drives the subscription screens end to end against three seeded analysts: Asha, who is free
 * until cancel; Meera, who is paid with no trial; and Ravi, whose trial shows 7 days left. Each
 * test signs a trader up or logs an analyst in, moves between activities with click, tap and next,
 * and checks toasts and row views. Through the syncher classes it also checks what was stored. The
 * private helpers call the synchers directly to set up state without the screens. as() and
 * signUpOther() replace the access token held by BaseSyncher, so later requests run as that user
 * until the token is set again.
 */
package tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;

import com.cc.messages.IntraChatActivity;
import com.cc.tradersmarket.AnalistSubscribeActivity;
import com.cc.tradersmarket.AnalystProfileActivity;
import com.cc.tradersmarket.AnalystProfileJustActivity;
import com.cc.tradersmarket.ProfitLossReportActivity;
import com.cc.tradersmarket.R;
import com.cc.tradersmarket.SubscriptionPaidMessageActivity;
import com.cc.tradersmarket.SubscriptionsActivity;
import com.cc.utils.TradersMarketPreferences;

import org.junit.Test;

import dataobject.AnalystDetails;
import dataobject.AnalystSubscribeDetails;
import dataobject.SendInvitationDetails;
import dataobject.SessionDetails;
import dataobject.UserDetails;
import synchers.AnalystSubscribeSyncher;
import synchers.AnalystSyncher;
import synchers.BaseSyncher;
import synchers.MySubscriptionsSyncher;
import synchers.SendInvitationSyncher;
import synchers.SessionManagementSyncher;
import synchers.UserSyncher;

/** Jobs B-D: browse analysts, subscribe, manage my subscriptions, subscribe from invitations. */
public class SubscriptionJobsTest extends AppTest {
    /**
     * The tests log these seeded accounts in with passwords analyst1, analyst2 and analyst3, in
     * this order.
     */
    static final String ASHA = "asha.free@tradersmarket.test", RAVI = "ravi.trial@tradersmarket.test",
            MEERA = "meera.paid@tradersmarket.test";

    /** The app keeps its preferences in a static that outlives a test: start each from a fresh file. */

    @Test
    public void analystSeesOwnRowMarkedAndReportLinksOnlyWhereEnabled() throws Exception {
        // Logged in as Asha, drawer entry 1 opens the analysts list. Its rows come back in the
        // order of the names below, and her own row carries "(you)".
        Activity analysts = drawer(logIn(ASHA, "analyst1"), 1);
        ListView list = list(analysts, R.id.analysts_list_view);
        assertEquals(3, list.getAdapter().getCount());
        String[] names = {"Asha Free (you)", "Meera Paid", "Ravi Trial"};
        for (int i = 0; i < 3; i++) {
            View row = row(list, i);
            assertEquals(names[i], text(row, R.id.analyst_name));
            // The profit/loss report link is visible on row 0 alone, which is Asha's own row.
            assertEquals(i == 0, row.findViewById(R.id.analyst_profit_loss_report).getVisibility() == View.VISIBLE);
        }
        row(list, 0).findViewById(R.id.analyst_profit_loss_report).performClick();
        Intent report = shadowOf(analysts).getNextStartedActivity();
        assertEquals(ProfitLossReportActivity.class.getName(), report.getComponent().getClassName());
        // The extra carries the bare name, without the "(you)" suffix shown in the row.
        assertEquals("Asha Free", report.getStringExtra("analyst_name"));

        // An analyst can open her own profile but the server refuses a subscription to herself.
        Activity subscribe = subscribeScreen(analysts, 0);
        click(subscribe, R.id.subscribe_button);
        assertEquals("You can't subscribe to yourself", toast());
    }

    @Test
    public void noVisibleAnalystsShowsMessage() throws Exception {
        String[] seeded = {ASHA, RAVI, MEERA};
        for (int i = 0; i < 3; i++) {
            // Each analyst hides herself while her own token is current, so by the end all three
            // are invisible.
            as(seeded[i], "analyst" + (i + 1));
            assertTrue(new UserSyncher().makeVisibleorInvisible(false).isStatus());
        }
        Activity home = signUp("Tara Trader", "tara@example.test");
        click(home, R.id.all_analysts_button);
        Activity analysts = next(home);
        // With every analyst hidden, the screen toasts and never sets an adapter, so the adapter
        // is null rather than an empty one.
        assertEquals("No Analysts found.", toast());
        assertNull(list(analysts, R.id.analysts_list_view).getAdapter());
    }

    @Test
    public void traderSubscribesToFreeAnalystAndProfileShowsIt() throws Exception {
        Activity home = signUp("Tara Trader", "tara@example.test");
        click(home, R.id.all_analysts_button);
        Activity analysts = next(home);
        tap(list(analysts, R.id.analysts_list_view), 0, R.id.analyst_layout_click);
        Activity profile = next(analysts);
        // For a trader, row 0 is Asha, and the email field is shown with a ": " prefix.
        assertEquals(": " + ASHA, text(profile, R.id.analyst_email_data));
        assertTrue(profile.findViewById(R.id.analyst_subscribe_button_profile).isShown());
        assertFalse(profile.findViewById(R.id.already_subscribed_message).isShown());

        click(profile, R.id.analyst_subscribe_button_profile);
        Activity subscribe = next(profile);
        assertTrue(texts(subscribe).contains("Analyst Allowing free subscription, until cancel."));
        // A free analyst needs no duration choice, so the subscription type layout stays hidden.
        assertFalse(subscribe.findViewById(R.id.subscription_type_layout).isShown());
        ((CheckBox) subscribe.findViewById(R.id.get_alert_through_email)).setChecked(true);
        click(subscribe, R.id.subscribe_button);
        assertEquals("Successfully subscription created.", toast());
        // A successful subscribe finishes this screen and starts the subscriptions list, which
        // next(subscribe) picks up.
        assertTrue(subscribe.isFinishing());
        ListView subs = list(next(subscribe), R.id.subscriptions_list_view);
        assertEquals(1, subs.getAdapter().getCount());
        assertEquals("Asha Free", text(row(subs, 0), R.id.subscription_analyst_name_data));
        assertEquals("Active", text(row(subs, 0), R.id.subscription_status_data));
        // A free subscription runs until cancel, so its row hides the expiry date layout.
        assertEquals(View.GONE, row(subs, 0).findViewById(R.id.experied_date_layout).getVisibility());
        // The email box checked above was stored with the subscription.
        assertTrue(new MySubscriptionsSyncher().getAllSubscriptions().get(0).isEmail());

        click(home, R.id.all_analysts_button);
        analysts = next(home);
        tap(list(analysts, R.id.analysts_list_view), 0, R.id.analyst_layout_click);
        profile = next(analysts);
        // A freshly opened profile now reports the existing subscription instead of offering
        // Subscribe.
        assertTrue(profile.findViewById(R.id.already_subscribed_message).isShown());
        assertFalse(profile.findViewById(R.id.analyst_subscribe_button_profile).isShown());
    }

    @Test
    public void paidAnalystOffersTrialAndMonthlyOnlyAsContactMessage() throws Exception {
        Activity home = signUp("Tara Trader", "tara@example.test");
        click(home, R.id.all_analysts_button);
        Activity analysts = next(home);
        // Row 2 is Ravi Trial, the paid analyst with a trial, so the subscription type choice is
        // shown.
        Activity subscribe = subscribeScreen(analysts, 2);
        assertTrue(subscribe.findViewById(R.id.subscription_type_layout).isShown());

        click(subscribe, R.id.subscribe_for_month);
        assertTrue(subscribe.findViewById(R.id.subscribe_for_month_data).isShown());
        click(subscribe, R.id.subscribe_button);
        // With the spinner still at position 0, the screen asks for a duration and sends nothing.
        // Position 1 passes this check. The toast text ends with a space.
        assertEquals("Please select the duration for subscription. ", toast());
        ((Spinner) subscribe.findViewById(R.id.subscribe_for_month_data)).setSelection(1);
        click(subscribe, R.id.subscribe_button);
        // The monthly choice does not subscribe. It opens a contact message naming the analyst,
        // and afterwards no subscription exists.
        Activity paid = next(subscribe);
        assertEquals(SubscriptionPaidMessageActivity.class, paid.getClass());
        assertEquals("Please contact Traders Market team to subscribe analyst Ravi Trial.",
                text(paid, R.id.subscription_paid_message_contact));
        assertTrue(new MySubscriptionsSyncher().getAllSubscriptions().isEmpty());

        // The subscribe screen stays usable behind the message screen, and the free option here
        // takes the trial.
        click(subscribe, R.id.subscribe_free);
        click(subscribe, R.id.subscribe_button);
        assertEquals("Successfully subscription created.", toast());
        ListView subs = list(next(subscribe), R.id.subscriptions_list_view);
        assertEquals("Ravi Trial", text(row(subs, 0), R.id.subscription_analyst_name_data));
        // The trial shows 7 days left, and the displayed value keeps a trailing space.
        assertEquals("7 ", text(row(subs, 0), R.id.subscription_days_left_data));
        assertEquals("Active", text(row(subs, 0), R.id.subscription_status_data));
    }

    @Test
    public void paidAnalystWithoutTrialCannotBeSubscribed() throws Exception {
        Activity home = signUp("Tara Trader", "tara@example.test");
        click(home, R.id.all_analysts_button);
        // Row 1 is Meera Paid, who offers no trial. Her screen shows only a contact message and
        // hides both the Subscribe button and the type choice.
        Activity subscribe = subscribeScreen(next(home), 1);
        assertTrue(text(subscribe, R.id.subscription_type_message_data).startsWith(
                "Please contact Traders Market team to subscribe to this analyst, We are yet to support payments"));
        assertFalse(subscribe.findViewById(R.id.subscribe_button).isShown());
        assertFalse(subscribe.findViewById(R.id.subscription_type_layout).isShown());

        // Nor does the app's subscribe request (the trial's renewal), sent without the screen.
        assertFalse(subscribeTo(MEERA, "Free").isStatus());
        assertTrue(new MySubscriptionsSyncher().getAllSubscriptions().isEmpty());
    }

    @Test
    public void traderListsAndCancelsSubscriptions() throws Exception {
        Activity home = signUp("Tara Trader", "tara@example.test");
        click(home, R.id.all_subscriptions_button);
        // With no subscriptions, the list gets no adapter and a toast explains why.
        assertNull(list(next(home), R.id.subscriptions_list_view).getAdapter());
        assertEquals("There are no subscription for you.", toast());

        // Asha's subscription renews always, and Ravi's takes his trial through the renewal type
        // "Free".
        assertTrue(subscribeTo(ASHA, "RenewAlways").isStatus());
        assertTrue(subscribeTo(RAVI, "Free").isStatus());
        // Drawer entry 2 opens the subscriptions list. Ravi's row is first and Asha's second, as
        // the confirm screen below shows.
        Activity subscriptions = drawer(home, 2);
        ListView subs = list(subscriptions, R.id.subscriptions_list_view);
        assertEquals(2, subs.getAdapter().getCount());
        assertEquals("Ravi Trial", text(row(subs, 0), R.id.subscription_analyst_name_data));
        assertEquals("7 ", text(row(subs, 0), R.id.subscription_days_left_data));

        tap(subs, 1, R.id.cancel_subscription_button);
        Activity confirm = next(subscriptions);
        assertEquals("Asha Free", text(confirm, R.id.cancel_subscription_analyst_name));
        // Backing out of the confirmation finishes that screen and leaves the subscription Active.
        click(confirm, R.id.cancel_opinion_on_subscription_button);
        assertTrue(confirm.isFinishing());
        assertEquals("Active", new MySubscriptionsSyncher().getAllSubscriptions().get(1).getStatus());

        tap(subs, 1, R.id.cancel_subscription_button);
        confirm = next(subscriptions);
        // Confirming cancels the subscription, toasts, and starts a fresh subscriptions list,
        // which next(confirm) reads.
        click(confirm, R.id.confirm_cancel_subscription_button);
        assertEquals("Subscription cancelled Successfully with Asha Free.", toast());
        subs = list(next(confirm), R.id.subscriptions_list_view);
        View asha = row(subs, 1);
        assertEquals("Cancelled", text(asha, R.id.subscription_status_data));
        // The cancelled row keeps its position in the list but loses its cancel button.
        assertEquals(View.GONE, asha.findViewById(R.id.cancel_subscription_button).getVisibility());

        // The stacked confirm screen is still there: a second confirmation is refused.
        click(confirm, R.id.confirm_cancel_subscription_button);
        assertEquals("Some thing went wrong please try again.", toast());
        // Even the refused second cancel starts the subscriptions list again.
        assertEquals(SubscriptionsActivity.class, next(confirm).getClass());
    }

    @Test
    public void subscriberSeesAnalystProfileAndOtherSubscribersAndMessagesOne() throws Exception {
        // Omar signs up and subscribes to Asha under his own token before Tara signs up, so Asha
        // has one subscriber besides Tara.
        UserDetails other = signUpOther("Omar Other", "omar@example.test");
        assertTrue(subscribeTo(ASHA, "RenewAlways").isStatus());
        Activity home = signUp("Tara Trader", "tara@example.test");
        assertTrue(subscribeTo(ASHA, "RenewAlways").isStatus());
        assertTrue(subscribeTo(RAVI, "Free").isStatus());
        click(home, R.id.all_subscriptions_button);
        Activity subscriptions = next(home);
        ListView subs = list(subscriptions, R.id.subscriptions_list_view);

        // Tapping the analyst name on Asha's row (row 1) opens the read-only profile, which has no
        // Subscribe button.
        tap(subs, 1, R.id.subscription_analyst_name_data);
        Activity profile = next(subscriptions);
        assertEquals(AnalystProfileJustActivity.class, profile.getClass());
        assertEquals(": Asha Free", text(profile, R.id.analyst_name_data));
        assertEquals(": Mumbai", text(profile, R.id.analyst_location_data));
        assertFalse(profile.findViewById(R.id.analyst_subscribe_button_profile).isShown());

        // Ravi (row 0) has no other subscribers, and the toast leaves the analyst name blank.
        // next() still takes the screen this tap started.
        tap(subs, 0, R.id.see_other_subscribers);
        next(subscriptions);
        assertEquals("There are no other subscribers for analyst .", toast());

        tap(subs, 1, R.id.see_other_subscribers);
        Activity others = next(subscriptions);
        ListView list = list(others, R.id.other_subscriptions_list_view);
        // Omar is Asha's only other subscriber, and his name appears in the view named
        // other_subscriber_email.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Omar Other", text(row(list, 0), R.id.other_subscriber_email));

        tap(list, 0, R.id.other_subscribers_send_msg);
        Activity chat = next(others);
        assertEquals(IntraChatActivity.class, chat.getClass());
        // The chat is keyed by the other user's id, which signUpOther took from the signup
        // response.
        assertEquals(other.getId(), chat.getIntent().getIntExtra("user_id", 0));
        type(chat, R.id.chat_message_text, "Hello from a fellow subscriber");
        click(chat, R.id.send_chat_message);
        // Reopening the chat from the same row shows the sent message as the list's single entry.
        tap(list, 0, R.id.other_subscribers_send_msg);
        chat = next(others);
        assertEquals(1, list(chat, R.id.chat_messages).getAdapter().getCount());
        assertTrue(texts(chat).contains("Hello from a fellow subscriber"));
    }

    @Test
    public void subscriberEditsAlertChannels() throws Exception {
        Activity home = signUp("Tara Trader", "tara@example.test");
        assertTrue(subscribeTo(ASHA, "RenewAlways").isStatus());
        click(home, R.id.all_subscriptions_button);
        Activity subscriptions = next(home);
        tap(list(subscriptions, R.id.subscriptions_list_view), 0, R.id.edit_alert_type_button);
        Activity edit = next(subscriptions);
        CheckBox email = (CheckBox) edit.findViewById(R.id.edit_alert_through_email);
        // subscribeTo never sets an alert flag, so email starts unchecked.
        assertFalse(email.isChecked());
        click(edit, R.id.edit_button);
        // Saving with no box changed is refused with a toast.
        assertEquals("Alert Preferences are not changed.", toast());

        email.setChecked(true);
        click(edit, R.id.edit_button);
        assertEquals("Successfully Updated.", toast());
        // A successful update finishes the edit screen and starts the subscriptions list again,
        // which next(edit) picks up.
        assertTrue(edit.isFinishing());
        subscriptions = next(edit);
        tap(list(subscriptions, R.id.subscriptions_list_view), 0, R.id.edit_alert_type_button);
        edit = next(subscriptions);
        // Reopened, the edit screen reads the saved email flag back.
        assertTrue(((CheckBox) edit.findViewById(R.id.edit_alert_through_email)).isChecked());
        CheckBox sms = (CheckBox) edit.findViewById(R.id.edit_alert_through_sms);
        assertFalse(sms.isChecked());

        // Cancelled meanwhile (say on another device): the server refuses the change.
        MySubscriptionsSyncher syncher = new MySubscriptionsSyncher();
        // cancelSubscription reports success as the string "success".
        assertEquals("success", syncher.cancelSubscription(syncher.getAllSubscriptions().get(0).getId()));
        sms.setChecked(true);
        click(edit, R.id.edit_button);
        assertEquals("Alerts are not updated, please try again.", toast());
        // After the refusal, the edit screen stays open.
        assertFalse(edit.isFinishing());
    }

    @Test
    public void traderSubscribesFromInvitations() throws Exception {
        Activity home = signUp("Tara Trader", "tara@example.test");
        // Tara's token is kept because invite() logs each analyst in, which replaces the shared
        // token.
        String token = TradersMarketPreferences.getAccessToken();
        click(home, R.id.invitations_button);
        next(home);
        assertEquals("There are no invitations for you.", toast());
        invite(ASHA, "analyst1", "Join my free calls");
        invite(MEERA, "analyst3", "Join my paid calls");
        // This makes Tara the current user again for the screens and synchers below.
        BaseSyncher.setAccessToken(token);

        // Drawer entry 5 opens the invitations list. Meera's invitation, sent second, is row 0 and
        // Asha's is row 1.
        Activity invitations = drawer(home, 5);
        ListView list = list(invitations, R.id.invitations_list_view);
        assertEquals(2, list.getAdapter().getCount());
        View asha = row(list, 1);
        assertEquals("Asha Free", text(asha, R.id.invitation_analyst_name_data));
        assertEquals("Join my free calls", text(asha, R.id.invitation_comment_data));
        assertEquals("Didn't Subscribed", text(asha, R.id.invitation_status_data));

        tap(list, 1, R.id.subscribe_from_invitation_button);
        Activity accept = next(invitations);
        assertTrue(text(accept, R.id.invited_analyst_name).startsWith("Analyst Asha Free sent invitation to subscribe."));
        // Accepting subscribes and starts the subscriptions list, which next(accept) picks up.
        click(accept, R.id.subscribe_invitation_button);
        assertEquals("Subscribed to Asha Free", toast());
        ListView subs = list(next(accept), R.id.subscriptions_list_view);
        assertEquals("Asha Free", text(row(subs, 0), R.id.subscription_analyst_name_data));
        // The accept screen stays clickable, and a second accept is refused.
        click(accept, R.id.subscribe_invitation_button);
        assertEquals("Already subscribed", toast());

        // A paid analyst without trial: the invitation is refused, with the app's one message.
        tap(list, 0, R.id.subscribe_from_invitation_button);
        accept = next(invitations);
        click(accept, R.id.subscribe_invitation_button);
        assertEquals("Already subscribed", toast());
        // Only Asha's subscription exists afterwards.
        assertEquals(1, new MySubscriptionsSyncher().getAllSubscriptions().size());

        // A freshly opened list marks Asha's invitation as subscribed and hides its button, while
        // Meera's keeps its original status.
        list = list(drawer(home, 5), R.id.invitations_list_view);
        assertEquals("Already subscribed", text(row(list, 1), R.id.invitation_status_data));
        assertFalse(row(list, 1).findViewById(R.id.subscribe_from_invitation_button).getVisibility() == View.VISIBLE);
        assertEquals("Didn't Subscribed", text(row(list, 0), R.id.invitation_status_data));
    }

    // ---- helpers ----


    /** Another trader, signed up through the app's syncher; the requests that follow are theirs. */
    private static UserDetails signUpOther(String name, String email) {
        // Signup needs the password and its confirmation. The returned session supplies both the
        // token and the user whose id the chat test compares.
        UserDetails u = new UserDetails();
        u.setName(name);
        u.setEmail(email);
        u.setPassword("secret1");
        u.setPasswordConfirmation("secret1");
        SessionDetails s = new SessionManagementSyncher().signup(u);
        BaseSyncher.setAccessToken(s.getAccessToken());
        return s.getUser();
    }

    /** Logs a seeded analyst in through the app's syncher; the requests that follow are theirs. */
    private static void as(String email, String password) {
        UserDetails u = new UserDetails();
        u.setEmail(email);
        u.setPassword(password);
        // Only the token from manualLogin's session is kept; it becomes the one BaseSyncher sends.
        BaseSyncher.setAccessToken(new SessionManagementSyncher().manualLogin(u).getAccessToken());
    }

    /** The analyst invites Tara as SendInvitationActivity does. */
    private static void invite(String analyst, String password, String comments) {
        // This leaves the analyst's token current, so a caller acting as Tara must restore hers
        // afterwards, as traderSubscribesFromInvitations does.
        as(analyst, password);
        SendInvitationDetails d = new SendInvitationDetails();
        d.setName("Tara");
        d.setEmail("tara@example.test");
        d.setComments(comments);
        new SendInvitationSyncher().sendInvitation(d);
        // The syncher reports its outcome on the details object. If it fails, the error message
        // becomes the assertion text.
        assertTrue(d.getErrorMessage(), d.isStatus());
    }

    /** The current user subscribes as AnalistSubscribeActivity does. */
    private static AnalystSubscribeDetails subscribeTo(String analystEmail, String renewal) {
        AnalystSubscribeDetails d = new AnalystSubscribeDetails();
        // The analyst id comes from the current user's analysts list, matched by email.
        d.setAnalystId(idOf(analystEmail));
        d.setRenewalType(renewal);
        // subscribeAnalist records its status on d, which callers check through isStatus().
        new AnalystSubscribeSyncher().subscribeAnalist(d);
        return d;
    }

    private static int idOf(String analystEmail) {
        // This is a linear search over the analysts listed for the current user. An email that is
        // not found fails the test with an AssertionError instead of returning an id.
        for (AnalystDetails a : new AnalystSyncher().getAllAnalysts()) {
            if (a.getEmail().equals(analystEmail)) {
                return a.getId();
            }
        }
        throw new AssertionError("no analyst " + analystEmail);
    }

    /** From the analysts list, the row's profile, then its Subscribe button. */
    private static Activity subscribeScreen(Activity analysts, int position) throws Exception {
        // Opens the profile through the row's clickable layout and checks each screen's class, so
        // a wrong screen fails here rather than in the caller.
        tap(list(analysts, R.id.analysts_list_view), position, R.id.analyst_layout_click);
        Activity profile = next(analysts);
        assertEquals(AnalystProfileActivity.class, profile.getClass());
        click(profile, R.id.analyst_subscribe_button_profile);
        Activity subscribe = next(profile);
        assertEquals(AnalistSubscribeActivity.class, subscribe.getClass());
        return subscribe;
    }


    private static ListView list(Activity screen, int id) {
        return (ListView) screen.findViewById(id);
    }

    private static View row(ListView list, int position) {
        // Each call builds a new row view with nothing to recycle, so it reflects the adapter's
        // current data. Clicks on it reach the listeners the adapter sets.
        return list.getAdapter().getView(position, null, list);
    }

    /** Clicks a view of a list row, as the row's own listener forwards it to the list. */
    private static void tap(ListView list, int position, int id) {
        row(list, position).findViewById(id).performClick();
        idle();
    }



}
