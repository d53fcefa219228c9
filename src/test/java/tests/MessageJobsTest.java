/*
 * Drives the messaging and subscriber-management screens from the launcher, as a user would. The
 * helpers at the end set up the other side of each conversation directly through the synchers.
 * Screens and setup calls share BaseSyncher's static token: sends restores the previous token
 * afterwards, but subscribe and invite leave it switched. Screens are reached with drawer, tap and
 * next, each of which starts the activity the previous screen asked for. Assertions read list rows
 * by building each row view from the adapter.
 */
package tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cc.messages.IntraChatActivity;
import com.cc.tradersmarket.InitialMessagesActivity;
import com.cc.tradersmarket.PushListenerService;
import com.cc.tradersmarket.R;
import com.cc.tradersmarket.SendMessageToAllSubscriberActivity;
import com.cc.tradersmarket.SendMessageToSelectedSubscriberActivity;
import com.cc.tradersmarket.SubscribersTabManagementActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import dataobject.AnalystSubscribeDetails;
import dataobject.MessageDetails;
import dataobject.SendInvitationDetails;
import dataobject.SessionDetails;
import dataobject.UserDetails;
import dataobject.UserMessages;
import synchers.AnalystSubscribeSyncher;
import synchers.BaseSyncher;
import synchers.IntraChatSyncher;
import synchers.InvitationsSyncher;
import synchers.SendInvitationSyncher;
import synchers.SessionManagementSyncher;
import synchers.SubscribeFromInvitationSyncher;

/** Messages, chat and the analyst's subscriber management, from the launcher on. */
public class MessageJobsTest extends AppTest {
    /**
     * Log-in of the free seed analyst, id 1, used with password analyst1.
     */
    static final String ASHA = "asha.free@tradersmarket.test";

    /** The app keeps its preferences in a static field, which would carry one test's log-in into the next. */

    @Test
    public void inboxListsSendersWithUnseenCountsAndHomeShowsUnread() throws Exception {
        // The pager holds the views of both tabs, so the sign-up fields are filled without
        // switching to that tab.
        Activity launcher = launch();
        type(launcher, R.id.name, "Tara Trader");
        type(launcher, R.id.email, "tara@example.test");
        type(launcher, R.id.create_password, "secret1");
        type(launcher, R.id.confirm_password, "secret1");
        click(launcher, R.id.signup_button);
        // open keeps the controller, so home can be recreated below to reload its count.
        ActivityController<Activity> home = open(launcher);
        // A new trader starts with 0 unread.
        assertEquals("0", text(home.get(), R.id.messages_textview_count));

        // These log-ins only fetch sessions for the setup sends. The token the screens use stays
        // as it was.
        SessionDetails tara = logInAs("tara@example.test", "secret1");
        SessionDetails asha = logInAs(ASHA, "analyst1");
        say(asha, tara, "Hello Tara");
        say(asha, tara, "Call at 10");
        SessionDetails nan = signUp("Noisy Nan");
        // A second sender sends 100 messages, pushing that row's count past what a row shows in
        // full.
        for (int i = 0; i < 100; i++) say(nan, tara, "ping " + i);
        home.recreate();
        idle();
        // Recreating reloads the count: 2 from the first sender plus 100 from the second gives
        // 102.
        assertEquals("102", text(home.get(), R.id.messages_textview_count));

        click(home.get(), R.id.messages_button);
        // The messages button finishes home as it opens the inbox.
        assertTrue(home.get().isFinishing());
        Activity inbox = next(home.get());
        ListView rows = list(inbox, R.id.messaged_users_list_view);
        assertEquals(2, rows.getAdapter().getCount());
        // The most recent sender comes first, and a count over 99 reads 99+.
        assertRow(rows, 0, "Noisy Nan", "99+", "Block sender");
        assertRow(rows, 1, "Asha Free", "2", "Block sender");

        // Drawer entry 4 opens the inbox again, even from the inbox itself.
        Activity again = drawer(inbox, 4);
        assertTrue(again instanceof InitialMessagesActivity);
        assertEquals(2, list(again, R.id.messaged_users_list_view).getAdapter().getCount());
    }

