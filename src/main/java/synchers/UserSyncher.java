/*
 * Wraps the server's user-account endpoints. Each method builds a URL from BASE_URL, calls
 * HTTPUtils.getDataFromServer with either GET or a POST JSON body, parses the reply with org.json
 * and copies fields onto a result object. Every method catches any Exception, passes it to
 * handleException and still returns its result, so callers get default or partly filled values
 * instead of an exception. Most replies are read as a status boolean plus an error_message string,
 * guarded by a has("status") check. The class keeps no fields of its own.
 */
package synchers;

import dataobject.SaveResult;
import dataobject.UpdateDataObject;
import dataobject.UserDetails;

import org.json.JSONObject;

import utils.HTTPUtils;

public class UserSyncher extends BaseSyncher {

    /**
     * Sends the GCM code as a query parameter. user_id is checked first, so it wins when both keys
     * are present. With neither key, or on an exception, the returned SaveResult keeps its
     * constructor defaults.
     */
    public SaveResult storeGcmCode(String gcmCode) {
        SaveResult result = new SaveResult();

        try {
            String response = HTTPUtils.getDataFromServer(BASE_URL + "users/store_gcm_code.json?gcm_code=" + gcmCode, "GET");
            JSONObject responseJSON = new JSONObject(response);
            if (responseJSON.has("user_id")) {
                result.setSuccess(true);
                result.setUserId(responseJSON.getInt("user_id"));
            } else if (responseJSON.has("error_message")) {
                result.setSuccess(false);
                result.setErrorMessage(responseJSON.getString("error_message"));
            }
        } catch (Exception Ex) {
            handleException(Ex);
        }
        return result;
    }

    /**
     * Reads the profile nested under user_profile. If that key is missing or the call fails, the
     * caller gets an empty UserDetails, not null.
     */
    public UserDetails getApplicationUserDetails() {
        UserDetails result = new UserDetails();
        try {
            String response = HTTPUtils.getDataFromServer(BASE_URL + "users/analyst_profile.json", "GET");
            JSONObject responseJSON = new JSONObject(response);
            if (responseJSON.has("user_profile")) {
                JSONObject resultObject = responseJSON.getJSONObject("user_profile");
                result.fromJSON(resultObject);
            }
        } catch (Exception Ex) {
            handleException(Ex);
        }
        return result;
    }

    public UpdateDataObject updateMobileNUmber(UpdateDataObject updateDataObject) {
        // The caller's object is reused as the result, so its status and error message are
        // overwritten in place and the same instance is returned.
        UpdateDataObject result = updateDataObject;
        try {
            JSONObject callJSON = new JSONObject();
            JSONObject valueJSON = new JSONObject();
            updateDataObject.toJSON(valueJSON);
            callJSON.put("user_mobile_number", valueJSON);
            // The body wraps the object's fields under one key, giving {"user_mobile_number":
            // {...}}.
            String response = HTTPUtils.getDataFromServer(BASE_URL + "users/update_mobile_number.json", "POST", callJSON.toString());
            JSONObject responseJSON = new JSONObject(response);
            // There is no has("status") guard here. A missing status or error_message throws
            // JSONException, which the catch absorbs, so the object is returned with whatever
            // fields were already set.
            result.setStatus(responseJSON.getBoolean("status"));
            result.setErrorMessage(responseJSON.getString("error_message"));

        } catch (Exception ex) {
            handleException(ex);
        }
        return result;
    }

    /**
     * Like updateMobileNUmber, this updates and returns the passed object, but it posts the
     * object's fields unwrapped at the top level of the body.
     */
    public UpdateDataObject updateEmail(UpdateDataObject updateDataObject) {
        UpdateDataObject result = updateDataObject;
        try {
            JSONObject valueJSON = new JSONObject();

            updateDataObject.toJSON(valueJSON);


            String response = HTTPUtils.getDataFromServer(BASE_URL + "users/update_email_id.json", "POST", valueJSON.toString());

            JSONObject responseJSON = new JSONObject(response);

            if (responseJSON.has("status")) {
                // Status is set before error_message is read. A reply with status but no
                // error_message therefore keeps the new status and the object's earlier message.
                result.setStatus(responseJSON.getBoolean("status"));
                result.setErrorMessage(responseJSON.getString("error_message"));
            }

        } catch (Exception ex) {
            handleException(ex);
        }

        return result;
    }

