// Stand-in for the Facebook SDK's LoginManager: logs in as the account set with setAccount (the
// account the user would pick in the Facebook dialog); with none set, the login is cancelled.
package com.facebook.login;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;

import java.util.HashSet;
import java.util.List;
import java.util.UUID;

public class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();
    private static String[] account;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public static void setAccount(String userId, String name, String email) {
        account = new String[]{userId, name, email};
    }

    public void logIn(List<String> permissions, FacebookCallback<LoginResult> callback) {
        if (account == null) {
            callback.onCancel();
            return;
        }
        AccessToken token = new AccessToken(UUID.randomUUID().toString().replace("-", ""),
                account[0], account[1], account[2], new HashSet<String>(permissions));
        AccessToken.setCurrentAccessToken(token);
        callback.onSuccess(new LoginResult(token));
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
