/*
 * Draws the second mission stage as a tall map whose props, score box and level icons are all
 * sized and placed as fractions of the screen width. afterViews reads the cached stage definition
 * named "room" and the progress entry with stageId 2. It then waits for the first global layout to
 * size the views and create one MissionLevelFragment per regular level and one
 * MissionExtraLevelFragment per extra path. Those child fragments are kept in two lists and
 * receive this object as their MissionStageInterface, so later calls to updateProgress,
 * updateStage and shakeCurrentLevel reach them through the lists. afterViews must run after the
 * view fields are bound, because every method here writes to them.
 */
package com.bririlor.prilara.ui.fragments.missions;

import android.graphics.Point;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.Display;
import android.view.ViewGroup;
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

/**
 * Fragment de la fase 2 de la misión.
 */
public class MissionStage2Fragment extends BaseFragment implements MissionStageInterface{

    /**
     * Passed to the child level and bonus fragments so they can call back into this stage; the
     * anonymous layout listener below uses it because `this` there would be the listener itself.
     */
    private MissionStageInterface mThis = this;

    /**
     * These view fields are bound by the subclass before afterViews runs and are cleared when the
     * view is destroyed, so the methods below assume a live view.
     */
    ImageView ivMainBg;
    ImageView ivProp7;
    ImageView ivStar;
    ImageView ivPropWall;
    RelativeLayout rlContainerStage2;
    RelativeLayout rlScore;
    RelativeLayout rlLevelsStage2;
    FrameLayout flContainerStage2;
    LinearLayout llBtnBonus;
    TextView tvBtnBonus;
    TextView tvScore;

    /**
     * Stage definition whose name is "room"; it stays null when none is cached, which leaves level
     * icons without stage data and the score text unset.
     */
    private MissionStageVO missionStageVO;
    /**
     * Progress entry with stageId 2; while it is null every regular and extra level is built
     * locked, with 0 stars.
     */
    private MissionProgressVO progressVO;

    // Properties proportions
    static final float WIDTH_LEVEL_ICON = 0.1f;
    /**
     * Width of each light image on an extra-level path, as a fraction of screen width; at 1080 px
     * wide this gives 54 px.
     */
    static final float WIDTH_EXTRA_LEVEL_PATH_ICON = 0.05f;
    static final float PROP_07_TOP_MARGIN = 0.45f;
    static final float PROP_01_LEFT_MARGIN = 0.26f;
    static final float PROP_01_TOP_MARGIN = 0.81f;
    static final float PROP_02_TOP_MARGIN = 0.43f;
    static final float PROP_03_LEFT_MARGIN = 0.022f;
    static final float PROP_03_TOP_MARGIN = 0.51f;
    static final float PROP_04_TOP_MARGIN = 0.67f;
    static final float PROP_05_TOP_MARGIN = 0.843f;
    static final float PROP_06_TOP_MARGIN = 0.51f;
    static final float PROP_08_LEFT_MARGIN = 0.009f;
    static final float PROP_08_TOP_MARGIN = 0.324f;
    static final float PROP_09_TOP_MARGIN = 0.321f;
    static final float PROP_10_LEFT_MARGIN = 0.573f;
    static final float PROP_10_TOP_MARGIN = 0.156f;
    static final float PROP_01_WIDTH = 0.21f;
    static final float PROP_02_WIDTH = 0.36f;
    static final float PROP_03_WIDTH = 0.40f;
    static final float PROP_04_WIDTH = 0.41f;
    static final float PROP_05_WIDTH = 0.146f;
    static final float PROP_06_WIDTH = 0.235f;
    static final float PROP_08_WIDTH = 0.386f;
    static final float PROP_09_WIDTH = 0.314f;
    static final float PROP_10_WIDTH = 0.30f;
    static final float PROP_WALL_TOP_MARGIN = 0.0f;
    static final float PROP_DOOR_TOP_MARGIN = 0.006f;
    static final float PROP_DOOR_WIDTH_HEIGHT_RATIO = 0.949f;
    static final float SCORE_HEIGHT = 0.07f;
    static final float SCORE_TOP_MARGIN = 0.08f;
    static final float SCORE_LEFT_MARGIN = 0.617f;
    static final float SCORE_WIDTH = 0.333f;
    static final float FONT_SIZE_TEXT_BONUS = 0.2f;
    static final float FONT_SIZE_TEXT_SCORE = 0.25f;
    static final float MARGIN_RIGHT_STAR = 0.08f;
    static final float CONTAINER_BOTTOM_MARGIN = -0.078f;
    static final float WIDTH_STAR = 0.35f;
    /**
     * Map height over screen width; every vertical fraction in this class is applied to width ×
     * 2.6, so a 1080 px wide screen gives a 2808 px map.
     */
    public static final float HEIGHT_RATIO = 2.6f;