    @Test
    public void chatFromInboxShowsConversationAndSends() throws Exception {
        SessionDetails tara = signUp("Tara Trader");
        SessionDetails asha = logInAs(ASHA, "analyst1");
        say(asha, tara, "Hello Tara");
        // After the screen log-in, drawer entry 4 is the inbox.
        Activity inbox = drawer(logIn(tara.getUser().getEmail(), "secret1"), 4);
        ListView rows = list(inbox, R.id.messaged_users_list_view);
        Activity chat = tap(inbox, rows, 0, R.id.messaged_user_see);
        // Opening the chat marks the sender's messages seen, so the same row, rebuilt from the
        // adapter, now shows 0.
        assertRow(rows, 0, "Asha Free", "0", "Block sender");
        assertTrue(chat instanceof IntraChatActivity);
        assertEquals("Asha Free", text(chat, R.id.toolbar_title));
        assertEquals("[Hello Tara]", shown(chat));

        type(chat, R.id.chat_message_text, "Thanks, noted");
        click(chat, R.id.send_chat_message);
        // The sent text is appended to the list, and the input is cleared below.
        assertEquals("[Hello Tara, Thanks, noted]", shown(chat));
        assertEquals("", text(chat, R.id.chat_message_text));
        // Reads the conversation as the analyst, to confirm the server stored the reply with the
        // trader as sender.
        BaseSyncher.setAccessToken(asha.getAccessToken());
        List<MessageDetails> held = new IntraChatSyncher().getIntraChat(tara.getUser().getId());
        assertEquals("[Hello Tara, Thanks, noted]", bodies(held));
        assertEquals(tara.getUser().getId(), held.get(1).getFrom_id());
    }

    @Test
    public void blockedConversationRefusesToSend() throws Exception {
        SessionDetails tara = signUp("Tara Trader");
        SessionDetails asha = logInAs(ASHA, "analyst1");
        say(asha, tara, "Last word");
        BaseSyncher.setAccessToken(asha.getAccessToken());
        // false blocks the trader, so the chat opened below refuses to send.
        new IntraChatSyncher().blockOrUnblockSender(tara.getUser().getId(), false);
        Activity inbox = drawer(logIn(tara.getUser().getEmail(), "secret1"), 4);
        Activity chat = tap(inbox, list(inbox, R.id.messaged_users_list_view), 0, R.id.messaged_user_see);
        type(chat, R.id.chat_message_text, "Please reply");
        click(chat, R.id.send_chat_message);
        assertEquals("Sorry you don't have permissions to send sms to this person.", ShadowToast.getTextOfLatestToast());
        // The refused text is neither shown in the chat nor stored on the server.
        assertEquals("[Last word]", shown(chat));
        BaseSyncher.setAccessToken(asha.getAccessToken());
        assertEquals("[Last word]", bodies(new IntraChatSyncher().getIntraChat(tara.getUser().getId())));
    }

    @Test
    public void chatOpensFromOtherSubscribers() throws Exception {
        SessionDetails tara = signUp("Tara Trader");
        SessionDetails omar = signUp("Omar Other");
        SessionDetails asha = logInAs(ASHA, "analyst1");
        // Both traders subscribe to the analyst, so each one appears among the other's fellow
        // subscribers.
        subscribe(tara, asha);
        subscribe(omar, asha);
        // A message between the two traders gives the chat opened below some history to show.
        say(tara, omar, "Hi Omar");

        // Drawer entry 2 is the trader's subscriptions. The row's see_other_subscribers control
        // opens the fellow-subscriber list, and that row's send control opens the chat.
        Activity subscriptions = drawer(logIn(tara.getUser().getEmail(), "secret1"), 2);
        Activity others = tap(subscriptions, list(subscriptions, R.id.subscriptions_list_view), 0, R.id.see_other_subscribers);
        Activity chat = tap(others, list(others, R.id.other_subscriptions_list_view), 0, R.id.other_subscribers_send_msg);
        assertTrue(chat instanceof IntraChatActivity);
        assertEquals("Omar Other", text(chat, R.id.toolbar_title));
        assertEquals("[Hi Omar]", shown(chat));
    }

