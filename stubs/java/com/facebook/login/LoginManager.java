// Stand-in for the Facebook Login SDK (not served here): com.facebook.login.LoginManager.
// There is no Facebook app or server here, so a login signs in a local test account instead of
// showing Facebook's UI: the account is "tester" unless set with setStandInAccount(String).
// The result is delivered like the real SDK does after its UI closes: later, on the main looper,
// to the callback registered (registerCallback) on the most recently registered CallbackManager
// at the time the login started.
//   account "x"    -> current AccessToken "stand-in-facebook:x" (userId "x", the requested
//                     permissions), then onSuccess(LoginResult)
//   account null   -> the user cancels: onCancel(), the current token is left as it was
//   account ""     -> onError(FacebookException)
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class LoginManager {

    /** Prefix of the stand-in tokens; the stand-in backend accepts "stand-in-facebook:<account>". */
    public static final String STAND_IN_TOKEN_PREFIX = "stand-in-facebook:";

    private static final String DEFAULT_STAND_IN_ACCOUNT = "tester";

    private static volatile LoginManager instance;
    private static volatile String standInAccount = DEFAULT_STAND_IN_ACCOUNT;

    private CallbackManager.StandInCallbackManager lastRegisteredManager;

    LoginManager() {
    }

    public static LoginManager getInstance() {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }
        return instance;
    }

    /**
     * Chooses the account the next stand-in login signs in (the default is "tester").
     * null makes the user cancel the login; an empty name makes it fail with a FacebookException.
     */
    public static void setStandInAccount(String account) {
        standInAccount = account;
    }

    public static String getStandInAccount() {
        return standInAccount;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        if (!(callbackManager instanceof CallbackManager.StandInCallbackManager)) {
            throw new FacebookException("Unexpected CallbackManager, please use the provided Factory.");
        }
        CallbackManager.StandInCallbackManager manager = (CallbackManager.StandInCallbackManager) callbackManager;
        manager.setLoginCallback(callback);
        synchronized (this) {
            lastRegisteredManager = manager;
        }
    }

    public void unregisterCallback(CallbackManager callbackManager) {
        if (!(callbackManager instanceof CallbackManager.StandInCallbackManager)) {
            throw new FacebookException("Unexpected CallbackManager, please use the provided Factory.");
        }
        ((CallbackManager.StandInCallbackManager) callbackManager).setLoginCallback(null);
        synchronized (this) {
            if (lastRegisteredManager == callbackManager) {
                lastRegisteredManager = null;
            }
        }
    }

    /** Signs the current account out: AccessToken.getCurrentAccessToken() is null afterwards. */
    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        startLogin(permissions);
    }

    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
        startLogin(permissions);
    }

    @SuppressWarnings("unchecked")
    private void startLogin(Collection<String> permissions) {
        final String account = standInAccount;
        final Set<String> requested = permissions == null
                ? Collections.<String>emptySet() : new LinkedHashSet<String>(permissions);
        final FacebookCallback<LoginResult> callback;
        synchronized (this) {
            callback = lastRegisteredManager == null
                    ? null : (FacebookCallback<LoginResult>) lastRegisteredManager.getLoginCallback();
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                finishLogin(account, requested, callback);
            }
        });
    }

    private static void finishLogin(String account, Set<String> permissions, FacebookCallback<LoginResult> callback) {
        if (account == null) {
            if (callback != null) {
                callback.onCancel();
            }
            return;
        }
        if (account.trim().isEmpty()) {
            if (callback != null) {
                callback.onError(new FacebookException("Stand-in Facebook login failed: no account name set"));
            }
            return;
        }
        AccessToken token = new AccessToken(STAND_IN_TOKEN_PREFIX + account, account, permissions);
        AccessToken.setCurrentAccessToken(token);
        if (callback != null) {
            callback.onSuccess(new LoginResult(token, permissions, Collections.<String>emptySet()));
        }
    }
}
