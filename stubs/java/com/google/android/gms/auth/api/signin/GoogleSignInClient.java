// Stand-in for Google Sign-In of Google Play services (play-services-auth, not served here):
// com.google.android.gms.auth.api.signin.GoogleSignInClient, made by GoogleSignIn.getClient.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {

    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context;
        this.options = options;
    }

    /**
     * The Intent to start for a result (request code of the caller's choosing); its result data is
     * then read by GoogleSignIn.getSignedInAccountFromIntent. The Intent carries the stand-in's
     * action and the requested server client id as an extra.
     */
    public Intent getSignInIntent() {
        GoogleSignIn.rememberSignInOptions(options);
        Intent intent = new Intent(GoogleSignIn.ACTION_STAND_IN_SIGN_IN);
        if (context != null) {
            intent.setPackage(context.getPackageName());
        }
        if (options.getServerClientId() != null) {
            intent.putExtra(GoogleSignIn.EXTRA_SERVER_CLIENT_ID, options.getServerClientId());
        }
        return intent;
    }

    /** Forgets the signed-in account; returns an already completed Task. */
    public Task<Void> signOut() {
        GoogleSignIn.clearLastSignedInAccount();
        return Tasks.forResult(null);
    }
}