    @Test
    public void pushedMessageReachesOpenChatWithThatUserOnly() throws Exception {
        SessionDetails tara = signUp("Tara Trader");
        SessionDetails asha = logInAs(ASHA, "analyst1");
        say(asha, tara, "Hello Tara");
        Activity inbox = drawer(logIn(tara.getUser().getEmail(), "secret1"), 4);
        Activity chat = tap(inbox, list(inbox, R.id.messaged_users_list_view), 0, R.id.messaged_user_see);

        // A push from id 999, who is not the chat partner, must leave the open conversation
        // unchanged.
        push("Market opens flat", 999);
        assertEquals("[Hello Tara]", shown(chat));
        // A push from the chat partner's id is appended to the open chat and keeps that id as
        // sender.
        push("Buy above 200", asha.getUser().getId());
        assertEquals("[Hello Tara, Buy above 200]", shown(chat));
        MessageDetails pushed = (MessageDetails) list(chat, R.id.chat_messages).getAdapter().getItem(1);
        assertEquals(asha.getUser().getId(), pushed.getFrom_id());
    }

    @Test
    public void senderIsBlockedAndUnblockedFromInbox() throws Exception {
        SessionDetails tara = signUp("Tara Trader");
        SessionDetails asha = logInAs(ASHA, "analyst1");
        // The trader writes first, so the analyst's inbox has a row to block.
        say(tara, asha, "Any tips?");
        Activity inbox = drawer(logIn(ASHA, "analyst1"), 4);
        ListView rows = list(inbox, R.id.messaged_users_list_view);
        // tapOnly is used because blocking stays on the inbox. The row keeps its unread count of 1
        // while the button label flips.
        tapOnly(rows, 0, R.id.messaged_user_block_unblock);
        assertEquals("Tara Trader is blocked", toast());
        assertRow(rows, 0, "Tara Trader", "1", "Unblock sender");
        // sends acts as the trader and then restores the screens' token.
        assertFalse(sends(tara, asha, "Hello?"));

        tapOnly(rows, 0, R.id.messaged_user_block_unblock);
        assertEquals("Tara Trader is unblocked", toast());
        assertRow(rows, 0, "Tara Trader", "1", "Block sender");
        assertTrue(sends(tara, asha, "Hello?"));
    }

    @Test
    public void analystInvitesTraderAndSeesItUnderInvitations() throws Exception {
        // Drawer entry 10 of the analyst's home screen is the invitation form.
        Activity form = drawer(logIn(ASHA, "analyst1"), 10);
        // The form checks message, then email, then name for blank, and only after that the
        // email's format. This is why the bad email passes the first checks and fails last.
        click(form, R.id.send_messaage_to_subscriber);
        assertEquals("Message Can't be blank.", toast());
        type(form, R.id.message_content, "Join my calls");
        click(form, R.id.send_messaage_to_subscriber);
        assertEquals("Email Can't be blank.", toast());
        type(form, R.id.invitation_email, "not-an-email");
        click(form, R.id.send_messaage_to_subscriber);
        assertEquals("Name Can't be blank.", toast());
        type(form, R.id.invitation_name, "Ina Invitee");
        click(form, R.id.send_messaage_to_subscriber);
        assertEquals("Please enter a valid email", toast());
        assertFalse(form.isFinishing());

        type(form, R.id.invitation_email, "ina@example.test");
        click(form, R.id.send_messaage_to_subscriber);
        assertEquals("Successfully Invitation sent.", toast());
        // A sent invitation finishes the form and opens the subscriber tabs on page index 2.
        assertTrue(form.isFinishing());
        Activity tabs = next(form);
        assertTrue(tabs instanceof SubscribersTabManagementActivity);
        assertEquals(2, ((ViewPager) tabs.findViewById(R.id.view_pager)).getCurrentItem());
        ListView sent = list(tabs, R.id.invitations_status_list_view);
        assertEquals(1, sent.getAdapter().getCount());
        assertEquals("Ina Invitee", cell(sent, 0, R.id.invities_name));
        assertEquals("ina@example.test", cell(sent, 0, R.id.invities_email));
        assertEquals("Invited", cell(sent, 0, R.id.invities_status));
    }

