/*
 * Shows a challenge screen that either lists the user's Facebook friends and pending duels or
 * invites the user to link Facebook, depending on the stored user and on what the server returns.
 * init sets the first visibility from the saved user, registers a Facebook login callback and
 * picks the friends layout. onResume shows a loader and calls updateFriendsAndPendingDuels, which
 * fires two independent Retrofit requests; their callbacks fill two adapters or fall back to
 * showLoginWithFacebook. The blockUI flag starts true, so onClose and onFacebookLogin do nothing
 * until a request callback or a Facebook cancel or error clears it. A successful Facebook login
 * runs fbLogin, which sends the token to the server, saves the returned user and closes the
 * fragment.
 */
package com.bririlor.prilara.ui.fragments.Challenge;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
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
import com.bririlor.prilara.api.vo.FacebookFriendVO;
import com.bririlor.prilara.api.vo.FacebookLoginVO;
import com.bririlor.prilara.api.vo.SystemResponse;
import com.bririlor.prilara.api.vo.challenge.HistoryChallengeVO;
import com.bririlor.prilara.api.vo.profile.UserVO;
import com.bririlor.prilara.ui.activities.games.GamesActivity;
import com.bririlor.prilara.ui.fragments.BaseFragment;
import com.bririlor.prilara.utils.CommonUtil;
import com.bririlor.prilara.utils.SharedPreferencesUtil;

import io.sentry.Sentry;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

import timber.log.Timber;

public class ChallengeFriendsFragment extends BaseFragment {

    public LoginButton facebookLogin;
    RecyclerView rvFriends;
    RecyclerView rvPendingDuels;
    TextView tvInfo;
    TextView tvPendingDuels;
    TextView tvFriends;
    TextView tvTitleCientifico;
    ImageView ivLoader;
    ImageView ivCientifico;
    ScrollView svContent;
    public RelativeLayout rlFacebook;
    public RelativeLayout rlInviteFacebook;

    ChallengeFriendsAdapter challengeFriendsAdapter;

    ChallengePendentDuelsAdapter challengePendentDuelsAdapter;

    RetrofitProvider retrofitProvider;
    private boolean isTablet = false;
    private CallbackManager callbackManager;
    FacebookCallback<LoginResult> facebookCallBack;
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Starts true, so close and login taps are ignored until the first network or Facebook
     * callback sets it false. onFacebookLogin sets it true again while a login is in progress.
     */
    private boolean blockUI = true;

    /**
     * Must run after the view fields are bound, because it touches svContent, rlInviteFacebook and
     * rvFriends without null checks. It logs an "open_login" analytics event on every call.
     */
    public void init() {

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        Bundle bundle = new Bundle();
        bundle.putString("screen_name", "duel_screen");
        mFirebaseAnalytics.logEvent("open_login", bundle);

        UserVO userVO = SharedPreferencesUtil.loadUser(getContext());
        // if the user was get from facebook and is active it is a validate user
        if(null != userVO
                && null != userVO.providers
                && null != userVO.providers.facebook
                &&  userVO.providers.facebook.active){
            // Content shows when the facebook provider is non-null and active, whatever the
            // other providers.
            svContent.setVisibility(View.VISIBLE);
            rlInviteFacebook.setVisibility(View.GONE);
            mFirebaseAnalytics.setCurrentScreen(getActivity(), "friends_duels_view", null);

        }else{
            svContent.setVisibility(View.GONE);
            rlInviteFacebook.setVisibility(View.VISIBLE);
            mFirebaseAnalytics.setCurrentScreen(getActivity(), "friends_login_view", null);
        }

        //initializate facebook Call back
        callbackManager = CallbackManager.Factory.create();


        // Only success goes on to the server login. Cancel and error just unlock the UI and leave
        // the current panel as it is.
        facebookCallBack = new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                fbLogin();
            }

            @Override
            public void onCancel() {
                Timber.d("Facebook canceled");
                blockUI = false;
            }

