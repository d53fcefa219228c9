// Stand-in for the Facebook SDK's FacebookSdk (initialisation entry point).
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    // The stand-in keeps no per-app settings, so there is nothing to set up.
    public static void sdkInitialize(Context context) {
    }
}
