/*
 * Displays one special-level tile of a mission stage and launches its game when tapped. Once its
 * views are bound, init() picks the icon from level and waits for the first layout pass of the hex
 * image. It then runs calculateProportions, which selects the on or off images from locked, starts
 * or stops the glow pulse from canPlay, and sizes every piece as a fraction of width. onClick
 * ignores taps that come within one second of the last accepted tap. It acts only when the tile is
 * unlocked and playable: it logs an analytics event, closes any open level popup and starts
 * GameActivity_ with MissionsParams built from missionStageSpecialVO.
 */
package com.bririlor.prilara.ui.fragments.missions;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.bririlor.prilara.R;
import com.bririlor.prilara.api.local.MissionsParams;
import com.bririlor.prilara.api.vo.missions.MissionStageSpecialVO;
import com.bririlor.prilara.ui.activities.games.GameActivity_;
import com.bririlor.prilara.ui.activities.games.GamesActivity;
import com.bririlor.prilara.ui.fragments.BaseFragment;

import java.util.ArrayList;

public class MissionExtraLevelFragment extends BaseFragment {
    /**
     * Indexed by level - 1, so level 1 uses the first entry and level 9 the last. Any level
     * outside 1..9 makes init() throw ArrayIndexOutOfBoundsException.
     */
    static final int[]SPECIAL_LEVEL_ICON = new int[]{
            R.drawable.prop_stage1_special_icon1,
            R.drawable.prop_stage1_special_icon2,
            R.drawable.prop_stage1_special_icon3,
            R.drawable.prop_stage2_special_icon1,
            R.drawable.prop_stage2_special_icon2,
            R.drawable.prop_stage2_special_icon3,
            R.drawable.prop_stage3_special_icon1,
            R.drawable.prop_stage3_special_icon2,
            R.drawable.prop_stage3_special_icon3};

    /**
     * Scale factor for the parent offsets computed in init. With width 200, (int)(200 * 1.5) - 200
     * = 100, and half of that is 50.
     */
    static final float HIGHTLIGHTED_WIDTH = 1.5f;
    static final float HEIGHT_PROPORTION_BASE = 0.585f;
    static final float MARGIN_LATERAL_BASE = 0.14f;
    /**
     * Negative, so the off base is pulled upward. With width 200, the top margin is (int)(200 *
     * 0.585 * -0.4) = (int)(-46.8) = -46, because the cast truncates toward zero.
     */
    static final float MARGIN_TOP_BASE = -0.4f;
    static final float MARGIN_ICON_PROP = 0.16f;
    static final float MARGIN_LEFT_ICON_ON = 0.09f;
    static final float MARGIN_RIGHT_ICON_ON = 0.03f;

    /**
     * One-based index into SPECIAL_LEVEL_ICON. It is also passed to the game as startingLevel and,
     * multiplied by 4, as missionLevel.
     */
    int level;

    /**
     * Base size from which every margin and width in calculateProportions is derived.
     */
    int width;

    /**
     * Selects the off or on hex and base images and the icon placement. When true, onClick does
     * nothing.
     */
    boolean locked;

    /**
     * Shows the pulsing glow, and onClick also requires it to be true.
     */
    boolean canPlay;

    /**
     * Supplies id, gameName and portrait for the launch. It must be non-null whenever onClick
     * passes its locked/canPlay check.
     */
    MissionStageSpecialVO missionStageSpecialVO;

    ImageView ivPropBaseOff;

    ImageView ivPropBaseOn;

    ImageView ivPropHex;

    ImageView ivPropIcon;

    ImageView ivPropGlow;

    RelativeLayout rlIcon;

    RelativeLayout rlContainerLevel;

    private FirebaseAnalytics mFirebaseAnalytics;

    int marginTopParentDifference;
    int marginLeftParentDifference;
    int originalWidth;


