// Stand-in for the Facebook SDK's AccessToken: a token issued to one account with its granted permissions.
package com.facebook;

import java.util.Set;

public final class AccessToken {

    private static AccessToken currentAccessToken;

    private final String token;
    final String userId;
    final String name;
    final String email;
    final Set<String> permissions;

    public AccessToken(String token, String userId, String name, String email, Set<String> permissions) {
        this.token = token;
        this.userId = userId;
        this.name = name;
        this.email = email;
        this.permissions = permissions;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    /**
     * Only this field is set; the Facebook SDK also caches the token and broadcasts the change.
     */
    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }

    public String getToken() {
        return token;
    }
}
