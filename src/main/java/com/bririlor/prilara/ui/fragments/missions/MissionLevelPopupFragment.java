/*
 * Shows a popup for one mission level where the player picks one of three difficulty options,
 * toggles owned power-ups and starts the game. The fragment arguments drive it: difficulty is read
 * as the number of options already completed, so it lights the stars, unlocks options up to one
 * past it and preselects that next option, while stage supplies each option's description, reward
 * and match settings. Power-up rows and counts come from the stage and from mission progress saved
 * in shared preferences, and updatePowerups re-reads both after every toggle or granted reward.
 * Play builds MissionsParams from the selected option and starts GameActivity. The ad button
 * requests one extra power-up from the missions API from inside the video-ad callback.
 */
package com.bririlor.prilara.ui.fragments.missions;

import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.bririlor.prilara.R;
import com.bririlor.prilara.api.local.MissionsParams;
import com.bririlor.prilara.api.remote.RetrofitProvider;
import com.bririlor.prilara.api.vo.SystemResponse;
import com.bririlor.prilara.api.vo.missions.MissionGenericTypeAmountVO;
import com.bririlor.prilara.api.vo.missions.MissionProgressVO;
import com.bririlor.prilara.api.vo.missions.MissionStageDifficultyVO;
import com.bririlor.prilara.api.vo.missions.MissionStageLevelVO;
import com.bririlor.prilara.ui.activities.games.GameActivity_;
import com.bririlor.prilara.ui.activities.games.GamesActivity;
import com.bririlor.prilara.ui.fragments.BaseFragment;
import com.bririlor.prilara.utils.CommonUtil;
import com.bririlor.prilara.utils.SharedPreferencesUtil;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import io.sentry.Sentry;
import io.sentry.event.BreadcrumbBuilder;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

@EFragment(R.layout.fragment_mission_level_popup)
public class MissionLevelPopupFragment extends BaseFragment {

    /*Constantes*/
    public static final String MISSION_LEVEL_POPUP_FRAGMENT_TAG = "MISSION_LEVEL_POPUP_FRAGMENT_TAG";
    /**
     * Power-up type strings, compared with the type fields from the stage and from saved progress,
     * and sent unchanged in MissionsParams.powerups and in the add-power-up request.
     */
    public static final String EXTRA_TIME = "extraTime";
    public static final String EXTRA_ATTEMPTS = "extraAttempts";
    /**
     * These ratios apply to the measured cover height, not to the screen: cover height = container
     * width × GAME_COVER_WIDTH_TO_HEIGHT, then the top bar is cover × TOP_BAR_HEIGHT and the title
     * is cover × GAME_TITLE_TO_COVER_HEIGHT.
     */
    public static final float TOP_BAR_HEIGHT = 0.78f;
    public static final float GAME_COVER_HEIGHT = 0.136F;
    public static final float GAME_COVER_WIDTH_TO_HEIGHT = 0.676f;
    public static final float GAME_TITLE_TO_COVER_HEIGHT = 0.68f;
    /**
     * Tag under which onClickPowerUpAd adds the reward popup to the back stack.
     */
    public static final String MISSION_POWER_UP_POPUP_FRAGMENT_TAG = "MissionPowerUpPopupFragmentTag";

    /*Binds*/
    @ViewById RelativeLayout rlPowerupAd;
    @ViewById TextView tvLevelNumber;
    @ViewById TextView tvChooseDifficulty;
    @ViewById RelativeLayout rlGameIcon;
    @ViewById LinearLayout llTop;
    @ViewById ImageView iv_game;
    @ViewById ImageView iv_title;
    @ViewById LinearLayout llGameContainer;
    @ViewById LinearLayout llPopup;

    @ViewById ImageView ivTopStar1;
    @ViewById ImageView ivTopStar2;
    @ViewById ImageView ivTopStar3;