    // Custom IDs.
    static final int FL_CONTAINER_ID_ = 20000;
    /**
     * Extra row i gets container id 21000 + i, which keeps it apart from the 20000 + i range of
     * regular containers so each fragment lands in its own container.
     */
    static final int FL_CONTAINER_EXTRA_ID_ = 21000;
    /**
     * Path light views get 22000 + row × 100 + step, so row 2, step 1 gives 22201.
     */
    static final int IV_PATH_ID_ = 22000;

    // Level button positions
    float STAGE_POS_X[] = new float[] {0.508f, 0.539f, 0.539f, 0.393f, 0.428f, 0.556f, 0.669f, 0.671f, 0.451f, 0.385f, 0.367f, 0.369f};
    /**
     * Y fractions of the map height, paired by index with STAGE_POS_X; index i holds the icon for
     * level i + 13, and the array length of 12 sets how many regular levels are built.
     */
    float STAGE_POS_Y[] = new float[] {0.96f, 0.896f, 0.782f, 0.748f, 0.686f, 0.643f, 0.602f, 0.522f, 0.438f, 0.347f, 0.267f, 0.181f};

    // Extra button positions
    float EXTRA_STAGE_POS_X[][] = new float[][] {
            new float[] {0.504f, 0.567f, 0.628f, 0.688f},
            new float[] {0.670f, 0.714f, 0.672f, 0.677f},
            new float[] {0.304f, 0.256f, 0.210f, 0.120f}
    };
    /**
     * Y fractions matching EXTRA_STAGE_POS_X row by row; in each row the first three points are
     * path lights and the last is the extra-level icon, and the row count of 3 sets how many extra
     * levels are built.
     */
    float EXTRA_STAGE_POS_Y[][] = new float[][] {
            new float[] {0.753f, 0.740f, 0.727f, 0.679f},
            new float[] {0.492f, 0.475f, 0.456f, 0.401f},
            new float[] {0.205f, 0.222f, 0.240f, 0.189f},
    };

    /**
     * Time of the last accepted bonus click on the elapsedRealtime clock; starting at 0 measures
     * the first click against boot time.
     */
    private long mLastClickTimeBonusBtn = 0;

    /**
     * Index i of this list is the fragment for level i + 13, and index i of the extra list is
     * extra row i; updateProgress and updateStage rely on that order.
     */
    private List<MissionLevelFragment> missionLevelFragments = new ArrayList<MissionLevelFragment>();
    private List<MissionExtraLevelFragment> missionExtraLevelFragments = new ArrayList<MissionExtraLevelFragment>();

