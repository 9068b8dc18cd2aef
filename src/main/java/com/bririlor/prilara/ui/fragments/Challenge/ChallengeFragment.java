/*
 * Drives the challenge tab: it colours the background and shows the level and neuron-path image
 * for the stored user's ability, opens the duel history, the friends list or the ability road,
 * starts a random duel from the server, and shows a duels tutorial once. init needs the views to
 * be bound already; the subclass calls it at the end of its view binding. The blockUI flag is
 * checked by every click handler, so nothing else starts while a duel request is in flight. Three
 * ValueAnimator fields hold animations that onPause pauses and onResume starts again.
 */
package com.bririlor.prilara.ui.fragments.Challenge;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bririlor.prilara.R;
import com.bririlor.prilara.api.remote.RetrofitProvider;
import com.bririlor.prilara.api.vo.SystemResponse;
import com.bririlor.prilara.api.vo.challenge.HistoryChallengeVO;
import com.bririlor.prilara.api.vo.profile.AbilityVO;
import com.bririlor.prilara.api.vo.profile.UserVO;
import com.bririlor.prilara.ui.activities.games.GameActivity_;
import com.bririlor.prilara.ui.activities.games.GamesActivity;
import com.bririlor.prilara.ui.fragments.BaseFragment;
import com.bririlor.prilara.ui.fragments.popups.PopupTutorialDuelsFragment;
import com.bririlor.prilara.ui.fragments.popups.PopupTutorialDuelsFragment_;
import com.bririlor.prilara.ui.views.NotificationIcon;
import com.bririlor.prilara.utils.CommonUtil;
import com.bririlor.prilara.utils.SharedPreferencesUtil;
import com.bririlor.prilara.utils.ViewUtil;

