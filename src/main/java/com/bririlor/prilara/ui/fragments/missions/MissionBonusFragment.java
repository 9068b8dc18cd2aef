/*
 * Shows a mission bonus popup with three doors, each hiding one bonus from a shuffled copy of
 * `bonusVOS`. `init` sets up the Lottie door animations, the label and spiral animations, sizes
 * the layout from the measured width, and fills each door's reward row. A door click records its
 * 1-based number in `openDoor`, plays the opening, reveals the reward text, and sends the chosen
 * bonus id to the missions API. On success, the returned mission progress is saved and the host is
 * refreshed. The flags `blockUI`, `blockPlayAgain` and `displayPlayAgain` decide when doors and
 * the one-time video ad can be used.
 */
package com.bririlor.prilara.ui.fragments.missions;

import android.animation.Animator;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.bririlor.prilara.R;
import com.bririlor.prilara.api.remote.RetrofitProvider;
import com.bririlor.prilara.api.vo.SystemResponse;
import com.bririlor.prilara.api.vo.missions.MissionBonusRequestVO;
import com.bririlor.prilara.api.vo.missions.MissionGenericTypeAmountVO;
import com.bririlor.prilara.api.vo.missions.MissionProgressVO;
import com.bririlor.prilara.api.vo.missions.MissionStageBonusVO;
import com.bririlor.prilara.ui.activities.games.GamesActivity;
import com.bririlor.prilara.ui.fragments.BaseFragment;
import com.bririlor.prilara.utils.CommonUtil;
import com.bririlor.prilara.utils.SharedPreferencesUtil;
import com.bririlor.prilara.utils.ViewUtil;