    @Test
    public void mySubscribersTabsAndMessagingSubscribers() throws Exception {
        SessionDetails tara = signUp("Tara Trader");
        SessionDetails omar = signUp("Omar Other");
        SessionDetails asha = logInAs(ASHA, "analyst1");
        subscribe(tara, asha);
        // The second trader joins through an invitation rather than subscribing directly.
        invite(asha, "Omar Other", omar.getUser().getEmail());
        BaseSyncher.setAccessToken(omar.getAccessToken());
        // Acting as that trader, accepts the first invitation, which shows as Subscribed further
        // down.
        new SubscribeFromInvitationSyncher().subscribefrominvitation(new InvitationsSyncher().getAllInvitations().get(0));
        // The third invitation goes to an address with no account, so it stays Invited.
        invite(asha, "Ina Invitee", "ina@example.test");

        // Drawer entry 7 opens the analyst's subscriber tabs. The active tab lists the direct
        // subscriber first and the invited one second.
        Activity tabs = drawer(logIn(ASHA, "analyst1"), 7);
        ListView active = list(tabs, R.id.subscribers_active_list_view);
        assertEquals(2, active.getAdapter().getCount());
        assertEquals("Tara Trader", cell(active, 0, R.id.subscriber_name_a));
        assertEquals("Omar Other", cell(active, 1, R.id.subscriber_name_a));
        Activity one = tap(tabs, active, 0, R.id.send_messaage_input_text_a);
        assertTrue(one instanceof SendMessageToSelectedSubscriberActivity);
        click(one, R.id.send_messaage_to_subscriber);
        assertEquals("Message Can't be blank.", toast());
        type(one, R.id.message_content, "Welcome Tara");
        click(one, R.id.send_messaage_to_subscriber);
        assertEquals("Successfully message sent.", toast());
        assertTrue(one.isFinishing());
        // After sending, the form finishes, and the screen it starts next shows an empty message
        // field.
        assertEquals("", text(next(one), R.id.message_content));

        click(tabs, R.id.send_message_to_all_button);
        Activity all = next(tabs);
        assertTrue(all instanceof SendMessageToAllSubscriberActivity);
        click(all, R.id.send_messaage_to_subscriber);
        assertEquals("Message Can't be blank.", toast());
        type(all, R.id.message_content, "Weekly review tonight");
        click(all, R.id.send_messaage_to_subscriber);
        assertEquals("Successfully message sent.", toast());
        assertTrue(all.isFinishing());
        assertEquals("", text(next(all), R.id.message_content));

        ViewPager pager = (ViewPager) tabs.findViewById(R.id.view_pager);
        pager.setCurrentItem(1);
        idle();
        ListView suggested = list(tabs, R.id.invities_list_view_suggested);
        // Only the trader who joined through the invitation is listed on the suggested tab.
        assertEquals(1, suggested.getAdapter().getCount());
        assertEquals("Omar Other", cell(suggested, 0, R.id.subscriber_name_invities_i));
        Activity chat = tap(tabs, suggested, 0, R.id.send_messaage_input_text_invities);
        assertTrue(chat instanceof IntraChatActivity);
        assertEquals("Omar Other", text(chat, R.id.toolbar_title));
        // The chat shows the broadcast, which also reached this trader.
        assertEquals("[Weekly review tonight]", shown(chat));
        pager.setCurrentItem(2);
        idle();
        ListView sent = list(tabs, R.id.invitations_status_list_view);
        assertEquals(2, sent.getAdapter().getCount());
        // Invitations are listed oldest first: the accepted one, then the one still pending.
        assertEquals("Subscribed", cell(sent, 0, R.id.invities_status));
        assertEquals("Invited", cell(sent, 1, R.id.invities_status));

        BaseSyncher.setAccessToken(tara.getAccessToken());
        // The first trader received both the direct message and the broadcast, in the order they
        // were sent.
        assertEquals("[Welcome Tara, Weekly review tonight]", bodies(new IntraChatSyncher().getIntraChat(asha.getUser().getId())));
    }

