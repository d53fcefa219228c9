// Stand-in for Google Play services' Status (outcome of an API call; code 0 is success).
package com.google.android.gms.common.api;

public final class Status {

    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }
}
