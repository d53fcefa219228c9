/*
 * Drives the trade-call screens under Robolectric against the stub server. Set-up goes straight
 * through the app's synchers: session() stores a token in BaseSyncher, which every later syncher
 * call uses until the test resets it before logging in through the UI. The checks then work
 * through the tab hosts. page() finds the visible ViewPager fragment, row() joins a list row's
 * texts with newlines, and bold() treats a bold typeface as an unread received call. Most helpers
 * idle the main looper after acting, so any background fetch and toast has finished before the
 * next assertion.
 */
package tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.cc.tradersmarket.AnalistTradeCallSummarywithCategoryActivity;
import com.cc.tradersmarket.CloseTradeCallReasonActivity;
import com.cc.tradersmarket.MakeTradeCallActivity;
import com.cc.tradersmarket.MyReceivedCallsCategoryActivity;
import com.cc.tradersmarket.R;
import com.cc.tradersmarket.SubscribersTabManagementActivity;
import com.cc.utils.TradersMarketPreferences;

import dataSource.StockDetailsDataSource;
import dataobject.AnalystDetails;
import dataobject.AnalystSubscribeDetails;
import dataobject.AnalystTradeCallSummaryDetails;
import dataobject.FilterDetails;
import dataobject.MakeCallObject;
import dataobject.SessionDetails;
import dataobject.StockDetailsDataObject;
import dataobject.UserDetails;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import synchers.AnalystSubscribeSyncher;
import synchers.AnalystSyncher;
import synchers.AnalystTradeCallSummarySyncher;
import synchers.BaseSyncher;
import synchers.MakeCallSyncher;
import synchers.SessionManagementSyncher;
import stubserver.StubServer;

/** Trade call jobs (jobs.md E, F, M): making, managing, receiving and filtering calls. */
public class TradeCallJobsTest extends AppTest {
    /**
     * Asha logs in with the analyst password analyst1; Tara has no account until trader() signs
     * her up.
     */
    static final String ASHA = "asha.free@tradersmarket.test", TARA = "tara@tradersmarket.test";
    /**
     * Full stock names in the "Name (SYMBOL)" form that suggestions, rows and detail screens show.
     */
    static final String RELIANCE = "Reliance Industries Ltd (RELIANCE)", TCS = "Tata Consultancy Services Ltd (TCS)";

    /**
     * Each of the four make-call pages sends one call and then lands on the summary screen with
     * its pager on the same tab index: 0 equity, 1 futures, 2 options, 3 custom message.
     */
    @Test
    public void analystMakesEachKindOfCallAndLandsOnItsTab() throws Exception {
        // Drawer item 9 opens the make-call tab host; the same host and its pages are reused for
        // all four calls.
        Activity make = drawer(logIn(ASHA, "analyst1"), 9);

        View equity = page(make, 0);
        fill(equity, RELIANCE, "2400", "2600", "2300");
        click(equity, R.id.make_call_button);
        assertEquals("Successfully trade call created.", toast());
        Activity calls = next(make);
        assertTrue(calls instanceof AnalistTradeCallSummarywithCategoryActivity);
        assertEquals(0, pager(calls).getCurrentItem());
        assertTrue(row(calls, 0, 0).contains("Buy \nReliance Industries"));

        View futures = page(make, 1);
        pick(futures, R.id.contract_month_data, 2);
        // The stop loss is left blank, and the call still goes through to tab 1, so stop loss is
        // optional here.
        fill(futures, "Nifty 50 Index Futures(NIFTY)", "22000", "22500", "");
        click(futures, R.id.make_call_button);
        calls = next(make);
        assertEquals(1, pager(calls).getCurrentItem());
        Activity detail = open(calls, 1, 0);
        assertTrue(texts(detail).contains("Next(II)"));

        View options = page(make, 2);
        // Option type position 1 is what the detail later shows as "PE".
        pick(options, R.id.option_type_data_make_call, 1);
        set(options, R.id.strike_price_data_make_call, "22500");
        fill(options, "Nifty 50 Index Options(NIFTY)", "120", "150", "100");
        click(options, R.id.make_call_button);
        calls = next(make);
        assertEquals(2, pager(calls).getCurrentItem());
        detail = open(calls, 2, 0);
        assertTrue(texts(detail).contains("PE\n"));
        assertTrue(texts(detail).contains("22500\n"));

        // The custom page needs only its message; no stock or prices are filled.
        View custom = page(make, 3);
        set(custom, R.id.make_call_custom_message_text_data, "Book profits");
        click(custom, R.id.make_call_button);
        assertEquals("Successfully trade call created.", toast());
        calls = next(make);
        assertEquals(3, pager(calls).getCurrentItem());
        assertTrue(row(calls, 3, 0).contains("Book profits"));
    }