    public void init (){
        // Requires the views to be bound already; ivPropIcon and ivPropHex are dereferenced
        // without null checks.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        originalWidth = width;
        marginTopParentDifference = (int)(originalWidth * HIGHTLIGHTED_WIDTH) - originalWidth;
        marginLeftParentDifference = marginTopParentDifference / 2;

        ivPropIcon.setImageResource(SPECIAL_LEVEL_ICON[this.level - 1]);

        // Sizing waits for the hex view's first layout pass. The listener removes itself before
        // anything else, so it runs once, even though the setLayoutParams calls inside
        // calculateProportions trigger further layouts.
        ivPropHex.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                                                                @Override
                                                                                public void onGlobalLayout() {
                                                                                    ivPropHex.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                                                                    calculateProportions();
                                                                                }
                                                                            }
        );
    }

    /**
     * Switches only the hex image and the base visibility. calculateProportions calls it and then
     * repeats the same choice together with the sizing.
     */
    public void updateLayout(){
        if (locked){
            ivPropHex.setImageResource(R.drawable.prop_stage1_step_special_off);
            ivPropBaseOn.setVisibility(View.GONE);
            ivPropBaseOff.setVisibility(View.VISIBLE);
        }else{
            ivPropHex.setImageResource(R.drawable.prop_stage1_step_special_on);
            ivPropBaseOn.setVisibility(View.VISIBLE);
            ivPropBaseOff.setVisibility(View.GONE);

        }
    }

    public void calculateProportions(){
        updateLayout();

        if(canPlay){
            ivPropGlow.setVisibility(View.VISIBLE);

            // A fresh pulse is loaded on each call. The else branch clears any running pulse
            // before hiding the glow.
            Animation pulse = AnimationUtils.loadAnimation(getContext(), R.anim.grow_mission_level_glow);
            ivPropGlow.startAnimation(pulse);
        }else{
            ivPropGlow.clearAnimation();
            ivPropGlow.setVisibility(View.GONE);
        }

        if (locked) {
            ivPropHex.setImageResource(R.drawable.prop_stage1_step_special_off);
            // A locked icon container spans the full width with no side margins. Its top margin is
            // left as it was.
            RelativeLayout.LayoutParams paramsIconOff = (RelativeLayout.LayoutParams) rlIcon.getLayoutParams();
            paramsIconOff.leftMargin = 0;
            paramsIconOff.rightMargin = 0;
            paramsIconOff.width = this.width;

            rlIcon.setLayoutParams(paramsIconOff);

            ivPropBaseOn.setVisibility(View.GONE);
            ivPropBaseOff.setVisibility(View.VISIBLE);
        } else{
            ivPropHex.setImageResource(R.drawable.prop_stage1_step_special_on);

            RelativeLayout.LayoutParams paramsIconOn = (RelativeLayout.LayoutParams) rlIcon.getLayoutParams();
            // With width 200: left margin 18, right 6, width (int)(200 - 6 - 18) = 176. The top
            // margin is the sum of both ratios, (int)(6 + 18) = 24.
            paramsIconOn.leftMargin = (int)(this.width * MARGIN_LEFT_ICON_ON);
            paramsIconOn.rightMargin = (int)(this.width * MARGIN_RIGHT_ICON_ON);
            paramsIconOn.width = (int)(this.width - (this.width * MARGIN_RIGHT_ICON_ON) - (this.width * MARGIN_LEFT_ICON_ON));
            paramsIconOn.topMargin = (int)(this.width * MARGIN_RIGHT_ICON_ON + this.width * MARGIN_LEFT_ICON_ON);
            rlIcon.setLayoutParams(paramsIconOn);

            ivPropBaseOn.setVisibility(View.VISIBLE);
            ivPropBaseOff.setVisibility(View.GONE);

        }

        //params base on
        RelativeLayout.LayoutParams paramsBaseOn = (RelativeLayout.LayoutParams) ivPropBaseOn.getLayoutParams();
        paramsBaseOn.width = this.width;

        ivPropBaseOn.setLayoutParams(paramsBaseOn);
        //params base off
        RelativeLayout.LayoutParams paramsBaseOff = (RelativeLayout.LayoutParams) ivPropBaseOff.getLayoutParams();
        // With width 200: side margins 28 each, width (int)(200 - 56) = 144, and top margin -46.
        paramsBaseOff.rightMargin = (int)(this.width * MARGIN_LATERAL_BASE);
        paramsBaseOff.leftMargin = (int)(this.width * MARGIN_LATERAL_BASE);
        paramsBaseOff.topMargin = (int)(this.width * HEIGHT_PROPORTION_BASE * MARGIN_TOP_BASE);
        paramsBaseOff.width = (int)(this.width - (this.width * MARGIN_LATERAL_BASE * 2));

        ivPropBaseOff.setLayoutParams(paramsBaseOff);
        //params icon
        RelativeLayout.LayoutParams paramsIcon = (RelativeLayout.LayoutParams) ivPropIcon.getLayoutParams();
        // The icon is inset by the same 16% of width on every side, which is 32 at width 200.
        paramsIcon.rightMargin = (int)(this.width * MARGIN_ICON_PROP);
        paramsIcon.leftMargin = (int)(this.width * MARGIN_ICON_PROP);
        paramsIcon.bottomMargin = (int)(this.width * MARGIN_ICON_PROP);
        paramsIcon.topMargin = (int)(this.width * MARGIN_ICON_PROP);

        ivPropIcon.setLayoutParams(paramsIcon);
    }


    /**
     * Timestamp of the last accepted tap. elapsedRealtime is monotonic, so changes to the wall
     * clock do not affect the throttle.
     */
    private long mLastClickTime = 0;
    public void onClick(){
        // A tap within 1000 ms of the last accepted tap is dropped. The timestamp is updated for
        // every accepted tap, even when the tile turns out to be locked or not playable.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        if (!locked && canPlay) {

            Bundle bundle = new Bundle();
            bundle.putInt("level", this.level);
            mFirebaseAnalytics.logEvent("mission_open_special",bundle);

            MissionsParams missionsParams = new MissionsParams();
            missionsParams.missionId = missionStageSpecialVO.id;
            // Four times the level; for example, level 3 gives missionLevel 12.
            missionsParams.missionLevel = this.level*4;
            missionsParams.difficulty = 1;
            missionsParams.totalTime = 0;
            missionsParams.scoreGoal = 0;
            missionsParams.endLevel = 0;
            // Passes an empty array, so no powerups are sent.
            missionsParams.powerups = new ArrayList<String>().toArray(new String[0]);


            // Removes the level popup if it is showing before the game starts. commit() schedules
            // the removal; it does not run it immediately.
            Fragment prev = getFragmentManager().findFragmentByTag(MissionLevelPopupFragment.MISSION_LEVEL_POPUP_FRAGMENT_TAG);
            if (prev != null) {
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.remove(prev);
                fragmentTransaction.commit();
            }

            // Opens the game on the missions tab. The game name and portrait flag come from the
            // VO, and the tile's level is the starting level.
            GameActivity_.intent(getContext())
                    .gameName(missionStageSpecialVO.gameName)
                    .startingLevel(this.level)
                    .missionsParams(missionsParams)
                    .gameActivityTab(GamesActivity.GAMES_TAB_MISSIONS)
                    .portrait(missionStageSpecialVO.portrait)
                    .start();
        }
    }


}
