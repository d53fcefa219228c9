// Stand-in for Google Play services' GoogleAuthUtil: issues a fresh OAuth2 access token for an account.
package com.google.android.gms.auth;

import android.accounts.Account;
import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public final class GoogleAuthUtil {

    public static String getToken(Context context, Account account, String scope) throws IOException, GoogleAuthException {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
