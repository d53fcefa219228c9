/*
 * Keeps a local stock_details table in step with the server and searches it by text.
 * getAllStockDetails downloads the full list and inserts it through StockDetailsDataSource. The
 * two search methods query that table with LIKE patterns and build display strings from company
 * name and symbol. Every method opens the shared data source with setUpdataSource and closes it in
 * finally, so the source is open only during a call.
 */
package synchers;

import android.content.Context;
import android.util.Log;

import dataSource.StockDetailsDataSource;

import dataobject.StockDetailsDataObject;

import exception.TradersMarketException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import stubs.ICursor;
import stubs.ISQLiteDatabase;

import utils.HTTPUtils;

public class StockDetailsSyncher extends BaseSyncher {

	Context context;
	StockDetailsDataSource stockDetailsDataSource;

	public StockDetailsSyncher(Context context) {
		this.context = context;
		stockDetailsDataSource = new StockDetailsDataSource(context);
	}
	
	public void getAllStockDetails() {

		List<StockDetailsDataObject> stockDetailsDataObjectList = new ArrayList<StockDetailsDataObject>();
		try {
			String response = HTTPUtils.getDataFromServer(BASE_URL
					+ "stock_details.json", "GET");
			JSONObject responseJSON = new JSONObject(response);
			if (responseJSON.has("stock_details")) {
				if (!responseJSON.isNull("stock_details")) {
					JSONArray jsonArray = responseJSON
							.getJSONArray("stock_details");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						StockDetailsDataObject stockDetails = new StockDetailsDataObject();
						stockDetails.fromJSON(jsonObject);
						stockDetailsDataObjectList.add(stockDetails);
					}
				}
			}
		} catch (Exception e) {
			handleException(e);
		}
		// Runs after the download block whether or not it succeeded, so after a failure only the
		// rows parsed before it, possibly none, are inserted; close and clear run even if the
		// insert throws.
		try {
			stockDetailsDataSource.setUpdataSource();
			stockDetailsDataSource.insertmultiple(stockDetailsDataObjectList);
		} finally {
			stockDetailsDataSource.close();
			stockDetailsDataObjectList.clear();
		}
	}
