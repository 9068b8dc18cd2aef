/*
 * Base for login screens that sign in with Facebook or Google. init creates a Facebook callback
 * manager and registers a callback whose success path calls fbLogin, which exchanges the Facebook
 * access token, stored Firebase message token and device UUID for a user through the user API.
 * onGoogleLogin launches the Google sign-in intent. onActivityResult routes the RC_SIGN_IN result
 * to handleSignInResult with onLoggedIn as its callback, and every other request code goes to the
 * Facebook callback manager. Successful paths end in onLoggedIn, which clears the in-progress flag
 * and calls startLogin, and Sentry breadcrumbs trace each step.
 */
package com.bririlor.prilara.ui.activities.account;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.bririlor.prilara.api.remote.RetrofitProvider_;
import com.bririlor.prilara.api.vo.FacebookLoginVO;
import com.bririlor.prilara.api.vo.SystemResponse;
import com.bririlor.prilara.api.vo.profile.UserVO;
import com.bririlor.prilara.ui.base.BaseLoginActivity;
import com.bririlor.prilara.utils.CommonUtil;
import com.bririlor.prilara.utils.SharedPreferencesUtil;

import io.sentry.Sentry;
import io.sentry.event.BreadcrumbBuilder;

import java.io.IOException;
import java.util.Arrays;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

import timber.log.Timber;

public abstract class FacebookGoogleLoginBase extends BaseLoginActivity {


    /**
     * onActivityResult forwards results to this manager, so init must have run before any
     * non-Google activity result arrives.
     */
    private CallbackManager callbackManager;

    FacebookCallback<LoginResult> facebookCallBack;


    public LoginButton facebookLogin;

    /**
     * Set when a Facebook or Google attempt starts and cleared only in onLoggedIn, so
     * cancellations and errors leave it set; onDestroy reports to Sentry if it is still set.
     */
    public boolean processingGoogleOrFacebookLogin = false;

    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public void init() {
        super.init();
        callbackManager = CallbackManager.Factory.create();
        facebookCallBack = new FacebookCallback<LoginResult>() {

            @Override
            public void onSuccess(LoginResult loginResult) {
                Sentry.getContext().recordBreadcrumb(
                        new BreadcrumbBuilder().setMessage("Login with facebook: success").build()
                );
                fbLogin();
            }

            @Override
            public void onCancel() {
                Sentry.getContext().recordBreadcrumb(
                        new BreadcrumbBuilder().setMessage("Login with facebook: cancel").build()
                );
                Timber.d("Facebook canceled");
            }

            @Override
            public void onError(FacebookException exception) {
                Sentry.getContext().recordBreadcrumb(
                        new BreadcrumbBuilder().setMessage("Login with facebook: error").build()
                );
                Sentry.capture(exception);
                Timber.e(exception.getMessage());
            }
        };
        LoginManager.getInstance().registerCallback(callbackManager, facebookCallBack);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
    }

    /**
     * The flag is cleared before startLogin, so onDestroy after a completed sign-in does not
     * report an abandoned login.
     */
    public void onLoggedIn() {
        processingGoogleOrFacebookLogin = false;
        startLogin();
    }

