/*
 * A three-step tutorial overlay shown over a ChallengeFragment; init shows the duel button and its
 * balloon. The first accepted dismiss click copies the screen bounds of the challenge screen's
 * history and friends buttons into rects. It places the overlay's history button and pointer over
 * the real button, fades the duel hint out and then fades the history hint in. The second click
 * moves the overlay's friends button and pointer onto the real button in the same way and swaps
 * the history hint for the friends hint. The third click hides the overlay, records the tutorial
 * as done and pops the back stack. Clicks less than a second apart are ignored.
 */
package com.bririlor.prilara.ui.fragments.popups;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bririlor.prilara.R;
import com.bririlor.prilara.api.vo.profile.UserVO;
import com.bririlor.prilara.ui.activities.account.LoginPopupActivity_;
import com.bririlor.prilara.ui.fragments.BaseFragment;
import com.bririlor.prilara.ui.fragments.Challenge.ChallengeFragment;
import com.bririlor.prilara.utils.SharedPreferencesUtil;
import com.bririlor.prilara.utils.ViewUtil;

public class PopupTutorialDuelsFragment extends BaseFragment {

    /**
     * Source of the real button positions; when it is null, step 1 leaves the rects as they were.
     */
    public ChallengeFragment challengeFragment;

    Button btnFriends;

    Button btnDuel;

    Button btnHistory;

    FrameLayout flTooltipTriangleHistory;

    FrameLayout flTooltipTriangleFriends;


    /**
     * Bounds filled in step 1 and reused in step 2, so step 2 places the friends button where it
     * stood at the time of step 1.
     */
    Rect rectBtnDuel;
    Rect rectBtnFriends;
    Rect rectBtnHistory;

    RelativeLayout rlContainer;

    RelativeLayout rlBalloonFriends;

    RelativeLayout rlBalloonHistory;

    RelativeLayout rlBalloonDuels;

    RelativeLayout btnConnectFriends;

    TextView tvCloseFriends;

    private long mLastClickTime = 0;
    /**
     * Which hint the next accepted click handles: 1 history, 2 friends, any other value closes the
     * tutorial.
     */
    int tutorialStep = 1;

    boolean blockUi = false;

    public void init(){
        btnDuel.setVisibility(View.VISIBLE);
        rlBalloonDuels.setVisibility(View.VISIBLE);
    }

    public void onClickConnect(){
        // The transition is overridden right after the activity is started, which is when Android
        // applies it.
        LoginPopupActivity_.intent(this).start();
        getActivity().overridePendingTransition(R.anim.fadein_fast, R.anim.fadeout_fast);
    }

    public void onClickDismiss(){

        // Debounce: a click at 5000 ms is accepted; one at 5600 ms is dropped (600 < 1000); one at
        // 6100 ms is accepted. Each step's fades take 300 + 300 = 600 ms, so they end before the
        // next click can be accepted.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
            return;
        }
        // The time is stored only for accepted clicks, so dropped clicks do not extend the wait.
        mLastClickTime = SystemClock.elapsedRealtime();

