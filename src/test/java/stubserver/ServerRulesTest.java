/*
 * Checks the server behaviour the app depends on by calling the synchers over HTTP: token checks,
 * subscriptions and the one-time trial, paging and day grouping of calls, call status changes and
 * filters, read flags, and blocking with unread counts. StubServer is started before each test and
 * stopped after it. BaseSyncher's static token decides which account each call acts as, and login
 * and signUpTrader switch it. Steps inside a test depend on their order, because each one changes
 * server state that later assertions read.
 */
package stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import dataobject.AnalystSubscribeDetails;
import dataobject.AnalystTradeCallSummaryDetails;
import dataobject.FilterDetails;
import dataobject.InitialUserMessages;
import dataobject.MakeCallObject;
import dataobject.ReceivedCallsDetails;
import dataobject.SessionDetails;
import dataobject.SubscriptionsDetails;
import dataobject.UserDetails;
import dataobject.UserMessages;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import synchers.AnalystSubscribeSyncher;
import synchers.AnalystTradeCallSummarySyncher;
import synchers.BaseSyncher;
import synchers.IntraChatSyncher;
import synchers.MakeCallSyncher;
import synchers.MySubscriptionsSyncher;
import synchers.ReceivedCallSyncher;
import synchers.SendMessageSyncher;
import synchers.SessionManagementSyncher;

/**
 * Server-side rules the app's jobs rest on, driven through the synchers against the stand-in server
 * (seed analysts 1 free with P/L, 2 paid with trial, 3 paid without trial; prices from stocks.csv).
 */
@RunWith(RobolectricTestRunner.class)
public class ServerRulesTest {

    /**
     * Log-in of the free seed analyst, id 1, which the tests always pair with password analyst1.
     */
    static final String FREE = "asha.free@tradersmarket.test";

    @Before
    public void setUp() throws Exception {
        StubServer.start();
    }

    @After
    public void tearDown() {
        // Clearing the static token stops the next test from starting as this test's last user.
        BaseSyncher.setAccessToken("");
        StubServer.stop();
    }

    /**
     * Logs in and installs the returned token, so every later syncher call in the test acts as
     * this account until the next login or sign-up.
     */
    static SessionDetails login(String email, String password) {
        UserDetails u = new UserDetails();
        u.setEmail(email);
        u.setPassword(password);
        SessionDetails s = new SessionManagementSyncher().manualLogin(u);
        BaseSyncher.setAccessToken(s.getAccessToken());
        return s;
    }

    /**
     * Signs up with the fixed password secret1. A refusal fails the test at once and shows the
     * server's error text. On success the token switches to the new account and its user id is
     * returned.
     */
    static int signUpTrader(String email) {
        UserDetails u = new UserDetails();
        u.setEmail(email);
        u.setName("Trader " + email);
        u.setPassword("secret1");
        u.setPasswordConfirmation("secret1");
        SessionDetails s = new SessionManagementSyncher().signup(u);
        assertTrue(s.getErrorMessage(), s.isSuccess());
        BaseSyncher.setAccessToken(s.getAccessToken());
        return s.getUser().getId();
    }

    /**
     * The outcome is read from the details object's status flag after subscribeAnalist has run,
     * not from a return value.
     */
    static boolean subscribe(int analyst, String renewal) {
        AnalystSubscribeDetails d = new AnalystSubscribeDetails();
        d.setAnalystId(analyst);
        d.setRenewalType(renewal);
        new AnalystSubscribeSyncher().subscribeAnalist(d);
        return d.isStatus();
    }

    /**
     * Note and custom message are set to empty strings. Prices are passed exactly as given, and
     * the tests use 0 where a call has no market price or stop.
     */
    static MakeCallObject call(String suggestion, String stock, double price, double target, double stop) {
        MakeCallObject c = new MakeCallObject();
        c.setAnalystSuggestion(suggestion);
        c.setStockName(stock);
        c.setMarketPrice(price);
        c.setTargetPrice(target);
        c.setStopLoss(stop);
        c.setNote("");
        c.setCustomMessage("");
        return c;
    }

