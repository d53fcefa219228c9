package dataobject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An analyst's public profile, or another subscriber's row (id, name, subscribed_since). Read from
 * JSON and stored with Gson, so it keeps plain fields and the default constructor.
 */
public class AnalystDetails extends BaseDataObject {

	int id;
	// Strings start as "", so an analyst that was never filled shows blanks.
	String name = "", email = "", picture = "", description = "", biography = "";
	String mobileNumber = "", location = "", since = "", subScribedSince = "";
	String subscriptionCharges = "", subscriptionType = "";
	boolean isTrailPeriodEnabled;
	boolean is_profit_loss_report_enabled;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getEmail() {
		return email;
	}

	public String getPicture() {
		return picture;
	}

	public String getDescription() {
		return description;
	}

	public String getBiography() {
		return biography;
	}

	public String getMobileNumber() {
		return mobileNumber;
	}

	public String getLocation() {
		return location;
	}

	public String getSince() {
		return since;
	}

	public String getSubScribedSince() {
		return subScribedSince;
	}

	public String getSubscriptionCharges() {
		return subscriptionCharges;
	}

	public String getSubscriptionType() {
		return subscriptionType;
	}

	public boolean isTrailPeriodEnabled() {
		return isTrailPeriodEnabled;
	}

	public boolean is_profit_loss_report_enabled() {
		return is_profit_loss_report_enabled;
	}

	@Override
	public void fromJSON(JSONObject input) throws JSONException {
		id = getIntIfNotNull(input, "id");
		name = getDataIfNotNull(input, "name");
		email = getDataIfNotNull(input, "email");
		picture = getDataIfNotNull(input, "profile_photo");
		description = getDataIfNotNull(input, "description");
		biography = getDataIfNotNull(input, "biography");
		mobileNumber = getDataIfNotNull(input, "mobile_number");
		location = getDataIfNotNull(input, "location");
		// Both dates arrive as ISO timestamps and are shown as "MMM-yyyy".
		since = getSinceDate(getDataIfNotNull(input, "since"));
		subScribedSince = getSinceDate(getDataIfNotNull(input, "subscribed_since"));
		subscriptionCharges = getDataIfNotNull(input, "subscription_charges");
		subscriptionType = getDataIfNotNull(input, "subscription_type");
		isTrailPeriodEnabled = getBooleanDataIfNotNull(input, "is_trail_period_enabled");
		is_profit_loss_report_enabled = getBooleanDataIfNotNull(input, "is_profit_loss_report_enabled");
	}

	@Override
	public void toJSON(JSONObject output) throws JSONException {

	}
}
