/*
 * Tutorial overlay that points the user at the first game. After the first layout pass it asks
 * GamesActivity to bring that game's tile forward and return its Rect, puts a game item view into
 * flContent at that Rect, and places the popup just below it. Tapping that view records tutorial
 * step 2 and opens the game detail popup in tutorial mode. A hand image bobs under a repeating
 * animator until dismissal or view teardown cancels it.
 */
package com.bririlor.prilara.ui.fragments.popups;

import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bririlor.prilara.R;
import com.bririlor.prilara.api.vo.games.GameVO;
import com.bririlor.prilara.ui.activities.games.GamesActivity;
import com.bririlor.prilara.ui.fragments.BaseFragment;
import com.bririlor.prilara.ui.fragments.popups.game.GameDetailPopupFragment;
import com.bririlor.prilara.ui.fragments.popups.game.GameDetailPopupFragment_;
import com.bririlor.prilara.utils.SharedPreferencesUtil;
import com.bririlor.prilara.utils.ViewUtil;

import io.sentry.Sentry;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.util.List;

@EFragment(R.layout.fragment_tutorial_first_games)
public class PopupTutorialFirstGameFragment extends BaseFragment {

    /**
     * Run on dismissal if set; may be null.
     */
    public Runnable dissmissCallback;
    /**
     * Name used for bringGameToFront, the GameVO lookup and the detail popup, so all three refer
     * to the same game.
     */
    private String FIRST_GAME = "twin_cities";

    public ValueAnimator mAnimator;

    @ViewById
    ImageView ivHand;

    @ViewById
    FrameLayout flContent;
    @ViewById
    RelativeLayout rlPopup;

    /**
     * Supplies the game view's top and left margins and the popup's top margin, so all of them are
     * taken in the same coordinate frame.
     */
    Rect gameLockedRect;
    View gameView;

    /**
     * The hand's top margin from the layout; the animation offsets from it and never goes below
     * it.
     */
    private int baseMargin;

    boolean blockUi = false;
    /**
     * Elapsed-realtime time of the last accepted tap on the game view; 0 lets the first tap
     * through.
     */
    private long mLastClickTime = 0;

    @AfterViews
    public void init() {
        // The body waits for the first global layout so the activity's views are measured before
        // their position is asked for. It removes itself on that first call, so it runs once.
        ivHand.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                try {
                    if (ivHand != null)
                        ivHand.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    blockUi = true;
                    GamesActivity ga = (GamesActivity) getActivity();
                    // With no activity attached there is nothing to highlight, so the overlay
                    // dismisses itself.
                    if (ga == null) {
                        onClickDismiss();
                        return;
                    }
                    gameLockedRect = ga.bringGameToFront(FIRST_GAME);
                    GameVO gameVO = getGameVO(FIRST_GAME);
                    gameView = ga.getViewGameItem(flContent, gameVO);
                    // If no item view comes back, nothing is added and the popup keeps its layout
                    // margins.
                    if (gameView != null) {
                        flContent.addView(gameView);
                        gameView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Preventing multiple clicks, using threshold of 1 second
                                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                                    return;
                                }
                                mLastClickTime = SystemClock.elapsedRealtime();
                                // Step 2 is saved before the popup opens. For example, taps at
                                // 5000 ms and 5600 ms save once, since 600 is under 1000.
                                SharedPreferencesUtil.saveGamesTutorialStep(getContext(), 2);

                                GameDetailPopupFragment mGameDetailPopupFragment = GameDetailPopupFragment_.builder()
                                        .gameName(FIRST_GAME)
                                        .isTutorial(true)
                                        .build();
                                // The popup is added over drawer_layout and put on the back stack,
                                // so Back removes it. commitAllowingStateLoss commits even after
                                // state is saved, in which case the change may not survive a
                                // restore.
                                getFragmentManager().beginTransaction()
                                        .setCustomAnimations(R.anim.fadein, R.anim.fadeout, R.anim.fadein,
                                                R.anim.fadeout)
                                        .add(R.id.drawer_layout, mGameDetailPopupFragment, "GameDetailPopupFragment")
                                        .addToBackStack(null).commitAllowingStateLoss();
                            }
                        });
                        // This cast needs rlPopup's parent to be a LinearLayout. Only
                        // IllegalArgumentException is caught below, so a ClassCastException here
                        // escapes.
                        LinearLayout
                                .LayoutParams params = (LinearLayout.LayoutParams) rlPopup.getLayoutParams();
                        params.topMargin = gameLockedRect.bottom;
                        rlPopup.setLayoutParams(params);
                        // This relies on gameView carrying FrameLayout params inside flContent;
                        // its margins pin it to the tile's top-left corner.
                        FrameLayout.LayoutParams gameBtlp = (FrameLayout.LayoutParams) gameView.getLayoutParams();
                        gameBtlp.topMargin = gameLockedRect.top;
                        gameBtlp.leftMargin = gameLockedRect.left;
                        gameView.setLayoutParams(gameBtlp);
                    }

                } catch (IllegalArgumentException e) {
                    Sentry.capture(e);
                    onClickDismiss();
                }

            }
        });

        // handParams is read once and mutated by every animation frame, and baseMargin is fixed
        // before the animator starts.
        RelativeLayout.LayoutParams handParams = (RelativeLayout.LayoutParams) ivHand.getLayoutParams();
        baseMargin = handParams.topMargin;

        // The value runs from 0 to 2 over 4000 ms and then restarts forever.
        mAnimator = ValueAnimator.ofFloat(0, 2);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (float) animation.getAnimatedValue();

                // parábola centrada en y = 0 para mostrar la animación sólo positiva
                float y = (animatedValue - 1) * (animatedValue - 1);
                // (v-1)² scaled by 5 dp. At v=0 or 2 that is 5 dp, at v=0.5 it is 1.25 dp, and at
                // v=1 (2 s in) it is 0, so the hand sits 0 to 5 dp below baseMargin.
                y = ViewUtil.dp2px(y * 5);
                handParams.topMargin = baseMargin + (int) y;

                // Frames can still arrive after the view fields are cleared on teardown, so a null
                // ivHand skips the update.
                if (ivHand != null)
                    ivHand.setLayoutParams(handParams);
            }

        });

        mAnimator.setRepeatMode(ValueAnimator.RESTART);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setDuration(4000);
        mAnimator.start();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The hand animator repeats forever; it stops with the view it moves.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
    }

    @Click(R.id.tv_dismiss)
    public void onClickDismiss() {
        // The overlay is hidden for good, so its hand stops.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        if (dissmissCallback != null) {
            try {
                // A NullPointerException thrown by the callback is logged instead of propagated.
                dissmissCallback.run();
            } catch (NullPointerException e) {
                Log.e("prilara", e.getMessage());
            }
        }
    }

    /**
     * gameName must be non-null. The result starts as an empty GameVO, filled with built-in values
     * when the name is twin_cities in any case. The first stored game whose name matches ignoring
     * case replaces it, so "Twin_Cities" in storage wins. An unknown name with no stored match
     * returns the empty GameVO.
     */
    public GameVO getGameVO(String gameName) {
        List<GameVO> games = SharedPreferencesUtil.loadGames(getContext());
        GameVO gameVO = new GameVO();

        if ("twin_cities".equals(gameName.toLowerCase())) {
            gameVO.pupulateTwinCities();
        }
        for (GameVO game : games) {
            if (game.name.toLowerCase().equals(gameName.toLowerCase())) {
                gameVO = game;
                break;
            }
        }
        return gameVO;
    }

}
