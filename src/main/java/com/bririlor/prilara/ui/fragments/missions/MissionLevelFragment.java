/*
 * Shows one level marker on a mission stage: a hexagon icon picked from the lock state and star
 * count, the level number, a base image under it, and a pulsing glow shown only on an unlocked
 * level with no stars yet. The fields level, stars, width, stageVO and locked must be set before
 * init runs. init sizes every view from width once the first layout pass has happened, then sets
 * the icon and text; updateProgress reapplies the icon and glow after stars or locked change. A
 * click is accepted at most once per second: a locked level or missing stage makes stageParent
 * shake, otherwise a popup fragment opens.
 */
package com.bririlor.prilara.ui.fragments.missions;

import android.os.SystemClock;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bririlor.prilara.R;
import com.bririlor.prilara.api.vo.missions.MissionStageLevelVO;
import com.bririlor.prilara.ui.fragments.BaseFragment;

public class MissionLevelFragment extends BaseFragment {

    ImageView ivPropBase;
    ImageView ivPropHex;
    ImageView ivPropGlow;
    TextView tvLevel;

    //these arguments are changing depending on the level
    //will be passed using the fragment builder (Android Annotations)
    int level;
    int stars;
    int width;
    MissionStageLevelVO stageVO;
    boolean locked;

    /**
     * Each ratio below is multiplied by width, e.g. width 200 gives a 90 px font, a 100 px text
     * box and a 16 px text top margin.
     */
    static final float FONT_SIZE_TEXT = 0.45f;
    static final float HEIGHT_TEXT = 0.5f;
    static final float MARGIN_TOP_TEXT = 0.080f;
    static float MARGIN_TOP_GLOW;
    static float MARGIN_LEFT_GLOW;
    static float WIDTH_GLOW = 1.80f;
    /**
     * For width 200: the base height is (int)85.2 = 85, the side margins are 30 each, the top
     * margin is (int)-42.5 = -42 (the cast truncates toward zero, pulling the base up), and the
     * base width is 140.
     */
    static final float MARGIN_LATERAL_BASE = 0.150f;
    static final float MARGIN_TOP_BASE = -0.500f;
    public static final float BASE_HEIGHT_RATIO = 0.426f;

    final static int LEVEL_ICON_OFF = R.drawable.prop_stage1_step_off;
    /**
     * Indexed by stars, so an unlocked level needs stars in 0..3; any other value throws
     * ArrayIndexOutOfBoundsException in init or updateProgress.
     */
    final static int[] LEVEL_ICON_ON = {
            R.drawable.prop_stage1_step_on0,
            R.drawable.prop_stage1_step_on1,
            R.drawable.prop_stage1_step_on2,
            R.drawable.prop_stage1_step_on3
    };

    public MissionStageInterface stageParent;

    /**
     * Time of the last accepted click in elapsedRealtime milliseconds; 0 lets the first click
     * through.
     */
    private long mLastClickTime = 0;

    public void init() {
        // The glow marks the next playable level: unlocked and not yet starred.
        if(locked || stars != 0) {
            ivPropGlow.setVisibility(View.GONE);
        } else {
            ivPropGlow.setVisibility(View.VISIBLE);
            Animation pulse = AnimationUtils.loadAnimation(getContext(), R.anim.grow_mission_level_glow);
            ivPropGlow.startAnimation(pulse);
        }

        final ViewTreeObserver vto = ivPropHex.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so the resize runs once; setting layout params here triggers
                // another layout pass. The observer is fetched again: `vto` may come from before the
                // view was attached, and is then merged into the window's and no longer alive.
                ivPropHex.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // This height is used only for the base's negative top margin.
                int height = (int)(width * BASE_HEIGHT_RATIO);

                //scale base
                RelativeLayout.LayoutParams llp = (RelativeLayout.LayoutParams)ivPropBase.getLayoutParams();
                llp.rightMargin = (int)(width * MARGIN_LATERAL_BASE);
                llp.leftMargin = (int)(width * MARGIN_LATERAL_BASE);
                llp.topMargin = (int)(height * MARGIN_TOP_BASE);
                llp.width = (int)(width - (2 * (width * MARGIN_LATERAL_BASE))); //width minus the margins
                ivPropBase.setLayoutParams(llp);

                //scale mission prop
                RelativeLayout.LayoutParams layoutPropP = (RelativeLayout.LayoutParams) ivPropHex.getLayoutParams();
                layoutPropP.width = width;
                ivPropHex.setLayoutParams(layoutPropP);

                //scale text
                RelativeLayout.LayoutParams paramsText = (RelativeLayout.LayoutParams)tvLevel.getLayoutParams();
                paramsText.topMargin = (int)(width * MARGIN_TOP_TEXT);
                paramsText.height = (int)(width * HEIGHT_TEXT);
                paramsText.width = width;
                tvLevel.setLayoutParams(paramsText);
                // The size is set in raw pixels, so the text follows the marker width and not the
                // user's font scale.
                tvLevel.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(width * FONT_SIZE_TEXT));