import io.sentry.Sentry;
import io.sentry.event.BreadcrumbBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class MissionBonusFragment extends BaseFragment {

    /**
     * Fraction of the popup width given to the label and ad boxes; for example, a 900 px popup
     * gives 540 px.
     */
    private static final float LL_LABEL_WIDTH = 0.6f;

    /**
     * Door background margins as fractions of the doors strip height; with a 500 px strip the top
     * margin is 37 px and the bottom margin is 12 px.
     */
    private static final float BG_DOORS_TOP_MARGIN = 0.075f;
    private static final float BG_DOORS_BOTTOM_MARGIN = 0.025f;

    RelativeLayout rlPopup;
    LinearLayout llDoor1Reward;
    LinearLayout llDoor2Reward;
    LinearLayout llDoor3Reward;
    LinearLayout llDoors;
    RelativeLayout rlDoorsContainer;
    RelativeLayout rlDoor1;
    ImageView ivDoor1Bg;
    RelativeLayout rlDoor2;
    ImageView ivDoor2Bg;
    RelativeLayout rlDoor3;
    ImageView ivDoor3Bg;
    LottieAnimationView lavDoors;
    LottieAnimationView lavDoor1;
    LottieAnimationView lavDoor2;
    LottieAnimationView lavDoor3;
    LinearLayout llLabel;
    RelativeLayout llAd;
    ImageView ivSpiral;
    TextView tvLabelTitle;
    TextView tvLabelSubtitle;
    TextView tvLabelDescription;
    ImageView ivPowerupStripe;

    // Interfaces
    MissionStageInterface missionStageInterface;

    /**
     * Dereferenced when a door opens to send the bonus, so it must be set before any door click.
     */
    public RetrofitProvider retrofitProvider;

    // Data
    MissionStageBonusVO[] bonusVOS;

    // Variables
    boolean blockUI = true;
    /**
     * Guards `onClickAd`; it is cleared only when a door reveal finishes while `displayPlayAgain`
     * is still true, and set again as soon as the ad is used.
     */
    boolean blockPlayAgain = true;
    /**
     * Cleared by the first ad click, so the ad offer appears after at most one reveal.
     */
    boolean displayPlayAgain = true;
    int stageNumber;
    /**
     * -1 means no door chosen; after a click it holds 1 to 3, and `openDoor - 1` indexes
     * `bonusVOList`. `blockUI` stays true until the intro animation ends and is set again on each
     * door click.
     */
    int openDoor = -1;

    // Private variables
    private List<MissionStageBonusVO> bonusVOList;

    /**
     * Created in `init`; the door and ad handlers log through it, so `init` must run before them.
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Expects the view fields and `bonusVOS` to be set; at least three bonuses are needed because
     * the reward loop reads indexes 0 to 2.
     */
    void init() {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());

        // Starts lav animations
        lavDoors.setImageAssetsFolder("lottie/doors/");
        lavDoors.setAnimation("lottie/doors/data.json");
        lavDoors.setSpeed(1.3f);
        lavDoors.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Door clicks are ignored until the intro animation of the three doors has
                // finished.
                blockUI = false;
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        lavDoor1.setImageAssetsFolder("lottie/door_open/");
        lavDoor1.setAnimation("lottie/door_open/data.json");
        // Each door's opening animation stays hidden until that door is chosen.
        lavDoor1.setVisibility(View.GONE);

        lavDoor2.setImageAssetsFolder("lottie/door_open/");
        lavDoor2.setAnimation("lottie/door_open/data.json");
        lavDoor2.setVisibility(View.GONE);

        lavDoor3.setImageAssetsFolder("lottie/door_open/");
        lavDoor3.setAnimation("lottie/door_open/data.json");
        lavDoor3.setVisibility(View.GONE);

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The intro starts 500 ms after `init`, so doors stay locked at least that long.
                lavDoors.playAnimation();
            }
        }, 500);

        // The ad box is invisible until a reveal finishes and fades it in.
        llAd.setAlpha(0);

        // Starts label animations
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.grow_mission_label);
        llLabel.startAnimation(animation);

        // Shuffle bonus
        bonusVOList = new ArrayList<>();
        for (MissionStageBonusVO bonusVO : bonusVOS) {
            bonusVOList.add(bonusVO);
        }
        // Shuffling a copy randomizes which bonus sits behind which door; entries beyond the third
        // are never shown.
        Collections.shuffle(bonusVOList);

        // Adjust lav height and label width
        lavDoors.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes the sizing run once, even though the
                // `setLayoutParams` calls below cause new layout passes.
                lavDoors.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // The strip is half as tall as it is wide; for example, 1000 px wide gives 500 px
                // tall, door margins of 37 and 12 px, and container margins of 75 px each.
                int height = (int) (0.5f * lavDoors.getWidth());

                RelativeLayout.LayoutParams lavParams = (RelativeLayout.LayoutParams) lavDoors.getLayoutParams();
                lavParams.height = height;
                lavDoors.setLayoutParams(lavParams);

                RelativeLayout.LayoutParams llDoorsParams = (RelativeLayout.LayoutParams) llDoors.getLayoutParams();
                llDoorsParams.height = height;
                llDoors.setLayoutParams(llDoorsParams);

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivDoor1Bg.getLayoutParams();
                int topMargin = (int) (BG_DOORS_TOP_MARGIN * height);
                params.topMargin = topMargin;
                int bottomMargin = (int) (BG_DOORS_BOTTOM_MARGIN * height);
                params.bottomMargin = bottomMargin;
                ivDoor1Bg.setLayoutParams(params);

                params = (RelativeLayout.LayoutParams) ivDoor2Bg.getLayoutParams();
                params.topMargin = topMargin;
                params.bottomMargin = bottomMargin;
                ivDoor2Bg.setLayoutParams(params);

                params = (RelativeLayout.LayoutParams) ivDoor3Bg.getLayoutParams();
                params.topMargin = topMargin;
                params.bottomMargin = bottomMargin;
                ivDoor3Bg.setLayoutParams(params);

                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) rlDoorsContainer.getLayoutParams();
                linearParams.topMargin = linearParams.bottomMargin = (int) (0.15f * height);
                rlDoorsContainer.setLayoutParams(linearParams);

                // Label widths use the popup width, not the strip width.
                int width = rlPopup.getWidth();

                LinearLayout.LayoutParams linearLayout = (LinearLayout.LayoutParams) llLabel.getLayoutParams();
                linearLayout.width = (int) (LL_LABEL_WIDTH * width);
                llLabel.setLayoutParams(linearLayout);

                linearLayout = (LinearLayout.LayoutParams) llAd.getLayoutParams();
                linearLayout.width = (int) (LL_LABEL_WIDTH * width);
                llAd.setLayoutParams(linearLayout);
            }
        });

        // Rewards
        LinearLayout[] layouts = new LinearLayout[]{llDoor1Reward, llDoor2Reward, llDoor3Reward};
        for (int i = 0; i < 3; i++) {
            MissionStageBonusVO bonusVO = bonusVOList.get(i);
            for (MissionGenericTypeAmountVO reward : bonusVO.reward) {
                View rewardView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_mission_bonus_reward, null);

                ImageView icon = (ImageView) rewardView.findViewById(R.id.iv_icon);
                TextView amount = (TextView) rewardView.findViewById(R.id.tv_amount);
                // Only "neurons" and "lives" get an icon here; any other type keeps the layout's
                // icon but still shows its amount.
                if (reward.type.equals("neurons")) {
                    icon.setImageResource(R.drawable.icon_neuronas);
                } else if (reward.type.equals("lives")) {
                    icon.setImageResource(R.drawable.icon_heart);
                }
                // Shown as "x" followed by the quantity, for example x50.
                amount.setText("x" + reward.quantity);
                layouts[i].addView(rewardView);
            }
        }

        // Animate background spiral
        Animation spiralAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.spiral);
        ivSpiral.startAnimation(spiralAnimation);
    }

    /**
     * Joins the rewards with the "and" string, then wraps the result in the outer description
     * string. A reward of an unknown type adds no text but still advances `i`, so the next reward
     * is preceded by the separator.
     */
    private String getRewardDescription(MissionStageBonusVO bonusVO) {
        String description = "";

        int i = 0;
        for (MissionGenericTypeAmountVO reward : bonusVO.reward) {
            if (i > 0) {
                description += getString(R.string.missions_bonus_reward_description_and);
            }
            if (reward.type.equals("neurons")) {
                description += getString(R.string.missions_bonus_reward_description_neurons, reward.quantity);
            } else if (reward.type.equals("lives")) {
                description += getString(R.string.missions_bonus_reward_description_lives, reward.quantity);
            }
            i++;
        }

        return getString(R.string.missions_bonus_reward_description, description);
    }

    /**
     * `openDoor` must already hold this door's number, because both the reward text and the
     * request use `bonusVOList.get(openDoor - 1)`.
     */
    private void openDoor(final LottieAnimationView door, final ImageView doorBg, final LinearLayout doorReward, RelativeLayout rl) {

        // Shrink label
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.shrink_mission_label);
        llLabel.startAnimation(animation);

        // Open door
        door.setVisibility(View.VISIBLE);
        Animation animationOpen = AnimationUtils.loadAnimation(getContext(), R.anim.grow_mission_doors);
        animationOpen.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Everything in this callback waits for the grow animation on `rl`, so the reward
                // is revealed only after the door has scaled.
                doorReward.setVisibility(View.VISIBLE);
                doorBg.setVisibility(View.VISIBLE);
                tvLabelTitle.setText(getString(R.string.missions_bonus_congratulations));
                tvLabelSubtitle.setVisibility(View.GONE);
                // `openDoor` is read when the animation ends, not when it started.
                tvLabelDescription.setText(getRewardDescription(bonusVOList.get(openDoor - 1)));
                // `getTextSize` gives pixels, so the value goes through `ViewUtil.px2dp` before
                // being passed to `setTextSize`, to match the subtitle's size.
                tvLabelDescription.setTextSize(ViewUtil.px2dp(tvLabelSubtitle.getTextSize()));
                tvLabelDescription.setVisibility(View.VISIBLE);

                Animation stripeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.powerup_stripe);
                ivPowerupStripe.startAnimation(stripeAnimation);

                // Animate label 2
                Animation animation2 = AnimationUtils.loadAnimation(getContext(), R.anim.grow_mission_label2);
                llLabel.startAnimation(animation2);

                // The ad is offered only while `displayPlayAgain` is true; after the first ad,
                // later reveals leave `blockPlayAgain` set.
                if (displayPlayAgain) {
                    blockPlayAgain = false;
                    // Fades the ad box in over 500 ms, after an 800 ms delay.
                    llAd.animate().alphaBy(0).alpha(1).setDuration(500).setStartDelay(800).start();
                }
                door.playAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        rl.startAnimation(animationOpen);

        // Send bonus
        Call<SystemResponse<List<MissionProgressVO>>> call = retrofitProvider.getMissionsAPI().addBonus(new MissionBonusRequestVO(bonusVOList.get(openDoor - 1).id));
        call.enqueue(new Callback<SystemResponse<List<MissionProgressVO>>>() {
            @Override
            public void onResponse(final Response<SystemResponse<List<MissionProgressVO>>> response, Retrofit retrofit) {
                Activity activity = getActivity();
                // Only a 200 response with the fragment still attached updates progress; any other
                // case shows the error popup.
                if (response.code() == 200 && activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on the UI thread: it stores the returned progress list first,
                            // then lets the stage interface and the activity refresh from it.
                            SharedPreferencesUtil.saveMissionProgress(response.body().response, getContext());

                            if (missionStageInterface != null) {
                                missionStageInterface.updateProgress();
                            }

                            // The cast assumes the host is a `GamesActivity`; `onResume` is called
                            // directly to refresh its screen.
                            GamesActivity gamesActivity = (GamesActivity) getActivity();
                            if (gamesActivity != null)
                                gamesActivity.onResume();
                        }
                    });
                } else {
                    // The reward is already shown: the user is told that it was not credited.
                    CommonUtil.processResultError(getFragmentManager());
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // On failure local progress is not updated, and the user is told so.
                Log.e("MissionBonus", String.valueOf(t.getMessage()));
                CommonUtil.processResultError(getFragmentManager());
            }
        });

        // Logged once per door opening, with the door number (1 to 3) and the stage.
        Bundle bundle = new Bundle();
        bundle.putInt("door", openDoor);
        bundle.putInt("stage", stageNumber);
        mFirebaseAnalytics.logEvent("mission_complete_bonus", bundle);
    }

    // Press functions
    public void onClickDoor1() {
        // Rejects clicks during animations and repeat clicks on the door already open.
        if (!blockUI && openDoor != 1) {
            openDoor = 1;
            blockUI = true;
            openDoor(lavDoor1, ivDoor1Bg, llDoor1Reward, rlDoor1);
        }
    }

    public void onClickDoor2() {
        if (!blockUI && openDoor != 2) {
            openDoor = 2;
            blockUI = true;
            openDoor(lavDoor2, ivDoor2Bg, llDoor2Reward, rlDoor2);
        }
    }

    public void onClickDoor3() {
        if (!blockUI && openDoor != 3) {
            openDoor = 3;
            blockUI = true;
            openDoor(lavDoor3, ivDoor3Bg, llDoor3Reward, rlDoor3);
        }
    }

    public void onClickAd() {
        // The ad can be used once per unlocked reveal, and `displayPlayAgain` set to false stops
        // it being offered again.
        if (blockPlayAgain) return;
        blockPlayAgain = true;
        displayPlayAgain = false;
        // Unlocks the doors right away, so another door can be chosen; the current door stays
        // excluded by the `openDoor` check.
        blockUI = false;
        llAd.setAlpha(0);

        Bundle bundle = new Bundle();
        bundle.putInt("stage", stageNumber);
        mFirebaseAnalytics.logEvent("mission_ad_bonus", bundle);

        GamesActivity gamesActivity = (GamesActivity) getActivity();
        Sentry.getContext().recordBreadcrumb(new BreadcrumbBuilder().setMessage("display ads bonus door").build());
        // The runnable resets the label to the "choose a door" prompt, hiding the reward
        // description.
        gamesActivity.showVideoAd(new Runnable() {
            @Override
            public void run() {
                tvLabelTitle.setText(getString(R.string.missions_bonus_choose_a_door));
                tvLabelSubtitle.setVisibility(View.VISIBLE);
                tvLabelDescription.setVisibility(View.GONE);
            }
        });
    }

    public void onClickClose() {
        // Closing pops the fragment back stack.
        getFragmentManager().popBackStack();
    }
}