    /**
     * Finishes the Facebook login against the API using the current access token.
     */
    protected void fbLogin() {
        // The access token is read without a null check; in this class fbLogin is called after
        // onFacebookLogin finds a token or after the SDK reports success.
        FacebookLoginVO facebookLoginVO = new FacebookLoginVO(AccessToken.getCurrentAccessToken().getToken(), SharedPreferencesUtil.loadFirebaseMessageToken(getApplicationContext()), CommonUtil.getUUID(getApplicationContext()));
        Sentry.getContext().recordBreadcrumb(
                new BreadcrumbBuilder().setMessage("Login with facebook: Calling API to finish login").build()
        );
        RetrofitProvider_.getInstance_(this).getUserAPI().facebookLogin(facebookLoginVO).enqueue(new Callback<SystemResponse<UserVO>>() {
            @Override
            public void onResponse(Response<SystemResponse<UserVO>> response, Retrofit retrofit) {
                // A 200 saves the returned user and finishes through onLoggedIn; other 2xx codes
                // and error responses are reported to Sentry and shown through CommonUtil.
                if (response != null && response.isSuccess()) {
                    if (response.code() == 200) {
                        Sentry.getContext().recordBreadcrumb(
                                new BreadcrumbBuilder().setMessage("Login with facebook: API has confirmed login").build()
                        );
                        SharedPreferencesUtil.saveUser(response.body().response, getApplicationContext());
                        onLoggedIn();
                    } else {
                        Sentry.capture("Login with facebook: API response with code" + response.code());
                        CommonUtil.processResultError(getSupportFragmentManager());
                    }
                } else {
                    Sentry.capture("Login with facebook: API response was null");
                    try {
                        CommonUtil.processResultError(response.errorBody().string(), getSupportFragmentManager());
                    } catch (IOException e) {
                        Log.e("PRILARA", e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                Sentry.capture("Login with facebook: Request failed");
                CommonUtil.processResultError(getSupportFragmentManager());
            }
        });
    }

    public void onFacebookLogin() {
        // isOnline receives this method as a Runnable; on a false result the method returns before
        // setting the flag or logging analytics.
        if (!isOnline(new Runnable() {
            @Override
            public void run() {
                onFacebookLogin();
            }
        }))
            return;

        processingGoogleOrFacebookLogin = true;

        Bundle params = new Bundle();
        params.putString("screen_name", "login_screen");
        params.putString("type", "facebook_login");
        mFirebaseAnalytics.logEvent("login", params);

        Sentry.getContext().recordBreadcrumb(
                new BreadcrumbBuilder().setMessage("Login with facebook: user clicked on button").build()
        );
        // An existing token skips the Facebook dialog and goes straight to the API; otherwise the
        // login button is clicked with the user_friends and email permissions, and its result
        // arrives through the registered callback.
        if (AccessToken.getCurrentAccessToken() != null && AccessToken.getCurrentAccessToken().getToken() != null) {
            Sentry.getContext().recordBreadcrumb(
                    new BreadcrumbBuilder().setMessage("Login with facebook: device already have cookie key").build()
            );
            fbLogin();

        } else {
            Sentry.getContext().recordBreadcrumb(
                    new BreadcrumbBuilder().setMessage("Login with facebook: device dont have cookie key").build()
            );
            facebookLogin.setPermissions(Arrays.asList("user_friends", "email"));
            facebookLogin.performClick();
        }
    }

    public void onGoogleLogin() {
        if (!isOnline(new Runnable() {
            @Override
            public void run() {
                onGoogleLogin();
            }
        }))
            return;
        processingGoogleOrFacebookLogin = true;

        Bundle params = new Bundle();
        params.putString("screen_name", "login_screen");
        params.putString("type", "google_login");
        mFirebaseAnalytics.logEvent("login", params);

        Sentry.getContext().recordBreadcrumb(
                new BreadcrumbBuilder().setMessage("Login with google: user clicked on button").build()
        );

        // A previously signed-in account is signed out first, and the intent starts in the
        // completion listener whether or not sign-out succeeded.
        if (GoogleSignIn.getLastSignedInAccount(this) != null) {
            mGoogleSignInClient.signOut().addOnCompleteListener(this, new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    Intent signInIntent = mGoogleSignInClient.getSignInIntent();
                    // The result returns through onActivityResult under RC_SIGN_IN.
                    startActivityForResult(signInIntent, RC_SIGN_IN);
                }
            });
        } else {
            Intent signInIntent = mGoogleSignInClient.getSignInIntent();
            startActivityForResult(signInIntent, RC_SIGN_IN);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Sentry.getContext().recordBreadcrumb(
                new BreadcrumbBuilder().setMessage("onActivityResult").build()
        );
        // Every request code other than RC_SIGN_IN goes to the Facebook callback manager,
        // including results from unrelated activities.
        if (requestCode == RC_SIGN_IN) {
            Sentry.getContext().recordBreadcrumb(
                    new BreadcrumbBuilder().setMessage("Login with google: On Activity Result").build()
            );
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task, new Runnable() {
                @Override
                public void run() {
                    onLoggedIn();
                }
            });
        } else {
            Sentry.getContext().recordBreadcrumb(
                    new BreadcrumbBuilder().setMessage("Login with facebook: On Activity Result").build()
            );
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Reports a login left unfinished, including after a Facebook cancel or error, since
        // neither clears the flag.
        if (processingGoogleOrFacebookLogin) {
            Sentry.capture("Login activity was closed while doing login with google or facebook");
        }
    }
}