    /**
     * Every filter built here has is_session set. The results below show that an empty string adds
     * no restriction for that criterion.
     */
    static FilterDetails filter(String analyst, String status, String type, String profit) {
        FilterDetails f = new FilterDetails();
        f.setIs_session(true);
        f.setAnalyst_id(analyst);
        f.setStatus(status);
        f.setType(type);
        f.setProfitability(profit);
        return f;
    }

    /**
     * Maps either row type to its id, so the analyst's list and the trader's list can be compared
     * by id and order.
     */
    static List<Integer> ids(List<?> rows) {
        List<Integer> l = new ArrayList<Integer>();
        for (Object o : rows)
            l.add(o instanceof ReceivedCallsDetails ? ((ReceivedCallsDetails) o).getId() : ((AnalystTradeCallSummaryDetails) o).getId());
        return l;
    }

    @Test
    public void tokenRequiredAndTrialGrantedOnce() {
        String trader = "tina@example.test";
        signUpTrader(trader);
        // With the token cleared the subscribe must fail, even though the account exists.
        BaseSyncher.setAccessToken("");
        assertFalse(subscribe(1, "RenewAlways"));
        login(trader, "secret1");
        // The refused attempt left no subscription behind.
        assertTrue(new MySubscriptionsSyncher().getAllSubscriptions().isEmpty());

        assertTrue(subscribe(1, "RenewAlways"));
        assertFalse("already subscribed", subscribe(1, "RenewAlways"));
        assertFalse("paid analyst without trial", subscribe(3, "Free"));
        // Analyst 2 offers a trial, so the Free renewal type is accepted here, while it was
        // refused for analyst 3.
        assertTrue(subscribe(2, "Free"));
        // The asserts expect the newest subscription, the trial, at index 0.
        SubscriptionsDetails trial = new MySubscriptionsSyncher().getAllSubscriptions().get(0);
        assertEquals("Active", trial.getStatus());
        // Days left come back as text, and a fresh trial shows 7.
        assertEquals("7", trial.getDays_left());
        assertEquals("success", new MySubscriptionsSyncher().cancelSubscription(trial.getId()));
        // Cancelling does not reset the trial: a second Free subscribe to the same analyst is
        // refused.
        assertFalse("trial only once", subscribe(2, "Free"));
        assertEquals("Cancelled", new MySubscriptionsSyncher().getAllSubscriptions().get(0).getStatus());
    }

    @Test
    public void pagingAndDayGroupingForAnalystAndTrader() {
        signUpTrader("pat@example.test");
        // Subscribing first makes this trader a receiver of the calls made next.
        subscribe(1, "RenewAlways");
        login(FREE, "analyst1");
        // Makes 25 Buy calls with targets 3700 to 3724. The last one made, 3724, is expected first
        // below, so the listing runs newest first.
        for (int i = 0; i < 25; i++) new MakeCallSyncher().makecall(call("Buy", "TCS", 0, 3700 + i, 0), 0);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

        // Offset 0 gives the first page of 20 rows out of 25. The second argument 0 matches the
        // one used in makecall above, and 1 is checked to be empty further down.
        List<AnalystTradeCallSummaryDetails> first = new AnalystTradeCallSummarySyncher().getTradecallswithoffsetSecond(0, 0, new FilterDetails());
        assertEquals(20, first.size());
        assertEquals("3724", first.get(0).getTarget_price());
        // Day grouping: only the first row of a day carries showDate, and later rows of the same
        // day carry an empty string. Each row still keeps its own tradecallDate.
        assertEquals(today, first.get(0).getShowDate());
        assertEquals("", first.get(1).getShowDate());
        assertEquals(today, first.get(19).getTradecallDate());
        // Every row carries the paging state: endIndex is offset plus page length (0 + 20) and
        // size is the total of 25.
        assertEquals(20, first.get(0).getEndIndex());
        assertEquals(25, first.get(0).getSize());
        List<AnalystTradeCallSummaryDetails> last = new AnalystTradeCallSummarySyncher().getTradecallswithoffsetSecond(20, 0, new FilterDetails());
        assertEquals(5, last.size());
        // On the last page endIndex equals the total, 20 + 5 = 25, which tells the caller there is
        // nothing more to fetch.
        assertEquals(last.get(0).getSize(), last.get(0).getEndIndex());
        assertTrue(new AnalystTradeCallSummarySyncher().getTradecallswithoffsetSecond(0, 1, new FilterDetails()).isEmpty());

        login("pat@example.test", "secret1");
        List<ReceivedCallsDetails> got = new ReceivedCallSyncher().getTradecallsWithOffsetsecond(0, 0, new FilterDetails());
        // The subscriber sees the same first page as the analyst, with the same ids in the same
        // order.
        assertEquals(ids(first), ids(got));
        assertEquals(5, new ReceivedCallSyncher().getTradecallsWithOffsetsecond(20, 0, new FilterDetails()).size());
    }

