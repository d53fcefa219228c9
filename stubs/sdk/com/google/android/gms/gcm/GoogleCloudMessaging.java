// Stand-in for Google Play services' GoogleCloudMessaging (only the token scope for push messages).
package com.google.android.gms.gcm;

public class GoogleCloudMessaging {

    public static final String INSTANCE_ID_SCOPE = "GCM";
}
