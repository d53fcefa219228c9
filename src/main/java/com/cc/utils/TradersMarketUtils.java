package com.cc.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import dataobject.BaseDataObject;

import java.util.Date;

/**
 * Static helpers for the screens: network state, list text width, contract month labels, dates.
 */
public class TradersMarketUtils {

    private static final String[] CONTRACT_MONTHS = {"Any", "current(I)", "Next(II)", "Far(III)"};

    public static boolean isOnline(Context context) {
        // A tab page asks before it is attached (getActivity() is null): let its first load go ahead.
        if (context == null) return true;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Check made by the logged-out login and sign-up forms. It does not open the no-internet
     * screen: that screen builds the logged-in drawer and refreshes to a logged-in screen.
     */
    public static boolean hasNetwork(Context context, Activity activity, String label, Class<?> screen) {
        return isOnline(context);
    }

    public static double getScreenSizeInPixel(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Keeps about 16dp of width per character (half a row at ~8dp each); width 0 keeps the text.
     */
    public static String truncateStringToSpecifiedChar(String text, double width) {
        int maxChars = (int) (width / (16 * Resources.getSystem().getDisplayMetrics().density));
        if (text == null || maxChars <= 0 || text.length() <= maxChars) {
            return text;
        }
        return text.substring(0, maxChars) + "...";
    }

    public static String getContractMonthFromIndex(int index) {
        return CONTRACT_MONTHS[index];
    }

    public static String formatepresentDate(Date date) {
        return BaseDataObject.formatepresentDate(date);
    }
}
