/*
 * Drives the app's screens under Robolectric to check profit and loss reports, PDF calls, push
 * registration, offline behaviour, and every drawer and home-button route, all against the test
 * server from AppTest. Most tests sign up or log in through the UI and then move between screens
 * with opens. opens empties the queue of started activities, runs a tap, lets the main looper
 * settle and checks the class of the one screen the tap started. Setup that needs no screen, such
 * as making and closing calls or subscribing, goes straight through the synchers using the current
 * access token. online swaps the connectivity shadow's active network, so it changes how every
 * later screen in the same test sees the network.
 */
package tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;


import com.cc.tradersmarket.AnalistPdfTradeCallSummaryActivity;
import com.cc.tradersmarket.AnalistTradeCallSummarywithCategoryActivity;
import com.cc.tradersmarket.AnalystsActivity;
import com.cc.tradersmarket.HomeActivity;
import com.cc.tradersmarket.InitialMessagesActivity;
import com.cc.tradersmarket.InvitationsActivity;
import com.cc.tradersmarket.MakeTradeCallWithCategories;
import com.cc.tradersmarket.MyReceivedCallsCategoryActivity;
import com.cc.tradersmarket.NoInternetConnectionMessageActivity;
import com.cc.tradersmarket.PdfsActivity;
import com.cc.tradersmarket.ProfitLossReportActivity;
import com.cc.tradersmarket.QuickstartPreferences;
import com.cc.tradersmarket.R;
import com.cc.tradersmarket.SendInvitationActivity;
import com.cc.tradersmarket.SessionManagementActivityTabChanges;
import com.cc.tradersmarket.SubscribersTabManagementActivity;
import com.cc.tradersmarket.SubscriptionsActivity;
import com.cc.tradersmarket.UserProfileActivity;
import com.cc.tradersmarket.traderPdfTradeCallSummaryActivity;
import com.cc.utils.TradersMarketPreferences;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;

import dataobject.AnalystDetails;
import dataobject.AnalystSubscribeDetails;
import dataobject.FilterDetails;
import dataobject.MakeCallObject;
import dataobject.UserDetails;
import synchers.AnalystSubscribeSyncher;
import synchers.AnalystSyncher;
import synchers.AnalystTradeCallSummarySyncher;
import synchers.BaseSyncher;
import synchers.MakeCallSyncher;
import synchers.SessionManagementSyncher;

/** Reports, PDFs, push registration, offline handling and the drawer and home-screen navigation. */
public class NavigationJobsTest extends AppTest {
    /**
     * An analyst account that already exists on the server, since it is logged in with analyst1
     * without signing up; TRADER is signed up fresh in each test that uses it.
     */
    private static final String ASHA = "asha.free@tradersmarket.test";
    private static final String TRADER = "tara.trader@tradersmarket.test";


    @Test
    public void profitLossReportIsComputedFromTheAnalystsClosedCalls() throws Exception {
        // Asha closes an equity Buy in profit (2400 -> 2450.50) and a futures Buy at a loss (22000 -> 21850).
        BaseSyncher.setAccessToken(login(ASHA, "analyst1"));
        // Category 0 shows under "Equity market" and "Cash Market", and category 1 under
        // "Futures", as the checks below show; the target prices play no part in the expected
        // figures.
        closedCall(0, "RELIANCE", 2400, 2600);
        closedCall(1, "NIFTY", 22000, 23000);

        Activity report = reportOf(signUp("Tara Trader", TRADER));
        String shown = texts(report);
        assertTrue(shown, shown.contains("Equity market") && shown.contains("Futures") && shown.contains("Asha Free"));
        // The expected figures fit a base of 100000 moved by the change from buy price to closing
        // price: (2450.50 - 2400) / 2400 ≈ 2.104% gives a gain of 2104.17 and a balance of
        // 102104.17, shown rounded as 2.1%.
        assertTrue(shown, shown.contains("Cash Market") && shown.contains("102104.17") && shown.contains("2104.17")
                && shown.contains("2.1%"));
        ((ViewPager) report.findViewById(R.id.view_pager)).setCurrentItem(1);
        idle();
        shown = texts(report);
        // The same rule at a loss: (21850 - 22000) / 22000 ≈ -0.682% gives -681.82 and a balance
        // of 99318.18.
        assertTrue(shown, shown.contains("FUTURES") && shown.contains("99318.18") && shown.contains("-681.82")
                && shown.contains("-0.68%"));

        // Turned while offline, the screen still shows the report that its pages hold.
        ActivityController<ProfitLossReportActivity> turned =
                Robolectric.buildActivity(ProfitLossReportActivity.class, report.getIntent()).setup();
        idle();
        online(false);
        // recreate runs the whole destroy and create cycle, here with no network, so the check
        // below shows the report survives that cycle.
        turned.recreate();
        idle();
        shown = texts(turned.get());
        assertTrue(shown, shown.contains("Cash Market") && shown.contains("102104.17"));
    }

