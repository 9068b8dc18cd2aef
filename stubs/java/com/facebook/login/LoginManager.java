// Stand-in for the Facebook Login SDK (not served here): com.facebook.login.LoginManager.
// There is no Facebook app or server here, so a login signs in a local test account instead of
// showing Facebook's UI: the account is "tester" unless set with setStandInAccount(String).
// The result is delivered like the real SDK does after its UI closes: later, on the main looper,
// to the callback registered (registerCallback) on the most recently registered CallbackManager
// at the time the login started.
//   account "x"    -> current AccessToken "stand-in-facebook:x", then onSuccess(LoginResult)
//   account null   -> the user cancels: onCancel(), the current token is left as it was
//   account ""     -> onError(FacebookException)
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Collection;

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

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        CallbackManager.StandInCallbackManager manager = (CallbackManager.StandInCallbackManager) callbackManager;
        manager.setLoginCallback(callback);
        synchronized (this) {
            lastRegisteredManager = manager;
        }
    }

    /** Signs the current account out: AccessToken.getCurrentAccessToken() is null afterwards. */
    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        startLogin();
    }

    @SuppressWarnings("unchecked")
    private void startLogin() {
        final String account = standInAccount;
        final FacebookCallback<LoginResult> callback;
        synchronized (this) {
            callback = lastRegisteredManager == null
                    ? null : (FacebookCallback<LoginResult>) lastRegisteredManager.getLoginCallback();
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                finishLogin(account, callback);
            }
        });
    }

    private static void finishLogin(String account, FacebookCallback<LoginResult> callback) {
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
        AccessToken.setCurrentAccessToken(new AccessToken(STAND_IN_TOKEN_PREFIX + account));
        if (callback != null) {
            callback.onSuccess(new LoginResult());
        }
    }
}