    /**
     * Checks run in a fixed order: stock name, target, price, then the stop loss against the
     * target in the direction of the suggestion. Each case below adds just enough to reach the
     * next check.
     */
    @Test
    public void makeCallFormsRefuseIncompleteOrInconsistentCalls() throws Exception {
        Activity make = drawer(logIn(ASHA, "analyst1"), 9);
        View equity = page(make, 0);
        click(equity, R.id.make_call_button);
        assertEquals("Stock name Can't be blank.", toast());
        set(equity, R.id.stock_name_data, TCS);
        click(equity, R.id.make_call_button);
        assertEquals("Target price Can't be blank.", toast());
        // The target is now filled but the price is blank, so the price check is the next one to
        // fail. The stop loss of 3800 is above the 3700 target.
        fill(equity, TCS, "", "3700", "3800");
        click(equity, R.id.make_call_button);
        assertEquals("Price Can't be blank.", toast());
        set(equity, R.id.sell_buy_price_data, "3500");
        click(equity, R.id.make_call_button);
        assertEquals("Stop loss must be less than target price to buy any share.", toast());
        // Suggestion position 1 switches the form to a short call and relabels the price field.
        pick(equity, R.id.analyst_suggestion_data, 1);
        assertEquals("Short Below", ((TextView) equity.findViewById(R.id.sell_buy_price)).getText().toString());
        set(equity, R.id.stop_loss_data, "3600");
        click(equity, R.id.make_call_button);
        assertEquals("Stop loss must be greater than target price to sell any share.", toast());

        View options = page(make, 2);
        fill(options, "Nifty 50 Index Options(NIFTY)", "120", "150", "");
        click(options, R.id.make_call_button);
        assertEquals("Strike price price Can't be blank.", toast());
        click(page(make, 3), R.id.make_call_button);
        assertEquals("Suggestion can't be blank.", toast());
        // No refused submission may start the summary screen.
        assertNull(shadowOf(make).getNextStartedActivity());
    }

    /**
     * Builds the make-call screen on its own, outside the tab host, so its decor view is the whole
     * form.
     */
    @Test
    public void standaloneMakeCallScreenChecksAShortStopLossAndSendsAMarketPriceCall() throws Exception {
        logIn(ASHA, "analyst1");
        Activity make = Robolectric.buildActivity(MakeTradeCallActivity.class).setup().get();
        View form = make.getWindow().getDecorView();
        // The stop loss of 2100 is below the 2200 target. Once suggestion position 1 (short) is
        // picked, this breaks the sell rule.
        fill(form, RELIANCE, "2400", "2200", "2100");
        pick(form, R.id.analyst_suggestion_data, 1);
        click(form, R.id.make_call_button);
        assertEquals("Stop loss must be greater than target price to sell any share.", toast());
        set(form, R.id.stop_loss_data, "2500");
        ((CheckBox) form.findViewById(R.id.market_price_check_data)).setChecked(true);
        // Stop loss 2500 > target 2200 passes. With market price ticked, the call is stored with
        // no fixed market price.
        click(form, R.id.make_call_button);
        assertEquals("Successfully trade call created.", toast());
        AnalystTradeCallSummaryDetails call = newestCall();
        assertEquals("Short", call.getAnalyst_suggestion());
        assertEquals("no fixed price on a market-price call", "", call.getMarket_price());
    }