    @ViewById TextView tvLevelDescription;
    @ViewById TextView tvRewardValue;
    @ViewById TextView tvRewardCompleted;
    @ViewById LinearLayout llContainerReward;
    @ViewById ImageView ivDifficultyStar1;
    @ViewById ImageView ivDifficultyStar2;
    @ViewById ImageView ivDifficultyStar3;
    @ViewById ImageView ivCheckmark1;
    @ViewById ImageView ivCheckmark2;
    @ViewById ImageView ivCheckmark3;
    @ViewById RelativeLayout rlStar1;
    @ViewById RelativeLayout rlStar2;
    @ViewById RelativeLayout rlStar3;
    @ViewById LinearLayout llPowerUpTime;
    @ViewById LinearLayout llPowerUpAttempts;
    @ViewById RelativeLayout rlPowerUpTime;
    @ViewById RelativeLayout rlPowerUpAttempts;
    @ViewById TextView tvExtraAttemptsCount;
    @ViewById TextView tvExtraTimeCount;
    @ViewById ImageView ivExtraTimeIndicator;
    @ViewById ImageView ivExtraAttemptsIndicator;
    @ViewById RelativeLayout btnPlay;
    @ViewById ImageView ivPowerupStripe;

    /**
     * setOptions and onClickPlay index stage.difficult[0..2] by the selected option, so stage must
     * be set and hold an entry for every option that can be selected.
     */
    @FragmentArg public MissionStageLevelVO stage;
    @FragmentArg public int level;
    /**
     * Index into the saved mission progress list, read in updatePowerups to find this stage's
     * power-up counts.
     */
    @FragmentArg public int stageNumber;
    /**
     * Used as the count of completed options (0–3): it decides the lit stars, the last unlocked
     * option (difficulty + 1) and whether an option shows a reward or the completed text.
     */
    @FragmentArg public int difficulty;

    @Bean public RetrofitProvider retrofitProvider;

    public boolean canPlay;
    /**
     * Stays 0 until the two-argument setOptions runs, then holds 1–3; onClickPlay refuses to
     * launch while it is 0.
     */
    int selectedOptionDifficulty = 0;

    /**
     * Player's choice to use a power-up on this launch. It can only be switched on while the
     * matching owned count is above zero.
     */
    boolean extraTime = false;
    boolean extraAttempts = false;
    /**
     * Owned counts copied from saved progress. If a type is missing from progress the previous
     * value is kept.
     */
    int extraTimeCount;
    int extraAttemptsCount;
    /**
     * Set when the stage offers the type and never reset to false. onClickPowerUpAd picks the
     * requested type from these.
     */
    boolean hasExtraTime;
    boolean hasExtraAttempts;

    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Fills the popup from the fragment arguments, sets up the power-up rows and registers a
     * one-shot layout pass that sizes the header from the measured container width.
     */
    @UiThread
    void init() {
        this.mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());

        tvLevelNumber.setText(getString(R.string.missions_level_popup_level, level));

        if (stage != null) {
            Glide.with(getContext())
                    .load(stage.game.image)
                    .into(iv_game);

            Glide.with(getContext())
                    .load(stage.game.title_url)
                    .into(iv_title);
        }

        // Order matters: the two-argument setOptions repaints every option through the
        // one-argument version and then highlights the preselected option. For example, difficulty
        // 1 preselects option 2, which is unlocked and shows its reward.
        setStars(difficulty);
        setOptions(difficulty);
        setOptions(difficulty, difficulty + 1);

        // Both rows start hidden; updatePowerups shows only those the stage offers.
        llPowerUpTime.setVisibility(View.GONE);
        llPowerUpAttempts.setVisibility(View.GONE);