    @Test
    public void analystWithoutClosedCallsHasNoReport() throws Exception {
        // No call is closed in this test, so the report link leads to a screen that shows only a
        // toast and no cash market figures.
        Activity report = reportOf(signUp("Tara Trader", TRADER));
        assertEquals("No Reports Found", ShadowToast.getTextOfLatestToast());
        assertFalse(texts(report).contains("Cash Market"));
    }

    @Test
    public void analystsOwnPdfCallsOpenThePdf() throws Exception {
        // Drawer position 11 is the analyst's own PDF calls, as the analyst drawer test maps it;
        // this account is expected to have exactly two PDF calls already.
        Activity mine = drawer(logIn(ASHA, "analyst1"), 11, AnalistPdfTradeCallSummaryActivity.class);
        ListView list = (ListView) mine.findViewById(R.id.analyst_pdf_trade_calls_list_view);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Banking sector note", text(row, R.id.analyst_pdf_trade_call_title_data));
        // The tap goes to the title view inside the row, so the listener under test is the one set
        // on that view rather than a list item click.
        Activity pdf = opens(mine, PdfsActivity.class, () -> row.findViewById(R.id.analyst_pdf_trade_call_title_data).performClick());
        assertShowsPdf(pdf, "Banking sector note", "pdf_reports/2/banking-note.pdf");
    }

    @Test
    public void tradersReceivedPdfCallsComeFromSubscribedAnalysts() throws Exception {
        Activity home = signUp("Tara Trader", TRADER);
        // Before any subscription the received PDF calls screen still opens, but toasts that there
        // are none.
        opens(home, traderPdfTradeCallSummaryActivity.class, () -> home.findViewById(R.id.all_received_pdf_calls_button).performClick());
        assertEquals("No pdf trade calls received.", toast());

        // The free subscription to the ASHA analyst is what brings her two PDF calls into the
        // trader's received list.
        subscribeTo(ASHA);
        Activity received = opens(home, traderPdfTradeCallSummaryActivity.class,
                () -> home.findViewById(R.id.all_received_pdf_calls_button).performClick());
        ListView list = (ListView) received.findViewById(R.id.analyst_pdf_trade_calls_list_view);
        assertEquals(2, list.getAdapter().getCount());
        // Row 1 is the second PDF call; its date is shown as day, short month name and four-digit
        // year.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Weekly equity outlook", text(row, R.id.trader_pdf_trade_call_analyst_title_data));
        assertEquals("Asha Free", text(row, R.id.trader_pdf_trade_call_analyst_name_data));
        assertEquals("07-Dec-2026", text(row, R.id.trader_pdf_trade_call_date_data));
        Activity pdf = opens(received, PdfsActivity.class,
                () -> row.findViewById(R.id.trader_pdf_trade_call_analyst_title_data).performClick());
        assertShowsPdf(pdf, "Weekly equity outlook", "pdf_reports/1/weekly-outlook.pdf");
    }

