// Stand-in for Google Sign-In of Google Play services (play-services-auth, not served here):
// com.google.android.gms.auth.api.signin.GoogleSignInOptions, what a sign-in asks for.
// Only what the app reads back is kept: the server client id of an ID token request.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {

    /** Basic sign-in: the account's id and profile (display name). */
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(null);

    private final String serverClientId;

    GoogleSignInOptions(String serverClientId) {
        this.serverClientId = serverClientId;
    }

    /** The client id given to requestIdToken, or null when no ID token is requested. */
    public String getServerClientId() {
        return serverClientId;
    }

    public static final class Builder {
        private String serverClientId;

        public Builder(GoogleSignInOptions options) {
            this.serverClientId = options.serverClientId;
        }

        public Builder requestEmail() {
            return this;
        }

        public Builder requestIdToken(String serverClientId) {
            this.serverClientId = serverClientId;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(serverClientId);
        }
    }
}