    /**
     * Suggestions are served from a local stock cache. Once filled, it answers without the server;
     * it is only fetched again after a day has passed since the stored retrieve date.
     */
    @Test
    public void stockSuggestionsComeFromTheLocalCacheRefreshedOnceADay() throws Exception {
        Activity make = drawer(logIn(ASHA, "analyst1"), 9);
        assertEquals(Collections.singletonList(RELIANCE), suggest(page(make, 0), "Relian"));
        assertEquals(Collections.singletonList("Nifty Bank Index Futures(BANKNIFTY)"), suggest(page(make, 1), "BANKN"));
        // The server's related-stock lookup gets the whole name, ampersand included.
        assertEquals(Collections.singletonList("Mahindra & Mahindra Ltd(M&M)"), new MakeCallSyncher().stockNames("M&M"));
        // With the server down, a fresh search still returns TCS, so the names come from the local
        // cache.
        server.stop();
        assertEquals(Collections.singletonList(TCS), suggest(page(make, 0), "Tata Cons"));
        // Restarts the stub server; the re-fetch at the end of the test needs it.
        server = StubServer.start();

        // Rewrites the cache with an empty list. Any suggestion seen after reopening would then
        // have to come from a fresh fetch.
        StockDetailsDataSource cache = new StockDetailsDataSource(make);
        cache.setUpdataSource();
        cache.insertmultiple(new ArrayList<StockDetailsDataObject>());
        cache.close();
        make = drawer(make, 9);
        assertTrue("fetched again the same day", suggest(page(make, 0), "Relian").isEmpty());
        // Moving the retrieve date back by 86400000 ms (24 hours) makes the cache stale, so
        // reopening fetches again.
        TradersMarketPreferences.setStockDetailsRetriveDate(new Date(System.currentTimeMillis() - 86400000L));
        make = drawer(make, 9);
        assertEquals(Collections.singletonList(RELIANCE), suggest(page(make, 0), "Relian"));
    }

    /**
     * Twenty-one identical calls span two pages of 20. The top and bottom prev/next buttons both
     * page, and each refuses with a toast at its end.
     */
    @Test
    public void myCallsPageTwentyAtATimeUnderTheirDay() throws Exception {
        Activity make = drawer(logIn(ASHA, "analyst1"), 9);
        View equity = page(make, 0);
        fill(equity, "Infosys Ltd (INFY)", "1450", "1550", "1400");
        // The form keeps its values after a successful submit, so the same filled form is sent 21
        // times.
        for (int i = 0; i < 21; i++) {
            click(equity, R.id.make_call_button);
            assertEquals("Successfully trade call created.", toast());
        }
        // Drawer item 8 opens the analyst's own call list.
        Activity calls = drawer(make, 8);
        View tab = page(calls, 0);
        assertEquals(20, rows(calls, 0));
        assertEquals("1 to 20 of 21", label(tab));
        // Rows begin with the day the call was made, in dd-MMM-yyyy English form.
        String today = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH).format(new Date());
        assertTrue(row(calls, 0, 0).startsWith(today + "\nBuy \nInfosys"));
        click(tab, R.id.previous_calls_button);
        assertEquals("Already in first page.", toast());
        click(tab, R.id.next_calls_bottom_button);
        assertEquals(1, rows(calls, 0));
        assertEquals("21 to 21 of 21", label(tab));
        click(tab, R.id.next_calls_button);
        assertEquals("Already in last page.", toast());
        click(tab, R.id.previous_calls_bottom_button);
        assertEquals(20, rows(calls, 0));