    @Test
    public void logInAfterLogOutRegistersForPushAgainAndTheServerKeepsTheToken() throws Exception {
        Activity home = signUp("Tara Trader", TRADER);
        register(home);
        tapDrawer(home, 7);
        // Drawer position 7 is a trader's log-out entry; after it the server holds an empty GCM
        // code for the account.
        assertEquals("", gcmOnServer(TRADER));

        // Logging back in lands on received calls, not home, and must register again for the
        // server to get a token anew.
        Activity tabs = logIn(TRADER, "secret1");
        assertTrue(tabs instanceof MyReceivedCallsCategoryActivity);
        register(tabs);
        // Reads the instance token for the app's package name with the GCM scope; the server must
        // hold exactly this value.
        String token = InstanceID.getInstance(tabs).getToken(tabs.getPackageName(), GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
        assertEquals(token, gcmOnServer(TRADER));
        // The flag in default shared preferences records that the token reached the server.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(tabs).getBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, false));
    }

    @Test
    public void offlineUserGetsTheNoInternetScreenWhoseRefreshWorksOnceOnline() throws Exception {
        Activity home = signUp("Tara Trader", TRADER);
        // From here on the connectivity shadow reports no active network.
        online(false);
        // Offline, home buttons and drawer entries do nothing.
        home.findViewById(R.id.all_analysts_button).performClick();
        tapDrawer(home, 1);
        // getNextStartedActivity returns the first queued screen, so one null check shows that
        // neither the button nor the drawer entry started anything.
        assertNull(shadowOf(home).getNextStartedActivity());

        // Launching the app while offline opens the no-internet screen.
        Activity noInternet = next(launch());
        assertEquals(NoInternetConnectionMessageActivity.class, noInternet.getClass());
        // Offline, the refresh button and the drawer entry on this screen start nothing either,
        // and the screen stays open.
        click(noInternet, R.id.refresh_call_button);
        tapDrawer(noInternet, 2);
        assertNull(shadowOf(noInternet).getNextStartedActivity());
        assertFalse(noInternet.isFinishing());

        online(true);
        // Once online, refresh opens received calls and finishes the no-internet screen.
        Activity calls = opens(noInternet, MyReceivedCallsCategoryActivity.class,
                () -> noInternet.findViewById(R.id.refresh_call_button).performClick());
        assertTrue(noInternet.isFinishing());
        assertTrue(texts(calls).contains("Equity"));
    }

    @Test
    public void everyTraderDrawerEntryOpensItsScreen() throws Exception {
        Activity home = signUp("Tara Trader", TRADER);
        // The order matches trader drawer positions 0 to 7; the last entry logs out and leads to
        // the log-in tabs.
        Class<?>[] screens = {UserProfileActivity.class, AnalystsActivity.class, SubscriptionsActivity.class,
                MyReceivedCallsCategoryActivity.class, InitialMessagesActivity.class, InvitationsActivity.class,
                traderPdfTradeCallSummaryActivity.class, SessionManagementActivityTabChanges.class};
        // Checking the count first means the loop covers every entry, so an added entry fails the
        // test until it is mapped here.
        assertEquals(screens.length, drawerMenu(home).getAdapter().getCount());
        for (int i = 0; i < screens.length; i++) {
            // Each tap is made on the same home screen, which stays in place while each new screen
            // opens.
            drawer(home, i, screens[i]);
        }
        // The last entry, log-out, has cleared the logged-in flag.
        assertFalse(TradersMarketPreferences.isLoggedIn());
    }

    @Test
    public void everyAnalystDrawerEntryOpensItsScreen() throws Exception {
        Activity calls = logIn("meera.paid@tradersmarket.test", "analyst3");
        // The analyst drawer repeats trader entries 0 to 6 and adds analyst screens, with log-out
        // moved to the end at position 12.
        Class<?>[] screens = {UserProfileActivity.class, AnalystsActivity.class, SubscriptionsActivity.class,
                MyReceivedCallsCategoryActivity.class, InitialMessagesActivity.class, InvitationsActivity.class,
                traderPdfTradeCallSummaryActivity.class, SubscribersTabManagementActivity.class,
                AnalistTradeCallSummarywithCategoryActivity.class, MakeTradeCallWithCategories.class,
                SendInvitationActivity.class, AnalistPdfTradeCallSummaryActivity.class, SessionManagementActivityTabChanges.class};
        assertEquals(screens.length, drawerMenu(calls).getAdapter().getCount());
        for (int i = 0; i < screens.length; i++) {
            drawer(calls, i, screens[i]);
            // Position 11 opens the analyst's own PDF calls; this analyst has none, so the screen
            // opens with a toast.
            if (i == 11) {
                assertEquals("No pdf trade calls made by you.", toast());
            }
        }
        assertFalse(TradersMarketPreferences.isLoggedIn());
    }

    @Test
    public void everyHomeButtonOpensItsScreen() throws Exception {
        // No screen leads an analyst to the home screen: it is opened directly after her log-in.
        logIn("meera.paid@tradersmarket.test", "analyst3");
        // setup runs create, start and resume, so the buttons are wired before they are tapped.
        Activity analystHome = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        // Buttons and screens are paired by index; the log-out button comes last because the
        // earlier buttons need the session it ends.
        int[] analystButtons = {R.id.all_subscribers_button, R.id.all_trade_call_summary_button, R.id.make_trade_call_button,
                R.id.send_invitations_button, R.id.my_pdfs_button, R.id.logout_button};
        Class<?>[] analystScreens = {SubscribersTabManagementActivity.class, AnalistTradeCallSummarywithCategoryActivity.class,
                MakeTradeCallWithCategories.class, SendInvitationActivity.class, AnalistPdfTradeCallSummaryActivity.class,
                SessionManagementActivityTabChanges.class};
        for (int i = 0; i < analystButtons.length; i++) {
            button(analystHome, analystButtons[i], analystScreens[i]);
        }
        assertFalse(TradersMarketPreferences.isLoggedIn());

        // The trader signs up after the analyst has logged out, so this home screen shows the
        // trader set of buttons.
        Activity home = signUp("Tara Trader", TRADER);
        int[] traderButtons = {R.id.all_analysts_button, R.id.all_subscriptions_button, R.id.all_received_calls_button,
                R.id.invitations_button, R.id.all_received_pdf_calls_button, R.id.messages_button};
        Class<?>[] traderScreens = {AnalystsActivity.class, SubscriptionsActivity.class, MyReceivedCallsCategoryActivity.class,
                InvitationsActivity.class, traderPdfTradeCallSummaryActivity.class, InitialMessagesActivity.class};
        // The make-call button is GONE for a trader, so it is hidden and takes no layout space.
        assertEquals(View.GONE, home.findViewById(R.id.make_trade_call_button).getVisibility());
        for (int i = 0; i < traderButtons.length; i++) {
            button(home, traderButtons[i], traderScreens[i]);
        }
        // After the last button the home screen is finishing.
        assertTrue(home.isFinishing());
    }


    /** From home, the analysts list, then Asha's profit/loss report link. */
    private static Activity reportOf(Activity home) throws Exception {
        // The ASHA account must be listed first, since row 0 is the one whose report link is
        // tapped.
        Activity analysts = button(home, R.id.all_analysts_button, AnalystsActivity.class);
        ListView list = (ListView) analysts.findViewById(R.id.analysts_list_view);
        assertEquals(ASHA, ((AnalystDetails) list.getAdapter().getItem(0)).getEmail());
        // The link comes from a freshly built row 0 and must be visible before it is tapped.
        View link = list.getAdapter().getView(0, null, list).findViewById(R.id.analyst_profit_loss_report);
        assertEquals(View.VISIBLE, link.getVisibility());
        return opens(analysts, ProfitLossReportActivity.class, link::performClick);
    }

    /**
     * Returns the access token the server gives for these credentials, without touching any
     * screen.
     */
    private static String login(String email, String password) {
        UserDetails user = new UserDetails();
        user.setEmail(email);
        user.setPassword(password);
        return new SessionManagementSyncher().manualLogin(user).getAccessToken();
    }

    /** As the current analyst: a Buy call at the price, executed, then closed at the market price. */
    private static void closedCall(int category, String stock, double price, double target) {
        MakeCallObject call = new MakeCallObject();
        call.setAnalystSuggestion("Buy");
        call.setStockName(stock);
        call.setMarketPrice(price);
        call.setTargetPrice(target);
        MakeCallSyncher syncher = new MakeCallSyncher();
        // The id is read back from the category's call summary at offset 0 with an empty filter,
        // so this relies on the new call being listed first.
        syncher.makecall(call, category);
        int id = new AnalystTradeCallSummarySyncher().getTradecallswithoffsetSecond(0, category, new FilterDetails()).get(0).getId();
        // Executes, then closes the call with the reason "booked", in that order; each step must
        // report success.
        assertTrue(syncher.executeTraderCall(id));
        assertTrue(syncher.closeTraderCall(id, "booked"));
    }

    /** As the current user: a free subscription to the analyst. */
    private static void subscribeTo(String email) {
        AnalystSubscribeDetails details = new AnalystSubscribeDetails();
        // Finds the analyst id by email among all analysts; if none matches, the id stays unset
        // and the subscription is still sent.
        for (AnalystDetails analyst : new AnalystSyncher().getAllAnalysts()) {
            if (email.equals(analyst.getEmail())) {
                details.setAnalystId(analyst.getId());
            }
        }
        // Renew-always with the in-app flag set; no charges are given.
        details.setRenewalType("RenewAlways");
        details.setIs_app(true);
        new AnalystSubscribeSyncher().subscribeAnalist(details);
    }

    private static void assertShowsPdf(Activity pdf, String title, String path) throws Exception {
        // The title sits in the toolbar, so it is looked up from the window's decor view.
        assertEquals(title, text(pdf.getWindow().getDecorView(), R.id.toolbar_title));
        String url = shadowOf((WebView) pdf.findViewById(R.id.show_pdf)).getLastLoadedUrl();
        // The WebView is given a viewer address whose url parameter is the encoded full address of
        // the PDF on the server, so only the ending is checked.
        assertTrue(url, url.endsWith("url=" + Uri.encode(BaseSyncher.BASE_URL + path)));
        // Fetches the same file from the server and checks that its first four bytes are the PDF
        // header "%PDF".
        try (InputStream in = new URL(BaseSyncher.BASE_URL + path).openStream()) {
            byte[] head = new byte[4];
            assertEquals(4, in.read(head));
            assertEquals("%PDF", new String(head, "US-ASCII"));
        }
    }

    /**
     * false sets the active network to null, so connectivity checks see no connection; true puts
     * back a connected Wi-Fi network.
     */
    private static void online(boolean on) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }




    /**
     * Taps the drawer entry at position and returns the screen it opened, which must be target.
     */
    private static Activity drawer(Activity screen, int position, Class<?> target) throws Exception {
        return opens(screen, target, () -> tapDrawer(screen, position));
    }

    /**
     * Clicks the view with this id and returns the screen it opened, which must be target.
     */
    private static Activity button(Activity screen, int id, Class<?> target) throws Exception {
        return opens(screen, target, () -> screen.findViewById(id).performClick());
    }

    /** Runs the tap on a screen and returns the screen it opened, which must be the target. */
    private static Activity opens(Activity from, Class<?> target, Runnable tap) throws Exception {
        // getNextStartedActivity removes one intent per call, so this empty loop drains intents
        // left by earlier steps; without it the check below could pick up a screen started before
        // the tap.
        while (shadowOf(from).getNextStartedActivity() != null) {
            // drop what earlier steps started
        }
        tap.run();
        // idle lets posted work and background results reach the main thread before the started
        // screen is read.
        idle();
        Activity opened = next(from);
        assertEquals(target, opened.getClass());
        return opened;
    }
}