        updatePowerups();

        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.powerup_stripe);
        ivPowerupStripe.startAnimation(anim);

        //
        // Adjust Layout
        //
        llPopup.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removed first so the sizing runs once. Each setLayoutParams below
                        // requests a new layout, which would call this listener again.
                        llPopup.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        Display display = getActivity().getWindowManager().getDefaultDisplay();
                        Point size = new Point();
                        display.getSize(size);
                        int width = size.x;
                        int height = llPopup.getHeight();

                        float gameWidth = llGameContainer.getWidth();
                        // Example: a 500 px wide container gives a cover height of 338.
                        float gameCoverHeight = gameWidth * GAME_COVER_WIDTH_TO_HEIGHT;

                        //
                        // Top Layout
                        //
                        LinearLayout.LayoutParams topLayoutParams = (LinearLayout.LayoutParams) llTop.getLayoutParams();
                        // With the 338 px cover: 338 × 0.78 = 263.64, truncated to 263.
                        topLayoutParams.height = (int) (gameCoverHeight * TOP_BAR_HEIGHT);
                        llTop.setLayoutParams(topLayoutParams);

                        //
                        // Game Title
                        //
                        RelativeLayout.LayoutParams titleLayoutParams = (RelativeLayout.LayoutParams) iv_title.getLayoutParams();
                        // 338 × 0.68 = 229.84, stored as 229. The negative bottom margin of half
                        // that (-114) lets the title hang over the cover's lower edge.
                        titleLayoutParams.height = (int) (gameCoverHeight * GAME_TITLE_TO_COVER_HEIGHT);
                        titleLayoutParams.bottomMargin = (int) (-(gameCoverHeight * GAME_TITLE_TO_COVER_HEIGHT) * 0.5f);
                        iv_title.setLayoutParams(titleLayoutParams);

                        //
                        // Game Cover Image
                        //
                        RelativeLayout.LayoutParams gameLayoutParams = (RelativeLayout.LayoutParams) iv_game.getLayoutParams();
                        gameLayoutParams.width = (int) gameWidth;
                        gameLayoutParams.height = (int) (gameCoverHeight);
                        iv_game.setLayoutParams(gameLayoutParams);


                        //
                        // Game icon container
                        //
                        RelativeLayout.LayoutParams gameLayoutContainer = (RelativeLayout.LayoutParams) rlGameIcon.getLayoutParams();
                        gameLayoutContainer.width = gameLayoutParams.width;
                        // Tall enough for the cover plus two title heights: 229 × 2 + 338 = 796.
                        // The bottom margin -(458 + 338 × 0.88) = -755 pulls the following views
                        // up under the icon.
                        gameLayoutContainer.height = (int) (titleLayoutParams.height * 2 + gameCoverHeight);
                        gameLayoutContainer.bottomMargin = (int) -(titleLayoutParams.height * 2 + gameCoverHeight * 0.88f);
                        rlGameIcon.setLayoutParams(gameLayoutContainer);

                        //
                        // Choose Dificulty Text
                        //
                        LinearLayout.LayoutParams chooseLayoutContainer = (LinearLayout.LayoutParams) tvChooseDifficulty.getLayoutParams();
                        // Pushes the label below the overhanging title: 229.84 × 0.6 ≈ 137 px.
                        chooseLayoutContainer.topMargin = (int) (gameCoverHeight * GAME_TITLE_TO_COVER_HEIGHT * 0.6f);
                        tvChooseDifficulty.setLayoutParams(chooseLayoutContainer);

                        //
                        // Top Stars Size
                        //
                        int starsHeight = tvLevelNumber.getHeight();

                        LinearLayout.LayoutParams topStarsLayoutParams = (LinearLayout.LayoutParams) ivTopStar1.getLayoutParams();
                        topStarsLayoutParams.height = starsHeight;
                        ivTopStar1.setLayoutParams(topStarsLayoutParams);

                        topStarsLayoutParams = (LinearLayout.LayoutParams) ivTopStar2.getLayoutParams();
                        topStarsLayoutParams.height = starsHeight;
                        ivTopStar2.setLayoutParams(topStarsLayoutParams);

                        topStarsLayoutParams = (LinearLayout.LayoutParams) ivTopStar3.getLayoutParams();
                        topStarsLayoutParams.height = starsHeight;
                        ivTopStar3.setLayoutParams(topStarsLayoutParams);
                    }
                });

    }

    /**
     * Lights the first countStars of the three header stars. Values outside 0–3 leave the images
     * as they were.
     */
    public void setStars(int countStars){
        if(countStars == 0){
            ivTopStar1.setImageResource(R.drawable.iv_missions_star_off);
            ivTopStar2.setImageResource(R.drawable.iv_missions_star_off);
            ivTopStar3.setImageResource(R.drawable.iv_missions_star_off);
        } else if(countStars == 1){
            ivTopStar1.setImageResource(R.drawable.iv_missions_star_on);
            ivTopStar2.setImageResource(R.drawable.iv_missions_star_off);
            ivTopStar3.setImageResource(R.drawable.iv_missions_star_off);
        } else if(countStars == 2){
            ivTopStar1.setImageResource(R.drawable.iv_missions_star_on);
            ivTopStar2.setImageResource(R.drawable.iv_missions_star_on);
            ivTopStar3.setImageResource(R.drawable.iv_missions_star_off);
        } else if(countStars == 3) {
            ivTopStar1.setImageResource(R.drawable.iv_missions_star_on);
            ivTopStar2.setImageResource(R.drawable.iv_missions_star_on);
            ivTopStar3.setImageResource(R.drawable.iv_missions_star_on);
        }
    }

    /**
     * Paints the three option buttons for countStars completed options: completed ones get a lit
     * star and a checkmark, and the next option also gets the inactive "on" background. Example: 1
     * gives rlStar1 and rlStar2 the "on" background, rlStar3 "off", and only checkmark 1 visible.
     * It applies no selection highlight.
     */
    public void setOptions(int countStars){
        if(countStars == 0){

            //Stars
            ivDifficultyStar1.setImageResource(R.drawable.iv_missions_star_off);
            ivDifficultyStar2.setImageResource(R.drawable.iv_missions_star_off);
            ivDifficultyStar3.setImageResource(R.drawable.iv_missions_star_off);
            //Containers
            rlStar1.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_button_styled_gradiente_missions_inative_on));
            rlStar2.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_button_styled_gradiente_missions_inative_off));
            rlStar3.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_button_styled_gradiente_missions_inative_off));
            //CheckMark
            ivCheckmark1.setVisibility(View.GONE);
            ivCheckmark2.setVisibility(View.GONE);
            ivCheckmark3.setVisibility(View.GONE);
        } else if(countStars == 1){

            //Stars
            ivDifficultyStar1.setImageResource(R.drawable.iv_missions_star_on);
            ivDifficultyStar2.setImageResource(R.drawable.iv_missions_star_off);
            ivDifficultyStar3.setImageResource(R.drawable.iv_missions_star_off);
            //Containers
            rlStar1.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_button_styled_gradiente_missions_inative_on));
            rlStar2.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_button_styled_gradiente_missions_inative_on));
            rlStar3.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_button_styled_gradiente_missions_inative_off));
            //CheckMark
            ivCheckmark1.setVisibility(View.VISIBLE);
            ivCheckmark2.setVisibility(View.GONE);
            ivCheckmark3.setVisibility(View.GONE);

        } else if(countStars == 2){

            //Stars
            ivDifficultyStar1.setImageResource(R.drawable.iv_missions_star_on);
            ivDifficultyStar2.setImageResource(R.drawable.iv_missions_star_on);
            ivDifficultyStar3.setImageResource(R.drawable.iv_missions_star_off);
            //Containers
            rlStar1.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_button_styled_gradiente_missions_inative_on));
            rlStar2.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_button_styled_gradiente_missions_inative_on));
            rlStar3.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_button_styled_gradiente_missions_inative_on));
            //CheckMark
            ivCheckmark1.setVisibility(View.VISIBLE);
            ivCheckmark2.setVisibility(View.VISIBLE);
            ivCheckmark3.setVisibility(View.GONE);

        } else if(countStars == 3) {

            //Stars
            ivDifficultyStar1.setImageResource(R.drawable.iv_missions_star_on);
            ivDifficultyStar2.setImageResource(R.drawable.iv_missions_star_on);
            ivDifficultyStar3.setImageResource(R.drawable.iv_missions_star_on);
            //Containers
            rlStar1.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_button_styled_gradiente_missions_inative_on));
            rlStar2.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_button_styled_gradiente_missions_inative_on));
            rlStar3.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_button_styled_gradiente_missions_inative_on));
            //CheckMark
            ivCheckmark1.setVisibility(View.VISIBLE);
            ivCheckmark2.setVisibility(View.VISIBLE);
            ivCheckmark3.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Selects an option: clamps it to 1–3, enables Play only if the option is unlocked, repaints
     * every button and then highlights the selection and shows its description and reward.
     */
    public void setOptions(int currentLevelDifficulty, int countStars){

        //Force to choose a valid number
        if(countStars > 3){
            countStars = 3;
        }
        if(countStars < 1){
            countStars = 1;
        }

        // Enable Play button only for valid option.
        // Player can't play hard version if he didn't complete normal
        if(countStars <= difficulty+1){
            btnPlay.setEnabled(true);
        } else {
            btnPlay.setEnabled(false);
        }

        selectedOptionDifficulty = countStars;

        // Resets all three backgrounds before the selected one gets the active drawable below;
        // without it a previously selected button would stay highlighted.
        setOptions(currentLevelDifficulty);

        // The same animation instance is also started on the reward views below.
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.bounce);
        tvLevelDescription.startAnimation(anim);


        // Options up to the completed count show the completed text instead of a reward value.
        if(selectedOptionDifficulty <= difficulty){

            //Complete: Show text
            llContainerReward.setVisibility(View.GONE);
            tvRewardCompleted.setVisibility(View.VISIBLE);
            tvRewardCompleted.startAnimation(anim);

        } else {

            //Reward: Show value
            llContainerReward.setVisibility(View.VISIBLE);
            tvRewardCompleted.setVisibility(View.GONE);
            llContainerReward.startAnimation(anim);

        }



        // Option n maps to stage.difficult[n - 1].
        if(selectedOptionDifficulty == 1){
            rlStar1.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_button_styled_gradiente_missions_ative));

            tvRewardValue.setText(String.valueOf(stage.difficult[0].reward.quantity));
            tvLevelDescription.setText(stage.difficult[0].description);

        } else if(selectedOptionDifficulty == 2){
            rlStar2.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_button_styled_gradiente_missions_ative));

            tvRewardValue.setText(String.valueOf(stage.difficult[1].reward.quantity));
            tvLevelDescription.setText(stage.difficult[1].description);

        } else if(selectedOptionDifficulty == 3){
            rlStar3.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_button_styled_gradiente_missions_ative));

            tvRewardValue.setText(String.valueOf(stage.difficult[2].reward.quantity));
            tvLevelDescription.setText(stage.difficult[2].description);
        }

    }

    public void updatePowerups(){
        try{
            // Reveals the row for each power-up type the stage offers and records it in the
            // has-flags. The null checks only guard the rows, not stage itself.
            for (MissionGenericTypeAmountVO powerup : stage.powerUp) {
                if(EXTRA_TIME.equals(powerup.type) && llPowerUpTime != null) {
                    llPowerUpTime.setVisibility(View.VISIBLE);
                    hasExtraTime = true;
                }
                if(EXTRA_ATTEMPTS.equals(powerup.type) && llPowerUpAttempts != null) {
                    llPowerUpAttempts.setVisibility(View.VISIBLE);
                    hasExtraAttempts = true;
                }
            }

            // Reads saved progress on every call, so counts refreshed after a granted reward show
            // up here. Assumes an entry exists at stageNumber.
            List<MissionProgressVO> savedProgress = SharedPreferencesUtil.loadMissionProgress(getContext());
            MissionGenericTypeAmountVO[] powerUp = savedProgress.get(stageNumber).powerUps;

            for (MissionGenericTypeAmountVO missionGenericTypeAmountVO : powerUp) {
                if(EXTRA_TIME.equals(missionGenericTypeAmountVO.type)){

                    tvExtraTimeCount.setText(String.valueOf(missionGenericTypeAmountVO.quantity));
                    extraTimeCount = missionGenericTypeAmountVO.quantity;

                } else if (EXTRA_ATTEMPTS.equals(missionGenericTypeAmountVO.type)){

                    tvExtraAttemptsCount.setText(String.valueOf(missionGenericTypeAmountVO.quantity));
                    extraAttemptsCount = missionGenericTypeAmountVO.quantity;
                }
            }

            // A checkmark means the power-up is switched on for this launch; a plus means it is
            // off.
            if(extraAttempts){
                ivExtraAttemptsIndicator.setImageResource(R.drawable.ic_missions_checkmark);
            } else {
                ivExtraAttemptsIndicator.setImageResource(R.drawable.ic_missions_plus_btn);
            }

            if(extraTime){
                ivExtraTimeIndicator.setImageResource(R.drawable.ic_missions_checkmark);
            } else {
                ivExtraTimeIndicator.setImageResource(R.drawable.ic_missions_plus_btn);
            }

        } catch(Exception e){
            Sentry.capture(e);
        }
    }

    @Click(R.id.ivBtnClose)
    public void onClickClose(){
        // Closes the popup by popping the back stack, so it assumes the popup was added with
        // addToBackStack.
        getFragmentManager().popBackStack();
    }

    @Click(R.id.btnPlay)
    public void onClickPlay(){

        // Repeats the unlock rule that enables Play, and the range check below rejects the initial
        // 0.
        if(selectedOptionDifficulty <= (difficulty+1)){

            if(selectedOptionDifficulty > 0 && selectedOptionDifficulty <= 3){
                // The selected option's settings feed both MissionsParams and the starting level
                // passed to the game.
                MissionStageDifficultyVO difficult = stage.difficult[selectedOptionDifficulty-1];

                MissionsParams param = new MissionsParams();
                param.missionId = difficult.missionId;
                param.difficulty = selectedOptionDifficulty;
                param.missionLevel = level;

                param.totalTime = difficult.match.totalTime;
                param.scoreGoal = difficult.match.scoreGoal;
                param.endLevel = difficult.match.endLevel;

                ArrayList<String> powerUps = new ArrayList<>();

                // Only switched-on power-ups are sent, extra attempts first. The owned counts are
                // not changed here.
                if (extraAttempts) powerUps.add(EXTRA_ATTEMPTS);
                if (extraTime) powerUps.add(EXTRA_TIME);

                param.powerups = powerUps.toArray(new String[0]);

                boolean isPortrait = stage.game.portrait;

                Bundle bundle = new Bundle();
                bundle.putString("difficulty_level", String.valueOf(selectedOptionDifficulty));
                bundle.putString("level", String.valueOf(level));
                mFirebaseAnalytics.logEvent("mission_open_level", bundle);

                // Removes the popup found under MISSION_LEVEL_POPUP_FRAGMENT_TAG before starting
                // the game, so it must have been added with that tag; if none is found, nothing is
                // removed.
                Fragment fragment = getFragmentManager().findFragmentByTag(MISSION_LEVEL_POPUP_FRAGMENT_TAG);
                if (fragment != null) {
                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    fragmentTransaction.remove(fragment);
                    fragmentTransaction.commit();
                }

                // The portrait flag comes from the stage's game, and the tab value lets the game
                // screen know it was opened from missions.
                GameActivity_.intent(getContext())
                        .gameName(stage.game.name)
                        .startingLevel(difficult.match.startLevel)
                        .missionsParams(param)
                        .gameActivityTab(GamesActivity.GAMES_TAB_MISSIONS)
                        .portrait(isPortrait)
                        .start();
            }
        }
    }

    @Click(R.id.rlStar1)
    public void onClickBtnStar1(){
        // Every option click goes through the two-argument setOptions, which clamps, checks the
        // unlock rule and updates the texts.
        setOptions(difficulty, 1);
    }

    @Click(R.id.rlStar2)
    public void onClickBtnStar2(){
        setOptions(difficulty, 2);
    }

    @Click(R.id.rlStar3)
    public void onClickBtnStar3(){
        setOptions(difficulty, 3);
    }

    @Click(R.id.rlPowerUpTime)
    public void onClickPowerUpTime(){
        // With none owned, the toggle stays off and the row shakes while the ad button plays its
        // shrink animation.
        if(this.extraTimeCount > 0) {
            this.extraTime = !this.extraTime;
        }else{
            Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.bounce_sideway);
            rlPowerUpTime.startAnimation(anim);
            Animation anim2 = AnimationUtils.loadAnimation(getContext(), R.anim.shrink);
            this.rlPowerupAd.startAnimation(anim2);
        }
        // Refreshes the indicator icons. It also re-reads counts and re-applies row visibility.
        updatePowerups();
    }

    @Click(R.id.rlPowerUpAttempts)
    public void onClickPowerUpAttempts(){
        // Same rule as the time power-up: it toggles only when at least one is owned, otherwise it
        // animates the row and the ad button.
        if(this.extraAttemptsCount > 0) {
            this.extraAttempts = !this.extraAttempts;
        }else{
            Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.bounce_sideway);
            rlPowerUpAttempts.startAnimation(anim);
            Animation anim2 = AnimationUtils.loadAnimation(getContext(), R.anim.shrink);
            this.rlPowerupAd.startAnimation(anim2);
        }
        updatePowerups();
    }

    @Click(R.id.rlPowerupAd)
    public void onClickPowerUpAd(){
        Bundle bundle = new Bundle();
        // Logged before the ad runs, so it counts taps, not granted rewards.
        bundle.putInt("level", this.level);
        mFirebaseAnalytics.logEvent("mission_ad_powerup", bundle);

        MissionGenericTypeAmountVO addPowerusRequest = new MissionGenericTypeAmountVO();

        // Each ad grants one unit of a single type.
        addPowerusRequest.quantity = 1;

        // When the stage offers both types, Math.random() picks either with about equal odds. When
        // it offers neither, type stays unset.
        if(hasExtraAttempts && hasExtraTime){
            addPowerusRequest.type = Math.random() > 0.5 ? EXTRA_ATTEMPTS : EXTRA_TIME;
        } else if (hasExtraAttempts){
            addPowerusRequest.type = EXTRA_ATTEMPTS;
        } else if(hasExtraTime){
            addPowerusRequest.type = EXTRA_TIME;
        }

        // The cast requires the popup to be hosted by GamesActivity, which owns the video-ad
        // display.
        GamesActivity activity = (GamesActivity) getActivity();

        Sentry.getContext().recordBreadcrumb(new BreadcrumbBuilder()
                .setMessage("display ads powerup").build());

        activity.showVideoAd(new Runnable() {
            @Override
            public void run() {

                // The reward popup is added before the server answers, with the quantity and type
                // chosen above. commitAllowingStateLoss lets the commit go through even if state
                // was already saved.
                MissionPowerUpPopupFragment fragment = MissionPowerUpPopupFragment_.builder()
                        .amount(addPowerusRequest.quantity)
                        .type(addPowerusRequest.type)
                        .build();

                getFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.fadein, R.anim.fadeout, R.anim.fadein, R.anim.fadeout)
                        .add(android.R.id.content, fragment, MISSION_POWER_UP_POPUP_FRAGMENT_TAG)
                        .addToBackStack(null)
                        .commitAllowingStateLoss();

                // Asks the server to add the power-up. A successful response carries the full
                // mission progress list, which replaces the saved copy.
                retrofitProvider.getMissionsAPI().addPowerus(addPowerusRequest).enqueue(new Callback<SystemResponse<List<MissionProgressVO>>>() {
                    @Override
                    public void onResponse(Response<SystemResponse<List<MissionProgressVO>>> response, Retrofit retrofit) {
                        // Only a 200 response updates stored progress. Other codes and failures
                        // show the error popup over the reward one, as the power-up was not granted.
                        if (response.code() == 200 && getActivity() != null) {
                            // Saving and refreshing run on the UI thread because updatePowerups
                            // touches views.
                            getActivity().runOnUiThread(() -> {
                                SharedPreferencesUtil.saveMissionProgress(response.body().response, getContext());
                                updatePowerups();
                            });
                        } else {
                            CommonUtil.processResultError(getFragmentManager());
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        // Network failures take the same error path as non-200 responses, and
                        // stored progress is left unchanged.
                        CommonUtil.processResultError(getFragmentManager());
                    }
                });
            }
        });
    }
}
