/*
 * Stores the app's settings and cached objects in one private SharedPreferences file, all through
 * static methods. setPref must run once with a Context before any other method is used, because
 * every other method reads the shared pref handle. Plain values (login flag, access token, refresh
 * flag, picture quality, image strings) are stored directly. Objects, the analyst map and a Date
 * are turned into JSON with Gson and stored as strings under separate keys. Each getter returns a
 * default (false, "", 100, or a new empty object) when nothing has been stored.
 */
package com.cc.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import dataobject.AnalystDetails;
import dataobject.AnalystTradeCallSummaryDetails;
import dataobject.FilterDetails;
import dataobject.InvitationDetails;
import dataobject.OtherChatInfo;
import dataobject.ReceivedCallsDetails;
import dataobject.SessionDetails;
import dataobject.SubscribersDetails;
import dataobject.UserDetails;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class TradersMarketPreferences {

    /**
     * These string values are the keys on disk, so changing one makes data saved under the old key
     * unreachable.
     */
    private static final String LOGGEDIN = "loggedIn";
    private static final String ACCESS_TOKEN = "accessToken";
    private static final String SCREENREFRESHSTATUS = "screenRefreshStatus";
    private static final String SESSION_DETAILS = "sessionDetailsType";
    private static final String APPLICATION_USER_DETAILS = "applicationUSerDetails";
    private static final String FILTER_DETAILS = "filterDetails";
    private static final String ANALYST_DETAILS = "analystDetails";
    private static final String SUBSCRIBERS_DETAILS = "subscribersDetails";
    private static final String ANALYST_DETAILS_For_INVITATION = "analystDetailsForInvitation";
    private static final String ANALYST_FILTER_DETAILS = "analystFIlterDetails";
    private static final String ANALYSTTRADECALLSUMMARYDETAILS = "analystTradeCallSummaryDetails";
    private static final String RECEIVEDCALLSDETAILS = "resceivedCallsDetails";
    private static final String OTHERCHATINFO = "OtherChatInfo";
    private static final String MAKECALLSTOCKRETRIVEDATE = "makeCallStockRetriveDate";
    private static final String UPLOAD_PICTURE_QUALITY = "uploadpicturequality";
    private static final String ACCOUNT_SETTINGS_IMAGE = "accountImage";
    private static final String DUMMY_ACCOUNT_SETTINGS_IMAGE = "dummyAccountImage";

    /**
     * Stays null until setPref runs, so calling any other method first throws
     * NullPointerException.
     */
    public static SharedPreferences pref;

    public static SharedPreferences getPref() {
        return pref;
    }

    /**
     * Only the first call opens the file; later calls keep that handle and ignore their Context.
     * MODE_PRIVATE limits the file to this app.
     */
    public static void setPref(Context context) {
        if (pref == null) {
            pref = context.getSharedPreferences("com.cc.tradersmarket", Context.MODE_PRIVATE);
        }
    }

    /**
     * Removes every key in the file, including the login flag and access token. commit writes
     * before returning, and its boolean result is ignored.
     */
    public static void reset() {
        pref.edit().clear().commit();
    }

    /**
     * commit finishes the write before this method returns, so a following isLoggedIn call sees
     * the new value.
     */
    public static void setLoggedIn(boolean loggedIn) {
        pref.edit().putBoolean(LOGGEDIN, loggedIn).commit();
    }

    public static boolean isLoggedIn() {
        return pref.getBoolean(LOGGEDIN, false);
    }

    public static void setAccessToken(String accessToken) {
        pref.edit().putString(ACCESS_TOKEN, accessToken).commit();
    }

    public static String getAccessToken() {
        // Returns an empty string, not null, when no token is stored.
        return pref.getString(ACCESS_TOKEN, "");
    }

    /**
     * False until setScreenRefreshStatus has stored a value.
     */
    public static boolean isScreenrefresh() {
        return pref.getBoolean(SCREENREFRESHSTATUS, false);
    }


    public static void setScreenRefreshStatus(boolean sreenRefresh) {
        pref.edit().putBoolean(SCREENREFRESHSTATUS, sreenRefresh).commit();
    }

    public static void setSessionDetails(SessionDetails sessionDetails) {

        // If sessionDetails is null, Gson writes the text "null". Reading that back gives null, so
        // getSessionDetails then returns a new empty SessionDetails.
        Gson gson = new Gson();
        String sessionData = gson.toJson(sessionDetails);
        pref.edit().putString(SESSION_DETAILS, sessionData).commit();
    }

    public static SessionDetails getSessionDetails() {
        // The anonymous TypeToken subclass captures the target type that fromJson needs.
        Type type = new TypeToken<SessionDetails>() {
        }.getType();
        Gson gson = new Gson();
        // With no stored value, the default "" is passed to Gson, which returns null for empty
        // input, so the check below supplies a new object. Stored text that is not valid JSON
        // makes fromJson throw instead.
        SessionDetails sessionDetailsobj = gson.fromJson(pref.getString(SESSION_DETAILS, ""), type);
        if (sessionDetailsobj == null) {
            sessionDetailsobj = new SessionDetails();
        }
        return sessionDetailsobj;
    }

    public static void setApplicationUserDetails(UserDetails userDetails) {

        Gson gson = new Gson();
        String json = gson.toJson(userDetails);
        pref.edit().putString(APPLICATION_USER_DETAILS, json).commit();
    }

    /**
     * Uses the same JSON-or-default pattern as getSessionDetails, under its own key.
     */
    public static UserDetails getApplicationUserDetails() {
        Type type = new TypeToken<UserDetails>() {
        }.getType();
        Gson gson = new Gson();
        UserDetails userDetails = gson.fromJson(pref.getString(APPLICATION_USER_DETAILS, ""), type);
        if (userDetails == null) {
            userDetails = new UserDetails();
        }
        return userDetails;
    }

    public static void setSelectedAnalystDetails(AnalystDetails analystDetails) {

        Gson gson = new Gson();
        String json = gson.toJson(analystDetails);
        pref.edit().putString(ANALYST_DETAILS, json).commit();
    }

    public static AnalystDetails getSelectedAnalystDetails() {
        Type type = new TypeToken<AnalystDetails>() {
        }.getType();
        Gson gson = new Gson();
        AnalystDetails analystDetails = gson.fromJson(pref.getString(ANALYST_DETAILS, ""), type);
        if (analystDetails == null) {
            analystDetails = new AnalystDetails();
        }
        return analystDetails;
    }

    /**
     * Uses the FILTER_DETAILS key, which is separate from ANALYST_FILTER_DETAILS; the analyst map
     * is stored under that other key.
     */
    public static void setFilterDetails(FilterDetails filterDetails) {

        Gson gson = new Gson();
        String json = gson.toJson(filterDetails);
        pref.edit().putString(FILTER_DETAILS, json).commit();
    }

    public static FilterDetails getFilterDetails() {
        Type type = new TypeToken<FilterDetails>() {
        }.getType();
        Gson gson = new Gson();
        FilterDetails filterDetails = gson.fromJson(pref.getString(FILTER_DETAILS, ""), type);
        if (filterDetails == null) {
            filterDetails = new FilterDetails();
        }
        return filterDetails;
    }

    public static void setSelectedsubscriberDetails(SubscribersDetails subscribersDetails) {

        Gson gson = new Gson();
        String json = gson.toJson(subscribersDetails);
        pref.edit().putString(SUBSCRIBERS_DETAILS, json).commit();
    }

    public static SubscribersDetails getSelectedSubscriberDetails() {
        Type type = new TypeToken<SubscribersDetails>() {
        }.getType();
        Gson gson = new Gson();
        SubscribersDetails subscribersDetails = gson.fromJson(pref.getString(SUBSCRIBERS_DETAILS, ""), type);
        if (subscribersDetails == null) {
            subscribersDetails = new SubscribersDetails();
        }
        return subscribersDetails;
    }

    /**
     * The map is stored as one JSON object whose keys and values are strings.
     */
    public static void setAnalystsDetailsAsMap(Map<String, String> analysts) {

        Gson gson = new Gson();
        String json = gson.toJson(analysts);
        pref.edit().putString(ANALYST_FILTER_DETAILS, json).commit();
    }

    public static Map<String, String> getAnalystsDetailsAsMap() {
        // A TypeToken is needed here because Map.class alone would lose the String type arguments
        // to erasure.
        Type type = new TypeToken<Map<String, String>>() {
        }.getType();
        Gson gson = new Gson();
        Map<String, String> analysts = gson.fromJson(pref.getString(ANALYST_FILTER_DETAILS, ""), type);
        if (analysts == null) {
            // The empty map returned here is not saved until setAnalystsDetailsAsMap is called
            // with it.
            analysts = new HashMap<String, String>();
        }
        return analysts;
    }

    public static void setSelectedInvitationDetails(InvitationDetails invitationDetails) {

        Gson gson = new Gson();
        String json = gson.toJson(invitationDetails);
        pref.edit().putString(ANALYST_DETAILS_For_INVITATION, json).commit();
    }

    public static InvitationDetails getSelectedInvitationDetails() {
        Type type = new TypeToken<InvitationDetails>() {
        }.getType();
        Gson gson = new Gson();
        InvitationDetails invitationDetails = gson.fromJson(pref.getString(ANALYST_DETAILS_For_INVITATION, ""), type);
        if (invitationDetails == null) {
            invitationDetails = new InvitationDetails();
        }
        return invitationDetails;
    }

    public static void setAnalystTradeCallSummaryDetails(AnalystTradeCallSummaryDetails analystTradeCallSummaryDetails) {

        Gson gson = new Gson();
        String json = gson.toJson(analystTradeCallSummaryDetails);
        pref.edit().putString(ANALYSTTRADECALLSUMMARYDETAILS, json).commit();
    }

    public static AnalystTradeCallSummaryDetails getAnalystTradeCallSummaryDetails() {
        Type type = new TypeToken<AnalystTradeCallSummaryDetails>() {
        }.getType();
        Gson gson = new Gson();
        AnalystTradeCallSummaryDetails analystTradeCallSummaryDetails = gson.fromJson(pref.getString(ANALYSTTRADECALLSUMMARYDETAILS, ""), type);
        if (analystTradeCallSummaryDetails == null) {
            analystTradeCallSummaryDetails = new AnalystTradeCallSummaryDetails();
        }
        return analystTradeCallSummaryDetails;
    }


    public static void setReceivedCallsDetails(ReceivedCallsDetails receivedCallsDetails) {

        Gson gson = new Gson();
        String json = gson.toJson(receivedCallsDetails);
        pref.edit().putString(RECEIVEDCALLSDETAILS, json).commit();
    }

    public static ReceivedCallsDetails getReceivedCallsDetails() {
        Type type = new TypeToken<ReceivedCallsDetails>() {
        }.getType();
        Gson gson = new Gson();
        ReceivedCallsDetails receivedCallsDetails = gson.fromJson(pref.getString(RECEIVEDCALLSDETAILS, ""), type);
        if (receivedCallsDetails == null) {
            receivedCallsDetails = new ReceivedCallsDetails();
        }
        return receivedCallsDetails;
    }

    public static void setOtherChatInfo(OtherChatInfo otherChatInfo) {

        Gson gson = new Gson();
        String json = gson.toJson(otherChatInfo);
        pref.edit().putString(OTHERCHATINFO, json).commit();
    }

    public static OtherChatInfo getotherChatInfo() {
        Type type = new TypeToken<OtherChatInfo>() {
        }.getType();
        Gson gson = new Gson();
        OtherChatInfo otherChatInfo = gson.fromJson(pref.getString(OTHERCHATINFO, ""), type);
        if (otherChatInfo == null) {
            otherChatInfo = new OtherChatInfo();
        }
        return otherChatInfo;
    }

    /**
     * The Date is stored as a Gson-formatted JSON string, not as a number.
     */
    public static void setStockDetailsRetriveDate(Date date) {

        Gson gson = new Gson();
        String json = gson.toJson(date);
        pref.edit().putString(MAKECALLSTOCKRETRIVEDATE, json).commit();
    }

    public static Date getStockDetailsRetriveDate() {
        Type type = new TypeToken<Date>() {
        }.getType();
        Gson gson = new Gson();
        Date date = gson.fromJson(pref.getString(MAKECALLSTOCKRETRIVEDATE, ""), type);
        // When nothing is stored, this returns the current time. A caller therefore cannot tell
        // "never stored" from "stored just now".
        if (date == null) {
            date = new Date();
        }
        return date;
    }

    public static void setUploadPictureQuality(int quality) {
        pref.edit().putInt(UPLOAD_PICTURE_QUALITY, quality).commit();
    }

    public static int getUploadPictureQuality() {
        // Defaults to 100 when no quality has been saved.
        return pref.getInt(UPLOAD_PICTURE_QUALITY, 100);
    }

    public static void setAccountImage(String image) {
        pref.edit().putString(ACCOUNT_SETTINGS_IMAGE, image).commit();
    }

    public static String getAccountImage() {
        // Returns "" when no image is stored. The dummy image uses its own key and does not affect
        // this value.
        return pref.getString(ACCOUNT_SETTINGS_IMAGE, "");
    }

    public static void setDummyAccountImage(String image) {
        pref.edit().putString(DUMMY_ACCOUNT_SETTINGS_IMAGE, image).commit();
    }

    public static String getDummyAccountImage() {
        return pref.getString(DUMMY_ACCOUNT_SETTINGS_IMAGE, "");
    }
}