    @Test
    public void statusChangesFiltersAndReadFlags() {
        signUpTrader("sam@example.test");
        subscribe(1, "RenewAlways");
        login(FREE, "analyst1");
        MakeCallSyncher m = new MakeCallSyncher();
        m.makecall(call("Buy", "Reliance Industries Ltd (RELIANCE)", 2000, 2600, 1900), 0);
        m.makecall(call("Short", "Reliance Industries Ltd (RELIANCE)", 2000, 1800, 2500), 0);
        m.makecall(call("Buy", "Infosys Ltd (INFY)", 0, 1600, 0), 0);
        m.makecall(call("Short", "NIFTY", 0, 21000, 22000), 1);
        MakeCallObject custom = call("", "", 0, 0, 0);
        custom.setCustomMessage("Stay light today");
        m.makecall(custom, 2);
        // With 0 as the second argument, only the three calls made with 0 are listed, newest
        // first. Index 0 is the buy with no prices, 1 the priced short and 2 the priced buy. The
        // index-style call made with 1 and the custom message are fetched with 1 and 3 further
        // down.
        List<Integer> all = ids(new AnalystTradeCallSummarySyncher().getTradecallswithoffsetSecond(0, 0, new FilterDetails()));
        int buy = all.get(2), shortCall = all.get(1), open = all.get(0);

        // Closing requires the call to be executed first. The refused close leaves the call free
        // to be executed next.
        assertFalse("close needs an executed call", m.closeTraderCall(buy, "early"));
        assertTrue(m.executeTraderCall(buy));
        assertTrue(m.executeTraderCall(shortCall));
        assertTrue(m.closeTraderCall(buy, "Booked profit"));
        assertTrue(m.closeTraderCall(shortCall, "Cut loss"));
        // A cancelled call can be neither cancelled again nor executed.
        assertTrue(m.cancelTraderCall(open));
        assertFalse(m.cancelTraderCall(open));
        assertFalse(m.executeTraderCall(open));

        AnalystTradeCallSummarySyncher a = new AnalystTradeCallSummarySyncher();
        // The Close status filter covers both Closed and Cancelled calls, so all three come back
        // in list order.
        List<AnalystTradeCallSummaryDetails> closed = a.getTradecallswithoffsetSecond(0, 0, filter("", "Close", "", ""));
        assertEquals(all, ids(closed));
        assertEquals("Cancelled", closed.get(0).getStatus());
        assertEquals("Closed", closed.get(2).getStatus());
        assertEquals("Booked profit", closed.get(2).getNote());
        // The exit price is the server's current price for the stock at close, neither the target
        // 2600 nor the stop 1900.
        assertEquals("2450.5", closed.get(2).getExit_price());
        // None of the three calls is left open.
        assertTrue(a.getTradecallswithoffsetSecond(0, 0, filter("", "Open", "", "")).isEmpty());
        assertEquals(all.subList(1, 2), ids(a.getTradecallswithoffsetSecond(0, 0, filter("", "", "Short", ""))));
        // Profitability follows the direction of the call. The buy entered at 2000 and left at
        // 2450.5 is Profit. The short entered at 2000 and closed at a higher price is Loss.
        assertEquals(all.subList(2, 3), ids(a.getTradecallswithoffsetSecond(0, 0, filter("", "", "", "Profit"))));
        assertEquals(all.subList(1, 2), ids(a.getTradecallswithoffsetSecond(0, 0, filter("", "", "", "Loss"))));
        // The short made with 1 was never executed, so it is the single open call of that kind.
        assertEquals(1, a.getTradecallswithoffsetSecond(0, 1, filter("", "Open", "Short", "")).size());
        // The custom message is listed under 3, although it was made with 2.
        assertEquals("Stay light today", a.getTradecallswithoffsetSecond(0, 3, new FilterDetails()).get(0).getCustomMessage());

        login("sam@example.test", "secret1");
        ReceivedCallSyncher r = new ReceivedCallSyncher();
        List<ReceivedCallsDetails> got = r.getTradecallsWithOffsetsecond(0, 0, new FilterDetails());
        // The trader's received list matches the analyst's, including the cancelled call.
        assertEquals(all, ids(got));
        assertEquals("Cancelled", got.get(0).getStatus());
        // New calls reach the trader unseen.
        assertFalse(got.get(2).is_seen());
        // Trader filters also take the analyst id as text. Analyst 1 with closed and profitable
        // gives only the buy. Analyst 2, never subscribed here, gives nothing.
        assertEquals(all.subList(2, 3), ids(r.getTradecallsWithOffsetsecond(0, 0, filter("1", "Close", "", "Profit"))));
        assertTrue(r.getTradecallsWithOffsetsecond(0, 0, filter("2", "", "", "")).isEmpty());
        assertEquals(1, r.getTradecallsWithOffsetsecond(0, 3, filter("1", "", "", "")).size());

        assertTrue(r.UpdateTradeCallReadStatus(buy));
        // An id with no call is refused.
        assertFalse(r.UpdateTradeCallReadStatus(99999));
        got = r.getTradecallsWithOffsetsecond(0, 0, new FilterDetails());
        assertTrue(got.get(2).is_seen());
        assertFalse(got.get(1).is_seen());
        // markAllAsRead marks the remaining rows, so every row then comes back seen.
        assertTrue(r.markAllAsRead());
        for (ReceivedCallsDetails d : r.getTradecallsWithOffsetsecond(0, 0, new FilterDetails())) assertTrue(d.is_seen());
    }