public List<String> getrelatedStocksFromDb(String text,String series){
	
		List<String> relatedStocks = new ArrayList<String>();
		ICursor cursor;
		try {
			stockDetailsDataSource.setUpdataSource();
			// The series argument is bound to instrument_type, and text is wrapped in % so it
			// matches anywhere in the symbol or the company name.
			String[] selectionArgs = new String[]{series, "%"+text+"%","%"+text+"%"};
			ISQLiteDatabase database = stockDetailsDataSource.database;
			
			cursor = database.query("stock_details", StockDetailsDataSource.ALL_COLUMNS, "instrument_type = ? and (symbol"
					+ " like ? OR company_name like ?)", selectionArgs, null, null, null);

			if (cursor.getCount() > 0) {
				// For series "2", results are deduplicated by "name (symbol)" and the plain EQ
				// entry is preferred; any other series lists every row as name(symbol) with no
				// space.
				if (series.equalsIgnoreCase("2")) {
					Log.d("stock in else ", "in eq");
					Map<String,String>filtered_company_names = new HashMap<String, String>();
					for (int i = 0; i < cursor.getCount(); i++) {
						String stockName = (String) cursor.getItemAt(i,stockDetailsDataSource).get(
								"company_name");
						String stockSymbol = (String) cursor.getItemAt(i,
								stockDetailsDataSource).get(
								"symbol");
						String stockSeries = (String) cursor.getItemAt(i,
								stockDetailsDataSource).get(
								"series");
						
							// Taken only for rows whose series is not EQ. If the row's key already
							// holds a suffixed value, the row is added under the key plus the row
							// index. If the key is new, the row is stored with a series suffix. If
							// the key holds a plain EQ value, the row is dropped.
							if ((filtered_company_names
									.containsKey(stockName.trim()+" ("+stockSymbol+")")) && !(filtered_company_names
									.containsKey(stockName.trim()+" ("+stockSymbol+")")) || !stockSeries.equals("EQ")) {
								if (filtered_company_names
										.containsKey(stockName.trim()+" ("+stockSymbol+")") && !iseq(filtered_company_names
												.get(stockName.trim()+" ("+stockSymbol+")")) && !stockSeries.equals("EQ")) {
									
										filtered_company_names.put(stockName.trim()+" ("+stockSymbol+")"+i, stockName.trim()+ " ("+stockSymbol+") ("+stockSeries+")");
										
								} else if (!filtered_company_names
										.containsKey(stockName.trim()+" ("+stockSymbol+")") && !stockSeries.equals("EQ")) {
									filtered_company_names.put(stockName.trim()+" ("+stockSymbol+")", stockName.trim()+ " ("+stockSymbol+") ("+stockSeries+")");
								}
							} else {
								// EQ rows always overwrite the key, so for rows BE and EQ of one
								// stock the final value is "Name (SYM)" in either order.
								filtered_company_names.put(stockName.trim()+" ("+stockSymbol+")", stockName.trim()+ " ("+stockSymbol+")");
							}
						
					}
					// HashMap values come back in no defined order.
					relatedStocks.addAll(0, filtered_company_names.values());
				} else {
					Log.d("stock in else ", "even eq");
					for (int i = 0; i < cursor.getCount(); i++) {
						String stockName = (String) cursor.getItemAt(i,
								stockDetailsDataSource).get(
								"company_name");
						String stockSymbol = (String) cursor.getItemAt(i,
								stockDetailsDataSource).get(
								"symbol");
						relatedStocks.add((stockName.trim()) + "("
								+ stockSymbol.trim() + ")");
					}
				}
			}
			
		} catch (TradersMarketException e) {
			// Only TradersMarketException is caught; others, such as a null name reaching trim,
			// propagate after close.
			e.printStackTrace();
		}
		 finally {
			stockDetailsDataSource.close();
		}
		return relatedStocks;

	}

// true unless the value already carries a series suffix, e.g. "Name (SYM) (SER)"
public static boolean iseq(String val) {
boolean result = true;
		String[] array = null;
		// "Name (SYM)" splits into two parts and gives true, while "Name (SYM) (BE)" splits into
		// three and gives false; a name that itself contains ( also gives false.
		array = val.split("\\(");
		if (array.length > 2) {
			result = false;
		}

		return result;
	}

public List<String> getrelatedFuturesStocksFromDb(String text){
	
	List<String> relatedStocks = new ArrayList<String>();
	ICursor cursor;
	try {
		stockDetailsDataSource.setUpdataSource();
		String[] selectionArgs = new String[]{ "%"+text+"%","%"+text+"%"};
		ISQLiteDatabase database = stockDetailsDataSource.database;
		
		// Unlike getrelatedStocksFromDb there is no instrument_type condition, so matching rows of
		// every type are returned.
		cursor = database.query("stock_details", StockDetailsDataSource.ALL_COLUMNS, "symbol"
				+ " like ? OR " + "company_name" + " like ?", selectionArgs, null, null, null);

		if (cursor.getCount() > 0) {
				for (int i = 0; i < cursor.getCount(); i++) {
					String stockName = (String) cursor.getItemAt(i,
							stockDetailsDataSource).get(
							"company_name");
					String stockSymbol = (String) cursor.getItemAt(i,
							stockDetailsDataSource).get(
							"symbol");
					relatedStocks.add((stockName.trim()) + "("
							+ stockSymbol.trim() + ")");
				}
		}
		
	} catch (TradersMarketException e) {
		e.printStackTrace();
	}
	 finally {
		stockDetailsDataSource.close();
	}
	return relatedStocks;

}

}
