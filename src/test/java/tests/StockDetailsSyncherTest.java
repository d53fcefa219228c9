/*
 * Runs the stock details download under Robolectric against a local server that setUp starts and
 * tearDown stops, then compares the database table with that server's reply. The syncher is built
 * in setUp after the server is up. The expected values come from fetching the same URL a second
 * time, not from fixed data.
 */
package tests;

import junit.framework.TestCase;

import dataSource.StockDetailsDataSource;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import synchers.BaseSyncher;
import synchers.StockDetailsSyncher;
import stubs.ICursor;
import utils.HTTPUtils;

/**
 * Downloads stock_details.json from the replacement server and checks that every row was stored.
 */
@RunWith(RobolectricTestRunner.class)
public class StockDetailsSyncherTest extends TestCase {
    StockDetailsSyncher stockDetailsSyncher;

    @Test
    public void testStockDetailsTestHappyFlow() throws Exception {

        stockDetailsSyncher.getAllStockDetails();

        // Fetches the reply again so the assertions compare against the same data the syncher
        // received, assuming the server answers both calls alike.
        JSONArray served = new JSONObject(HTTPUtils.getDataFromServer(BaseSyncher.BASE_URL + "stock_details.json", "GET"))
                .getJSONArray("stock_details");
        StockDetailsDataSource dataSource = new StockDetailsDataSource(RuntimeEnvironment.getApplication());
        try {
            dataSource.setUpdataSource();
            ICursor stored = dataSource.database.query(StockDetailsDataSource.STOCK_DETAILS_DATA_TABLE,
                    StockDetailsDataSource.ALL_COLUMNS, null, null, null, null, null);
            // Prevents a vacuous pass: with an empty reply and an empty table the count check
            // alone would succeed, since 0 equals 0.
            assertTrue(served.length() > 0);
            assertEquals(served.length(), stored.getCount());
            JSONObject first = served.getJSONObject(0);
            // Looks up the stored row by the first item's id, so the field checks do not depend on
            // row order.
            ICursor row = dataSource.database.query(StockDetailsDataSource.STOCK_DETAILS_DATA_TABLE,
                    StockDetailsDataSource.ALL_COLUMNS, StockDetailsDataSource.ID + " = ?",
                    new String[]{first.getString("id")}, null, null, null);
            assertEquals(first.getString("symbol"), row.getItemAt(0, dataSource).get(StockDetailsDataSource.SYMBOL));
            assertEquals(first.getString("company_name"), row.getItemAt(0, dataSource).get(StockDetailsDataSource.COMPANY_NAME));
            assertEquals(first.getString("instrument_type"), row.getItemAt(0, dataSource).get(StockDetailsDataSource.INSTRUMENT_TYPE));
        } finally {
            // Closing in finally releases the database even when an assertion fails.
            dataSource.close();
        }
    }


    @Override
    @Before
    public void setUp() throws Exception {
        super.setUp();
        // Must run before any request; JUnit runs tearDown even after a failed test, so the server
        // is always stopped.
        stubserver.StubServer.start();
        stockDetailsSyncher = new StockDetailsSyncher(RuntimeEnvironment.getApplication());
    }

    @Override
    @After
    public void tearDown() throws Exception {
        stubserver.StubServer.stop();
        super.tearDown();
    }


}
