/*
 * Runs a step-by-step tutorial overlay on the games screen. init shows the stored neuron count,
 * starts a bobbing hand, and after 1.5 s counts the number up to the freshly stored value. Each
 * tap reaches onClickDismiss, which advances tutorialStep. The first step swaps balloons. The next
 * lays a copy of the first locked game's tile over its real position with a pulsing second hand. A
 * later step moves the balloon under that tile. Any other step stops the animators and runs
 * dismiss. blockUi is shared by all branches and makes taps do nothing while fades run or while
 * waiting for the game to be unlocked.
 */
package com.bririlor.prilara.ui.fragments.popups;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bririlor.prilara.R;
import com.bririlor.prilara.api.vo.games.GameVO;
import com.bririlor.prilara.api.vo.profile.UserVO;
import com.bririlor.prilara.ui.activities.games.GamesActivity;
import com.bririlor.prilara.ui.fragments.BaseFragment;
import com.bririlor.prilara.ui.fragments.popups.game.GameDetailPopupFragment;
import com.bririlor.prilara.ui.fragments.popups.game.GameDetailPopupFragment_;
import com.bririlor.prilara.utils.CommonUtil;
import com.bririlor.prilara.utils.SharedPreferencesUtil;
import com.bririlor.prilara.utils.ViewUtil;

import io.sentry.Sentry;

public class PopupTutorialFirstNeuronsFragment extends BaseFragment {

    RelativeLayout rlPopup;
    ImageView ivHand;
    ImageView ivHand2;
    LinearLayout llPopup;
    LinearLayout llPopup2;
    FrameLayout flContent;
    FrameLayout flProfile;
    TextView tvContent;
    TextView tvNeuronas;
    public Runnable dismiss;
    /**
     * Filled from the "balloonWidth" fragment argument by the subclass.
     */
    int balloonWidth;
    /**
     * Drives the bobbing of ivHand from init until the tutorial ends or the view is destroyed.
     */
    public ValueAnimator mAnimator;
    ValueAnimator mAnimator2;
    /**
     * Tile rectangle from GamesActivity.bringGameToFront; its left/top become margins inside
     * flContent, and its bottom positions the balloon in step 2.
     */
    Rect gameLockedRect;
    /**
     * While true, onClickDismiss returns at once; set before each fade and cleared when it ends,
     * or by the unlock callback.
     */
    boolean blockUi = false;
    /**
     * Steps used: 0 first balloon, 1 second balloon, 2 tile shown, 3 balloon under tile; 10 or any
     * other value ends the tutorial on the next tap.
     */
    int tutorialStep = 0;

    int neuronas;
    View gameLockedView;
    /**
     * Top margin ivHand has in the layout; the bobbing adds to this value instead of compounding
     * on the changing margin.
     */
    int baseMargin = 0;

    private String FIRST_UNLOCK_GAME = "smoothie_shop";
    private long mLastClickTime = 0;