    /**
     * Loads the cached stage and progress data and sets the wall image, score and bonus button
     * right away. All size-dependent work waits for the first layout pass of the background image.
     */
    public void afterViews() {
        List<MissionStageVO> missionStageVOS = SharedPreferencesUtil.loadMissionStage(getContext());
        if (missionStageVOS != null) {
            for (MissionStageVO missionStageVO : missionStageVOS) {
                // Takes the first stage with that name; if none matches, missionStageVO keeps its
                // earlier value.
                if ("room".equals(missionStageVO.name)) {
                    this.missionStageVO = missionStageVO;
                    break;
                }
            }
        }
        List<MissionProgressVO> missionProgressVOS = SharedPreferencesUtil.loadMissionProgress(getContext());
        // The first entry with stageId 2 wins; with no such entry progressVO stays null.
        for (MissionProgressVO missionProgressVO : missionProgressVOS) {
            if (missionProgressVO.stageId == 2) {
                progressVO = missionProgressVO;
                break;
            }
        }
        // Any progress list longer than two entries switches the wall to its open image, and
        // nothing in this class switches it back.
        if (missionProgressVOS.size() > 2) { // Si hay progreso de una etapa posterior, tenemos que abrir la puerta.
            ivPropWall.setImageResource(R.drawable.prop_stage2_wall_open);
        }
        updateScore();
        updateButtonBonus();
        // Creamos los niveles y los añadimos al layout.
        // Cuando todas las vistas se han medido y posicionado, liberamos el ViewTreeObserver en este caso para calcular la posición de los puntos sobre la imagen.
        // Esto sólo aplica para obtener las posiciones en X e Y.
        ivMainBg.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removed first so the sizing runs once: the layout-param changes below
                        // trigger more layout passes, which would otherwise call this again.
                        ivMainBg.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        // Obtenemos la anchura de la pantalla, de la que dependen todas las medidas del mapa.
                        Display display = getActivity().getWindowManager().getDefaultDisplay();
                        Point size = new Point();
                        display.getSize(size);
                        int width = size.x;
                        // Map size comes from the display width, not the view size; 1080 px wide
                        // gives mapHeight (int)(1080 × 2.6) = 2808 and a levels container of
                        // (int)(2808 × 0.98) = 2751 px.
                        RelativeLayout.LayoutParams rlLevelsStage2Params = (RelativeLayout.LayoutParams) rlLevelsStage2.getLayoutParams();
                        int mapHeight = (int) (size.x * HEIGHT_RATIO);
                        int containerHeight = (int) (mapHeight * 0.98f);
                        rlLevelsStage2Params.height = containerHeight;
                        rlLevelsStage2.setLayoutParams(rlLevelsStage2Params);

                        RelativeLayout.LayoutParams prop7Params = (RelativeLayout.LayoutParams) ivProp7.getLayoutParams();
                        int prop7Top = (int) (mapHeight * PROP_07_TOP_MARGIN);
                        prop7Params.topMargin = prop7Top;
                        ivProp7.setLayoutParams(prop7Params);

                        RelativeLayout.LayoutParams propWallParams = (RelativeLayout.LayoutParams) ivPropWall.getLayoutParams();
                        int propWallTop = (int) (mapHeight * PROP_WALL_TOP_MARGIN);
                        propWallParams.topMargin = propWallTop;
                        ivPropWall.setLayoutParams(propWallParams);

                        ivPropWall.getHeight();

                        // With a 2808 px map the score box is 196 px tall, 224 px from the top and
                        // (int)(1080 × 0.617) = 666 px from the left.
                        int scoreHeight = (int) (mapHeight * SCORE_HEIGHT);
                        int scoreTop = (int) (mapHeight * SCORE_TOP_MARGIN);
                        int scoreLeft = (int) (width * SCORE_LEFT_MARGIN);
                        RelativeLayout.LayoutParams scoreParams = (RelativeLayout.LayoutParams) rlScore.getLayoutParams();
                        scoreParams.topMargin = scoreTop;
                        scoreParams.leftMargin = scoreLeft;
                        scoreParams.width = (int) (width * SCORE_WIDTH);
                        scoreParams.height = scoreHeight;
                        rlScore.setLayoutParams(scoreParams);

                        // Text sizes are set in pixels from the score box height so they scale
                        // with the map; a 196 px box gives 39 px bonus text and 49 px score text.
                        tvBtnBonus.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (scoreHeight * FONT_SIZE_TEXT_BONUS));
                        tvScore.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (scoreHeight * FONT_SIZE_TEXT_SCORE));

                        LinearLayout.LayoutParams starParams = (LinearLayout.LayoutParams) ivStar.getLayoutParams();
                        // The star is square; a 196 px score height gives a 68 px star with a 15
                        // px right margin.
                        starParams.width = (int) (scoreHeight * WIDTH_STAR);
                        starParams.height = (int) (scoreHeight * WIDTH_STAR);
                        starParams.rightMargin = (int) (scoreHeight * MARGIN_RIGHT_STAR);
                        ivStar.setLayoutParams(starParams);

                        // Icons are built only while the list is empty, so a later pass on this
                        // instance adds no duplicate fragments or containers.
                        if (missionLevelFragments.size() == 0) {

                            // Añadimos los niveles regulares.
                            for (int i = 0; i < STAGE_POS_X.length; i++) {
                                MissionStageLevelVO missionStageLevelVO = null;
                                if (missionStageVO != null) {
                                    // There is no break here, so when several stage levels carry
                                    // the same number the last one is used.
                                    for (MissionStageLevelVO missionStageLevelVOAux : missionStageVO.levels) {
                                        if (missionStageLevelVOAux.level == i + 13) {
                                            missionStageLevelVO = missionStageLevelVOAux;
                                        }
                                    }
                                }
                                MissionLevelVO currentMissionLevelVO = null;
                                if (progressVO != null) {
                                    for (MissionLevelVO missionLevelVO : progressVO.levels) {
                                        if (missionLevelVO.level == i + 13) {
                                            currentMissionLevelVO = missionLevelVO;
                                            break;
                                        }
                                    }
                                }
                                // A level counts as unlocked only when progress has an entry for
                                // it, and its star count is that entry's difficultLevel.
                                boolean locked = currentMissionLevelVO == null;
                                int stars = 0;
                                if (currentMissionLevelVO != null) {
                                    stars = currentMissionLevelVO.difficultLevel;
                                }
                                // Regular index i maps to level i + 13, so the 12 positions give
                                // levels 13 to 24.
                                MissionLevelFragment_.FragmentBuilder_ fragmentBuilder = MissionLevelFragment_.builder().level(i + 13).stars(stars).locked(locked).stageVO(missionStageLevelVO);

                                // Icon width is 10% of screen width, 108 px at 1080 px wide; the
                                // same value sizes the container.
                                int currentWidth = (int) (width * WIDTH_LEVEL_ICON);
                                MissionLevelFragment missionLevelFragment = fragmentBuilder.width(currentWidth).build();
                                missionLevelFragment.stageParent = mThis;
                                missionLevelFragments.add(missionLevelFragment);

                                FrameLayout flContainer = new FrameLayout(getContext());
                                // The transaction finds its container by this id, so each
                                // container needs a distinct one; index 3 gets 20003.
                                flContainer.setId(FL_CONTAINER_ID_ + i);
                                // Lets the level fragment draw beyond the container's bounds.
                                flContainer.setClipChildren(false);
                                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                                transaction.add(flContainer.getId(), missionLevelFragment, "levelIconStage2" + i);
                                // The commit is queued rather than run at once, so the container
                                // added on the next line is already in rlLevelsStage2 when the
                                // fragment manager looks up its id. commitAllowingStateLoss also
                                // commits after the state is saved, but such a transaction is not
                                // kept in that saved state.
                                transaction.commitAllowingStateLoss();
                                rlLevelsStage2.addView(flContainer);
                                flContainer.setLayoutParams(new RelativeLayout.LayoutParams(currentWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
                                // Positions are absolute pixel offsets inside the levels
                                // container; for level 13 at 1080 px wide, X = (int)(1080 × 0.508)
                                // = 548 and Y = (int)(2808 × 0.96) = 2695.
                                flContainer.setX((int) (width * STAGE_POS_X[i]));
                                flContainer.setY((int) (mapHeight * STAGE_POS_Y[i]));
                            }

                            // Añadimos los niveles extra.
                            for (int i = 0; i < EXTRA_STAGE_POS_X.length; i++) {
                                // A row is built when the stage data or its special-level array is
                                // missing, or when the array has an entry at index i. Only a
                                // present array with i or fewer entries skips the row, and then
                                // all later rows are skipped too.
                                if (missionStageVO == null || missionStageVO.specialLevels == null || missionStageVO.specialLevels.length > i) {
                                    // Primero añadimos la luz del camino del nivel extra.
                                    for (int j = 0; j < EXTRA_STAGE_POS_X[i].length; j++) {
                                        // The last point of each row holds the extra-level icon;
                                        // the earlier points each get a path light image.
                                        if (j == EXTRA_STAGE_POS_X[i].length -1) {
                                            boolean locked = true;
                                            boolean canPlay = false;
                                            if (progressVO != null) {
                                                // With progress present, row i is unlocked when
                                                // progress has a special-level entry at i, and it is
                                                // playable when that entry is not yet played.
                                                // Without progress the row stays locked and cannot
                                                // be played.
                                                locked = progressVO.specialLevels.length <= i;
                                                canPlay = progressVO.specialLevels.length > i && !progressVO.specialLevels[i].played;
                                            }
                                            MissionStageSpecialVO missionStageSpecialVO = null;
                                            if (missionStageVO != null && missionStageVO.specialLevels != null && missionStageVO.specialLevels.length > i) {
                                                missionStageSpecialVO = missionStageVO.specialLevels[i];
                                            }
                                            // Extra row i maps to level i + 4, so the three rows
                                            // give extra levels 4 to 6.
                                            MissionExtraLevelFragment_.FragmentBuilder_ fragmentBuilder = MissionExtraLevelFragment_.builder().level(i + 4).locked(locked).canPlay(canPlay).missionStageSpecialVO(missionStageSpecialVO);
                                            int currentWidth = (int) (width * WIDTH_LEVEL_ICON);
                                            MissionExtraLevelFragment missionExtraLevelFragment = fragmentBuilder.width(currentWidth).build();
                                            missionExtraLevelFragments.add(missionExtraLevelFragment);

                                            FrameLayout flContainer = new FrameLayout(getContext());
                                            // Extra containers take 21000 + i, so the third row
                                            // gets 21002.
                                            flContainer.setId(FL_CONTAINER_EXTRA_ID_ + i);
                                            flContainer.setClipChildren(false);
                                            FragmentTransaction transaction = getFragmentManager().beginTransaction();
                                            transaction.add(flContainer.getId(), missionExtraLevelFragment, "levelExtraIconStage2" + i);
                                            transaction.commitAllowingStateLoss();
                                            rlLevelsStage2.addView(flContainer);
                                            flContainer.setLayoutParams(new RelativeLayout.LayoutParams(currentWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
                                            flContainer.setX((int) (width * EXTRA_STAGE_POS_X[i][j]));
                                            flContainer.setY((int) (mapHeight * EXTRA_STAGE_POS_Y[i][j]));
                                        } else {
                                            ImageView ivPath = new ImageView(getContext());
                                            ivPath.setId(IV_PATH_ID_ + i * 100 + j);
                                            ivPath.setImageResource(R.drawable.prop_level_base_light);
                                            rlLevelsStage2.addView(ivPath);
                                            // Path lights are half the width of a level icon and
                                            // use the same fraction-of-width and fraction-of-map
                                            // placement.
                                            ivPath.setLayoutParams(new RelativeLayout.LayoutParams((int) (width * WIDTH_EXTRA_LEVEL_PATH_ICON), ViewGroup.LayoutParams.WRAP_CONTENT));
                                            ivPath.setX((int) (width * EXTRA_STAGE_POS_X[i][j]));
                                            ivPath.setY((int) (mapHeight * EXTRA_STAGE_POS_Y[i][j]));
                                        }
                                    }
                                }
                            }
                            // Creates the level fragments now. A progress or stage update that came
                            // before the commit would set fields that the fragments then overwrite
                            // from their arguments.
                            getFragmentManager().executePendingTransactions();
                        }
                    }
                });
    }

    /**
     * Opens the bonus popup over the whole activity content when stage data exists and progress
     * reports an unclaimed bonus; the popup is given this stage so it can report back.
     */
    public void onClickBonus() {
        // Evitamos que el onClick salte más de una vez en menos de un segundo.
        if (SystemClock.elapsedRealtime() - mLastClickTimeBonusBtn < 1000){
            return;
        }
        // The timestamp updates even when no popup opens, so any tap starts a new one-second
        // window.
        mLastClickTimeBonusBtn = SystemClock.elapsedRealtime();
        if (missionStageVO != null && progressVO != null && progressVO.bonusLevel && !progressVO.bonusReceived) {
            MissionBonusFragment missionBonusFragment = MissionBonusFragment_.builder().bonusVOS(missionStageVO.bonus).stageNumber(2).build();
            missionBonusFragment.missionStageInterface = mThis;
            // Added through the activity's fragment manager onto android.R.id.content with a
            // back-stack entry, so the back action pops the popup with the fade animations.
            getActivity().getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.fadein, R.anim.fadeout, R.anim.fadein, R.anim.fadeout)
                    .add(android.R.id.content, missionBonusFragment, "MISSION_LEVEL_POPUP_FRAGMENT_TAG")
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Enabled only while progress marks a bonus level that has not been received; with no progress
     * the button is disabled.
     */
    public void updateButtonBonus() {
        if (progressVO != null && progressVO.bonusLevel && !progressVO.bonusReceived) {
            llBtnBonus.setEnabled(true);
        } else {
            llBtnBonus.setEnabled(false);
        }
    }

    /**
     * Shows "current / total" stars, so 7 current of 36 total reads "7 / 36". With either progress
     * or stage data missing the text is left as it was.
     */
    public void updateScore() {
        if (progressVO != null && missionStageVO != null) {
            String scoreText = "0 / " + missionStageVO.totalStars;
            if (progressVO != null) {
                scoreText = progressVO.currentStars + " / " + missionStageVO.totalStars; 
            }
            tvScore.setText(scoreText);
        }
    }

    /**
     * Reloads progress from preferences, pushes it into the existing child fragments, then
     * refreshes the score and bonus button. Fragments are only ever unlocked here; a level with no
     * progress entry keeps its current state.
     */
    @Override
    public void updateProgress() {
        List<MissionProgressVO> missionProgressVOS = SharedPreferencesUtil.loadMissionProgress(getContext());
        if (missionProgressVOS.size() > 2) { // Si hay progreso de una etapa posterior, tenemos que abrir la puerta.
            ivPropWall.setImageResource(R.drawable.prop_stage2_wall_open);
        }
        // Without an entry with stageId 2, the previous progressVO is kept.
        for (MissionProgressVO missionProgressVO : missionProgressVOS) {
            if (missionProgressVO.stageId == 2) {
                progressVO = missionProgressVO;
                break;
            }
        }
        // Index i of the list is level i + 13, matching the order in which afterViews built them.
        for (int i = 0; i < missionLevelFragments.size(); i++) {
            MissionLevelVO currentMissionLevelVO = null;
            if (progressVO != null) {
                for (MissionLevelVO missionLevelVO : progressVO.levels) {
                    if (missionLevelVO.level == i + 13) {
                        currentMissionLevelVO = missionLevelVO;
                        break;
                    }
                }
            }
            if (currentMissionLevelVO != null) {
                // The fields are set before the child's updateProgress call, so that call sees the
                // new lock state and stars.
                missionLevelFragments.get(i).locked = false;
                missionLevelFragments.get(i).stars = currentMissionLevelVO.difficultLevel;
                missionLevelFragments.get(i).updateProgress();
            }
        }
        for (int i = 0; i < missionExtraLevelFragments.size(); i++) {
            MissionProgressSpecialVO missionProgressSpecialVO = null;
            // Extra row i reads the special-level entry at the same index; rows beyond the
            // progress array are left unchanged.
            if (progressVO != null && progressVO.specialLevels.length > i) {
                missionProgressSpecialVO = progressVO.specialLevels[i];
            }
            if (missionProgressSpecialVO != null) {
                missionExtraLevelFragments.get(i).locked = false;
                missionExtraLevelFragments.get(i).canPlay = !missionProgressSpecialVO.played;
                // Called after the fields are set, as updateProgress is for the regular levels
                // above.
                missionExtraLevelFragments.get(i).calculateProportions();
            }
        }
        updateScore();
        updateButtonBonus();
    }

    /**
     * Reloads the stage named "room" and replaces the stage data held by each child fragment; a
     * level with no matching stage entry gets null. Only fields change here, and no child refresh
     * method is called.
     */
    public void updateStage() {
        List<MissionStageVO> missionStageVOS = SharedPreferencesUtil.loadMissionStage(getContext());
        if (missionStageVOS != null) {
            for (MissionStageVO missionStageVO : missionStageVOS) {
                if ("room".equals(missionStageVO.name)) {
                    this.missionStageVO = missionStageVO;
                    break;
                }
            }
        }
        if (missionStageVO != null) {
            for (int i = 0; i < missionLevelFragments.size(); i++) { // Actualizamos la información de cada nivel respecto a la etapa.
                MissionStageLevelVO currentMissionStageLevelVO = null;
                for (MissionStageLevelVO missionStageLevelVO : missionStageVO.levels) {
                    // Here the first matching entry is used, while afterViews keeps the last.
                    if (missionStageLevelVO.level == i + 13) {
                        currentMissionStageLevelVO = missionStageLevelVO;
                        break;
                    }
                }
                missionLevelFragments.get(i).stageVO = currentMissionStageLevelVO;
            }
            for (int i = 0; i < missionExtraLevelFragments.size(); i++) {
                MissionStageSpecialVO currentMissionStageSpecialVO = null;
                if (missionStageVO != null && missionStageVO.specialLevels != null && missionStageVO.specialLevels.length > i) {
                    currentMissionStageSpecialVO = missionStageVO.specialLevels[i];
                }
                missionExtraLevelFragments.get(i).missionStageSpecialVO = currentMissionStageSpecialVO;
            }
        }
    }

    /**
     * Shakes only the first unlocked level with no stars in list order, which is the lowest such
     * level number from 13 up; if no level qualifies, nothing shakes.
     */
    @Override
    public void shakeCurrentLevel() {
        // Agitamos el nivel que no este bloqueado y no esté completado.
        for (MissionLevelFragment missionLevelFragment : missionLevelFragments) {
            if (!missionLevelFragment.locked && missionLevelFragment.stars == 0) {
                missionLevelFragment.shake();
                return;
            }
        }
    }
}