    /**
     * Sends a parameterless GET and maps only status and error_message onto a fresh result.
     */
    public UpdateDataObject sendOtp() {
        UpdateDataObject result = new UpdateDataObject();

        try {
            String response = HTTPUtils.getDataFromServer(BASE_URL + "users/send_mobile_verification_code.json", "GET");

            JSONObject responseJSON = new JSONObject(response);
            if (responseJSON.has("status")) {

                result.setStatus(responseJSON.getBoolean("status"));
                result.setErrorMessage(responseJSON.getString("error_message"));
            }
        } catch (Exception ex) {
            handleException(ex);
        }

        return result;


    }

    public UpdateDataObject sendEmailVerificationLink() {
        UpdateDataObject result = new UpdateDataObject();

        try {
            String response = HTTPUtils.getDataFromServer(BASE_URL + "users/send_email_verification_code.json", "GET");
            JSONObject responseJSON = new JSONObject(response);
            if (responseJSON.has("status")) {
                result.setStatus(responseJSON.getBoolean("status"));
                result.setErrorMessage(responseJSON.getString("error_message"));
            }

        } catch (Exception ex) {
            handleException(ex);
        }

        return result;
    }

    /**
     * Returns false when the server reports failure, when status is missing, and when the call
     * throws, so a false result cannot tell these cases apart.
     */
    public boolean verifyEmailVerificationLink(String code) {
        boolean result = false;
        try {
            String response = HTTPUtils.getDataFromServer(BASE_URL + "users/verify_email.json?verification_code=" + code, "GET");
            JSONObject responseJSON = new JSONObject(response);
            if (responseJSON.has("status")) {
                result = responseJSON.getBoolean("status");
            }

        } catch (Exception ex) {
            handleException(ex);
        }

        return result;
    }

    /**
     * The object's fields form the POST body directly, with no wrapping key. A new object carries
     * the reply, so the argument is not updated.
     */
    public UpdateDataObject VerifyOtp(UpdateDataObject updateDataObject) {
        UpdateDataObject result = new UpdateDataObject();

        try {
            JSONObject callJson = new JSONObject();
            updateDataObject.toJSON(callJson);
            String response = HTTPUtils.getDataFromServer(BASE_URL + "users/verify_mobile_number.json", "POST", callJson.toString());
            JSONObject responseJSON = new JSONObject(response);
            if (responseJSON.has("status")) {
                result.setStatus(responseJSON.getBoolean("status"));
                result.setErrorMessage(responseJSON.getString("error_message"));
            }
        } catch (Exception ex) {
            handleException(ex);
        }

        return result;
    }

    public UpdateDataObject DeleteProfile(UpdateDataObject updateDataObject) {
        UpdateDataObject result = new UpdateDataObject();

        try {
            JSONObject callJson = new JSONObject();
            JSONObject valJson = new JSONObject();

            updateDataObject.toJSON(valJson);

            // The body nests the object's fields under deleted_accounts_details.
            callJson.put("deleted_accounts_details", valJson);

            String response = HTTPUtils.getDataFromServer(BASE_URL + "users/delete_trader_or_analyst_account.json", "POST", callJson.toString());
            JSONObject responseJSON = new JSONObject(response);
            if (responseJSON.has("status")) {
                result.setStatus(responseJSON.getBoolean("status"));
                result.setErrorMessage(responseJSON.getString("error_message"));
            }

            // This is read outside the status check, so is_account_delete is applied even when the
            // reply has no status.
            if (responseJSON.has("is_account_delete"))
                result.setIs_account_delete(responseJSON.getBoolean("is_account_delete"));

        } catch (Exception ex) {
            handleException(ex);
        }

        return result;
    }