    public void init() {
        // Start value for the counter animation posted below; the stored count is cast to int.
        neuronas = (int) SharedPreferencesUtil.loadUser(getContext()).neurons;
        tvNeuronas.setText(String.valueOf(neuronas));

        final RelativeLayout.LayoutParams handParams = (RelativeLayout.LayoutParams) ivHand.getLayoutParams();
        baseMargin = handParams.topMargin;

        // The range 0..2 is shifted by -1 in the listener, so over 4000 ms the hand goes down 5
        // dp, back to base, and down again per cycle.
        mAnimator = ValueAnimator.ofFloat(0f, 2.0f);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                // t runs from -1 to 1, so t*t goes 1, 0, 1 and the hand bobs. At t = 0 the margin
                // is baseMargin; at t = ±1 it is baseMargin plus 5 dp in pixels.
                float t = (float) animation.getAnimatedValue() - 1;
                handParams.topMargin = baseMargin + ViewUtil.dp2px(5f * t * t);

                // The animator repeats forever and is cancelled in onDestroyView, which also nulls
                // ivHand.
                if (ivHand != null) {
                    ivHand.setLayoutParams(handParams);
                }
            }
        });

        // Tablets narrow the profile column to weight 0.15.
        if (getResources().getBoolean(R.bool.is_tablet)) {
            LinearLayout.LayoutParams profileParams = (LinearLayout.LayoutParams) flProfile.getLayoutParams();
            profileParams.weight = 0.15f;
            flProfile.setLayoutParams(profileParams);
        }

        mAnimator.setRepeatMode(ValueAnimator.RESTART);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setDuration(4000L);
        mAnimator.start();

        // After 1.5 s the user is reloaded, because the stored neuron count may have grown
        // meanwhile, and the label counts from the old to the new value.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Context context = getContext();
                // The fragment may be detached by the time this runs, so the context kept by
                // BaseFragment is used instead.
                if (context == null) {
                    context = mContext;
                }

                int newNeuronas = (int) SharedPreferencesUtil.loadUser(context).neurons;

                // E.g. 40 to 100 over 300 ms shows each intermediate int through numberFormatter;
                // the null check covers a view already destroyed.
                ValueAnimator animator = ValueAnimator.ofInt(neuronas, newNeuronas);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        if (tvNeuronas != null) {
                            tvNeuronas.setText(CommonUtil.numberFormatter(valueAnimator.getAnimatedValue().toString()));
                        }
                    }
                });
                animator.setDuration(300);
                animator.start();
            }
        }, 1500);
    }

    public void onClickDismiss() {
        if (blockUi) {
            return;
        }

        // Hides the hand and first balloon, then fades the second balloon in; taps stay blocked
        // until that last fade ends.
        if (tutorialStep == 0) {
            blockUi = true;
            ivHand.animate().alpha(0f).setDuration(300);
            llPopup.animate().alpha(0f).setDuration(300).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    llPopup.setVisibility(View.GONE);
                    llPopup.setAlpha(1f);
                    llPopup2.setAlpha(0f);
                    llPopup2.setVisibility(View.VISIBLE);
                    llPopup2.animate().alpha(1f).setDuration(300).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            blockUi = false;
                        }
                    });
                }
            });

            GameVO gameVO = getGameVO(FIRST_UNLOCK_GAME);
            UserVO user = SharedPreferencesUtil.loadUser(getContext());

            // Skips the unlock part of the tutorial when the game is missing, already playable, or
            // too expensive. E.g. 30 neurons and price "50" gives step 10, so the next tap closes
            // the overlay. The price must parse as an int.
            if (gameVO == null || gameVO.canPlay || user.neurons < Integer.valueOf(gameVO.price)) {
                tutorialStep = 10;
                return;
            }

            tutorialStep = 1;
        } else if (tutorialStep == 1) {
            // No fade in this branch clears blockUi; only the unlock callback in
            // showPopupPreGameLocked or the null-tile path below does, so taps on the container
            // are ignored until the tile is used.
            blockUi = true;
            GamesActivity mActivity = (GamesActivity) getActivity();
            gameLockedRect = mActivity.bringGameToFront(FIRST_UNLOCK_GAME);

            llPopup2.animate().alpha(0f).setDuration(300).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    llPopup2.setVisibility(View.GONE);
                    llPopup2.setAlpha(1f);
                    // Step 2 is reached only after this fade ends.
                    tutorialStep = 2;
                }
            });

            GameVO gameVO = getGameVO(FIRST_UNLOCK_GAME);
            gameLockedView = mActivity.getViewGameItem(flContent, gameVO);

            // Reports the missing tile to Sentry and ends the tutorial at once, through step 10.
            if (gameLockedView == null) {
                Sentry.capture("gameLockedView was null for game: " + gameVO.name);
                blockUi = false;
                tutorialStep = 10;
                onClickDismiss();
                return;
            }

            // The tile copy goes into flContent, and the margins below place it at the rectangle's
            // top-left corner.
            flContent.addView(gameLockedView);

            // Tapping the copy opens the game detail popup; taps within 1 s of the last accepted
            // one are dropped.
            gameLockedView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Preventing multiple clicks, using threshold of 1 second
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                        return;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();

                    showPopupPreGameLocked();
                }
            });

            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) gameLockedView.getLayoutParams();
            params.topMargin = gameLockedRect.top;
            params.leftMargin = gameLockedRect.left;
            gameLockedView.setLayoutParams(params);

            ivHand2.setVisibility(View.VISIBLE);
            FrameLayout.LayoutParams paramsIvHand = (FrameLayout.LayoutParams) ivHand2.getLayoutParams();
            // Example: screen height after dp2px 2000 px, tile top 800, 30 dp = 90 px gives a
            // bottom margin of 1110.
            paramsIvHand.bottomMargin = ViewUtil.dp2px(ViewUtil.getScreenHeight(getContext())) - gameLockedRect.top - ViewUtil.dp2px(30);
            paramsIvHand.leftMargin = gameLockedRect.left;
            ivHand2.setLayoutParams(paramsIvHand);

            // Pulses the second hand every 2000 ms. |scale| is 1.0 at the ends and 0.9 in the
            // middle. The negative Y scale keeps the image mirrored vertically.
            mAnimator2 = ValueAnimator.ofFloat(0f, 2.0f);
            mAnimator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(final ValueAnimator animation) {
                    float t = (float) animation.getAnimatedValue() - 1;

                    if (ivHand2 != null) {
                        ivHand2.setScaleX(0.1f * t * t + 0.9f);
                        ivHand2.setScaleY(-0.1f * t * t + -0.9f);
                    }
                }
            });

            mAnimator2.setRepeatMode(ValueAnimator.RESTART);
            mAnimator2.setRepeatCount(ValueAnimator.INFINITE);
            mAnimator2.setDuration(2000L);
            mAnimator2.start();

        } else if (tutorialStep == 2) {
            Rect rect = new Rect();
            rlPopup.getGlobalVisibleRect(rect);

            LinearLayout.LayoutParams popupParams = (LinearLayout.LayoutParams) rlPopup.getLayoutParams();
            // The balloon overlaps the lower 40% of the tile. Example: top 800, bottom 1100 gives
            // a top margin of 1100 - 120 = 980.
            popupParams.topMargin = gameLockedRect.bottom - (int) ((gameLockedRect.bottom - gameLockedRect.top) * 0.4f);
            rlPopup.setLayoutParams(popupParams);

            blockUi = true;
            ivHand2.setVisibility(View.GONE);
            tvContent.setText(R.string.tutorial_unlock_first_game);

            int screenWidth = ViewUtil.dp2px(ViewUtil.getScreenWidth(getContext()));

            // A tile in the right half moves the hand to the right of the balloon and left-aligns
            // the text with a 30 dp right margin. Example: screen width 1080, left 600, so 540 <=
            // 600 and the branch runs.
            if (screenWidth / 2 <= gameLockedRect.left) {
                RelativeLayout.LayoutParams paramsHand = (RelativeLayout.LayoutParams) ivHand.getLayoutParams();
                paramsHand.removeRule(RelativeLayout.ALIGN_LEFT);
                paramsHand.addRule(RelativeLayout.RIGHT_OF, R.id.ll_popup);
                paramsHand.topMargin = 0;
                ivHand.setLayoutParams(paramsHand);

                LinearLayout.LayoutParams paramsContent = (LinearLayout.LayoutParams) tvContent.getLayoutParams();
                paramsContent.leftMargin = 0;
                paramsContent.rightMargin = ViewUtil.dp2px(30);
                tvContent.setLayoutParams(paramsContent);
                tvContent.setGravity(Gravity.LEFT);
            }

            // Fades the first balloon back in with the unlock text; step 3 is set only once the
            // fade ends.
            ivHand.animate().alpha(1f).setDuration(300);
            llPopup.setAlpha(0f);
            llPopup.setVisibility(View.VISIBLE);
            llPopup.animate().alpha(1f).setDuration(300).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    blockUi = false;
                    tutorialStep = 3;
                }
            });

            // Replaces the popup-opening listener, so from now on tapping the tile copy advances
            // to the closing branch.
            gameLockedView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickDismiss();
                }
            });
        } else {
            // The overlay is hidden for good, so its hands stop.
            mAnimator.cancel();
            if (mAnimator2 != null) {
                mAnimator2.cancel();
            }
            // dismiss is set from outside; when it is null the overlay stays but its animations
            // are stopped.
            if (dismiss != null) {
                dismiss.run();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The hand animators repeat forever; they stop with the view they move.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        if (mAnimator2 != null) {
            mAnimator2.cancel();
        }
    }

    /**
     * Builds the game detail popup in tutorial mode for the game in the tile copy's tag, which
     * must be a GameVO. It is added on the back stack over drawer_layout. commitAllowingStateLoss
     * lets the transaction go through even after state is saved.
     */
    public void showPopupPreGameLocked() {
        GameDetailPopupFragment mGameDetailPopupFragment = GameDetailPopupFragment_.builder().gameName(((GameVO) gameLockedView.getTag()).name).isTutorial(true).build();
        mGameDetailPopupFragment.onUnlockCallback = new Runnable() {
            @Override
            public void run() {
                // On unlock, the tile copy loses its lock and price labels, the detail popup is
                // popped, and blockUi is cleared so the call below runs step 2.
                ivHand2.setVisibility(View.GONE);
                View viewLocked = gameLockedView.findViewById(R.id.tv_lock);
                View viewPrice = gameLockedView.findViewById(R.id.tv_price);
                viewLocked.setVisibility(View.GONE);
                viewPrice.setVisibility(View.GONE);

                // A failed pop is reported to Sentry and the tutorial still advances.
                try {
                    getFragmentManager().popBackStack();
                } catch (Exception e) {
                    Sentry.capture(e);
                }

                blockUi = false;

                onClickDismiss();
            }
        };

        getFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.fadein, R.anim.fadeout, R.anim.fadein, R.anim.fadeout)
                .add(R.id.drawer_layout, mGameDetailPopupFragment, "GameDetailPopupFragment")
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    /**
     * Linear search of the stored games by exact name; returns the first match, or null when none
     * matches.
     */
    public GameVO getGameVO(String gameName) {
        for (GameVO game : SharedPreferencesUtil.loadGames(getContext())) {
            if (game.name.equals(gameName)) {
                return game;
            }
        }

        return null;
    }
}
