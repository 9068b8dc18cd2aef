/*
 * Builds the laboratory stage map screen. It loads the stored stage definition named "laboratory"
 * and the progress entry with stageId 1. Once the background image has been laid out, it places
 * twelve level icons and up to three extra-level icons, each reached by three path dots, at fixed
 * fractions of screen width and background height. Every icon is a child fragment in its own
 * FrameLayout and is kept in one of two lists, which updateProgress and updateStage later refresh
 * in place without rebuilding. The score label and bonus button follow the same two stored
 * records, and the bonus button opens a popup fragment over the whole activity.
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

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.List;

@EFragment(R.layout.fragment_mission_stage1)
public class MissionStage1Fragment extends BaseFragment implements MissionStageInterface {

    /**
     * This fragment seen through MissionStageInterface, handed to level fragments and the bonus
     * popup so they can call back into this stage; inside the anonymous layout listener a plain
     * this would mean the listener instead.
     */
    private MissionStageInterface mThis = this;

    /**
     * Base view ids for the generated containers: level i gets 15000 + i (15000 to 15011) and
     * extra level n gets 14000 + n, so each fragment transaction finds its own container inside
     * rlContainerStage1.
     */
    static final int FL_CONTAINER_ID_ = 15000;
    static final int FL_CONTAINER_EXTRA_ID_ = 14000;
    /**
     * Path dot ids are 16000 + 100 * n + i, e.g. row 2, dot 1 gives 16201, which keeps them apart
     * from both container ranges.
     */
    static final int IV_PATH_ID_ = 16000;

    /**
     * Star size, star margin and both font sizes are fractions of the score box height; the box
     * height and top margin are fractions of the background height, and its width and left margin
     * are fractions of screen width.
     */
    static final float WIDTH_STAR = .35f;
    static final float MARGIN_RIGHT_STAR = .08f;
    static final float HEIGHT_SCORE = .07f;
    static final float WIDTH_SCORE = .327f;
    static final float LEFT_MARGIN_SCORE = .154f;
    static final float TOP_MARGIN_SCORE = .044f;
    static final float FONT_SIZE_TEXT_SCORE = 0.25f;
    static final float FONT_SIZE_TEXT_BONUS = 0.2f;

    static final float WIDTH_PROP_01 = .57f;
    static final float WIDTH_PROP_ATOM = .33f;
    static final float WIDTH_PROP_ENERGY_BALL = .4f;
    static final float WIDTH_PROP_02 = .3f;
    static final float WIDTH_PROP_COMPUTER = .542f;
    static final float WIDTH_PROP_COMPUTER_PIPES = .58f;
    static final float LEFT_MARGIN_PROP_ATOM = -.09f;

    /**
     * Level and extra-level icons are 10% of screen width wide, path dots 5%.
     */
    static final float WIDTH_LEVEL_ICON = .1f;
    static final float WIDTH_EXTRA_LEVEL_PATH_ICON = .05f;
    static final float RIGHT_PADDING_PROP_DOOR = -.33f;
    static final float RIGHT_PROP_COMPUTER = -.05f;
    static final float LEFT_MARGIN_PROP_01 = .03f;

    /**
     * Top margins of prop images as fractions of background height, e.g. a 2000 px background puts
     * the computer at 1146 px.
     */
    static final float TOP_MARGIN_PROP_COMPUTER = .573f;
    static final float TOP_MARGIN_PROP_TABLE = .305f;
    static final float TOP_MARGIN_PROP_DOOR = .02f;
    static final float TOP_MARGIN_PROP_ENERGY_BALL = .2f;
    static final float TOP_MARGIN_PROP_ATOM = .72f;

    @ViewById(R.id.iv_main_bg)
    ImageView ivMainBg;

    @ViewById(R.id.iv_prop_table)
    ImageView ivPropTable;

    @ViewById(R.id.iv_prop_door)
    ImageView ivPropDoor;

    @ViewById(R.id.iv_star)
    ImageView ivStar;

    @ViewById(R.id.iv_prop_computer)
    ImageView ivPropComputer;

    @ViewById(R.id.rl_container_stage1)
    RelativeLayout rlContainerStage1;

    @ViewById(R.id.rl_score)
    RelativeLayout rlScore;

    @ViewById(R.id.ll_btn_bonus)
    LinearLayout llBtnBonus;

    @ViewById(R.id.tv_btn_bonus)
    TextView tvBtnBonus;

    @ViewById(R.id.tv_score)
    TextView tvScore;

    /**
     * Progress entry with stageId 1 and the stage definition named "laboratory"; either stays null
     * when nothing matching is stored.
     */
    private MissionProgressVO progressVO;
    private MissionStageVO missionStageVO;


    /**
     * Filled in order by the layout listener, so index i holds level i + 1 (or extra level i + 1);
     * updateProgress and updateStage rely on this when matching stored entries.
     */
    private List<MissionLevelFragment> missionLevelFragments = new ArrayList<>();
    private List<MissionExtraLevelFragment> missionExtraLevelFragments = new ArrayList<>();

    /**
     * elapsedRealtime of the last accepted bonus click, used for the one-second debounce.
     */
    private long mLastClickTimeBonusBtn = 0;

    /**
     * Top-left position of each of the twelve level icons as fractions of screen width (X) and
     * background height (Y); the arrays are parallel and their length sets the number of levels. Y
     * falls from .938 to .152, so level 1 sits lowest; on a 1080 px wide screen level 1 lands at x
     * = 621 px.
     */
    float[] STAGE_POS_X = { .575f, .596f, .546F, .401f, .265f, .217f, .264f, .388f, .543f, .664f, .713f, .725f };
    float[] STAGE_POS_Y = { .938f, .858f, .776f, .714f, .658f, .588f, .506f, .453f, .408f, .298f, .216f, .152f };

    /**
     * Three rows of four positions, one row per extra level: the first three entries of a row
     * place path dots and the last places the extra-level icon.
     */
    float[][] EXTRA_STAGE_POS_X = { { .542f, .594f, .656f, .731f }, { .496f, .556f, .621f, .686f }, { .662f, .597f, .556f, .447f } };
    float[][] EXTRA_STAGE_POS_Y = { { .739f, .752f, .760f, .735f }, { .505f, .516f, .509f, .478f }, { .184f, .195f, .209f, .172f } };

    @AfterViews
    public void afterViews() {

        // Takes the first stored stage named "laboratory"; if there is none, missionStageVO keeps
        // its previous value.
        List<MissionStageVO> stages = SharedPreferencesUtil.loadMissionStage(getContext());
        if (stages != null) {
            for (MissionStageVO s : stages) {
                if ("laboratory".equals(s.name)) {
                    missionStageVO = s;
                    break;
                }
            }
        }

        // The first progress entry with stageId 1 becomes this stage's progress; with none,
        // progressVO stays null and only level 1 is shown unlocked.
        List<MissionProgressVO> progress = SharedPreferencesUtil.loadMissionProgress(getContext());
        for (MissionProgressVO stage : progress) {
            if (stage.stageId == 1) {
                 this.progressVO = stage;
                break;
            }
        }

        // With more than one stored progress entry the door is drawn open; with one or none it
        // keeps the image from the layout.
        if (progress.size() > 1) {
            ivPropDoor.setImageResource(R.drawable.prop_stage1_door1_open);
        }

        // Both run before layout so the label and button show the stored state at once; neither
        // needs measured sizes.
        updateScore();
        updateButtonBonus();

        // Obtenemos la altura de la imagen de fondo y actualizamos las medidas
        ivMainBg.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
            @Override
            public void onGlobalLayout() {
                // Removed at once so the placement runs a single time; later layout passes would
                // otherwise add another full set of containers and fragments.
                ivMainBg.getViewTreeObserver().removeOnGlobalLayoutListener( this );

                // Horizontal sizes use the display width and vertical ones the measured background
                // height, so the map scales with the background image rather than with the screen
                // height.
                Display display = getActivity().getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);

                int width = size.x;

                int bgHeight = ivMainBg.getHeight();

                RelativeLayout.LayoutParams lpPropComputer = (RelativeLayout.LayoutParams) ivPropComputer.getLayoutParams();
                lpPropComputer.topMargin = (int) (bgHeight * TOP_MARGIN_PROP_COMPUTER);
                ivPropComputer.setLayoutParams(lpPropComputer);

                RelativeLayout.LayoutParams lpPropTable = (RelativeLayout.LayoutParams) ivPropTable.getLayoutParams();
                lpPropTable.topMargin = (int) (bgHeight * TOP_MARGIN_PROP_TABLE);
                ivPropTable.setLayoutParams(lpPropTable);

                RelativeLayout.LayoutParams lpPropDoor = (RelativeLayout.LayoutParams) ivPropDoor.getLayoutParams();
                lpPropDoor.topMargin = (int) (bgHeight * TOP_MARGIN_PROP_DOOR);
                ivPropDoor.setLayoutParams(lpPropDoor);

                // Actualizar el tamaño del layout del score
                int scoreHeight =  (int) (bgHeight * HEIGHT_SCORE);
                RelativeLayout.LayoutParams lpScore = (RelativeLayout.LayoutParams) rlScore.getLayoutParams();
                lpScore.topMargin = (int) (bgHeight * TOP_MARGIN_SCORE);
                lpScore.leftMargin = (int) (width * LEFT_MARGIN_SCORE);
                lpScore.width = (int) (width * WIDTH_SCORE);
                lpScore.height = scoreHeight;
                rlScore.setLayoutParams(lpScore);
                // Worked example: a 2000 px background gives scoreHeight 140, bonus text 28 px and
                // score text 35 px; the star below is then 49 px square with an 11 px right
                // margin.
                tvBtnBonus.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (scoreHeight * FONT_SIZE_TEXT_BONUS));
                tvScore.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (scoreHeight * FONT_SIZE_TEXT_SCORE));

                // Actualizar el star del layout del score
                LinearLayout.LayoutParams lpStar = (LinearLayout.LayoutParams) ivStar.getLayoutParams();
                lpStar.width = (int) (scoreHeight * WIDTH_STAR);
                lpStar.height = (int) (scoreHeight * WIDTH_STAR);
                lpStar.rightMargin = (int) (scoreHeight * MARGIN_RIGHT_STAR);
                ivStar.setLayoutParams(lpStar);

                // One icon per entry of STAGE_POS_X; level numbers start at 1, so index i matches
                // stored entries with level i + 1.
                for (int i = 0; i < STAGE_POS_X.length; ++i) {
                    // Obtenemos la informacion del nivel laboratorio
                    MissionStageLevelVO stageVO = null;
                    MissionLevelVO progressLevelVO = null;
                    if (missionStageVO != null) {
                        // No break here, so if several definitions share a level number the last
                        // one wins, unlike the progress lookup below, which keeps the first.
                        for (MissionStageLevelVO level : missionStageVO.levels) {
                            if (level.level == i + 1) {
                                stageVO = level;
                            }
                        }
                    }

                    if (MissionStage1Fragment.this.progressVO != null) {
                        for (MissionLevelVO level : MissionStage1Fragment.this.progressVO.levels) {
                            if (level.level == i + 1) {
                                progressLevelVO = level;
                                break;
                            }
                        }
                    }

                    // A level counts as unlocked once any progress entry exists for it; level 1 is
                    // forced unlocked below even without progress.
                    boolean locked = true;
                    if (progressLevelVO != null) {
                        locked = false;
                    } else {
                        locked = true;
                    }

                    // El primer nivel siempre esta desbloqueado
                    if (i == 0) {
                        locked = false;
                    }

                    // The stored difficultLevel is shown as the star count; a level without
                    // progress shows 0 stars.
                    int stars = 0;
                    if (progressLevelVO != null) {
                        stars = progressLevelVO.difficultLevel;
                    }

                    MissionLevelFragment levelFragment = MissionLevelFragment_
                            .builder()
                                .level(i + 1)
                                .stars(stars)
                                .locked(locked)
                                .stageVO(stageVO)
                                .width((int)(width * WIDTH_LEVEL_ICON))
                            .build();
                    // Set on the instance rather than through the builder's arguments, so the
                    // level fragment can call back into this stage.
                    levelFragment.stageParent = mThis;

                    FrameLayout flContainer = new FrameLayout(getContext());
                    flContainer.setClipChildren(false);
                    flContainer.setId(FL_CONTAINER_ID_ + i);
                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    // The tag is "levelIconStage1" followed by the index, e.g. "levelIconStage13"
                    // for level 4.
                    fragmentTransaction.add(flContainer.getId(), levelFragment, "levelIconStage" + "1" +i);
                    // commitAllowingStateLoss only schedules the add; the container is attached to
                    // rlContainerStage1 below, before the pending transactions run at the end of
                    // the listener.
                    fragmentTransaction.commitAllowingStateLoss();

                    missionLevelFragments.add(levelFragment);

                    rlContainerStage1.addView(flContainer);
                    // Width is fixed at 10% of screen width and the height wraps the level
                    // fragment; setX and setY then place the top-left corner in pixels, e.g. level
                    // 12 at 0.725 of width and 0.152 of background height.
                    flContainer.setLayoutParams(new RelativeLayout.LayoutParams((int)(width * WIDTH_LEVEL_ICON), ViewGroup.LayoutParams.WRAP_CONTENT));
                    flContainer.setX((int) (width * STAGE_POS_X[i]));
                    flContainer.setY((int) (bgHeight * STAGE_POS_Y[i]));
                }

                // Rows whose index is at or past the stored specialLevels length are skipped; when
                // the stage or its specialLevels is missing, all three rows are drawn.
                for (int n = 0; n < EXTRA_STAGE_POS_X.length; ++n) {
                    if (missionStageVO != null && missionStageVO.specialLevels != null && missionStageVO.specialLevels.length <= n) {
                        continue;
                    }
                    for (int i = 0; i < EXTRA_STAGE_POS_X[n].length; ++i) {
                        // Only the last position of a row gets the extra-level fragment; the
                        // earlier ones become path dots.
                        if (i == EXTRA_STAGE_POS_X[n].length - 1) {

                            boolean locked = true;
                            boolean canPlay = false;
                            // Without progress the extra level stays locked and unplayable. With
                            // progress it unlocks once a special progress entry exists at index n,
                            // and it is playable only while that entry is not marked played.
                            if (MissionStage1Fragment.this.progressVO != null) {
                                locked = (MissionStage1Fragment.this.progressVO.specialLevels.length <= n);
                                canPlay = (MissionStage1Fragment.this.progressVO.specialLevels.length > n && !MissionStage1Fragment.this.progressVO.specialLevels[n].played);
                            }

                            MissionStageSpecialVO stageSpecialVO = null;
                            if (missionStageVO != null && missionStageVO.specialLevels != null && missionStageVO.specialLevels.length > n) {
                                stageSpecialVO = missionStageVO.specialLevels[n];
                            }
                            MissionExtraLevelFragment levelExtraFragment = MissionExtraLevelFragment_
                                    .builder()
                                        .level(n + 1)
                                        .locked(locked)
                                        .missionStageSpecialVO(stageSpecialVO)
                                        .canPlay(canPlay)
                                        .width((int)(width * WIDTH_LEVEL_ICON))
                                    .build();

                            FrameLayout flContainerExtra = new FrameLayout(getContext());
                            // Id 14000 + n and tag "levelExtraIconStage1" + n identify the
                            // container and fragment of row n.
                            flContainerExtra.setId(FL_CONTAINER_EXTRA_ID_ + n);
                            flContainerExtra.setClipChildren(false);
                            FragmentTransaction fragmentTransactionExtra = getFragmentManager().beginTransaction();
                            fragmentTransactionExtra.add(flContainerExtra.getId(), levelExtraFragment, "levelExtraIconStage" + "1" + n);
                            fragmentTransactionExtra.commitAllowingStateLoss();

                            // Only trailing rows are ever skipped, so list index i still equals
                            // row i, which updateProgress and updateStage depend on.
                            missionExtraLevelFragments.add(levelExtraFragment);

                            rlContainerStage1.addView(flContainerExtra);
                            flContainerExtra.setLayoutParams(new RelativeLayout.LayoutParams((int)(width * WIDTH_LEVEL_ICON), ViewGroup.LayoutParams.WRAP_CONTENT));
                            flContainerExtra.setX((int) (width * EXTRA_STAGE_POS_X[n][i]));
                            flContainerExtra.setY((int) (bgHeight * EXTRA_STAGE_POS_Y[n][i]));
                        } else {
                            // Iconos del camino hacia el nivel extra
                            ImageView ivPathExtraLevel = new ImageView(getContext());
                            // Path dots are plain images, not fragments, and are kept in no list,
                            // so the update methods never change them.
                            ivPathExtraLevel.setId(IV_PATH_ID_ + 100 * n + i);
                            ivPathExtraLevel.setImageResource(R.drawable.prop_level_base_light);
                            rlContainerStage1.addView(ivPathExtraLevel);
                            ivPathExtraLevel.setLayoutParams(new RelativeLayout.LayoutParams((int)(width * WIDTH_EXTRA_LEVEL_PATH_ICON), ViewGroup.LayoutParams.WRAP_CONTENT));
                            ivPathExtraLevel.setX((int) (width * EXTRA_STAGE_POS_X[n][i]));
                            ivPathExtraLevel.setY((int) (bgHeight * EXTRA_STAGE_POS_Y[n][i]));
                        }
                    }
                }
                // Creates the level fragments now. A progress or stage update that came before the
                // commit would set fields that the fragments then overwrite from their arguments.
                getFragmentManager().executePendingTransactions();

            }
        });

    }

    /**
     * Opens the bonus popup only when this stage's bonus level is reached but not yet received,
     * passing the stage definition's bonus list and stage number 1.
     */
    @Click(R.id.ll_btn_bonus)
    public void onClickBonus() {
        // Para evitar ser clicado repetidamente
        if (SystemClock.elapsedRealtime() - mLastClickTimeBonusBtn < 1000){
            return;
        }
        // The timestamp is recorded before the checks below, so a click that opens nothing still
        // blocks clicks for the next second.
        mLastClickTimeBonusBtn = SystemClock.elapsedRealtime();

        // Same condition as updateButtonBonus, plus a stage definition to supply the bonus list.
        if (missionStageVO != null && progressVO != null && progressVO.bonusLevel && !progressVO.bonusReceived) {

            MissionBonusFragment fragment = MissionBonusFragment_
                    .builder()
                        .bonusVOS(missionStageVO.bonus)
                        .stageNumber(1)
                    .build();
            // Gives the popup a way back into this stage through MissionStageInterface.
            fragment.missionStageInterface = mThis;
            // Uses the activity's fragment manager and android.R.id.content, so the popup covers
            // the whole screen rather than this fragment only; addToBackStack lets Back remove it
            // with the fade animations.
            getActivity().getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(
                            R.anim.fadein, R.anim.fadeout,
                            R.anim.fadein, R.anim.fadeout)
                    .add(android.R.id.content, fragment, "MISSION_LEVEL_POPUP_FRAGMENT_TAG")
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
        }

    }

    /**
     * Enabled only when the bonus level is reached and not yet received; a null progressVO
     * disables it.
     */
    public void updateButtonBonus() {
        if (progressVO != null && progressVO.bonusLevel && !progressVO.bonusReceived) {
            llBtnBonus.setEnabled(true);
        } else {
            llBtnBonus.setEnabled(false);
        }
    }

    /**
     * Shows current stars over the stage total, e.g. "7 / 36"; when either record is missing the
     * text is left as it was.
     */
    public void updateScore() {
        if (progressVO != null && missionStageVO != null) {
            String score = "0 / " + missionStageVO.totalStars;
            if (progressVO != null) {
                score = progressVO.currentStars + " / " + missionStageVO.totalStars;
            }
            tvScore.setText(score);
        }
    }

    @Override
    public void updateProgress() {
        // This reloads progress and pushes it into the existing icons without rebuilding them. As
        // in afterViews, only the progress entry with stageId 1 belongs to this stage.
        List<MissionProgressVO> progresses = SharedPreferencesUtil.loadMissionProgress(getContext());
        for (MissionProgressVO stage : progresses) {
            if (stage.stageId == 1) {
                this.progressVO = stage;
                break;
            }
        }

        if (progresses.size() > 1) {
            ivPropDoor.setImageResource(R.drawable.prop_stage1_door1_open);
        }

        // Only unlocks and updates: a level without a progress entry is left as it was, so nothing
        // goes back to locked here.
        for (int i = 0; i < missionLevelFragments.size(); ++i) {
            MissionLevelVO progressLevelVO = null;
            if (progressVO != null) {
                for (MissionLevelVO levelVO : progressVO.levels) {
                    if (levelVO.level == i + 1) {
                        progressLevelVO = levelVO;
                        break;
                    }
                }
            }
            // Asignar las estrellas para el nivel actual
            if (progressLevelVO != null) {
                missionLevelFragments.get(i).locked = false;
                missionLevelFragments.get(i).stars = progressLevelVO.difficultLevel;
                missionLevelFragments.get(i).updateProgress();
            }
        }

        // Extra level i uses special progress entry i; extra levels past the end of that array are
        // left untouched.
        for (int i = 0; i < missionExtraLevelFragments.size(); ++i) {
            MissionProgressSpecialVO progressSpecial = null;
            if (progressVO != null && progressVO.specialLevels.length > i) {
                progressSpecial = progressVO.specialLevels[i];
            }
            if (progressSpecial != null) {
                missionExtraLevelFragments.get(i).locked = false;
                missionExtraLevelFragments.get(i).canPlay = !progressSpecial.played;
                // calculateProportions is the refresh call for extra levels after their fields
                // change.
                missionExtraLevelFragments.get(i).calculateProportions();
            }
        }
        // Score and bonus button are refreshed last, from the progressVO just loaded.
        updateScore();
        updateButtonBonus();
    }

    /**
     * Reloads the "laboratory" definition and rebinds each icon's level data by level number;
     * unlike afterViews it keeps the first match. It only assigns fields and calls no refresh on
     * the fragments.
     */
    public void updateStage() {
        List<MissionStageVO> stages = SharedPreferencesUtil.loadMissionStage(getContext());
        if (stages != null) {
            for (MissionStageVO s : stages) {
                if ("laboratory".equals(s.name)) {
                    missionStageVO = s;
                    break;
                }
            }
        }
        // If no definition was ever found, the fragments keep their current data.
        if (missionStageVO != null) {
            for (int i = 0; i < missionLevelFragments.size(); ++i) {
                MissionStageLevelVO stageVO = null;
                for (MissionStageLevelVO level : missionStageVO.levels) {
                    if (level.level == i + 1) {
                        stageVO = level;
                        break;
                    }
                }
                missionLevelFragments.get(i).stageVO = stageVO;
            }

            for (int i = 0; i < missionExtraLevelFragments.size(); ++i) {
                MissionStageSpecialVO stageSpecialVO = null;
                if (missionStageVO != null && missionStageVO.specialLevels != null && missionStageVO.specialLevels.length > i) {
                    stageSpecialVO = missionStageVO.specialLevels[i];
                }
                missionExtraLevelFragments.get(i).missionStageSpecialVO = stageSpecialVO;
            }
        }
    }

    @Override
    public void shakeCurrentLevel() {
        // Searches from level 1 and shakes only the first unlocked level with zero stars; nothing
        // happens when every unlocked level has stars.
        for (MissionLevelFragment level : missionLevelFragments) {
            if (!level.locked) {
                if (level.stars == 0) {
                    level.shake();
                    return;
                }
            }
        }
    }
}
