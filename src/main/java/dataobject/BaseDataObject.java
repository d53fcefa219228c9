/*
 * Shared base for the JSON-mapped data objects. Each subclass implements fromJSON and toJSON and
 * reads fields through the typed getters here. Those getters return "", 0, 0.0 or false when a key
 * is absent or JSON null, so sparse server records load without exceptions. toJSONF and toJSONO do
 * nothing unless a subclass overrides them. Static helpers reformat server date strings for
 * display.
 */
package dataobject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseDataObject {
	/**
	 * Default no-op; only subclasses that need the "_f" key set override it.
	 */
	public void toJSONF(JSONObject output) throws JSONException {

	}

	/**
	 * Default no-op for the "_o" key set.
	 */
	public void toJSONO(JSONObject output) throws JSONException {

	}

	// Checks if data is present. Else returns ""
	public String getDataIfNotNull(JSONObject input, String key)
			throws JSONException {
		String res = "";
		if (input.has(key) && !input.isNull(key)) {
			res = input.getString(key);
		}
		return res;
	}

	public double getDecimalIfNotNull(JSONObject input, String key)
			throws JSONException {
		double res = 0;
		if (input.has(key) && !input.isNull(key)) {
			res = input.getDouble(key);
		}
		return res;
	}

	public int getIntIfNotNull(JSONObject input, String key)
			throws JSONException {
		int res = 0;
		if (input.has(key) && !input.isNull(key)) {
			res = input.getInt(key);
		}
		return res;
	}

	/**
	 * The primitive result is boxed on return, so this never yields a null Boolean.
	 */
	public Boolean getBooleanDataIfNotNull(JSONObject input, String key)
			throws JSONException {
		boolean res = false;
		if (input.has(key) && !input.isNull(key)) {
			res = input.getBoolean(key);
		}
		return res;
	}

	public abstract void fromJSON(JSONObject input) throws JSONException;

	public abstract void toJSON(JSONObject output) throws JSONException;

	/**
	 * Keeps the text before the first "T" and parses it as year-month-day. It then formats it as
	 * an abbreviated month and four-digit year in the default locale. Null or empty input, or a
	 * parse failure, returns "", and a failure also prints the stack trace.
	 */
	public static String getSinceDate(String serverDate) {

		String requiredDate = "";
		if (serverDate != null && !serverDate.isEmpty()) {
			String[] dateAndTime = serverDate.split("T");
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			SimpleDateFormat monthYearFormatter = new SimpleDateFormat("LLL-yyyy");
			try {
				Date date = formatter.parse(dateAndTime[0]);
				requiredDate = monthYearFormatter.format(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return requiredDate;

	}

	public static String convertString_to_date(String postDate) {
		String requiredDate = "";
		if (postDate != null && !postDate.isEmpty()) {
			try {
				// Cuts everything from the first "+" and turns the T into a space to suit the
				// pattern below. SimpleDateFormat parses only the leading text it matches, so
				// trailing fractions or other offsets are ignored.
				String dateTime = postDate.split("\\+")[0].replace('T', ' ');
				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				SimpleDateFormat formatterdisplay = new SimpleDateFormat(
						"dd-MMM-yyyy HH:mm:ss");
				Date date = formatter.parse(dateTime);
				requiredDate = formatterdisplay.format(date);
			} catch (Exception e) {
				// Any failure returns a single space rather than "", which sets it apart from the
				// "" returned for null or empty input.
				requiredDate = " ";

			}

		}
		return requiredDate;
	}

	/**
	 * A null date makes format throw; the catch then returns "".
	 */
	public static String formatepresentDate(Date date)
	{
		String formatted="";
		try
		{
			SimpleDateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss");
			formatted = formatter.format(date);
		}
		catch (Exception e) {
		}
		return formatted;

	}
}