    @Test
    public void analystWithNoMessagesOrSubscribersIsTold() throws Exception {
        // The third seed analyst has no messages or subscribers.
        Activity inbox = drawer(logIn("meera.paid@tradersmarket.test", "analyst3"), 4);
        assertEquals("There are no messages for you.", toast());
        // With no messages the inbox never gets an adapter, so the check is for null.
        assertNull(list(inbox, R.id.messaged_users_list_view).getAdapter());

        Activity tabs = drawer(inbox, 7);
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.subscribers_text_msg).getVisibility());
        click(tabs, R.id.send_message_to_all_button);
        Activity all = next(tabs);
        type(all, R.id.message_content, "Anyone there?");
        click(all, R.id.send_messaage_to_subscriber);
        // A broadcast with no active subscribers is refused, and the form stays open.
        assertEquals("You have no active subscribers", toast());
        assertFalse(all.isFinishing());
        ViewPager pager = (ViewPager) tabs.findViewById(R.id.view_pager);
        pager.setCurrentItem(1);
        idle();
        assertEquals("There are no subscribers for you.", toast());
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.invities_text_msg).getVisibility());
        pager.setCurrentItem(2);
        idle();
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.invitations_text_msg).getVisibility());
    }

    // ---- helpers for this file ----

    /** Like next(), keeping the controller so that the screen can be recreated. */
    @SuppressWarnings("unchecked")
    private static ActivityController<Activity> open(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs the screen up to visible, and the controller is kept so that recreate() can
        // rebuild it later.
        ActivityController<Activity> c = (ActivityController<Activity>) Robolectric.buildActivity(screen, intent).setup();
        idle();
        return c;
    }


    /** Taps the control with the given id in a list row and returns the screen it opens. */
    private static Activity tap(Activity screen, ListView list, int position, int id) throws Exception {
        tapOnly(list, position, id);
        return next(screen);
    }

    private static void tapOnly(ListView list, int position, int id) {
        // getView with a null convertView builds a fresh row from the adapter's current data, so
        // each call sees the latest state. The click goes to that row's control, whose listener
        // the adapter attached.
        list.getAdapter().getView(position, null, list).findViewById(id).performClick();
        idle();
    }

    /**
     * Checks one inbox row: the shown name, the unread count and the label of the block button.
     */
    private static void assertRow(ListView rows, int position, String name, String count, String block) {
        assertEquals(name, cell(rows, position, R.id.messaged_user_email));
        assertEquals(count, cell(rows, position, R.id.messaged_user_count));
        assertEquals(block, cell(rows, position, R.id.messaged_user_block_unblock));
    }

    private static ListView list(Activity screen, int id) {
        return (ListView) screen.findViewById(id);
    }


    private static String cell(ListView list, int position, int id) {
        // Reads one text cell from a freshly built row, so it reflects the adapter's data at the
        // time of the call.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    /** The texts of the chat rows, as the list shows them. */
    private static String shown(Activity chat) {
        ListView list = list(chat, R.id.chat_messages);
        StringBuilder out = new StringBuilder("[");
        // Joins the chat rows in the same bracketed form as bodies, so screen and server can be
        // compared against one literal.
        for (int i = 0; i < list.getAdapter().getCount(); i++) out.append(i == 0 ? "" : ", ").append(cell(list, i, R.id.msgr));
        return out.append("]").toString();
    }

    private static String bodies(List<MessageDetails> messages) {
        StringBuilder out = new StringBuilder("[");
        // out.length() > 1 tells whether anything follows the opening bracket, so the first
        // message gets no separator.
        for (MessageDetails m : messages) out.append(out.length() > 1 ? ", " : "").append(m.getMessage());
        return out.append("]").toString();
    }

    /** A push as the device hands it to the app's listener service. */
    private static void push(String message, int fromId) {
        Intent data = new Intent();
        data.putExtra("from", "gcm-sender");
        data.putExtra("message", message);
        // from_id is put as text, like the other extras the listener reads.
        data.putExtra("from_id", String.valueOf(fromId));
        // startCommand(0, 1) hands the intent to the service, and idle then runs whatever it
        // posted to the main looper.
        Robolectric.buildService(PushListenerService.class, data).create().startCommand(0, 1);
        idle();
    }

    private static SessionDetails signUp(String name) {
        UserDetails user = new UserDetails();
        user.setName(name);
        // The email is derived from the name: lower-cased, with spaces turned to dots. For
        // example, "Noisy Nan" gives the local part noisy.nan, so each name maps to one fixed
        // address.
        user.setEmail(name.toLowerCase().replace(' ', '.') + "@example.test");
        user.setPassword("secret1");
        user.setPasswordConfirmation("secret1");
        // The token is left unchanged. Callers use the returned session's token where they need
        // it.
        return new SessionManagementSyncher().signup(user);
    }

    private static SessionDetails logInAs(String email, String password) {
        UserDetails user = new UserDetails();
        user.setEmail(email);
        user.setPassword(password);
        // Only fetches a session; the shared token stays as it was.
        return new SessionManagementSyncher().manualLogin(user);
    }

    private static void say(SessionDetails from, SessionDetails to, String text) {
        // Fails the test if the server refuses the message.
        assertTrue(sends(from, to, text));
    }

    /** Sends as another user, then gives the screens their token back. */
    private static boolean sends(SessionDetails from, SessionDetails to, String text) {
        // Saving and restoring the token keeps screens built earlier acting as their own user.
        String token = BaseSyncher.getAccessToken();
        BaseSyncher.setAccessToken(from.getAccessToken());
        UserMessages m = new UserMessages();
        m.setTo_id(to.getUser().getId());
        m.setMessage(text);
        new IntraChatSyncher().sendMessage(m);
        // The status is read after the restore, since the syncher has already written it into m.
        BaseSyncher.setAccessToken(token);
        return m.isStatus();
    }

    private static void subscribe(SessionDetails trader, SessionDetails analyst) {
        // Switches the token to the trader and leaves it switched.
        BaseSyncher.setAccessToken(trader.getAccessToken());
        AnalystSubscribeDetails d = new AnalystSubscribeDetails();
        d.setAnalystId(analyst.getUser().getId());
        d.setRenewalType("RenewAlways");
        d.setIs_app(true);
        new AnalystSubscribeSyncher().subscribeAnalist(d);
        assertTrue(d.isStatus());
    }

    private static void invite(SessionDetails analyst, String name, String email) {
        // Switches the token to the analyst and leaves it switched. The assert below requires the
        // server to accept the invitation.
        BaseSyncher.setAccessToken(analyst.getAccessToken());
        SendInvitationDetails d = new SendInvitationDetails();
        d.setName(name);
        d.setEmail(email);
        d.setComments("Join me");
        new SendInvitationSyncher().sendInvitation(d);
        assertTrue(d.isStatus());
    }
}
