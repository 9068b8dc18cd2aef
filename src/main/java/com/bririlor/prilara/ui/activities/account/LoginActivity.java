/*
 * Decides at launch how the user enters the app, then hands over to startLogin(). init() takes the
 * first matching path: a current Facebook token leads to fbLogin(), and a stored user leads to
 * loadUserAndStartLogin(). At tutorial step 0 the legal popup is shown while a temporary user is
 * created; otherwise a temporary user is created and login starts once it is saved.
 * onActivityResult() sends Google sign-in results to handleSignInResult() and all others to the
 * Facebook CallbackManager. Offline, legal and update notices appear as fragments in flPopup.
 */
package com.bririlor.prilara.ui.activities.account;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.bririlor.prilara.R;
import com.bririlor.prilara.api.remote.RetrofitProvider_;
import com.bririlor.prilara.api.vo.FacebookLoginVO;
import com.bririlor.prilara.api.vo.SystemResponse;
import com.bririlor.prilara.api.vo.profile.UserVO;
import com.bririlor.prilara.ui.base.BaseLoginActivity;
import com.bririlor.prilara.ui.fragments.account.LegalPopupFragment;
import com.bririlor.prilara.ui.fragments.account.LegalPopupFragment_;
import com.bririlor.prilara.ui.fragments.account.OfflinePopupFragment;
import com.bririlor.prilara.ui.fragments.account.OfflinePopupFragment_;
import com.bririlor.prilara.ui.fragments.account.PleaseUpdatePopupFragment_;
import com.bririlor.prilara.utils.CommonUtil;
import com.bririlor.prilara.utils.SharedPreferencesUtil;

import io.sentry.Sentry;

import retrofit.Retrofit;

import timber.log.Timber;

@SuppressWarnings({"FieldCanBeLocal", "SameParameterValue"})
public class LoginActivity extends BaseLoginActivity {

    // Created in init() and registered with LoginManager; onActivityResult() forwards non-Google
    // results to it, which is how facebookCallBack gets called.
    private CallbackManager callbackManager;

    FacebookCallback<LoginResult> facebookCallBack;

    public LoginButton facebookLogin;

    // Holds the legal, offline and update popups; it is shown when one is placed in it and hidden
    // by closeFragment() or by the legal popup's callback.
    public FrameLayout flPopup;

    @Override
    public void init() {
        super.init();
        initializeFirebase();
        // Runs before the branch below tests for step 0, so a user who already had a first session
        // gets step 10 and does not take the legal popup branch on this launch.
        if (SharedPreferencesUtil.loadFirstSessionExecuted(getApplicationContext())) {
            SharedPreferencesUtil.saveGamesTutorialStep(getApplicationContext(), 10);
        }

        SharedPreferencesUtil.addAppLaunch(getApplicationContext());


        // Must exist before registerCallback() below and before any result reaches
        // onActivityResult().
        callbackManager = CallbackManager.Factory.create();
        this.facebookCallBack = new FacebookCallback<LoginResult>() {

            @Override
            public void onSuccess(LoginResult loginResult) {
                // fbLogin() reads AccessToken.getCurrentAccessToken(), which is set once the
                // Facebook login succeeds.
                fbLogin();
            }

            @Override
            public void onCancel() {
                Timber.d("Facebook canceled");
            }

            @Override
            public void onError(FacebookException exception) {
                Sentry.capture(exception);
                Timber.e(exception.getMessage());
            }
        };

        LoginManager.getInstance().registerCallback(callbackManager, this.facebookCallBack);

        UserVO userVO = SharedPreferencesUtil.loadUser(getApplicationContext());

        // The Facebook token is checked first, so it takes priority even when a user is also
        // stored.
        if (AccessToken.getCurrentAccessToken() != null && AccessToken.getCurrentAccessToken().getToken() != null) {
            fbLogin();
        }else if(userVO != null){
            loadUserAndStartLogin();
        } else if(SharedPreferencesUtil.loadGamesTutorialStep(getApplicationContext()) == 0){
            //para usuarios nuevos
            final LegalPopupFragment item = LegalPopupFragment_.builder().build();
            // Runs when the legal popup is accepted. Saving a UserVO makes later launches take the
            // stored-user branch; a user the request below has already saved is kept. Step 1 keeps
            // this branch from running again.
            item.callback = new Runnable() {
                @Override
                public void run() {
                    if (SharedPreferencesUtil.loadUser(getApplicationContext()) == null) {
                        SharedPreferencesUtil.saveUser(new UserVO(), getApplicationContext());
                    }
                    flPopup.setVisibility(View.GONE);
                    SharedPreferencesUtil.saveGamesTutorialStep(getApplicationContext(), 1);
                    startLogin();
                }
            };
            // The popup and the temporary-user request start together. Login waits for the popup's
            // callback rather than for this response, so a slow or failed request does not hold
            // the user back.
            replace(R.id.fl_popup, item);
            flPopup.setVisibility(View.VISIBLE);
            // The temporary user is registered with only the messaging token; the access-token and
            // device-ID slots, which fbLogin() fills, stay null.
            String token = SharedPreferencesUtil.loadFirebaseMessageToken(getApplicationContext());
            //para crear token de notificaciones para el usuario temporal
            retrofitProvider.getUserAPI().createUserTemp(new FacebookLoginVO(null, token, null))
                    .enqueue(new retrofit.Callback<SystemResponse<UserVO>>() {
                        @Override
                        public void onResponse(retrofit.Response<SystemResponse<UserVO>> response, Retrofit retrofit) {
                            if (response.code() == 200) {
                                SharedPreferencesUtil.saveUser(response.body().response, getApplicationContext());
                            }
                        }
                        @Override
                        public void onFailure(Throwable t) {
                            Log.i("PRILARA", "Notification token fail to sent");
                        }
            });
        }else{
            //para usuario no nuevos
            String token = SharedPreferencesUtil.loadFirebaseMessageToken(getApplicationContext());
            //para crear token de notificaciones para el usuario temporal
            retrofitProvider.getUserAPI().createUserTemp(new FacebookLoginVO(null, token, null))
                    .enqueue(new retrofit.Callback<SystemResponse<UserVO>>() {
                        @Override
                        public void onResponse(retrofit.Response<SystemResponse<UserVO>> response, Retrofit retrofit) {
                            // In this branch, startLogin() is reached only through a 200 response,
                            // which also saves the returned user.
                            if (response.code() == 200) {
                                SharedPreferencesUtil.saveUser(response.body().response, getApplicationContext());
                                startLogin();
                            }
                        }
                        @Override
                        public void onFailure(Throwable t) {
                            Log.i("PRILARA", "Notification token fail to sent");
                        }
            });
        }
    }

