package tests;

import junit.framework.TestCase;

import seltara.StockDetailsSyncher;

/**
 * Happy-flow check only: it calls getAllStockDetails and asserts nothing about the returned data.
 */
public class StockDetailsSyncherTest extends TestCase {
    StockDetailsSyncher stockDetailsSyncher;

    public void testStockDetailsTestHappyFlow() {

        stockDetailsSyncher.getAllStockDetails();


    }


    @Override
    protected void setUp() throws Exception {
        super.setUp();

    }


}
