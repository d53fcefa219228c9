/*
 * Checks, under Robolectric, how StockDetailsSyncher.getrelatedStocksFromDb filters and formats
 * the rows that StockDetailsDataSource.insertmultiple writes. setUp loads eight stocks through
 * store(), each built from JSON by stock(). Each test then queries by search text and instrument
 * type. The last test stores again to show that an insert replaces the earlier rows.
 */
package tests;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import dataSource.StockDetailsDataSource;
import dataobject.StockDetailsDataObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import synchers.StockDetailsSyncher;

/**
 * The local stock table as the make-call screens use it: filled by insertmultiple, searched by
 * StockDetailsSyncher.getrelatedStocksFromDb.
 */
@RunWith(RobolectricTestRunner.class)
public class StockDetailsCacheTest {

    private Context context;
    private StockDetailsSyncher syncher;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        syncher = new StockDetailsSyncher(context);
        // Types 2, 3 and 4 are queried separately. AC and BT each have an EQ row beside another
        // series, while GM has none. "Acme " and " ACF " carry spaces that the expected strings do
        // not.
        store(stock(1, "AC", "Acme ", "BE", 2), stock(2, "AC", "Acme", "EQ", 2),
                stock(3, "BT", "Beta", "EQ", 2), stock(4, "BT", "Beta", "BE", 2),
                stock(5, "GM", "Gamma", "BE", 2), stock(6, "GM", "Gamma", "BL", 2),
                stock(7, " ACF ", "Acme Fut", "", 3), stock(8, "ACO", "Acme Opt", "", 4));
    }

    @Test
    public void equitySeriesIsDeduplicatedPreferringEq() {
        // Compared as sets, so row order is not asserted. AC and BT collapse to one entry with no
        // series suffix, while GM, lacking EQ, yields one suffixed entry per series.
        assertEquals(set("Acme (AC)", "Beta (BT)", "Gamma (GM) (BE)", "Gamma (GM) (BL)"),
                new HashSet<String>(syncher.getrelatedStocksFromDb("", "2")));
        // The search text matches names regardless of case ("acm" finds Acme) and also matches
        // symbols ("BT").
        assertEquals(set("Acme (AC)"), new HashSet<String>(syncher.getrelatedStocksFromDb("acm", "2")));
        assertEquals(set("Beta (BT)"), new HashSet<String>(syncher.getrelatedStocksFromDb("BT", "2")));
    }

    @Test
    public void otherSeriesFilterByInstrumentType() {
        // Other types use the format name(symbol) with no space, and the padded symbol " ACF "
        // comes back trimmed. These are compared as lists, so exactly one row is expected.
        assertEquals(Arrays.asList("Acme Fut(ACF)"), syncher.getrelatedStocksFromDb("acme", "3"));
        assertEquals(Arrays.asList("Acme Opt(ACO)"), syncher.getrelatedStocksFromDb("ACO", "4"));
        assertEquals(new ArrayList<String>(), syncher.getrelatedStocksFromDb("zzz", "4"));
    }

    @Test
    public void insertmultipleReplacesTheTable() throws Exception {
        // Afterwards only Delta is returned and type 3 comes back empty, so none of setUp's rows
        // are left behind.
        store(stock(9, "DL", "Delta", "EQ", 2));
        assertEquals(Arrays.asList("Delta (DL)"), syncher.getrelatedStocksFromDb("", "2"));
        assertEquals(new ArrayList<String>(), syncher.getrelatedStocksFromDb("", "3"));
    }

    // The same open/insert/close sequence as StockDetailsSyncher.getAllStockDetails.
    private void store(StockDetailsDataObject... stocks) {
        StockDetailsDataSource dataSource = new StockDetailsDataSource(context);
        try {
            dataSource.setUpdataSource();
            dataSource.insertmultiple(Arrays.asList(stocks));
        } finally {
            // Closing in finally releases the database even when the insert throws.
            dataSource.close();
        }
    }

    private static StockDetailsDataObject stock(int id, String symbol, String name, String series, int type)
            throws Exception {
        StockDetailsDataObject stock = new StockDetailsDataObject();
        stock.fromJSON(new JSONObject().put("id", id).put("symbol", symbol).put("company_name", name)
                .put("series", series).put("instrument_type", type));
        return stock;
    }

    private static HashSet<String> set(String... values) {
        return new HashSet<String>(Arrays.asList(values));
    }
}