        // The futures tab has no calls, so the list is left without entries and rows() reports 0.
        page(calls, 1);
        assertEquals("No futures trade calls made by you.", toast());
        assertEquals(0, rows(calls, 1));
    }

    /**
     * Passes if nothing throws: each tab screen is destroyed while its one list fetch is held
     * back, and the fetch then finishes against a dead screen.
     */
    @Test
    public void leavingATabScreenWhileItsPageLoadsIsSafe() throws Exception {
        analyst(ASHA, "analyst1");
        // One call exists, so the held-back fetch returns data to deliver.
        make("Buy", RELIANCE, 2400, 2600);
        BaseSyncher.setAccessToken("");
        logIn(ASHA, "analyst1");
        // Each entry gives the screen class, the intent extra key that selects the tab, and the
        // number of tabs to try.
        Object[][] screens = {{AnalistTradeCallSummarywithCategoryActivity.class, "category", 4},
                {MyReceivedCallsCategoryActivity.class, "category", 4}, {SubscribersTabManagementActivity.class, "invitations", 3}};
        for (Object[] screen : screens) {
            for (int tab = 0; tab < (Integer) screen[2]; tab++) {
                // The page's fetch is still running when the user leaves; it ends after the screen is gone.
                List<Runnable> fetching = new ArrayList<Runnable>();
                // AsyncTask work is queued in the list instead of run, so the fetch can be
                // finished after destroy.
                ShadowPausedAsyncTask.overrideExecutor(fetching::add);
                ActivityController<? extends Activity> tabs = Robolectric.buildActivity(
                        ((Class<?>) screen[0]).asSubclass(Activity.class), new Intent().putExtra((String) screen[1], tab)).setup();
                // Exactly one fetch is expected per screen start; more would leave some un-run.
                assertEquals(1, fetching.size());
                tabs.pause().stop().destroy();
                fetching.get(0).run();
                idle();
            }
        }
    }

    /**
     * Walks one call through edit, execute and close, and a second through cancel. Reliance is
     * made first, so in the newest-first list it is row 1 and TCS is row 0.
     */
    @Test
    public void analystEditsExecutesClosesAndCancelsCalls() throws Exception {
        Activity make = drawer(logIn(ASHA, "analyst1"), 9);
        View equity = page(make, 0);
        fill(equity, RELIANCE, "2400", "2600", "2300");
        click(equity, R.id.make_call_button);
        fill(equity, TCS, "3500", "3700", "");
        click(equity, R.id.make_call_button);

        Activity detail = open(drawer(make, 8), 0, 1);
        // The detail shows the suggestion, price, target and stop loss in that order. While the
        // call is open, it offers "Cancel call".
        assertTrue(texts(detail).contains("Reliance Industries Ltd (RELIANCE)\nBuy \n2400\nTarget price\n2600\nStop loss\n2300\n"));
        assertTrue(texts(detail).contains("Cancel call"));
        click(detail, R.id.edit_trade_call_analyst_button);
        Activity edit = next(detail);
        assertEquals("2600", ((EditText) edit.findViewById(R.id.target_price_data)).getText().toString());
        // The edit screen repeats the make-call checks in the same order.
        type(edit, R.id.target_price_data, "");
        click(edit, R.id.make_call_button);
        assertEquals("Target price Can't be blank.", toast());
        type(edit, R.id.target_price_data, "2200");
        click(edit, R.id.make_call_button);
        assertEquals("Stop loss must be less than target price to buy any share.", toast());
        type(edit, R.id.sell_buy_price_data, "");
        click(edit, R.id.make_call_button);
        assertEquals("Price Can't be blank.", toast());
        type(edit, R.id.sell_buy_price_data, "2400");
        // The edit screen is an Activity, not a page, so pick() gets its decor view as the form.
        pick(edit.getWindow().getDecorView(), R.id.analyst_suggestion_data, 1);
        type(edit, R.id.stop_loss_data, "2100");
        click(edit, R.id.make_call_button);
        assertEquals("Stop loss must be greater than target price to sell any share.", toast());
        type(edit, R.id.stop_loss_data, "2500");
        // Short with stop loss 2500 > target 2200 passes the sell rule.
        click(edit, R.id.make_call_button);
        assertEquals("Successfully trade call edited.", toast());
        Activity calls = next(edit);
        assertTrue(row(calls, 0, 1).contains("Short \nReliance"));
        detail = open(calls, 0, 1);
        assertTrue(texts(detail).contains("Short \n2400\nTarget price\n2200\nStop loss\n2500\n"));

        // Executing reopens the detail (hence next(detail)). The call now shows Executed, the same
        // button reads "Close Position", and the execute button is hidden.
        click(detail, R.id.mark_as_executed_analyst_button);
        assertEquals("Successfully trade call executed.", toast());
        detail = next(detail);
        assertTrue(texts(detail).contains("Executed\n"));
        assertEquals("Close Position", ((Button) detail.findViewById(R.id.close_or_cancell_trade_call_analyst_button)).getText().toString());
        assertFalse(detail.findViewById(R.id.mark_as_executed_analyst_button).isShown());
        assertTrue(texts(open(drawer(make, 8), 0, 1)).contains("Executed\n"));

        // Closing an executed call asks for a reason on a screen started for a result. Robolectric
        // does not launch it, so it is built from the captured intent.
        click(detail, R.id.close_or_cancell_trade_call_analyst_button);
        Intent forResult = shadowOf(detail).getNextStartedActivityForResult().intent;
        Activity close = Robolectric.buildActivity(CloseTradeCallReasonActivity.class, forResult).setup().get();
        type(close, R.id.close_trade_call_reason_data, "Results are out");
        click(close, R.id.confirm_close_button);
        assertEquals("Trade call successfully closed", toast());
        assertTrue(close.isFinishing());
        // Handing RESULT_OK back refreshes the detail to Closed and hides the close button.
        shadowOf(detail).receiveResult(forResult, Activity.RESULT_OK, new Intent());
        assertTrue(texts(detail).contains("Closed\n"));
        assertFalse(detail.findViewById(R.id.close_or_cancell_trade_call_analyst_button).isShown());
        assertTrue(texts(open(drawer(make, 8), 0, 1)).contains("Results are out\n"));

        // The TCS call was never executed, so the button cancels at once, with no reason screen.
        detail = open(drawer(make, 8), 0, 0);
        click(detail, R.id.close_or_cancell_trade_call_analyst_button);
        assertEquals("Successfully trade call cancelled.", toast());
        assertTrue(texts(next(detail)).contains("Cancelled\n"));
        assertTrue(texts(open(drawer(make, 8), 0, 0)).contains("Cancelled\n"));
    }

    /**
     * Twenty-one equity calls and one custom message reach the subscriber unread, shown in bold.
     * Opening a row marks it read on the server, and mark-all-read clears the rest.
     */
    @Test
    public void subscriberPagesReceivedCallsAndReadsThem() throws Exception {
        trader(TARA, ASHA);
        analyst(ASHA, "analyst1");
        for (int i = 0; i < 21; i++) {
            make("Buy", "ITC Ltd (ITC)", 430, 470);
        }
        MakeCallObject custom = new MakeCallObject();
        custom.setCustomMessage("Stay light before results");
        // Category 3 is the custom-message kind, matching the custom tab.
        new MakeCallSyncher().makecall(custom, 3);
        BaseSyncher.setAccessToken("");

        // The trader's log in lands on the received-calls host.
        Activity received = logIn(TARA, "trader1");
        View tab = page(received, 0);
        assertEquals(20, rows(received, 0));
        assertEquals("1 to 20 of 21", label(tab));
        // Rows 0 and 19 are the ends of the first page; both start unread.
        assertTrue(bold(received, 0, 0) && bold(received, 0, 19));
        click(tab, R.id.previous_calls_bottom_button);
        assertEquals("Already in first page.", toast());
        click(tab, R.id.next_calls_button);
        assertEquals("21 to 21 of 21", label(tab));
        click(tab, R.id.next_calls_bottom_button);
        assertEquals("Already in last page.", toast());
        click(tab, R.id.previous_calls_button);
        assertEquals(20, rows(received, 0));

        Activity detail = open(received, 0, 0);
        assertTrue(texts(detail).contains("Asha Free\n"));
        assertTrue(texts(detail).contains("ITC Ltd (ITC)\nBuy \n430\nTarget price\n470\n"));
        // Opening the row unbolds it at once in the list.
        assertFalse(bold(received, 0, 0));
        // Drawer item 3 reloads the received calls from the server, so the row staying plain shows
        // the read was stored there.
        received = drawer(received, 3);
        assertFalse("read on the server", bold(received, 0, 0));
        assertTrue(bold(received, 0, 1));
        // On tab 3, bold() reads the suggestion field, as custom rows carry no stock name.
        assertTrue(bold(received, 3, 0));
        assertTrue(texts(open(received, 3, 0)).contains("Stay light before results"));

        click(received, R.id.mark_all_read_button);
        assertFalse(bold(received, 0, 1));
        // A fresh reload shows even the last row of the first page is now read.
        assertFalse(bold(drawer(received, 3), 0, 19));
    }

    /**
     * One call is made for each of the four categories. The futures, options and custom calls
     * share one set of fields, and only category 3 gets a message.
     */
    @Test
    public void receivedCallsStayOpenableWhenTheirReloadFails() throws Exception {
        trader(TARA, ASHA);
        analyst(ASHA, "analyst1");
        make("Buy", "ITC Ltd (ITC)", 430, 470);
        String[] stocks = {"Nifty 50 Index Futures(NIFTY)", "Nifty 50 Index Options(NIFTY)", ""};
        for (int category = 1; category < 4; category++) {
            MakeCallObject call = new MakeCallObject();
            call.setAnalystSuggestion("Buy");
            call.setStockName(stocks[category - 1]);
            call.setMarketPrice(120);
            call.setTargetPrice(150);
            call.setStrikePrice(22500.0);
            call.setOptionType("PE");
            call.setCustomMessage(category == 3 ? "Stay light before results" : null);
            new MakeCallSyncher().makecall(call, category);
            // The server's error message is shown if a call is refused.
            assertTrue(call.getErrorMessage(), call.isStatus());
        }
        BaseSyncher.setAccessToken("");
        // Slot 0 is the received-calls host the log in opens on tab 0; the other slots get hosts
        // started on tabs 1 to 3.
        Activity[] tabs = {logIn(TARA, "trader1"), null, null, null};
        for (int tab = 1; tab < 4; tab++) {
            tabs[tab] = Robolectric.buildActivity(MyReceivedCallsCategoryActivity.class,
                    new Intent().putExtra("category", tab)).setup().get();
            // Lets each host's first load finish while the server is still up.
            idle();
        }

        // The server is gone: coming back to a tab reloads it, the reload fails and the old unseen row stays.
        server.stop();
        for (int tab = 0; tab < 4; tab++) {
            // Switches to another tab first (tab 3 has no tab 4, so it goes to 2). rows() then
            // switches back, which starts the reload that fails.
            page(tabs[tab], tab == 3 ? 2 : tab + 1);
            assertEquals(1, rows(tabs[tab], tab));
            assertTrue(bold(tabs[tab], tab, 0));
            // Tapping the stale row still marks it read and starts a detail screen.
            list(tabs[tab], tab).performItemClick(rowView(tabs[tab], tab, 0), 0, 0);
            idle();
            assertFalse(bold(tabs[tab], tab, 0));
            assertTrue(shadowOf(tabs[tab]).getNextStartedActivity().getComponent().getClassName().contains("Detailed"));
        }
    }

    /**
     * Four closed calls come from two analysts. A saved filter narrows the list, survives
     * reopening the filter screen, and is lifted by choosing "Any" everywhere, by a drawer reload,
     * or by drawer item 7 followed by a new log in.
     */
    @Test
    public void subscriberFiltersReceivedCallsUntilTheDrawerOrALogInClearsIt() throws Exception {
        trader(TARA, ASHA, "ravi.trial@tradersmarket.test");
        analyst(ASHA, "analyst1");
        // closed() executes and then closes each call, so every call carries a closed outcome the
        // profitability filter can match.
        closed(make("Buy", RELIANCE, 2400, 2600));
        closed(make("Buy", TCS, 3600, 3800));
        closed(make("Short", "Infosys Ltd (INFY)", 1500, 1400));
        analyst("ravi.trial@tradersmarket.test", "analyst2");
        closed(make("Buy", "State Bank of India (SBIN)", 600, 650));
        BaseSyncher.setAccessToken("");

        Activity received = logIn(TARA, "trader1");
        assertEquals(4, rows(received, 0));
        Activity filter = filter(received, "Asha Free", "Any", "Buy", "Profit");
        // Applying the filter relaunches the list, which is then read through next().
        received = next(filter);
        assertEquals(1, rows(received, 0));
        assertTrue(row(received, 0, 0).contains("Reliance"));
        click(received, R.id.filter_calls_button);
        filter = next(received);
        // Reopening the filter shows the saved choices.
        assertEquals("Asha Free", selected(filter, R.id.filter_analyst_name));
        assertEquals("Buy", selected(filter, R.id.filter_type));
        assertEquals("Profit", selected(filter, R.id.filter_profitability));
        received = next(filter(received, "Any", "Any", "Any", "Any"));
        assertEquals("Any everywhere lifts the saved filter", 4, rows(received, 0));

        received = next(filter(received, "Asha Free", "Any", "Buy", "Profit"));
        // Reloading through the drawer drops the saved filter.
        received = drawer(received, 3);
        assertEquals(4, rows(received, 0));
        received = next(filter(received, "Any", "Any", "Short", "Any"));
        assertEquals(1, rows(received, 0));
        assertTrue(row(received, 0, 0).contains("Infosys"));
        drawer(received, 7);
        assertEquals(4, rows(logIn(TARA, "trader1"), 0));
    }

    /**
     * The analyst's filter has no analyst choice. An "Open" filter hides the closed Reliance call,
     * and a drawer reload clears the filter.
     */
    @Test
    public void analystFiltersMyCallsUntilTheDrawerClearsIt() throws Exception {
        analyst(ASHA, "analyst1");
        closed(make("Buy", RELIANCE, 2400, 2600));
        make("Buy", TCS, 3600, 3800);
        BaseSyncher.setAccessToken("");

        Activity calls = drawer(logIn(ASHA, "analyst1"), 8);
        assertEquals(2, rows(calls, 0));
        Activity filter = filter(calls, null, "Open", "Any", "Any");
        assertFalse(filter.findViewById(R.id.select_analyst_name_layout).isShown());
        calls = next(filter);
        assertEquals(1, rows(calls, 0));
        assertTrue(row(calls, 0, 0).contains("Tata"));
        assertEquals(2, rows(drawer(calls, 8), 0));
    }

    // ---- set-up through the app's synchers ----

    /** Signs a trader up and subscribes it to the analysts (free, or on trial). */
    private static void trader(String email, String... analysts) {
        // Every trader made here is named "Tara Trader", whatever the email.
        UserDetails user = user(email, "trader1");
        user.setPasswordConfirmation("trader1");
        user.setName("Tara Trader");
        session(new SessionManagementSyncher().signup(user));
        // Subscribes, on the free renewal type, to each listed analyst's email found among all
        // analysts.
        for (AnalystDetails analyst : new AnalystSyncher().getAllAnalysts()) {
            if (Arrays.asList(analysts).contains(analyst.getEmail())) {
                AnalystSubscribeDetails details = new AnalystSubscribeDetails();
                details.setAnalystId(analyst.getId());
                details.setRenewalType("Free");
                details.setIs_app(true);
                new AnalystSubscribeSyncher().subscribeAnalist(details);
                assertTrue(details.getErrorMessage(), details.isStatus());
            }
        }
        // Resets the token, so the next set-up or UI log in starts from a different session.
        BaseSyncher.setAccessToken("");
    }

    private static void analyst(String email, String password) {
        // Logs in through the syncher; the token it stores makes later synchers act as this
        // analyst.
        session(new SessionManagementSyncher().manualLogin(user(email, password)));
    }

    private static UserDetails user(String email, String password) {
        UserDetails user = new UserDetails();
        user.setEmail(email);
        user.setPassword(password);
        return user;
    }

    private static void session(SessionDetails session) {
        // A failed session fails the test with the server's error message.
        assertTrue(session.getErrorMessage(), session.isSuccess());
        // The token is held by BaseSyncher for every syncher call that follows, until it is reset.
        BaseSyncher.setAccessToken(session.getAccessToken());
    }

    /** Makes an equity call and returns its id. */
    private static int make(String suggestion, String stock, double price, double target) {
        // No stop loss is set. Category 0 sends it as an equity call.
        MakeCallObject call = new MakeCallObject();
        call.setAnalystSuggestion(suggestion);
        call.setStockName(stock);
        call.setMarketPrice(price);
        call.setTargetPrice(target);
        new MakeCallSyncher().makecall(call, 0);
        assertTrue(call.getErrorMessage(), call.isStatus());
        // The id is read back from the newest call in the signed-in analyst's list.
        return newestCall().getId();
    }

    /** The signed-in analyst's newest equity call, as the server lists it. */
    private static AnalystTradeCallSummaryDetails newestCall() {
        // Takes the first entry of the first page, with an empty filter; it fails if the analyst
        // has no calls.
        return new AnalystTradeCallSummarySyncher().getTradecallswithoffsetSecond(0, 0, new FilterDetails()).get(0);
    }

    /** Executes a call at its price and closes it at the last known price. */
    private static void closed(int id) {
        // Both steps must report success, and closing sends an empty reason.
        assertTrue(new MakeCallSyncher().executeTraderCall(id));
        assertTrue(new MakeCallSyncher().closeTraderCall(id, ""));
    }

    // ---- screen helpers ----


    private static ViewPager pager(Activity host) {
        return (ViewPager) host.findViewById(R.id.view_pager);
    }

    /** Shows tab n of a tab host and returns the view of its page. */
    private static View page(Activity host, int n) {
        // Selecting the item and idling lets the fragment attach and its load run before it is
        // searched for.
        ViewPager pager = pager(host);
        pager.setCurrentItem(n);
        idle();
        for (Fragment f : ((FragmentActivity) host).getSupportFragmentManager().getFragments()) {
            // The page is the fragment marked user-visible whose view hangs directly off this
            // pager.
            if (f.getUserVisibleHint() && f.getView() != null && f.getView().getParent() == pager) {
                return f.getView();
            }
        }
        // Reached when no fragment is both visible and attached to the pager.
        throw new AssertionError("no page " + n);
    }

    /**
     * Each call goes through page(), so it re-selects the tab and idles, which can reload that
     * tab.
     */
    private static ListView list(Activity host, int tab) {
        View page = page(host, tab);
        ListView list = (ListView) page.findViewById(R.id.analyst_trade_call_summary_list_view);
        // Falls back to the list id that the subscribers screens use.
        return list != null ? list : (ListView) page.findViewById(R.id.subscribers_list_view);
    }

    private static int rows(Activity host, int tab) {
        ListAdapter adapter = list(host, tab).getAdapter();
        // A tab whose list never got an adapter counts as empty.
        return adapter == null ? 0 : adapter.getCount();
    }

    private static View rowView(Activity host, int tab, int i) {
        ListView list = list(host, tab);
        // Builds a fresh row from the adapter with no recycled view, so rows beyond the laid-out
        // ones (such as row 19) can be read.
        return list.getAdapter().getView(i, null, list);
    }

    /** The texts of row i of the list on tab n. */
    private static String row(Activity host, int tab, int i) {
        StringBuilder out = new StringBuilder();
        collectTexts(rowView(host, tab, i), out);
        return out.toString();
    }

    /**
     * Appends each TextView's text and a newline, depth first. Buttons and edit fields count too,
     * as they are TextViews. A row reading "Buy \nReliance Industries…" comes from the suggestion
     * view followed by the name view.
     */
    private static void collectTexts(View view, StringBuilder out) {
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The view that shows the text, depth first. */
    private static View find(View view, String text) {
        // The whole text must match; a partial match does not count.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        // No view in the tree shows the text.
        return null;
    }

    /** Taps row i on tab n and returns the detail screen. */
    private static Activity open(Activity host, int tab, int i) throws Exception {
        // The item's position and id are both passed as i.
        list(host, tab).performItemClick(rowView(host, tab, i), i, i);
        idle();
        return next(host);
    }

    /**
     * Joins the three paging views with no added separators. A label such as "1 to 20 of 21"
     * therefore carries its words inside the view texts.
     */
    private static String label(View page) {
        return ((TextView) page.findViewById(R.id.calls_offset)).getText() + ""
                + ((TextView) page.findViewById(R.id.calls_end_index)).getText()
                + ((TextView) page.findViewById(R.id.calls_array_size)).getText();
    }

    private static boolean bold(Activity host, int tab, int i) {
        TextView text = (TextView) rowView(host, tab, i).findViewById(tab == 3
                ? R.id.received_call_summary_method_suggestion_data : R.id.received_call_stock_name_data);
        // Counts as bold only if a typeface is set and its style has the BOLD bit; a null typeface
        // counts as not bold.
        return text.getTypeface() != null && (text.getTypeface().getStyle() & Typeface.BOLD) != 0;
    }

    /** Types into the stock name field and returns the suggestions offered. */
    private static List<String> suggest(View form, String text) {
        AutoCompleteTextView name = (AutoCompleteTextView) form.findViewById(R.id.stock_name_data);
        // Setting the text starts the field's filtering; idle() lets it and any stock fetch
        // finish.
        name.setText(text);
        idle();
        List<String> out = new ArrayList<String>();
        // Without an adapter there are no suggestions, and the list stays empty.
        for (int i = 0; name.getAdapter() != null && i < name.getAdapter().getCount(); i++) {
            out.add(String.valueOf(name.getAdapter().getItem(i)));
        }
        return out;
    }

    /** Opens the filter of a list host and applies the choices (analyst null: no analyst choice). */
    private static Activity filter(Activity host, String analyst, String status, String type, String profit) throws Exception {
        // The filter button opens the filter screen, reached through next().
        click(host, R.id.filter_calls_button);
        Activity filter = next(host);
        // Null skips the analyst spinner, which the analyst's own filter hides.
        if (analyst != null) {
            choose(filter, R.id.filter_analyst_name, analyst);
        }
        choose(filter, R.id.filter_status, status);
        choose(filter, R.id.filter_type, type);
        choose(filter, R.id.filter_profitability, profit);
        // The Apply button is found by its label.
        find(filter.getWindow().getDecorView(), "Apply").performClick();
        idle();
        // The filter screen is returned, so callers reach the relaunched list with next(filter).
        return filter;
    }

    private static void choose(Activity screen, int id, String item) {
        Spinner spinner = (Spinner) screen.findViewById(id);
        // Items are matched by equality with the given string. A label the spinner does not offer
        // fails the test, not the next assertion.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (item.equals(spinner.getItemAtPosition(i))) {
                spinner.setSelection(i);
                return;
            }
        }
        throw new AssertionError(item + " is not offered");
    }

    private static String selected(Activity screen, int id) {
        return String.valueOf(((Spinner) screen.findViewById(id)).getSelectedItem());
    }

    private static void pick(View form, int id, int position) {
        ((Spinner) form.findViewById(id)).setSelection(position);
        idle();
    }

    private static void set(View form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    /**
     * Unticks market price, so the price field is used and checked; empty strings leave a field
     * blank.
     */
    private static void fill(View form, String stock, String price, String target, String stop) {
        set(form, R.id.stock_name_data, stock);
        CheckBox market = (CheckBox) form.findViewById(R.id.market_price_check_data);
        market.setChecked(false);
        set(form, R.id.sell_buy_price_data, price);
        set(form, R.id.target_price_data, target);
        set(form, R.id.stop_loss_data, stop);
    }

    /**
     * Idles after the click so the submission's work and its toast finish before the caller
     * asserts.
     */
    private static void click(View form, int id) {
        form.findViewById(id).performClick();
        idle();
    }
}