                //scale glow
                RelativeLayout.LayoutParams layoutGlow = (RelativeLayout.LayoutParams) ivPropGlow.getLayoutParams();
                layoutGlow.topMargin = (int)(width * MARGIN_TOP_GLOW);
                layoutGlow.leftMargin = (int)(width * MARGIN_LEFT_GLOW);
                layoutGlow.width = (int)(width * WIDTH_GLOW);
                ivPropGlow.setLayoutParams(layoutGlow);
            }
        });

        if (locked) {
            ivPropHex.setImageResource(LEVEL_ICON_OFF);
        } else {
            ivPropHex.setImageResource(LEVEL_ICON_ON[stars]);
        }
        tvLevel.setText(String.valueOf(level));
    }

    public void updateProgress() {
        // The views are null before they are bound and after onDestroyView, so the
        // NullPointerException is logged instead of thrown.
        try {
            if (locked) {
                ivPropHex.setImageResource(LEVEL_ICON_OFF);
            } else {
                ivPropHex.setImageResource(LEVEL_ICON_ON[stars]);
            }

            //glow can be invisible or visible
            if (locked || stars != 0) {
                ivPropGlow.setVisibility(View.GONE);
                // Without clearAnimation, a pulse started earlier would keep running on the hidden
                // view.
                ivPropGlow.clearAnimation();
            } else {
                ivPropGlow.setVisibility(View.VISIBLE);
                Animation pulse = AnimationUtils.loadAnimation(getContext(), R.anim.grow_mission_level_glow);
                ivPropGlow.startAnimation(pulse);
            }
        }catch (NullPointerException e){
            Log.e("MLF_UPDATE_PROGRESS",e.toString());
        }
    }

    public void onClick() {
        //DOUBLE CLICK PROTECTOR
        if(SystemClock.elapsedRealtime() - mLastClickTime < 1000){
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        //locked level or missing stage info: let the parent shake the current level instead
        if(stageVO == null || locked) {
            if(stageParent != null){
                stageParent.shakeCurrentLevel();
            }
            return;
        }

        // The star count is passed as the popup's difficulty.
        MissionLevelPopupFragment pop = MissionLevelPopupFragment_.builder().difficulty(stars).level(level).stage(stageVO).build();
        // The popup is laid over the whole activity content and put on the back stack so Back
        // removes it; commitAllowingStateLoss does not throw after state is saved, but the popup
        // may then be lost on restore.
        getActivity().getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.fadein, R.anim.fadeout, R.anim.fadein, R.anim.fadeout)
                .add(android.R.id.content, pop, MissionLevelPopupFragment.MISSION_LEVEL_POPUP_FRAGMENT_TAG)
                .addToBackStack(null).commitAllowingStateLoss();
    }

    public void shake() {
        // A single Animation instance drives both views so the number and icon bounce together.
        Animation shake = AnimationUtils.loadAnimation(getContext(), R.anim.bounce_up);
        tvLevel.startAnimation(shake);
        ivPropHex.startAnimation(shake);
    }
}