import java.io.IOException;
import java.io.Serializable;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class ChallengeFragment extends BaseFragment implements Serializable, NotificationIcon {

    /**
     * Injected by the subclass in onCreate and used for the challenges and user APIs.
     */
    RetrofitProvider retrofitProvider;

    TextView tvLevel;

    ImageView ivNeuronsPath;

    /**
     * Shadow image that the pulse animation sizes and places over btnFriends; hidden when the
     * pulse stops.
     */
    ImageView ivShadowFriends;

    RelativeLayout llChallengeContent;

    RelativeLayout fragmentChallenge;

    ChallengeBackgroundView flBgAnimation;

    public Button btnDuel;

    public Button btnFriends;

    public Button btnHistory;

    /**
     * Set only by onClickDuel while its request runs; while true, each click handler returns at
     * once. The duel callbacks and runNotificationAction clear it.
     */
    private boolean blockUI = false;

    /**
     * Fixed saturation and value for the HSV background colour; only the hue changes with the
     * user's level.
     */
    private final float SATURATION = 0.98f;
    private final float BRIGHTNESS = 0.18f;
    /**
     * Looping float animation of the neuron-path image, created and started in init.
     */
    ValueAnimator mAnimator;
    /**
     * Endless pulse of ivShadowFriends; null while no pulse is shown, which setNotificationFriends
     * uses to decide whether there is anything to stop and hide.
     */
    ValueAnimator mFriendsAnimator;
    ValueAnimator mHistoryAnimator;

    /**
     * Reads the cached user and falls back to a new AbilityVO when there is none. It then sets the
     * level text, the image, the background colour, the padding and the floating animation.
     * tvLevel, ivNeuronsPath, fragmentChallenge and flBgAnimation must already be bound.
     */
    void init() {
        UserVO user = SharedPreferencesUtil.loadUser(getContext());
        AbilityVO ability = new AbilityVO();
        if (user != null && user.ability != null) {
            ability = user.ability;
        }
        updateNeuronPath(ability);
        int color;
        float[] hsv = new float[3];
        // The hue falls from 360 toward 0 as the level rises toward 12. For example, level 3 gives
        // ratio 0.75 and hue 270, and level 6 gives hue 180.
        float ratio = 1 - ability.level / 12f;
        hsv[0] = 360f * ratio;
        hsv[1] = SATURATION;
        hsv[2] = BRIGHTNESS;

        color = Color.HSVToColor(hsv);
        fragmentChallenge.setBackgroundColor(color);

        // The padding on every side is 5% of the pixel value that ViewUtil.dp2px returns for the
        // screen height.
        int padding = (int) (ViewUtil.dp2px((int) ViewUtil.getScreenHeight(getContext())) * 0.05f);
        ivNeuronsPath.setPadding(padding, padding, padding, padding);
        // The listener edits this same LayoutParams object in place and then asks for a new
        // layout.
        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivNeuronsPath.getLayoutParams();
        
        // Floating motion of the neuron path: margins follow a parabola over each cycle
        mAnimator = ValueAnimator.ofFloat(0, 10);
        mAnimator.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // Shifts 0..10 to -5..5, so the square falls from 25 to 0 and rises back
                        // over one 4-second cycle. The top margin goes from 33 to 8 to 33 dp while
                        // the bottom margin goes from 65 to 90 to 65 dp, which keeps their sum
                        // fixed at 98 dp.
                        float animatedValue = (Float) animation.getAnimatedValue() - 5;
                        params.topMargin = ViewUtil.dp2px((8f
                                + animatedValue * animatedValue));
                        params.bottomMargin = ViewUtil.dp2px((90f
                                - animatedValue * animatedValue));
                        // The field is nulled when the view is destroyed, but the animator may
                        // still fire after that.
                        if (ivNeuronsPath != null) {
                            ivNeuronsPath.requestLayout();
                        }
                    }
                });
        mAnimator.setRepeatMode(ValueAnimator.RESTART);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setDuration(4000);
        mAnimator.start();

        // Starts the background view's own animation; onPause and onResume pause and resume it
        // from then on.
        flBgAnimation.resume();
    }

    /**
     * Sets the level label, then uses Glide to load into ivNeuronsPath the image that
     * ViewUtil.getNeuronPath picks for the level and stage.
     */
    private void updateNeuronPath(AbilityVO ability) {
        tvLevel.setText(getContext().getString(R.string.challenges_main_level_number, ability.level));
        Glide.with(getContext()).load(ViewUtil.getNeuronPath(ability.level, ability.stage)).into(ivNeuronsPath);
    }

    /**
     * Clears the stored new-history flag and asks the activity to refresh its badges. It then adds
     * the history fragment over the drawer layout as a back-stack entry with fade animations.
     */
    public void onClickHistory() {
        if (blockUI) {
            return;
        }
        // isOnline gets a Runnable that re-enters this method; when it returns false, the click
        // stops here.
        if (!((GamesActivity) getActivity()).isOnline(new Runnable() {
            @Override
            public void run() {
                onClickHistory();
            }
        })) {
            return;
        }

        SharedPreferencesUtil.saveHasNewHistoryDuel(false, getContext());
        updateNotificationParent();
        ChallengeHistoryFragment historyFragment = ChallengeHistoryFragment_.builder().build();
        getFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.fadein, R.anim.fadeout, R.anim.fadein, R.anim.fadeout)
                .add(R.id.drawer_layout, historyFragment, "historyFragment")
                .addToBackStack(null)
                .commit();
    }

    /**
     * Follows the same flow as onClickHistory for the friends list, but clears the pending-duel
     * flag instead and also stops the friends pulse.
     */
    public void onClickFriends() {
        if (blockUI) {
            return;
        }
        if (!((GamesActivity) getActivity()).isOnline(new Runnable() {
            @Override
            public void run() {
                onClickFriends();
            }
        })) {
            return;
        }

        SharedPreferencesUtil.saveHasNewPendingDuel(false, getContext());
        updateNotificationParent();
        ChallengeFriendsFragment friendsFragment = ChallengeFriendsFragment_.builder().build();
        getFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.fadein, R.anim.fadeout, R.anim.fadein, R.anim.fadeout)
                .add(R.id.drawer_layout, friendsFragment, "friendsFragment")
                .addToBackStack(null)
                .commit();

        setNotificationFriends(false);
    }

    public void onClickDuel() {
        if (blockUI) {
            return;
        }
        // Unlike the history and friends handlers, this passes no retry Runnable.
        if (!((GamesActivity)getActivity()).isOnline(null)) {
            return;
        }
        // Set before enqueueing so that a second tap cannot start another duel request.
        blockUI = true;
        Call<SystemResponse<HistoryChallengeVO>> call = retrofitProvider.getChallangesAPI().startDuel();
        call.enqueue(new Callback<SystemResponse<HistoryChallengeVO>>() {
            @Override
            public void onResponse(final Response<SystemResponse<HistoryChallengeVO>> response, Retrofit retrofit) {
                // Cleared before the activity check, so the buttons are unblocked even if the
                // screen was left.
                blockUI = false;
                // The user may have left the screen while the request ran.
                if (getActivity() == null) {
                    return;
                }
                // A success response whose code is not 200 gets the generic error. A non-success
                // response passes its error body text to processResultError.
                if (response != null && response.isSuccess()) {
                    if (response.code() == 200) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                HistoryChallengeVO historyChallengeVO = response.body().response;
                                startDuel(historyChallengeVO);
                            }
                        });
                    } else {
                        CommonUtil.processResultError(getFragmentManager());
                    }
                    return;
                }
                try {
                    CommonUtil.processResultError(response.errorBody().string(), getFragmentManager());
                } catch (IOException e) {
                    Log.e("PRILARA", e.getMessage());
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
     * Starts the game activity with the game name and portrait from the server's duel record, the
     * duel id and the duels tab constant.
     */
    public void startDuel(HistoryChallengeVO historyChallengeVO) {
        GameActivity_.intent(getActivity())
                .gameName(historyChallengeVO.game.name)
                .portrait(historyChallengeVO.game.portrait)
                .duelId(historyChallengeVO.id)
                .gameActivityTab(GamesActivity.GAMES_TAB_DUELS)
                .start();
    }

    /**
     * Opens the ability road screen; it is blocked during a duel request and when offline, and has
     * no retry.
     */
    public void onClickNeuronPath() {
        if (blockUI) {
            return;
        }
        if (!((GamesActivity)getActivity()).isOnline(null)) {
            return;
        }
        AbilityRoadActivity_.intent(this).start();
    }

    /**
     * Acts on the view path stored in preferences. A path containing "historic" opens the history,
     * and the exact path "/friends_duels_view" opens the friends list and then clears the stored
     * path; any other path does nothing. blockUI is reset first so that a pending block cannot
     * swallow the action.
     */
    public void runNotificationAction() {
        String viewPath = SharedPreferencesUtil.loadViewPath(getContext());
        if (viewPath != null) {
            blockUI = false;
            if (viewPath.contains("historic")) {
                onClickHistory();
            } else if (viewPath.equals("/friends_duels_view")){
                onClickFriends();
                SharedPreferencesUtil.saveViewPath(getContext(), null);
            }
        }
    }

    /**
     * Runs when the tab is selected. It refreshes the friends pulse, reloads the user from the
     * server once if the reload flag is set, and shows the tutorial if it has not run yet.
     */
    public void onChallengeFragmentSelected() {
        updateNotification();

        boolean reloadNeuronPath = SharedPreferencesUtil.loadShouldReloadNeuronsPath(getContext());
        if (reloadNeuronPath) {
            // The flag is cleared before the request, so a later selection does not fetch again
            // even if this fetch fails.
            SharedPreferencesUtil.saveShouldReloadNeuronsPath(false, getContext());
            updateNeuronPath();
        }

        if (!SharedPreferencesUtil.loadTutorialDuelsExecuted(getContext())) {
            // Sets the vertical padding to 10% of the image's measured height before the tutorial
            // measures the button rectangles.
            final Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    ivNeuronsPath.setPadding(0, (int)(ivNeuronsPath.getMeasuredHeight() * 0.1),
                            0, (int)(ivNeuronsPath.getMeasuredHeight() * 0.1));
                    showTutorial();
                }
            };
            // A zero width means the view has not been laid out yet. In that case the one-shot
            // layout listener removes itself and runs the tutorial after the first layout, so the
            // rectangles have real values.
            if (ivNeuronsPath.getWidth() > 0) {
                runnable.run();
            } else {
                ivNeuronsPath.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        ivNeuronsPath.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        runnable.run();
                    }
                });
            }
        }
    }

    /**
     * Captures each button's visible rectangle in window coordinates and passes the rectangles to
     * the tutorial popup. The popup is added over the drawer layout as a back-stack entry and gets
     * a reference back to this fragment.
     */
    private void showTutorial() {
        Rect btnDuelRect = new Rect();
        Rect btnFriendsRect = new Rect();
        Rect btnHistoryRect = new Rect();
        btnDuel.getGlobalVisibleRect(btnDuelRect);
        btnFriends.getGlobalVisibleRect(btnFriendsRect);
        btnHistory.getGlobalVisibleRect(btnHistoryRect);
        PopupTutorialDuelsFragment popupTutorialFragment = PopupTutorialDuelsFragment_.builder()
                .rectBtnDuel(btnDuelRect)
                .rectBtnFriends(btnFriendsRect)
                .rectBtnHistory(btnHistoryRect).build();
        popupTutorialFragment.challengeFragment = this;
        getFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.fadein, R.anim.fadeout, R.anim.fadein, R.anim.fadeout)
                .add(R.id.drawer_layout, popupTutorialFragment, "tutorialFragment")
                .addToBackStack(null)
                .commit();
    }

    /**
     * With true, waits 500 ms and then starts an endless pulse of the shadow over the friends
     * button. With false, cancels a running pulse and hides the shadow; if no pulse is running,
     * nothing happens.
     */
    public void setNotificationFriends(boolean showAnimation) {
        if (showAnimation) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The view may have been destroyed during the delay.
                    if (btnFriends == null) {
                        return;
                    }
                    final Rect btnFriendsRect = new Rect();
                    btnFriends.getGlobalVisibleRect(btnFriendsRect);
                    final int initWidth = btnFriends.getWidth();
                    final int initHeight = btnFriends.getHeight();
                    // The shadow starts at the button's size, and the button's global top-left
                    // corner is used as its margins.
                    final int baseTopMargin = btnFriendsRect.top;
                    final int baseLeftMargin = btnFriendsRect.left;
                    final RelativeLayout.LayoutParams paramsIvShadowFriends = (RelativeLayout.LayoutParams) ivShadowFriends.getLayoutParams();
                    paramsIvShadowFriends.height = initHeight;
                    paramsIvShadowFriends.width = initWidth;
                    paramsIvShadowFriends.topMargin = baseTopMargin;
                    paramsIvShadowFriends.leftMargin = baseLeftMargin;
                    ivShadowFriends.setLayoutParams(paramsIvShadowFriends);
                    ivShadowFriends.setVisibility(View.VISIBLE);
                    // A pulse started by an earlier call is replaced, not left running.
                    if (mFriendsAnimator != null) {
                        mFriendsAnimator.cancel();
                    }
                    mFriendsAnimator = ValueAnimator.ofFloat(0, 2);
                    mFriendsAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            // Maps 0..2 to 1..0..1, so each second the shadow shrinks to the
                            // button size and then grows back. For a button 100 px high and 200 px
                            // wide, at the ends the height is 140 and the width 240, and both
                            // margins move back by 20, which keeps the shadow centred on the
                            // button.
                            float animatedValue = Math.abs((Float) animation.getAnimatedValue() - 1);
                            paramsIvShadowFriends.height = (int)(initHeight * (1 + 0.4F * animatedValue));
                            paramsIvShadowFriends.width = (int)(initWidth * (1 + 0.2F * animatedValue));
                            paramsIvShadowFriends.topMargin = baseTopMargin - ((paramsIvShadowFriends.height - initHeight) / 2);
                            paramsIvShadowFriends.leftMargin = baseLeftMargin - ((paramsIvShadowFriends.width - initWidth) / 2);
                            if (ivShadowFriends != null) {
                                ivShadowFriends.setLayoutParams(paramsIvShadowFriends);
                            }
                        }
                    });
                    mFriendsAnimator.setRepeatMode(ValueAnimator.RESTART);
                    mFriendsAnimator.setRepeatCount(ValueAnimator.INFINITE);
                    mFriendsAnimator.setDuration(1000);
                    mFriendsAnimator.start();
                }
            }, 500);

        } else if (!showAnimation) {
            if (mFriendsAnimator != null) {
                mFriendsAnimator.cancel();
                mFriendsAnimator = null;
                ivShadowFriends.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void updateNotification() {
        // The stored pending-duel flag decides whether the friends pulse is shown.
        setNotificationFriends(SharedPreferencesUtil.loadHasNewPendingDuel(getContext()));
    }

    /**
     * Casts the host to GamesActivity, so the fragment must be hosted by one.
     */
    public void updateNotificationParent() {
        ((GamesActivity) getActivity()).updateNotifications();
    }

    /**
     * Fetches the current user from the server, caches it in preferences and redraws the level and
     * image from its ability. A failure is only logged, and an exception while posting to the UI
     * thread is swallowed, so the old image stays.
     */
    public void updateNeuronPath() {
        Call<SystemResponse<UserVO>> call;
        call = retrofitProvider.getUserAPI().me();
        call.enqueue(new Callback<SystemResponse<UserVO>>() {
            @Override
            public void onResponse(final Response<SystemResponse<UserVO>> response, Retrofit retrofit) {
                if (response.code() == 200) {
                    try {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                UserVO userVO = response.body().response;
                                SharedPreferencesUtil.saveUser(userVO, getContext());
                                updateNeuronPath(userVO.ability);
                            }
                        });
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                Log.e("LoadingActivity", "fail", t);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Animators restart only if they have been created; the background view is resumed in
        // every case.
        flBgAnimation.resume();
        if (mAnimator != null) {
            mAnimator.start();
        }
        if (mFriendsAnimator != null) {
            mFriendsAnimator.start();
        }
        if (mHistoryAnimator != null) {
            mHistoryAnimator.start();
        }
    }

    @Override
    public void onPause() {
        // Mirrors onResume, pausing the background view and each animator that exists.
        super.onPause();
        flBgAnimation.pause();
        if (mAnimator != null) {
            mAnimator.pause();
        }
        if (mFriendsAnimator != null) {
            mFriendsAnimator.pause();
        }
        if (mHistoryAnimator != null) {
            mHistoryAnimator.pause();
        }
    }
}
