/*
 * Builds the map for mission stage 3, the stage whose saved definition is named "kitchen". It
 * loads that definition and the saved progress for stageId 3, then shows the star score and the
 * bonus button state. Once the background has been laid out, it sizes the props and places twelve
 * level icons (levels 25 to 36) and up to three extra-level rows, each made of path dots and an
 * icon. Every size and position is a fraction of the screen width or of a height derived from it,
 * so the map scales with the device. Each icon is a child fragment kept in one of two lists, and
 * updateProgress and updateStage later push reloaded data into those same fragments instead of
 * rebuilding them.
 */
package com.bririlor.prilara.ui.fragments.missions;

import android.graphics.Point;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.Display;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.bririlor.prilara.R;
import com.bririlor.prilara.api.vo.missions.MissionLevelVO;
import com.bririlor.prilara.api.vo.missions.MissionProgressSpecialVO;
import com.bririlor.prilara.api.vo.missions.MissionProgressVO;
import com.bririlor.prilara.api.vo.missions.MissionStageLevelVO;
import com.bririlor.prilara.api.vo.missions.MissionStageSpecialVO;
import com.bririlor.prilara.api.vo.missions.MissionStageVO;
import com.bririlor.prilara.ui.fragments.BaseFragment;
import com.bririlor.prilara.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class MissionStage3Fragment extends BaseFragment implements MissionStageInterface {

    /**
     * View references are filled from the layout by the subclass's onViewChanged and set back to
     * null in its onDestroyView.
     */
    ImageView ivMainBg;
    ImageView ivProp1;
    ImageView ivStar;
    ImageView ivPropWall;
    RelativeLayout rlContainerStage3;
    RelativeLayout rlScore;
    RelativeLayout rlLevelsStage3;
    LinearLayout llBtnBonus;
    TextView tvBtnBonus;
    TextView tvScore;

    /**
     * Saved progress for stageId 3. It stays null until a matching entry is found, and each method
     * here that reads it checks for null first.
     */
    private MissionProgressVO progressVO;
    /**
     * Definition of the stage named "kitchen". When it is null, icons are built without stage data
     * and the score text is left as it is.
     */
    private MissionStageVO missionStageVO;

    // PROPORTIONS
    static final float PROP_01_WIDTH = 0.472f;
    /**
     * Widths and left margins are fractions of the screen width; top margins and SCORE_HEIGHT are
     * fractions of the map height (width * HEIGHT_RATIO).
     */
    static final float PROP_01_LEFT_MARGIN = 0.035f;
    static final float PROP_01_TOP_MARGIN = 0.65f;
    static final float PROP_02_WIDTH = 0.469f;
    static final float PROP_02_TOP_MARGIN = 0.32f;
    static final float PROP_03_WIDTH = 0.365f;
    static final float PROP_03_LEFT_MARGIN = 0.042f;
    static final float PROP_03_TOP_MARGIN = 0.148f;
    static final float PROP_WALL_TOP_MARGIN = 0.073f;
    static final float SCORE_TOP_MARGIN = 0.101f;
    static final float SCORE_LEFT_MARGIN = 0.63f;
    static final float SCORE_WIDTH = 0.333f;
    static final float SCORE_HEIGHT = 0.07f;
    /**
     * These two font sizes, and the star width and margin, are fractions of the score box height
     * rather than of the screen.
     */
    static final float FONT_SIZE_TEXT_BONUS = 0.2f;
    static final float FONT_SIZE_TEXT_SCORE = 0.25f;
    static final float WIDTH_STAR = 0.35f;
    static final float MARGIN_RIGHT_STAR = 0.08f;
    static final float WIDTH_LEVEL_ICON = 0.100f;
    static final float WIDTH_EXTRA_LEVEL_PATH_ICON = 0.05f;
    static final float CONTAINER_BOTTOM_MARGIN = -0.01f;

    /**
     * Map height as a multiple of screen width: a 1080 px wide screen gives a 2862 px tall levels
     * area.
     */
    static final float HEIGHT_RATIO = 2.65f;



    // LEVEL POSITIONS
    static final float[] STAGE_POS_X = {
        0.826f, 0.894f, 0.860f, 0.695f, 0.409f, 0.173f, 0.339f, 0.570f, 0.759f, 0.751f, 0.608f, 0.456f
    };
    /**
     * Top-left corner of each level icon, as fractions of map width (X) and map height (Y). Index
     * i holds level i + 25, and the Y values fall from 0.947 to 0.246, so the levels climb the map
     * from bottom to top.
     */
    static final float[] STAGE_POS_Y = {
        0.947f, 0.879f, 0.808f, 0.745f, 0.721f, 0.677f, 0.605f, 0.550f, 0.483f, 0.383f, 0.313f, 0.246f
    };

    /**
     * Three extra-level rows of four points each. The first three points get a small path dot and
     * the last gets the extra level icon, so row i shows extra level i + 7 at its final point.
     */
    static final float[][] EXTRA_STAGE_POS_X = {
        { 0.677f, 0.628f, 0.583f, 0.467f },
        { 0.503f, 0.541f, 0.592f, 0.521f },
        { 0.597f, 0.684f, 0.764f, 0.810f }
    };
    static final float[][] EXTRA_STAGE_POS_Y = {
        { 0.796f, 0.814f, 0.831f, 0.824f },
        { 0.556f, 0.532f, 0.513f, 0.462f },
        { 0.278f, 0.287f, 0.277f, 0.227f }
    };



    /**
     * Base ids for views created in code. A level container gets 30000 + i (30000 to 30011), an
     * extra container 31000 + row, and a path dot 32000 + row * 100 + column (row 2, column 1
     * gives 32201). With these array sizes the three ranges don't overlap.
     */
    static final int FL_CONTAINER_ID_ = 30000;
    static final int FL_CONTAINER_EXTRA_ID_ = 31000;
    static final int IV_PATH_ID_ = 32000;

    // DATA
    private MissionStageInterface mThis = this;
    /**
     * Elapsed realtime of the last accepted bonus tap; onClickBonus uses it to drop taps less than
     * a second apart.
     */
    private long mLastClickTimeBonusBtn = 0;
    /**
     * Level icon fragments in build order, so index i is level i + 25. updateProgress, updateStage
     * and shakeCurrentLevel all rely on that mapping.
     */
    private List<MissionLevelFragment> missionLevelFragments = new ArrayList<>();
    /**
     * One fragment per extra row actually built. Rows are skipped only from the end, so index i
     * still matches row i and extra level i + 7.
     */
    private List<MissionExtraLevelFragment> missionExtraLevelFragments = new ArrayList<>();


    /**
     * Runs once the views are bound. It reads stage and progress data and refreshes the score and
     * bonus button at once. It then waits for a global layout of the background before sizing and
     * placing anything, because sizes come from the display width and the icons go into the levels
     * container. A null stage list leaves missionStageVO unchanged, and only the first "kitchen"
     * entry is kept.
     */
    public void afterViews() {
        List<MissionStageVO> missionStageVOList = SharedPreferencesUtil.loadMissionStage(getContext());
        if(missionStageVOList != null){
            for (MissionStageVO missionStageVO: missionStageVOList){
                if("kitchen".equals(missionStageVO.name)){
                    this.missionStageVO = missionStageVO;
                    break;
                }
            }
        }
        List<MissionProgressVO> missionProgressVOList = SharedPreferencesUtil.loadMissionProgress(getContext());
        // Only the saved progress entry with stageId 3 applies to this stage. Without one,
        // progressVO keeps its previous value, which is null on first load.
        for (MissionProgressVO missionProgressVO : missionProgressVOList) {
            if(missionProgressVO.stageId == 3) {
                this.progressVO = missionProgressVO;
                break;
            }
        }

        // Score and bonus state depend only on the loaded data, not on layout, so they are set
        // before the listener runs.
        updateScore();
        updateButtonBonus();

        ViewTreeObserver vto = ivMainBg.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is removed first so the sizing and icon creation run on this one
                // layout pass; later layouts would otherwise repeat it.
                ivMainBg.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Sizes come from the display width, not from the measured view, and the levels
                // area height is then forced to width * HEIGHT_RATIO.
                Display display = getActivity().getWindowManager().getDefaultDisplay(); Point size = new Point(); display.getSize(size);
                float scWidth = size.x;
                int scHeight = (int)(scWidth * HEIGHT_RATIO);
                RelativeLayout.LayoutParams rlLevelsStage3Params = (RelativeLayout.LayoutParams)rlLevelsStage3.getLayoutParams();
                rlLevelsStage3Params.height = scHeight;
                rlLevelsStage3.setLayoutParams(rlLevelsStage3Params);

                // Props are placed by margins and truncated to whole pixels: at 1080 x 2862, prop
                // 1 is 509 wide, 37 from the left and 1860 from the top.
                RelativeLayout.LayoutParams prop1Params = (RelativeLayout.LayoutParams)ivProp1.getLayoutParams();
                prop1Params.width = (int)(scWidth * PROP_01_WIDTH);
                prop1Params.leftMargin = (int)(scWidth * PROP_01_LEFT_MARGIN);
                prop1Params.topMargin = (int)(scHeight * PROP_01_TOP_MARGIN);
                ivProp1.setLayoutParams(prop1Params);

                RelativeLayout.LayoutParams propWallParams = (RelativeLayout.LayoutParams)ivPropWall.getLayoutParams();
                propWallParams.topMargin = (int)(scHeight * PROP_WALL_TOP_MARGIN);
                ivPropWall.setLayoutParams(propWallParams);


                // The score box height, truncated to whole pixels. The text and
                // star sizes derive from it. At 2862 px: box 200, bonus text 40, score text 50,
                // star 70, star margin 16.
                float scoreHeight = (int)(scHeight * SCORE_HEIGHT);
                RelativeLayout.LayoutParams scoreParams = (RelativeLayout.LayoutParams)rlScore.getLayoutParams();
                // At 1080 x 2862 the score box sits 289 px from the top and 680 px from the left,
                // and is 359 px wide.
                scoreParams.topMargin = (int)(scHeight * SCORE_TOP_MARGIN);
                scoreParams.leftMargin = (int)(scWidth * SCORE_LEFT_MARGIN);
                scoreParams.width = (int)(scWidth * SCORE_WIDTH);
                scoreParams.height = (int)scoreHeight;
                rlScore.setLayoutParams(scoreParams);


                // Text sizes are set in raw pixels so they follow the box size, not the user's
                // font scale.
                tvBtnBonus.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(scoreHeight * FONT_SIZE_TEXT_BONUS));
                tvScore.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(scoreHeight * FONT_SIZE_TEXT_SCORE));


                LinearLayout.LayoutParams starParams = (LinearLayout.LayoutParams)ivStar.getLayoutParams();
                starParams.width = starParams.height = (int)(scoreHeight * WIDTH_STAR);
                starParams.rightMargin = (int)(scoreHeight * MARGIN_RIGHT_STAR);
                ivStar.setLayoutParams(starParams);


                // Icons are built only while the list is empty, so a second pass cannot add
                // duplicates.
                if(missionLevelFragments.size() == 0) {
                    for (int i = 0; i < STAGE_POS_X.length; i++) {
                        boolean locked = true;
                        int stars = 0;
                        MissionLevelVO missionLevelVO = null;
                        MissionStageLevelVO missionStageLevelVO = null;
                        // Stage data for level i + 25. This loop has no break, so if several
                        // entries share a level number, the last one wins.
                        if (missionStageVO != null){
                            for (MissionStageLevelVO levelVO: missionStageVO.levels){
                                if(levelVO.level == i + 25){
                                    missionStageLevelVO = levelVO;
                                }
                            }
                        }
                        // Progress for the same level; the first match is used.
                        if(progressVO != null) {
                            for (MissionLevelVO levelVO : progressVO.levels) {
                                if (levelVO.level == i + 25) {
                                    missionLevelVO = levelVO;
                                    break;
                                }
                            }
                        }
                        // A level is unlocked only when progress has an entry for it, and its
                        // stars are that entry's difficultLevel. For example, with entries for
                        // levels 25 and 26 only, levels 27 to 36 stay locked with 0 stars.
                        if(missionLevelVO != null){
                            locked = false;
                        }
                        stars = missionLevelVO != null ? missionLevelVO.difficultLevel : 0;

                        MissionLevelFragment fragment = MissionLevelFragment_.builder()
                            .level(i + 25)
                            .stars(stars)
                            .locked(locked)
                            .stageVO(missionStageLevelVO)
                            .width((int)(scWidth * WIDTH_LEVEL_ICON)).build();
                        // Lets the level icon call updateProgress or shakeCurrentLevel on this
                        // stage.
                        fragment.stageParent = mThis;
                        missionLevelFragments.add(fragment);

                        // Each fragment gets its own FrameLayout with a distinct id, since
                        // FragmentTransaction.add places a fragment by container id. Clipping is
                        // off so the icon can draw outside its frame.
                        FrameLayout mFrameLayout = new FrameLayout(getContext());
                        mFrameLayout.setId(FL_CONTAINER_ID_ + i);
                        mFrameLayout.setClipChildren(false);

                        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                        fragmentTransaction.add(mFrameLayout.getId(), fragment, "levelIconStage_3" + i);
                        // The transaction is only scheduled here. The frame is attached on the
                        // next line, before the pending transactions run after both loops.
                        fragmentTransaction.commitAllowingStateLoss();
                        rlLevelsStage3.addView(mFrameLayout);
                        // The frame is one icon width wide, and setX and setY put its top-left
                        // corner at the fractional position; at 1080 x 2862, level 25 lands at
                        // (892, 2710).
                        RelativeLayout.LayoutParams flLayoutParams = new RelativeLayout.LayoutParams(
                            (int)(scWidth * WIDTH_LEVEL_ICON),
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                        mFrameLayout.setLayoutParams(flLayoutParams);
                        mFrameLayout.setX((int)(STAGE_POS_X[i] * scWidth));
                        mFrameLayout.setY((int)(STAGE_POS_Y[i] * scHeight));
                    }

                    for (int i = 0; i < EXTRA_STAGE_POS_X.length; i++) {

                        // A row at or past the stage's specialLevels count is skipped entirely,
                        // dots included. With no stage or no specialLevels array, all three rows
                        // are drawn.
                        if(missionStageVO != null && missionStageVO.specialLevels != null && missionStageVO.specialLevels.length <= i){
                            continue;
                        }
                        for (int j = 0; j < EXTRA_STAGE_POS_X[i].length; j++) {
                            // Only the last point of a row carries the extra level fragment; the
                            // other points are dots.
                            if(j == EXTRA_STAGE_POS_X[i].length - 1) {
                                boolean locked = true;
                                boolean canPlay = false;
                                MissionStageSpecialVO missionStageSpecialVO = null;

                                if (progressVO != null) {
                                    // The icon is locked unless progress has special entry i, and
                                    // playable only when that entry exists and has not been
                                    // played. Without progress it is locked and not playable.
                                    locked = progressVO.specialLevels.length <= i;
                                    canPlay = progressVO.specialLevels.length > i && !progressVO.specialLevels[i].played;
                                }
                                if(missionStageVO != null && missionStageVO.specialLevels != null && missionStageVO.specialLevels.length > i) {
                                    missionStageSpecialVO = missionStageVO.specialLevels[i];
                                }

                                MissionExtraLevelFragment fragment = MissionExtraLevelFragment_.builder()
                                    .level(i + 7)
                                    .locked(locked)
                                    .canPlay(canPlay)
                                    .missionStageSpecialVO(missionStageSpecialVO)
                                    .width((int) (scWidth * WIDTH_LEVEL_ICON)).build();
                                missionExtraLevelFragments.add(fragment);

                                FrameLayout mFrameLayout = new FrameLayout(getContext());
                                mFrameLayout.setId(FL_CONTAINER_EXTRA_ID_ + i);
                                mFrameLayout.setClipChildren(false);

                                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                                fragmentTransaction.add(mFrameLayout.getId(), fragment, "levelExtraIconStage3" + i);
                                fragmentTransaction.commitAllowingStateLoss();
                                rlLevelsStage3.addView(mFrameLayout);
                                RelativeLayout.LayoutParams flLayoutParams = new RelativeLayout.LayoutParams(
                                    (int)(scWidth * WIDTH_LEVEL_ICON),
                                    RelativeLayout.LayoutParams.WRAP_CONTENT);
                                mFrameLayout.setLayoutParams(flLayoutParams);
                                mFrameLayout.setX((int) (EXTRA_STAGE_POS_X[i][j] * scWidth));
                                mFrameLayout.setY((int) (EXTRA_STAGE_POS_Y[i][j] * scHeight));
                            } else {
                                // Path dot: a plain ImageView at half the level icon width, e.g.
                                // 54 px on a 1080 px screen.
                                ImageView levelStartsPathIv = new ImageView(getContext());
                                levelStartsPathIv.setId(IV_PATH_ID_ + i * 100 + j);
                                levelStartsPathIv.setImageResource(R.drawable.prop_level_base_light);
                                rlLevelsStage3.addView(levelStartsPathIv);
                                RelativeLayout.LayoutParams flLayoutParams = new RelativeLayout.LayoutParams(
                                    (int)(scWidth * WIDTH_EXTRA_LEVEL_PATH_ICON),
                                    RelativeLayout.LayoutParams.WRAP_CONTENT);
                                levelStartsPathIv.setLayoutParams(flLayoutParams);
                                levelStartsPathIv.setX((int) (EXTRA_STAGE_POS_X[i][j] * scWidth));
                                levelStartsPathIv.setY((int) (EXTRA_STAGE_POS_Y[i][j] * scHeight));
                            }
                        }
                    }
                    // Creates the level fragments now. A progress or stage update that came before
                    // the commit would set fields that the fragments then overwrite from their
                    // arguments.
                    getFragmentManager().executePendingTransactions();
                }
            }
        });
    }

    /**
     * Opens the bonus popup when the stage is loaded and progress shows the bonus as earned but
     * not yet received. A tap within 1000 ms of the last accepted tap is dropped, and the
     * timestamp is updated even when the popup conditions fail. For taps at 5000, 5800 and 6000
     * ms, the second is dropped and the third passes.
     */
    public void onClickBonus() {
        if (SystemClock.elapsedRealtime() - mLastClickTimeBonusBtn < 1000){
            return;
        }
        mLastClickTimeBonusBtn = SystemClock.elapsedRealtime();
        if(missionStageVO != null && progressVO != null && progressVO.bonusLevel && !progressVO.bonusReceived) {
            // The popup gets the stage's bonus list, stage number 3, and this stage as its
            // MissionStageInterface callback.
            MissionBonusFragment missionBonusFragment = MissionBonusFragment_.builder()
                .bonusVOS(missionStageVO.bonus).stageNumber(3).build();
            missionBonusFragment.missionStageInterface = mThis;
            // The popup is added over the whole activity content through the activity's fragment
            // manager and put on the back stack, so Back removes it. commitAllowingStateLoss lets
            // it commit even after state has been saved.
            getActivity().getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.fadein, R.anim.fadeout, R.anim.fadein, R.anim.fadeout)
                .add(android.R.id.content, missionBonusFragment, "MISSION_LEVEL_POPUP_FRAGMENT_TAG")
                .addToBackStack(null)
                .commitAllowingStateLoss();
        }
    }

    /**
     * Uses the same bonus condition as onClickBonus; without progress the button stays disabled.
     */
    public void updateButtonBonus(){
        if(progressVO != null && progressVO.bonusLevel && !progressVO.bonusReceived) {
            llBtnBonus.setEnabled(true);
        } else {
            llBtnBonus.setEnabled(false);
        }
    }

    /**
     * Shows currentStars / totalStars, e.g. "14 / 36". When progress or stage data is missing, the
     * text view keeps whatever it showed.
     */
    public void updateScore(){
        if(progressVO != null && missionStageVO != null){
            String scoreText = "0 / " + missionStageVO.totalStars;
            scoreText = progressVO != null ? progressVO.currentStars + " / " + missionStageVO.totalStars : scoreText;
            tvScore.setText(scoreText);
        }
    }

    /**
     * Reloads progress for stageId 3 and pushes it into the existing fragments without rebuilding
     * them. Fragments are only ever unlocked here: a level or row with no progress entry keeps its
     * current state. The score and bonus button are refreshed last.
     */
    @Override
    public void updateProgress() {
        List<MissionProgressVO> missionProgressVOList = SharedPreferencesUtil.loadMissionProgress(getContext());
        for (MissionProgressVO missionProgressVO : missionProgressVOList) {
            if(missionProgressVO.stageId == 3) {
                this.progressVO = missionProgressVO;
                break;
            }
        }
        // Index i matches level i + 25 because the list was filled in that order.
        for (int i = 0; i < missionLevelFragments.size(); i++) {
            MissionLevelVO missionLevelVO = null;
            if(progressVO != null) {
                for (MissionLevelVO levelVO : progressVO.levels) {
                    if (levelVO.level == i + 25) {
                        missionLevelVO = levelVO;
                        break;
                    }
                }
            }
            if(missionLevelVO != null) {
                missionLevelFragments.get(i).locked = false;
                missionLevelFragments.get(i).stars = missionLevelVO.difficultLevel;
                missionLevelFragments.get(i).updateProgress();
            }
        }
        for (int i = 0; i < missionExtraLevelFragments.size(); i++) {
            MissionProgressSpecialVO missionProgressSpecialVO = null;
            if(progressVO != null && progressVO.specialLevels.length > i) {
                missionProgressSpecialVO = progressVO.specialLevels[i];
            }
            if(missionProgressSpecialVO != null) {
                missionExtraLevelFragments.get(i).locked = false;
                missionExtraLevelFragments.get(i).canPlay = !missionProgressSpecialVO.played;
                missionExtraLevelFragments.get(i).calculateProportions();
            }
        }
        updateScore();
        updateButtonBonus();
    }

    /**
     * Reloads the "kitchen" definition and gives each existing fragment its matching level or
     * special data. If no such entry is found, the previous definition is reused; if none was ever
     * loaded, nothing changes. A fragment whose level is missing from the new definition gets
     * null.
     */
    public void updateStage(){
        List<MissionStageVO> missionStageVOList = SharedPreferencesUtil.loadMissionStage(getContext());
        if(missionStageVOList != null){
            for (MissionStageVO missionStageVO: missionStageVOList){
                if("kitchen".equals(missionStageVO.name)){
                    this.missionStageVO = missionStageVO;
                    break;
                }
            }
        }
        if(missionStageVO != null) {
            for (int i = 0; i < missionLevelFragments.size(); i++) {
                MissionStageLevelVO missionStageLevelVO = null;
                // Here the first matching level wins, unlike the build loop in afterViews.
                for (MissionStageLevelVO levelVO : missionStageVO.levels) {
                    if (levelVO.level == i + 25) {
                        missionStageLevelVO = levelVO;
                        break;
                    }
                }
                missionLevelFragments.get(i).stageVO = missionStageLevelVO;
            }

            for (int i = 0; i < missionExtraLevelFragments.size(); i++) {

                MissionStageSpecialVO missionStageSpecialVO = null;
                if(missionStageVO != null && missionStageVO.specialLevels != null && missionStageVO.specialLevels.length > i) {
                    missionStageSpecialVO = missionStageVO.specialLevels[i];
                }
                missionExtraLevelFragments.get(i).missionStageSpecialVO = missionStageSpecialVO;
            }
        }
    }

    /**
     * Shakes the first unlocked icon with zero stars in list order, which is the lowest such level
     * from 25 upward. Does nothing when every unlocked level already has stars.
     */
    @Override
    public void shakeCurrentLevel(){
        for (MissionLevelFragment fr: missionLevelFragments) {
            if(!fr.locked && fr.stars == 0) {
                fr.shake();
                break;
            }
        }
    }
}
