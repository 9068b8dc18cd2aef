// Stand-in for the Facebook Android SDK (not served here): com.facebook.AccessToken.
// Holds the token of the signed-in (stand-in) Facebook account. The current token lives for the
// process only: it is null until the stand-in login succeeds (LoginManager) and is cleared by
// LoginManager.logOut(). Stand-in tokens have the form "stand-in-facebook:<account>".
package com.facebook;

public final class AccessToken {

    private static volatile AccessToken currentAccessToken;

    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    /** The token of the signed-in account, or null when nobody is signed in. */
    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }

    public String getToken() {
        return token;
    }
}