    @Test
    public void messagesBlockingAndUnreadCounts() {
        // The sign-up leaves the new trader's token in place, so this message is sent from the
        // trader to analyst 1.
        int trader = signUpTrader("mia@example.test");
        UserMessages hello = new UserMessages();
        hello.setTo_id(1);
        hello.setMessage("Hello");
        new SendMessageSyncher().sendMessage(hello);
        assertTrue(hello.isStatus());

        login(FREE, "analyst1");
        IntraChatSyncher chat = new IntraChatSyncher();
        // The analyst has 1 unread message before opening the chat.
        assertEquals(1, chat.getMessageCountfromServer());
        InitialUserMessages row = chat.getAllMessages().get(0);
        assertEquals(trader, row.getUser_id());
        assertEquals(1, row.getUnseen_message_count());
        assertEquals("Hello", chat.getIntraChat(trader).get(0).getMessage());
        // Fetching the conversation marks it read, so the count drops to 0.
        assertEquals(0, chat.getMessageCountfromServer());
        // A second argument of false blocks and true unblocks, as the checks after each call show.
        // A non-empty reply is taken as done.
        assertFalse(chat.blockOrUnblockSender(trader, false).isEmpty());
        assertTrue(chat.getAllMessages().get(0).is_blocked());

        login("mia@example.test", "secret1");
        UserMessages again = new UserMessages();
        again.setTo_id(1);
        again.setMessage("Are you there?");
        new SendMessageSyncher().sendMessage(again);
        // A blocked sender's message is refused, and the trader's own copy of the chat flags the
        // block.
        assertFalse(again.isStatus());
        assertTrue(new IntraChatSyncher().getIntraChat(1).get(0).is_blocked_user());

        login(FREE, "analyst1");
        // The refused message did not add to the unread count.
        assertEquals(0, chat.getMessageCountfromServer());
        assertFalse(chat.blockOrUnblockSender(trader, true).isEmpty());
        login("mia@example.test", "secret1");
        new SendMessageSyncher().sendMessage(again);
        assertTrue(again.isStatus());
        login(FREE, "analyst1");
        // After unblocking, the resent message counts as one unread.
        assertEquals(1, chat.getMessageCountfromServer());
    }
}