    // Fetches the current user with me(). A 200 refreshes the stored user and calls
    // startLogin(false), any other code calls startLogin(true), and a network failure calls the
    // no-argument startLogin().
    protected void loadUserAndStartLogin(){
        retrofitProvider.getUserAPI().me()
                .enqueue(new retrofit.Callback<SystemResponse<UserVO>>() {
                    @Override
                    public void onResponse(retrofit.Response<SystemResponse<UserVO>> response, Retrofit retrofit) {
                        if(response != null && response.code() == 200) {
                            SharedPreferencesUtil.saveUser(response.body().response, getApplicationContext());
                            startLogin(false);
                        } else {
                            startLogin(true);
                        }
                    }
                    @Override
                    public void onFailure(Throwable t) {
                        Log.e("LoadingActivity", "fail", t);
                        startLogin();
                    }
                });
    }


    // Sends the current Facebook token together with the messaging token and device UUID. Its
    // callers reach it only when a token exists: init() checks first, and the other caller is the
    // Facebook success callback. A response is handled as in loadUserAndStartLogin(), but a
    // network failure shows the generic error instead of starting login.
    protected void fbLogin(){
        FacebookLoginVO facebookLoginVO = new FacebookLoginVO(
                AccessToken.getCurrentAccessToken().getToken(),
                SharedPreferencesUtil.loadFirebaseMessageToken(getApplicationContext()),
                CommonUtil.getUUID(getApplicationContext())
        );
        RetrofitProvider_.getInstance_(this).getUserAPI().facebookLogin(facebookLoginVO)
                .enqueue(new retrofit.Callback<SystemResponse<UserVO>>() {
                    @Override
                    public void onResponse(retrofit.Response<SystemResponse<UserVO>> response, Retrofit retrofit) {
                        if(response != null && response.code() == 200) {
                            SharedPreferencesUtil.saveUser(response.body().response, getApplicationContext());
                            startLogin(false);
                        } else {
                            startLogin(true);
                        }
                    }
                    @Override
                    public void onFailure(Throwable t) {
                        CommonUtil.processResultError(getSupportFragmentManager());
                    }
                });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RC_SIGN_IN results belong to Google sign-in and get startLogin() as their runnable;
        // every other request code goes to the Facebook CallbackManager.
        if (requestCode == RC_SIGN_IN) {
            handleSignInResult(GoogleSignIn.getSignedInAccountFromIntent(data),new Runnable() {
                @Override
                public void run() {
                    startLogin();
                }
            });
        } else {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    // Only hides flPopup; it does not remove the fragment shown there.
    public void closeFragment(){
        flPopup.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        super.showFullScreen();
    }

    @Override
    public boolean isOnline(final Runnable cb){
        if (!CommonUtil.isOnline(getApplicationContext())) {
            OfflinePopupFragment offlinePopupFragment = OfflinePopupFragment_.builder().build();
            offlinePopupFragment.callback = new Runnable() {
                @Override
                public void run() {
                    closeFragment();
                    if (cb != null) {
                        cb.run();
                    }
                }
            };
            replace(R.id.fl_popup,offlinePopupFragment);
            flPopup.setVisibility(View.VISIBLE);
            return false;
        }
        return true;
    }

    @Override
    public void showPleaseUpdatePopup(){
        replace(R.id.fl_popup, PleaseUpdatePopupFragment_.builder().build());
        flPopup.setVisibility(View.VISIBLE);
    }

}
