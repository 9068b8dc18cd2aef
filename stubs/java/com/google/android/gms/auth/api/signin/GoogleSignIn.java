// Stand-in for Google Sign-In of Google Play services (play-services-auth, not served here):
// com.google.android.gms.auth.api.signin.GoogleSignIn.
// There is no Google account service here, so the sign-in "UI" (the Intent of
// GoogleSignInClient.getSignInIntent()) signs in a local test account: "tester" unless set with
// setStandInAccount(String). getSignedInAccountFromIntent returns an already completed Task:
//   account "x"  -> GoogleSignInAccount with ID token "stand-in-google:x" (if requestIdToken
//                   was used)
//   account null -> the user cancels: failed Task, ApiException status 12501 (SIGN_IN_CANCELLED)
//   account ""   -> failed Task, ApiException status 12500 (SIGN_IN_FAILED)
// The last signed-in account lives for the process; signOut() forgets it.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {

    /** Prefix of the stand-in ID tokens; the stand-in backend accepts "stand-in-google:<account>". */
    public static final String STAND_IN_TOKEN_PREFIX = "stand-in-google:";

    static final String ACTION_STAND_IN_SIGN_IN = "com.google.android.gms.auth.api.signin.STAND_IN_SIGN_IN";
    static final String EXTRA_SERVER_CLIENT_ID = "com.google.android.gms.auth.api.signin.EXTRA_SERVER_CLIENT_ID";

    private static final int SIGN_IN_FAILED = 12500;
    private static final int SIGN_IN_CANCELLED = 12501;
    private static final String DEFAULT_STAND_IN_ACCOUNT = "tester";

    private static volatile String standInAccount = DEFAULT_STAND_IN_ACCOUNT;
    private static volatile GoogleSignInAccount lastSignedInAccount;
    private static volatile GoogleSignInOptions lastRequestedOptions;

    private GoogleSignIn() {
    }

    /**
     * Chooses the account the next sign-in returns (the default is "tester"). null makes the user
     * cancel (ApiException 12501); an empty name makes the sign-in fail (ApiException 12500).
     */
    public static void setStandInAccount(String account) {
        standInAccount = account;
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    /** The account of the last successful sign-in in this process, or null (also after signOut). */
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastSignedInAccount;
    }

    /**
     * Reads the result of the sign-in Intent. The options come from the Intent's extras, or, when
     * the result carries none (e.g. null data), from the last getSignInIntent() call.
     */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String account = standInAccount;
        if (account == null) {
            return Tasks.forException(new ApiException(new Status(SIGN_IN_CANCELLED)));
        }
        if (account.trim().isEmpty()) {
            return Tasks.forException(new ApiException(new Status(SIGN_IN_FAILED)));
        }

        String serverClientId;
        if (data != null && ACTION_STAND_IN_SIGN_IN.equals(data.getAction())) {
            serverClientId = data.getStringExtra(EXTRA_SERVER_CLIENT_ID);
        } else {
            GoogleSignInOptions options = lastRequestedOptions != null
                    ? lastRequestedOptions : GoogleSignInOptions.DEFAULT_SIGN_IN;
            serverClientId = options.getServerClientId();
        }

        GoogleSignInAccount signedIn = new GoogleSignInAccount(serverClientId != null ? STAND_IN_TOKEN_PREFIX + account : null);
        lastSignedInAccount = signedIn;
        return Tasks.forResult(signedIn);
    }

    static void rememberSignInOptions(GoogleSignInOptions options) {
        lastRequestedOptions = options;
    }

    static void clearLastSignedInAccount() {
        lastSignedInAccount = null;
    }
}