    public UpdateDataObject makeVisibleorInvisible(boolean isInvisible) {
        UpdateDataObject result = new UpdateDataObject();

        try {
            String response = null;

            // Toggles visibility: a currently invisible user is made visible and vice versa
            if (isInvisible)
                response = HTTPUtils.getDataFromServer(BASE_URL + "users/make_me_visible.json", "GET");
            else
                response = HTTPUtils.getDataFromServer(BASE_URL + "users/make_me_invisible.json", "GET");

            JSONObject responseJSON = new JSONObject(response);
            // is_hidden is read after status and error_message. A reply without it throws, leaving
            // those two set and the flag at its default.
            if (responseJSON.has("status")) {
                result.setStatus(responseJSON.getBoolean("status"));
                result.setErrorMessage(responseJSON.getString("error_message"));
                // The hidden flag is carried in the account-delete field
                result.setIs_account_delete(responseJSON.getBoolean("is_hidden"));
            }
        } catch (Exception ex) {
            handleException(ex);
        }

        return result;
    }

    /**
     * Posts the object's fields as the top-level body and returns a fresh result holding only
     * status and error message.
     */
    public UpdateDataObject changePassword(UpdateDataObject updateDataObject) {
        UpdateDataObject result = new UpdateDataObject();
        try {
            JSONObject callJson = new JSONObject();
            updateDataObject.toJSON(callJson);
            String response = HTTPUtils.getDataFromServer(BASE_URL + "users/update_password.json", "POST", callJson.toString());
            JSONObject responseJSON = new JSONObject(response);
            if (responseJSON.has("status")) {
                result.setStatus(responseJSON.getBoolean("status"));
                result.setErrorMessage(responseJSON.getString("error_message"));
            }
        } catch (Exception ex) {
            handleException(ex);
        }

        return result;
    }

    /**
     * Builds a two-level body. toJSONF fills the inner object placed under user, and the outer
     * object adds subscription_type, trial_period_decision and, only for a non-null non-empty
     * name, image_file_name.
     */
    public UpdateDataObject updateProfile(UserDetails userDetails) {
        UpdateDataObject result = new UpdateDataObject();

        try {
            JSONObject callJson = new JSONObject();
            JSONObject valjson = new JSONObject();
            userDetails.toJSONF(callJson);

            valjson.put("user", callJson);
            valjson.put("subscription_type", userDetails.getSubscriptionType());

            if (userDetails.getImageFileName() != null && !userDetails.getImageFileName().isEmpty())
                valjson.put("image_file_name", userDetails.getImageFileName());

            // The boolean is sent as a string: true becomes "enable" and false becomes "disable".
            if (userDetails.isTrailPeriodEnabled())
                valjson.put("trial_period_decision", "enable");
            else
                valjson.put("trial_period_decision", "disable");

            String response = HTTPUtils.getDataFromServer(BASE_URL + "users/update_analyst_profile.json", "POST", valjson.toString());
            JSONObject responseJSON = new JSONObject(response);
            if (responseJSON.has("status")) {
                result.setStatus(responseJSON.getBoolean("status"));
                result.setErrorMessage(responseJSON.getString("error_message"));
            }

        } catch (Exception ex) {
            handleException(ex);
        }

        return result;
    }

    /**
     * Sends a parameterless GET and maps status and error_message the same way as the other status
     * calls.
     */
    public UpdateDataObject deleteImage() {
        UpdateDataObject result = new UpdateDataObject();
        try {
            String response = HTTPUtils.getDataFromServer(BASE_URL + "users/delete_profile_image.json", "GET");
            JSONObject responseJSON = new JSONObject(response);
            if (responseJSON.has("status")) {
                result.setStatus(responseJSON.getBoolean("status"));
                result.setErrorMessage(responseJSON.getString("error_message"));
            }
        } catch (Exception ex) {
            handleException(ex);
        }
        return result;
    }
}
