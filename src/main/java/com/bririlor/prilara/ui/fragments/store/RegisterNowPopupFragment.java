/*
 * Popup that signs the user in with Facebook and exchanges the Facebook access token for an app
 * user through the user API. init() registers a Facebook callback and logs an open_login analytics
 * event. Tapping rl_facebook either reuses an existing access token or clicks the LoginButton,
 * whose result arrives through onActivityResult into callbackManager. fbLogin() sends the token,
 * the stored Firebase messaging token and the device UUID; on a 200 response it saves the user,
 * calls GamesActivity.startLogin(), runs onLoginSuccess and closes the popup. The blockUI flag
 * ignores repeated taps and disables closing while a login is in flight.
 */
package com.bririlor.prilara.ui.fragments.store;

import android.app.Activity;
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
import com.google.firebase.analytics.FirebaseAnalytics;
import com.bririlor.prilara.R;
import com.bririlor.prilara.api.remote.RetrofitProvider;
import com.bririlor.prilara.api.vo.FacebookLoginVO;
import com.bririlor.prilara.api.vo.SystemResponse;
import com.bririlor.prilara.api.vo.profile.UserVO;
import com.bririlor.prilara.ui.activities.games.GamesActivity;
import com.bririlor.prilara.ui.fragments.BaseFragment;
import com.bririlor.prilara.utils.CommonUtil;
import com.bririlor.prilara.utils.SharedPreferencesUtil;

import io.sentry.Sentry;

import java.io.IOException;
import java.util.Arrays;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

import timber.log.Timber;

@EFragment(R.layout.fragment_register_now_popup)
public class RegisterNowPopupFragment extends BaseFragment {

    @ViewById(R.id.facebook_login)
    public LoginButton facebookLogin;

    @Bean
    RetrofitProvider retrofitProvider;

    /**
     * Optional hook set by the caller; it runs only after a 200 response, just before the popup
     * closes.
     */
    public Runnable onLoginSuccess;

    private CallbackManager callbackManager;
    FacebookCallback<LoginResult> facebookCallBack;
    private FirebaseAnalytics mFirebaseAnalytics;

    @AfterViews
    void init() {
        // onActivityResult forwards to callbackManager, so it must exist before a login result
        // comes back; it is created here, once the view is built.
        callbackManager = CallbackManager.Factory.create();
        facebookCallBack = new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                fbLogin();
            }

            @Override
            public void onCancel() {
                Timber.d("Facebook canceled");
                // Cancel and error clear blockUI so the user can tap again, while success keeps it
                // set until fbLogin's request completes.
                blockUI = false;
            }

            @Override
            public void onError(FacebookException error) {
                Sentry.capture(error);
                Timber.e(error.getMessage());
                blockUI = false;
            }
        };
        // The callback is registered on the LoginManager singleton and only receives the
        // LoginButton's result via callbackManager.onActivityResult.
        LoginManager.getInstance().registerCallback(callbackManager, facebookCallBack);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        Bundle bundle = new Bundle();
        bundle.putString("screen_name", "banner_store_screen");
        mFirebaseAnalytics.logEvent("open_login", bundle);

    }

    /**
     * Set on a Facebook tap and cleared by the cancel or error callback or by the backend response
     * or failure; while true, onFacebookLogin and onClickClosePreUnlock return at once.
     */
    private boolean blockUI = false;

    @Click({R.id.rl_facebook})
    public void onFacebookLogin() {

        // Check-and-set, so a second tap during a login does nothing.
        if (blockUI) return; else blockUI = true;

        // An existing token skips the Facebook dialog and goes straight to the backend exchange;
        // otherwise the login event is logged and the LoginButton is clicked programmatically with
        // user_friends and email permissions.
        if(AccessToken.getCurrentAccessToken() != null && AccessToken.getCurrentAccessToken().getToken() != null) {
            fbLogin();
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("screen_name", "banner_store_screen");
            bundle.putString("type", "facebook_login");
            mFirebaseAnalytics.logEvent("login", bundle);
            facebookLogin.setPermissions(Arrays.asList("user_friends", "email"));
            facebookLogin.performClick();
        }
    }

    protected void fbLogin() {
        // Reads the current access token, so it is called only once one exists: from the success
        // callback or when onFacebookLogin found a token.
        FacebookLoginVO facebookLoginVO = new FacebookLoginVO(
                AccessToken.getCurrentAccessToken().getToken(),
                SharedPreferencesUtil.loadFirebaseMessageToken(getContext()),
                CommonUtil.getUUID(getContext())
        );

        retrofitProvider.getUserAPI().facebookLogin(facebookLoginVO).enqueue(new Callback<SystemResponse<UserVO>>() {
            @Override
            public void onResponse(final Response<SystemResponse<UserVO>> response, Retrofit retrofit) {
                // Cleared before anything else so the onClickClosePreUnlock calls below are not
                // blocked; if the fragment is detached the result is dropped, and UI work is
                // posted via runOnUiThread.
                blockUI = false;
                Activity activity = getActivity();
                if (activity == null) return;
                activity.runOnUiThread(() -> {
                    if (response != null && response.isSuccess()) {
                        // isSuccess() accepts any 2xx code, but only exactly 200 counts as a
                        // login; another 2xx shows the generic error and leaves the popup open.
                        if (response.code() == 200) {
                            SharedPreferencesUtil.saveUser(response.body().response, getContext());
                            GamesActivity gamesActivity = (GamesActivity) getActivity();
                            if (gamesActivity != null) gamesActivity.startLogin();
                            if (onLoginSuccess != null) onLoginSuccess.run();
                            onClickClosePreUnlock();
                        } else {
                            CommonUtil.processResultError(getFragmentManager());
                        }
                        resumeActivity();
                    } else {
                        // A non-2xx reply passes the error body text to processResultError; an
                        // IOException while reading it is only logged, and the popup still closes.
                        try {
                            CommonUtil.processResultError(response.errorBody().string(), getFragmentManager());
                        } catch (IOException e) {
                            Log.e("PRILARA", e.getMessage());
                        }
                        resumeActivity();
                        onClickClosePreUnlock();
                    }
                });
            }

            @Override
            public void onFailure(Throwable t) {
                blockUI = false;
                Activity activity = getActivity();
                if (activity == null) return;
                // A network failure shows the generic error without closing the popup, so the user
                // can try again.
                activity.runOnUiThread(() -> CommonUtil.processResultError(getFragmentManager()));
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding here is what lets the LoginButton's result reach facebookCallBack;
        // callbackManager is null until init() has run.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /*=================================================
     **			AFTER LOGIN CALLS
     *==================================================*/

    @Click({R.id.btn_close})
    public void onClickClosePreUnlock() {
        if (blockUI) return;
        // Removes this popup by popping the fragment back stack.
        getFragmentManager().popBackStack();
    }

    /**
     * Invokes GamesActivity.onResume() directly rather than through the lifecycle; the cast
     * requires the host activity to be a GamesActivity.
     */
    public void resumeActivity(){
        ((GamesActivity) getActivity()).onResume();
    }
}
