package dataobject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One row of the stock master, read from JSON for the local stock_details table. The strings are
 * never null (missing keys read as ""), since every column is bound as a string.
 */
public class StockDetailsDataObject extends BaseDataObject {

	String id;
	String symbol;
	String companyName;
	String series;
	int instrumentType;

	public String getId() {
		return id;
	}

	public String getSymbol() {
		return symbol;
	}

	public String getCompanyName() {
		return companyName;
	}

	public String getSeries() {
		return series;
	}

	public int getInstrumentType() {
		return instrumentType;
	}

	@Override
	public void fromJSON(JSONObject input) throws JSONException {
		id = getDataIfNotNull(input, "id");
		symbol = getDataIfNotNull(input, "symbol");
		companyName = getDataIfNotNull(input, "company_name");
		series = getDataIfNotNull(input, "series");
		instrumentType = getIntIfNotNull(input, "instrument_type");
	}

	@Override
	public void toJSON(JSONObject output) throws JSONException {

	}
}