        if(tutorialStep == 1){
            if(challengeFragment != null){
                // getGlobalVisibleRect writes each button's visible area, in root view
                // coordinates, into the rect passed in.
                challengeFragment.btnFriends.getGlobalVisibleRect(rectBtnFriends);
                challengeFragment.btnHistory.getGlobalVisibleRect(rectBtnHistory);
            }


            // The overlay button gets the rect's top-left as its margins and the rect's size, so
            // it takes the same place and size as the real button.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) btnHistory.getLayoutParams();
            params.topMargin = rectBtnHistory.top;
            params.leftMargin = rectBtnHistory.left;
            params.width = rectBtnHistory.width();
            params.height = rectBtnHistory.height();
            btnHistory.setLayoutParams(params);

            RelativeLayout.LayoutParams triangleParams = (RelativeLayout.LayoutParams) flTooltipTriangleHistory.getLayoutParams();
            // The history pointer is inset from the right by half the button width, e.g. width 200
            // gives 100.
            triangleParams.rightMargin = rectBtnHistory.width()/2;
            flTooltipTriangleHistory.setLayoutParams(triangleParams);

            // The duel button fades in parallel with its balloon; only the balloon's end listener
            // starts the next fade-in.
            btnDuel.animate()
                    .alpha(0f)
                    .setDuration(300);

            rlBalloonDuels.animate()
                    .alpha(0f)
                    .setDuration(300)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // Null checks here because this runs 300 ms later, when a field may no
                            // longer hold a view.
                            if(rlBalloonHistory != null) {
                                rlBalloonHistory.setAlpha(0f);
                                rlBalloonHistory.setVisibility(View.VISIBLE);
                                rlBalloonHistory.animate()
                                        .alpha(1f)
                                        .setDuration(300);
                            }

                            if(btnHistory != null){
                                btnHistory.setAlpha(0f);
                                btnHistory.setVisibility(View.VISIBLE);
                                btnHistory.animate()
                                        .alpha(1f)
                                        .setDuration(300)
                                        .setListener(new AnimatorListenerAdapter() {
                                            @Override
                                            public void onAnimationEnd(Animator animation) {
                                                super.onAnimationEnd(animation);
                                                blockUi = false;
                                            }
                                        });
                            }else{
                                // With no history button there is no second fade to wait for, so
                                // the flag is cleared at once.
                                blockUi = false;
                            }
                        }
                    });

            // The step advances at once rather than when the animation ends; the one-second
            // debounce keeps the next click out until the fades are done.
            tutorialStep = 2;

        }else if(tutorialStep == 2){

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) btnFriends.getLayoutParams();
            params.topMargin = rectBtnFriends.top;
            params.leftMargin = rectBtnFriends.left;
            params.width = rectBtnFriends.width();
            params.height = rectBtnFriends.height();
            btnFriends.setLayoutParams(params);

            RelativeLayout.LayoutParams triangleParams = (RelativeLayout.LayoutParams) flTooltipTriangleFriends.getLayoutParams();
            // The friends pointer sits at the button's horizontal centre, e.g. left 40 and width
            // 120 give 100.
            triangleParams.leftMargin = rectBtnFriends.left + rectBtnFriends.width()/2;
            flTooltipTriangleFriends.setLayoutParams(triangleParams);

            RelativeLayout.LayoutParams balloonParams = (RelativeLayout.LayoutParams) rlBalloonFriends.getLayoutParams();
            int screenWidth =  ViewUtil.dp2px(ViewUtil.getScreenWidth(getContext()));
            // The balloon is set to 70% of the computed screen width, truncated by the cast, e.g.
            // 1000 gives 700.
            balloonParams.width = (int) (screenWidth*0.7f);
            rlBalloonFriends.setLayoutParams(balloonParams);

            // setWidth and setHeight also pin the button to the rect's exact size in pixels, next
            // to the layout params above.
            btnFriends.setWidth(rectBtnFriends.width());
            btnFriends.setHeight(rectBtnFriends.height());

            btnHistory.animate()
                    .alpha(0f)
                    .setDuration(300);

            rlBalloonHistory.animate()
                    .alpha(0f)
                    .setDuration(300)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // The friends hint fades in only when both views are present;
                            // otherwise nothing appears and blockUi is left as it was.
                            if(btnFriends != null && rlBalloonFriends != null) {
                                btnFriends.setAlpha(0f);
                                btnFriends.setVisibility(View.VISIBLE);
                                btnFriends.animate()
                                        .alpha(1f)
                                        .setDuration(300);

                                rlBalloonFriends.setAlpha(0f);
                                rlBalloonFriends.setVisibility(View.VISIBLE);
                                rlBalloonFriends.animate()
                                        .alpha(1f)
                                        .setDuration(300)
                                        .setListener(new AnimatorListenerAdapter() {
                                            @Override
                                            public void onAnimationEnd(Animator animation) {
                                                super.onAnimationEnd(animation);
                                                blockUi = false;
                                            }
                                        });
                            }
                        }
                    });

            tutorialStep = 3;

            // Only a stored user whose facebook provider exists and is active hides the connect
            // prompt and its close text; a null anywhere in that chain leaves them visible.
            UserVO user = SharedPreferencesUtil.loadUser(getContext());
            if(user != null &&
                    user.providers != null &&
                    user.providers.facebook != null &&
                    user.providers.facebook.active){

                btnConnectFriends.setVisibility(View.GONE);
                tvCloseFriends.setVisibility(View.GONE);
            }

        }else{
            // The third accepted click hides the overlay, saves the completed flag so the caller
            // can skip the tutorial later, and leaves this fragment.
            rlContainer.setVisibility(View.GONE);
            SharedPreferencesUtil.saveTutorialDuelsExecuted(getContext());
            getFragmentManager().popBackStack();
        }
    }
}
