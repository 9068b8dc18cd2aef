// Stand-in for Google Sign-In of Google Play services (play-services-auth, not served here):
// com.google.android.gms.auth.api.signin.GoogleSignInAccount, the signed-in account.
// The stand-in makes these from a local test account name (see GoogleSignIn).
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {

    private final String idToken;

    GoogleSignInAccount(String idToken) {
        this.idToken = idToken;
    }

    /** "stand-in-google:<account>" when an ID token was requested, otherwise null. */
    public String getIdToken() {
        return idToken;
    }
}
