/*
 * Holds one user's account, profile, subscription and profile-image state, and converts it to and
 * from JSON through the three hooks it overrides from BaseDataObject. fromJSON fills most fields
 * from snake_case keys through the base class's typed read helpers. toJSON writes only the sign-in
 * and registration fields, while toJSONF writes the editable profile and subscription settings, so
 * the two payloads carry different subsets of the same state. Several fields that fromJSON reads,
 * such as the verification, role, suspension and image-moderation flags, are written by neither
 * output method. Every getter and setter is a plain field access with no validation.
 */
package dataobject;

import org.json.JSONException;
import org.json.JSONObject;

public class UserDetails extends BaseDataObject {

/**
 * Fields have package access, so code in the dataobject package can read or change them without
 * going through the accessors.
 */
int id;
String email;
/**
 * fromJSON never assigns password or passwordConfirmation, so they reach toJSON only through
 * setPassword and setPasswordConfirmation.
 */
String password;
String passwordConfirmation;
String name;
String nickName;
String picture;
String mobileNumber;
String description;
String location;
boolean anonymous;
boolean mobileVerified;
boolean emailVerified;
boolean isTrader;
boolean isAnalyst;
boolean isSuspended;
/**
 * Read from the key is_TTI_enabled; org.json key lookup is case-sensitive, so the upper-case
 * letters must match the JSON exactly.
 */
boolean is_tti_enabled;
String firstName;
String lastName ;
String socialNetworkToken;
String provider;
String biography;
boolean isInvisible;
boolean isSubscribersCommunicate;
boolean isTrailPeriodEnabled;
String subscriptionType;
/**
 * trialPeriodDays and subscriptionAmount are primitives, so toJSONF always sends them; an instance
 * on which neither was set sends 0 for both.
 */
int trialPeriodDays;
int subscriptionAmount;
boolean acceptMessages;
boolean showTradeHistoryToAll;
/**
 * The image moderation state (pending and approved flags, file names and file ids) is only filled
 * by fromJSON and is never written back by toJSON or toJSONF.
 */
boolean isImagePending;
boolean isImageApproved;
String imageFileName;
int profilePhotoId;
String imagePendingFileName;
String imageApprovedFileName;
int imagePendingfileId;
int imageApprovedfileId;
boolean isProfitLossReportEnabled;

public boolean isProfitLossReportEnabled() {
	return isProfitLossReportEnabled;
}

public void setIsProfitLossReportEnabled(boolean isProfitLossReportEnabled) {
	this.isProfitLossReportEnabled = isProfitLossReportEnabled;
}



public int getImagePendingfileId() {
	return imagePendingfileId;
}
public void setImagePendingfileId(int imagePendingfileId) {
	this.imagePendingfileId = imagePendingfileId;
}
public int getImageApprovedfileId() {
	return imageApprovedfileId;
}
public void setImageApprovedfileId(int imageApprovedfileId) {
	this.imageApprovedfileId = imageApprovedfileId;
}
public String getEmail() {
	return email;
}
public void setEmail(String email) {
	this.email = email;
}
public String getPassword() {
	return password;
}
public void setPassword(String password) {
	this.password = password;
}
public int getId() {
	return id;
}
public void setId(int id) {
	this.id = id;
}
public String getName() {
	return name;
}
public void setName(String name) {
	this.name = name;
}
public String getPasswordConfirmation() {
	return passwordConfirmation;
}
public void setPasswordConfirmation(String passwordConfirmation) {
	this.passwordConfirmation = passwordConfirmation;
}
public String getNickName() {
	return nickName;
}
public void setNickName(String nickName) {
	this.nickName = nickName;
}
public String getPicture() {
	return picture;
}
public void setPicture(String picture) {
	this.picture = picture;
}
public String getDescription() {
	return description;
}
public void setDescription(String description) {
	this.description = description;
}
public String getLocation() {
	return location;
}
public void setLocation(String location) {
	this.location = location;
}
public boolean isAnonymous() {
	return anonymous;
}
public void setAnonymous(boolean anonymous) {
	this.anonymous = anonymous;
}
public boolean isMobileVerified() {
	return mobileVerified;
}
public void setMobileVerified(boolean mobileVerified) {
	this.mobileVerified = mobileVerified;
}
public boolean isEmailVerified() {
	return emailVerified;
}
public void setEmailVerified(boolean emailVerified) {
	this.emailVerified = emailVerified;
}
public boolean isTrader() {
	return isTrader;
}
public void setTrader(boolean isTrader) {
	this.isTrader = isTrader;
}
public boolean isAnalyst() {
	return isAnalyst;
}
public void setAnalyst(boolean isAnalyst) {
	this.isAnalyst = isAnalyst;
}
public String getFirstName() {
	return firstName;
}
public void setFirstName(String firstName) {
	this.firstName = firstName;
}
public String getLastName() {
	return lastName;
}
public void setLastName(String lastName) {
	this.lastName = lastName;
}
public boolean isSuspended() {
	return isSuspended;
}
public void setSuspended(boolean isSuspended) {
	this.isSuspended = isSuspended;
}
public String getMobileNumber() {
	return mobileNumber;
}
public void setMobileNumber(String mobileNumber) {
	this.mobileNumber = mobileNumber;
}

public boolean is_tti_enabled() {
	return is_tti_enabled;
}
public void setIs_tti_enabled(boolean is_tti_enabled) {
	this.is_tti_enabled = is_tti_enabled;
}
public String getSocialNetworkToken() {
	return socialNetworkToken;
}
public void setSocialNetworkToken(String socialNetworkToken) {
	this.socialNetworkToken = socialNetworkToken;
}
public String getProvider() {
	return provider;
}
public void setProvider(String provider) {
	this.provider = provider;
}

public String getBiography() {
	return biography;
}
public void setBiography(String biography) {
	this.biography = biography;
}
public boolean isInvisible() {
	return isInvisible;
}
public void setIsInvisible(boolean isInvisible) {
	this.isInvisible = isInvisible;
}
public boolean isSubscribersCommunicate() {
	return isSubscribersCommunicate;
}
public void setIsSubscribersCommunicate(boolean isSubscribersCommunicate) {
	this.isSubscribersCommunicate = isSubscribersCommunicate;
}

public boolean isTrailPeriodEnabled() {
	return isTrailPeriodEnabled;
}
public void setIsTrailPeriodEnabled(boolean isTrailPeriodEnabled) {
	this.isTrailPeriodEnabled = isTrailPeriodEnabled;
}
public String getSubscriptionType() {
	return subscriptionType;
}
public void setSubscriptionType(String subscriptionType) {
	this.subscriptionType = subscriptionType;
}
public boolean isShowTradeHistoryToAll() {
	return showTradeHistoryToAll;
}
public void setShowTradeHistoryToAll(boolean showTradeHistoryToAll) {
	this.showTradeHistoryToAll = showTradeHistoryToAll;
}

public int getSubscriptionAmount() {
	return subscriptionAmount;
}
public void setSubscriptionAmount(int subscriptionAmount) {
	this.subscriptionAmount = subscriptionAmount;
}
public int getTrialPeriodDays() {
	return trialPeriodDays;
}
public void setTrialPeriodDays(int trialPeriodDays) {
	this.trialPeriodDays = trialPeriodDays;
}
public boolean isAcceptMessages() {
	return acceptMessages;
}
public void setAcceptMessages(boolean acceptMessages) {
	this.acceptMessages = acceptMessages;
}
public boolean isImagePending() {
	return isImagePending;
}
public void setIsImagePending(boolean isImagePending) {
	this.isImagePending = isImagePending;
}
public boolean isImageApproved() {
	return isImageApproved;
}
public void setIsImageApproved(boolean isImageApproved) {
	this.isImageApproved = isImageApproved;
}
public String getImageFileName() {
	return imageFileName;
}
public void setImageFileName(String imageFileName) {
	this.imageFileName = imageFileName;
}
public int getProfilePhotoId() {
	return profilePhotoId;
}
public void setProfilePhotoId(int profilePhotoId) {
	this.profilePhotoId = profilePhotoId;
}
public String getImagePendingFileName() {
	return imagePendingFileName;
}
public void setImagePendingFileName(String imagePendingFileName) {
	this.imagePendingFileName = imagePendingFileName;
}
public String getImageApprovedFileName() {
	return imageApprovedFileName;
}
public void setImageApprovedFileName(String imageApprovedFileName) {
	this.imageApprovedFileName = imageApprovedFileName;
}
@Override
public void fromJSON(JSONObject input) throws JSONException {

	// Each key is read through the BaseDataObject helper matching the field's type, and that
	// helper decides what a missing or null key yields; the order of the calls does not matter
	// because each one sets a different field.
	setId(getIntIfNotNull(input,"id"));
	setEmail(getDataIfNotNull(input,"email"));
	setMobileVerified(getBooleanDataIfNotNull(input,"is_mobile_verified"));
	setEmailVerified(getBooleanDataIfNotNull(input,"is_email_verified"));
	setName(getDataIfNotNull(input,"name"));
	setMobileNumber(getDataIfNotNull(input,"mobile_number"));
	setTrader(getBooleanDataIfNotNull(input,"is_trader"));
	setAnalyst(getBooleanDataIfNotNull(input,"is_analyst"));
	setNickName(getDataIfNotNull(input,"nick_name"));
	// The profile_photo key fills picture, and toJSONF writes picture back under the same key, so
	// a value read here goes out unchanged; the numeric profile_photo_id is a separate key handled
	// below.
	setPicture(getDataIfNotNull(input,"profile_photo"));
	setDescription(getDataIfNotNull(input,"description"));
	setLocation(getDataIfNotNull(input,"location"));
	setSuspended(getBooleanDataIfNotNull(input,"is_suspended"));
	setAnonymous(getBooleanDataIfNotNull(input,"anonymous"));
	// The mixed-case key is_TTI_enabled differs from the all-lowercase style of the other keys and
	// must be kept as it is for the lookup to match.
	setIs_tti_enabled(getBooleanDataIfNotNull(input,"is_TTI_enabled"));
	setProvider(getDataIfNotNull(input,"provider"));
	// The social sign-in token arrives under the plain key token, the same key toJSON uses when
	// sending it back.
	setSocialNetworkToken(getDataIfNotNull(input,"token"));
	setBiography(getDataIfNotNull(input,"biography"));
	// The JSON flag hide_profile is stored as isInvisible; no output method writes it, so changing
	// visibility needs another request path.
	setIsInvisible(getBooleanDataIfNotNull(input,"hide_profile"));
	setIsSubscribersCommunicate(getBooleanDataIfNotNull(input,"is_subscribers_communicate"));
	setAcceptMessages(getBooleanDataIfNotNull(input,"accept_messages"));
	setTrialPeriodDays(getIntIfNotNull(input,"trial_period_days"));
	setSubscriptionAmount(getIntIfNotNull(input,"subscription_amount"));
	setSubscriptionType(getDataIfNotNull(input,"subscription_type"));
	// The key spelling is_trail_period_enabled matches the field and accessor names, so all three
	// must be kept in step if one is renamed.
	setIsTrailPeriodEnabled(getBooleanDataIfNotNull(input,"is_trail_period_enabled"));
	setShowTradeHistoryToAll(getBooleanDataIfNotNull(input,"show_trade_history_to_all"));
	setImageFileName(getDataIfNotNull(input,"image_file_name"));
	setProfilePhotoId(getIntIfNotNull(input,"profile_photo_id"));
	setIsImageApproved(getBooleanDataIfNotNull(input,"is_image_approved"));
	setIsImagePending(getBooleanDataIfNotNull(input,"is_image_pending"));
	setImagePendingFileName(getDataIfNotNull(input,"image_file_name_pending"));
	setImageApprovedFileName(getDataIfNotNull(input,"image_file_name_approved"));
	// The pending and approved file ids come from keys ending in _id that sit beside the file-name
	// keys read just above.
	setImagePendingfileId(getIntIfNotNull(input,"image_file_name_pending_id"));
	setImageApprovedfileId(getIntIfNotNull(input,"image_file_name_approved_id"));

	setIsProfitLossReportEnabled(getBooleanDataIfNotNull(input,"is_profit_loss_report_enabled"));
}
/**
 * Writes the credential and sign-in fields: email, password, name, confirmation, mobile number,
 * provider and token. org.json's put removes the key when the value is null, so unset strings are
 * left out rather than sent as JSON null.
 */
@Override
public void toJSON(JSONObject output) throws JSONException {

	output.put("email",email);
	output.put("password",password);
	// name is also written by toJSONF, so both the registration payload and the profile payload
	// carry it.
	output.put("name",name);
	output.put("password_confirmation",passwordConfirmation);
	output.put("mobile_number",mobileNumber);
	output.put("provider",provider);
	// socialNetworkToken goes out under token, matching the key fromJSON reads.
	output.put("token", socialNetworkToken);
}

/**
 * Writes the settings a user edits on their profile. The booleans and ints are primitives and are
 * therefore always present: a fresh instance sends false for anonymous, accept_messages and the
 * other flags, and 0 for the two ints. String fields that are still null are dropped from the
 * output, as in toJSON.
 */
@Override
public void toJSONF(JSONObject output) throws JSONException {

	output.put("biography",biography);
	output.put("location",location);
	output.put("name",name);
	output.put("nick_name",nickName);
	output.put("description",description);
	output.put("anonymous",anonymous);
	output.put("accept_messages",acceptMessages);
	output.put("trial_period_days",trialPeriodDays);
	output.put("subscription_amount",subscriptionAmount);
	output.put("show_trade_history_to_all",showTradeHistoryToAll);
	output.put("is_subscribers_communicate",isSubscribersCommunicate);
	// picture goes out under profile_photo, the same key fromJSON reads it from.
	output.put("profile_photo",picture);
	// isProfitLossReportEnabled is the only flag that both fromJSON reads and toJSONF writes under
	// an identical is_ key, so it round-trips directly.
	output.put("is_profit_loss_report_enabled",isProfitLossReportEnabled);
}

}