            @Override
            public void onError(FacebookException exception) {
                Sentry.capture(exception);
                Timber.e(exception.getMessage());
                blockUI = false;
            }
        };

        LoginManager.getInstance().registerCallback(callbackManager, facebookCallBack);

        // On tablets the friends are laid out two per row. On other devices rvFriends keeps
        // whatever layout manager it already has.
        isTablet = getResources().getBoolean(R.bool.is_tablet);
        if (isTablet) {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
            rvFriends.setLayoutManager(gridLayoutManager);
        }


    }

    /**
     * The two requests run in parallel with no ordering between them. Each callback clears blockUI
     * and hides the loader, so whichever finishes first unlocks the screen.
     */
    public void updateFriendsAndPendingDuels() {

        Call<SystemResponse<List<FacebookFriendVO>>> call = retrofitProvider.getUserAPI().getFacebookFriends();

        call.enqueue(new Callback<SystemResponse<List<FacebookFriendVO>>>() {
            @Override
            public void onResponse(Response<SystemResponse<List<FacebookFriendVO>>> response, Retrofit retrofit) {
                blockUI = false;

                if (null != ivLoader)
                    ivLoader.setVisibility(View.GONE);

                // Any failure of the friends request, including a successful response with a code
                // other than 200, is treated as not linked to Facebook and shows the login panel.
                if (response != null && response.isSuccess()) {

                    // Context is null once the fragment is detached, and returning here avoids
                    // touching the views of a screen the user has left.
                    if(getContext() == null) {
                        return;
                    }

                    if (response.code() == 200 && rvFriends != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                List<FacebookFriendVO> items = new ArrayList<>();

                                // An empty list and a list whose first element is null both leave
                                // items empty. For example, a response of [null, friend] shows the
                                // "no friends found" text.
                                if (response.body() != null &&
                                        response.body().response != null &&
                                        response.body().response.size() > 0 &&
                                        response.body().response.get(0) != null) {

                                    items = response.body().response;
                                }
                                challengeFriendsAdapter.setItems(items);
                                rvFriends.setAdapter(challengeFriendsAdapter);

                                // The empty case only sets tvInfo and does not change the panels
                                // chosen by init.
                                if (items.size() == 0) {
                                    tvInfo.setText(getContext().getString(R.string.challenge_friends_no_friends_found));
                                    tvInfo.setVisibility(View.VISIBLE);
                                } else {
                                    svContent.setVisibility(View.VISIBLE);
                                    rlInviteFacebook.setVisibility(View.GONE);
                                    rvFriends.setVisibility(View.VISIBLE);
                                    tvFriends.setVisibility(View.VISIBLE);
                                    tvInfo.setVisibility(View.GONE);
                                }

                            }
                        });
                    } else {
                        showLoginWithFacebook();
                    }
                } else {
                    showLoginWithFacebook();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                blockUI = false;
                showLoginWithFacebook();
            }
        });


        // The pending duels are fetched even when the friends request fails, so duels can load
        // while the login panel is showing.
        Call<SystemResponse<List<HistoryChallengeVO>>> callDuels = retrofitProvider.getChallangesAPI().getPending();
        callDuels.enqueue(new Callback<SystemResponse<List<HistoryChallengeVO>>>() {
            @Override
            public void onResponse(Response<SystemResponse<List<HistoryChallengeVO>>> response, Retrofit retrofit) {
                blockUI = false;
                if (null != ivLoader)
                    ivLoader.setVisibility(View.GONE);

                if(getContext() == null) {
                    return;
                }

                if (response != null && response.isSuccess()) {

                    if(getContext() == null) {
                        return;
                    }

                    if (response.code() == 200) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // setItems returns a count, and the duel list is shown only when
                                // that count is above 0. Otherwise it stays hidden, as onResume
                                // left it. The items are saved to preferences whatever the count.
                                List<HistoryChallengeVO> items = response.body().response;
                                int count = challengePendentDuelsAdapter.setItems(items);

                                if (tvPendingDuels != null && rvPendingDuels != null && count > 0) {
                                    tvPendingDuels.setVisibility(View.VISIBLE);
                                    rvPendingDuels.setVisibility(View.VISIBLE);
                                    rvPendingDuels.setAdapter(challengePendentDuelsAdapter);
                                }

                                SharedPreferencesUtil.savePendingDuels(items, getContext());
                            }
                        });
                    } else {
                        // A success with a code other than 200 gets the generic error. A
                        // non-successful response passes the server's error body instead, and if
                        // that body cannot be read the error is only logged.
                        CommonUtil.processResultError(getFragmentManager());
                    }
                } else {
                    try{
                        CommonUtil.processResultError(response.errorBody().string(), getFragmentManager());
                    }catch (IOException e){
                        Log.e("PRILARA", e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                CommonUtil.processResultError(getFragmentManager());
                blockUI = false;
            }
        });
    }

    /**
     * Filters the friends adapter with the whole current text on every change.
     */
    public void onFindChange(TextView et_find){
        challengeFriendsAdapter.filter(et_find.getText().toString());
    }

    /**
     * Pops this fragment from the back stack only once blockUI is false.
     */
    public void onClose() {
        if(blockUI){
            return;
        }
        getFragmentManager().popBackStack();
    }

    /**
     * An existing access token skips the Facebook dialog. Without one, clicking the LoginButton
     * starts the SDK flow, whose result comes back through onActivityResult to facebookCallBack.
     */
    public void onFacebookLogin() {

        if(blockUI){
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("screen_name", "duel_screen");
        bundle.putString("type", "facebook_login");
        mFirebaseAnalytics.logEvent("login", bundle);
        blockUI = true;

        if (AccessToken.getCurrentAccessToken() != null && AccessToken.getCurrentAccessToken().getToken() != null) {
            fbLogin();

        } else {
            // Facebook login
            facebookLogin.setPermissions(Arrays.asList("user_friends", "email"));
            facebookLogin.performClick();

        }

    }

    /**
     * Needs a current AccessToken, because it reads the token without a null check. Both callers,
     * onFacebookLogin and the callback's onSuccess, reach it only when a token exists. It sends
     * that token together with the saved messaging token and the device UUID.
     */
    protected void fbLogin() {

        FacebookLoginVO facebookLoginVO = new FacebookLoginVO(AccessToken.getCurrentAccessToken().getToken(),
                SharedPreferencesUtil.loadFirebaseMessageToken(getContext()),
                CommonUtil.getUUID(getContext()));

        Call<SystemResponse<UserVO>> call = retrofitProvider.getUserAPI().facebookLogin(facebookLoginVO);
        call.enqueue(new Callback<SystemResponse<UserVO>>() {
            @Override
            public void onResponse(Response<SystemResponse<UserVO>> response, Retrofit retrofit) {
                blockUI = false;
                // The user may have left the screen while the login ran.
                if (getActivity() == null) {
                    return;
                }
                if (response != null && response.isSuccess()) {

                    if (response.code() == 200) {

                        // The returned user is saved first, then the activity's login and resume
                        // run, then the fragment closes. onClose works here because blockUI was
                        // cleared at the top of the callback.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                SharedPreferencesUtil.saveUser(response.body().response, getContext());
                                ((GamesActivity) getActivity()).startLogin();
                                resumeActivity();
                                onClose();
                            }
                        });
                    } else {
                        CommonUtil.processResultError(getFragmentManager());
                    }
                } else {
                    // A non-successful response still resumes the activity and closes the
                    // fragment. A non-200 success or a network failure leaves the fragment open.
                    try{
                        CommonUtil.processResultError(response.errorBody().string(), getFragmentManager());
                    }catch (IOException e){
                        Log.e("PRILARA", e.getMessage());
                    }

                    resumeActivity();
                    onClose();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                CommonUtil.processResultError(getFragmentManager());
                blockUI = false;
            }
        });

    }

    /**
     * Facebook's login activity returns here, and the result must be passed on to callbackManager
     * for facebookCallBack to fire.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Calls the host's onResume directly. This requires the host activity to be a GamesActivity;
     * otherwise the cast throws.
     */
    public void resumeActivity(){
        ((GamesActivity)getActivity()).onResume();
    }

    /**
     * Every resume reloads both lists. The loader is shown and the pending duels are hidden until
     * a new response reports a count above 0.
     */
    @Override
    public void onResume() {
        super.onResume();
        ivLoader.setVisibility(View.VISIBLE);
        Glide.with(getContext()).asGif().load(R.drawable.loader).into(ivLoader);
        tvPendingDuels.setVisibility(View.GONE);
        rvPendingDuels.setVisibility(View.GONE);
        updateFriendsAndPendingDuels();
    }

    /**
     * The null checks matter because this can run from a late network callback after the views
     * have been cleared.
     */
    public void showLoginWithFacebook(){
        if(null != svContent) {
            svContent.setVisibility(View.GONE);
        }

        if(null != rlInviteFacebook) {
            rlInviteFacebook.setVisibility(View.VISIBLE);
            mFirebaseAnalytics.setCurrentScreen(getActivity(), "friends_login_view", null);
        }
    }
}
