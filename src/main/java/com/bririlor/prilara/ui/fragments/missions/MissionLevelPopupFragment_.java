/*
 * Builds the mission level popup fragment from a Bundle of arguments and binds its layout views to
 * the inherited fields. FragmentBuilder_ writes level, difficulty, stage number, the stage object
 * and the canPlay flag into the arguments, and onCreate reads them back through
 * injectFragmentArguments_ before the superclass runs. After the view is inflated, onViewCreated
 * fires the fragment's notifier. That calls onViewChanged, which looks up each view, attaches
 * click handlers and finally calls init(). onDestroyView clears every view reference, so the next
 * onCreateView starts from a fresh lookup.
 */
package com.bririlor.prilara.ui.fragments.missions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bririlor.prilara.R;
import com.bririlor.prilara.api.remote.RetrofitProvider_;
import com.bririlor.prilara.api.vo.missions.MissionStageLevelVO;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MissionLevelPopupFragment_ extends MissionLevelPopupFragment
    implements HasViews, OnViewChangedListener {

  /**
   * Argument keys shared by the builder setters and injectFragmentArguments_, so each value is
   * written and read under the same name.
   */
  public static final String LEVEL_ARG = "level";

  public static final String DIFFICULTY_ARG = "difficulty";

  public static final String STAGE_NUMBER_ARG = "stageNumber";

  public static final String STAGE_ARG = "stage";

  public static final String CAN_PLAY_ARG = "canPlay";

  /**
   * Root view returned by onCreateView. It is null before inflation and after onDestroyView, and
   * in those windows internalFindViewById returns null.
   */
  private View contentView_;

  /**
   * Notifier owned by this fragment: onCreate registers the fragment on it and onViewCreated fires
   * it.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Swapping in this fragment's notifier makes the static registerOnViewChangedListener call
    // inside init_ attach to onViewChangedNotifier_. The previous notifier is put back afterwards,
    // so later registrations elsewhere are unaffected.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // Runs before super.onCreate, so the argument fields and retrofitProvider are already set when
    // the superclass onCreate executes.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // The generic cast is unchecked, so a type mismatch surfaces at the explicit cast in
    // onViewChanged, not here.
    return contentView_ == null ? null : (T) contentView_.findViewById(id);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The superclass gets the first chance to supply a view, and the popup layout is inflated only
    // when it returns null. attachToRoot is false because the fragment manager adds the returned
    // view to the container itself.
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.fragment_mission_level_popup, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Every field bound in onViewChanged is cleared here, so the old view hierarchy is not held
    // while the fragment object lives on. onViewChanged binds them again when a new view is
    // created.
    contentView_ = null;
    llTop = null;
    llPopup = null;
    llGameContainer = null;
    llContainerReward = null;
    llPowerUpTime = null;
    llPowerUpAttempts = null;
    rlGameIcon = null;
    rlStar1 = null;
    rlStar2 = null;
    rlStar3 = null;
    btnPlay = null;
    rlPowerUpTime = null;
    rlPowerUpAttempts = null;
    rlPowerupAd = null;
    iv_game = null;
    iv_title = null;
    ivTopStar1 = null;
    ivTopStar2 = null;
    ivTopStar3 = null;
    ivCheckmark1 = null;
    ivCheckmark2 = null;
    ivCheckmark3 = null;
    ivDifficultyStar1 = null;
    ivDifficultyStar2 = null;
    ivDifficultyStar3 = null;
    ivExtraAttemptsIndicator = null;
    ivExtraTimeIndicator = null;
    ivPowerupStripe = null;
    tvChooseDifficulty = null;
    tvLevelNumber = null;
    tvExtraTimeCount = null;
    tvExtraAttemptsCount = null;
    tvRewardValue = null;
    tvLevelDescription = null;
    tvRewardCompleted = null;
  }

  /**
   * Registers this fragment for view callbacks, copies the arguments into fields, and obtains the
   * provider from RetrofitProvider_ using the hosting activity.
   */
  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    injectFragmentArguments_();
    retrofitProvider = RetrofitProvider_.getInstance_(getActivity());
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Triggers onViewChanged with this fragment as the HasViews source, so every lookup goes
    // through internalFindViewById on the freshly set contentView_.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  /**
   * Example: builder().level(3).canPlay(true).build() yields a fragment with level 3 and canPlay
   * true. Difficulty, stageNumber and stage keep their field defaults because their keys are
   * absent.
   */
  public static MissionLevelPopupFragment_.FragmentBuilder_ builder() {
    return new MissionLevelPopupFragment_.FragmentBuilder_();
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Each view found in the inflated layout is assigned to its inherited field; an id missing
    // from the layout yields null.
    llTop = (LinearLayout) hasViews.internalFindViewById(R.id.ll_top);
    llPopup = (LinearLayout) hasViews.internalFindViewById(R.id.ll_popup);
    llGameContainer = (LinearLayout) hasViews.internalFindViewById(R.id.ll_game_container);
    llContainerReward = (LinearLayout) hasViews.internalFindViewById(R.id.ll_container_reward);
    llPowerUpTime = (LinearLayout) hasViews.internalFindViewById(R.id.ll_power_up_time);
    llPowerUpAttempts = (LinearLayout) hasViews.internalFindViewById(R.id.ll_power_up_attempts);
    rlGameIcon = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_game_icon);
    rlStar1 = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_star1);
    rlStar2 = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_star2);
    rlStar3 = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_star3);
    btnPlay = (RelativeLayout) hasViews.internalFindViewById(R.id.btn_play);
    rlPowerUpTime = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_power_up_time);
    rlPowerUpAttempts = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_power_up_attempts);
    rlPowerupAd = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_powerup_ad);
    iv_game = (ImageView) hasViews.internalFindViewById(R.id.iv_game);
    iv_title = (ImageView) hasViews.internalFindViewById(R.id.iv_title);
    ivTopStar1 = (ImageView) hasViews.internalFindViewById(R.id.iv_top_star1);
    ivTopStar2 = (ImageView) hasViews.internalFindViewById(R.id.iv_top_star2);
    ivTopStar3 = (ImageView) hasViews.internalFindViewById(R.id.iv_top_star3);
    ivCheckmark1 = (ImageView) hasViews.internalFindViewById(R.id.iv_checkmark1);
    ivCheckmark2 = (ImageView) hasViews.internalFindViewById(R.id.iv_checkmark2);
    ivCheckmark3 = (ImageView) hasViews.internalFindViewById(R.id.iv_checkmark3);
    ivDifficultyStar1 = (ImageView) hasViews.internalFindViewById(R.id.iv_difficulty_star1);
    ivDifficultyStar2 = (ImageView) hasViews.internalFindViewById(R.id.iv_difficulty_star2);
    ivDifficultyStar3 = (ImageView) hasViews.internalFindViewById(R.id.iv_difficulty_star3);
    ivExtraAttemptsIndicator = (ImageView) hasViews.internalFindViewById(R.id.iv_extra_attempts_indicator);
    ivExtraTimeIndicator = (ImageView) hasViews.internalFindViewById(R.id.iv_extra_time_indicator);
    ivPowerupStripe = (ImageView) hasViews.internalFindViewById(R.id.iv_powerup_stripe);
    tvChooseDifficulty = (TextView) hasViews.internalFindViewById(R.id.tv_choose_difficulty);
    tvLevelNumber = (TextView) hasViews.internalFindViewById(R.id.tv_level_number);
    tvExtraTimeCount = (TextView) hasViews.internalFindViewById(R.id.tv_extra_time_count);
    tvExtraAttemptsCount = (TextView) hasViews.internalFindViewById(R.id.tv_extra_attempts_count);
    tvRewardValue = (TextView) hasViews.internalFindViewById(R.id.tv_reward_value);
    tvLevelDescription = (TextView) hasViews.internalFindViewById(R.id.tv_level_description);
    tvRewardCompleted = (TextView) hasViews.internalFindViewById(R.id.tv_reward_completed);
    // The close button is needed only for its click handler, so it stays a local rather than a
    // field.
    View view_btn_close = hasViews.internalFindViewById(R.id.btn_close);
    if (view_btn_close != null) {
      view_btn_close.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          MissionLevelPopupFragment_.this.onClickClose();
        }
      });
    }
    // Each handler delegates to the superclass method for that action; a view that was not found
    // simply gets no handler.
    if (btnPlay != null) {
      btnPlay.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          MissionLevelPopupFragment_.this.onClickPlay();
        }
      });
    }
    if (rlStar1 != null) {
      rlStar1.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          MissionLevelPopupFragment_.this.onClickBtnStar1();
        }
      });
    }
    if (rlStar2 != null) {
      rlStar2.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          MissionLevelPopupFragment_.this.onClickBtnStar2();
        }
      });
    }
    if (rlStar3 != null) {
      rlStar3.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          MissionLevelPopupFragment_.this.onClickBtnStar3();
        }
      });
    }
    if (llPowerUpTime != null) {
      llPowerUpTime.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          MissionLevelPopupFragment_.this.onClickPowerUpTime();
        }
      });
    }
    if (llPowerUpAttempts != null) {
      llPowerUpAttempts.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          MissionLevelPopupFragment_.this.onClickPowerUpAttempts();
        }
      });
    }
    if (rlPowerupAd != null) {
      rlPowerupAd.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          MissionLevelPopupFragment_.this.onClickPowerUpAd();
        }
      });
    }
    // Called last, so init() can rely on every view field and click handler already being in
    // place.
    init();
  }

  /**
   * Copies only the keys that are present. With no arguments or a missing key, the field keeps its
   * default (0, false or null), so a popup built without stage() leaves stage null.
   */
  private void injectFragmentArguments_() {
    Bundle args_ = getArguments();
    if (args_ != null) {
      if (args_.containsKey(LEVEL_ARG)) {
        level = args_.getInt(LEVEL_ARG);
      }
      if (args_.containsKey(DIFFICULTY_ARG)) {
        difficulty = args_.getInt(DIFFICULTY_ARG);
      }
      if (args_.containsKey(STAGE_NUMBER_ARG)) {
        stageNumber = args_.getInt(STAGE_NUMBER_ARG);
      }
      if (args_.containsKey(STAGE_ARG)) {
        // The builder stores stage with putSerializable, so this cast matches what stage() wrote.
        stage = (MissionStageLevelVO) args_.getSerializable(STAGE_ARG);
      }
      if (args_.containsKey(CAN_PLAY_ARG)) {
        canPlay = args_.getBoolean(CAN_PLAY_ARG);
      }
    }
  }

  /**
   * Collects values in the inherited args Bundle. Calling a setter twice keeps only the last
   * value, because Bundle puts replace by key.
   */
  public static class FragmentBuilder_ extends FragmentBuilder<MissionLevelPopupFragment_.FragmentBuilder_, MissionLevelPopupFragment> {
    @Override
    public MissionLevelPopupFragment build() {
      // Always instantiates this subclass, so the returned fragment runs the injection and view
      // binding above even though the declared return type is the parent class.
      MissionLevelPopupFragment_ fragment_ = new MissionLevelPopupFragment_();
      fragment_.setArguments(args);
      return fragment_;
    }

    public MissionLevelPopupFragment_.FragmentBuilder_ level(int level) {
      args.putInt(LEVEL_ARG, level);
      return this;
    }

    public MissionLevelPopupFragment_.FragmentBuilder_ difficulty(int difficulty) {
      args.putInt(DIFFICULTY_ARG, difficulty);
      return this;
    }

    public MissionLevelPopupFragment_.FragmentBuilder_ stageNumber(int stageNumber) {
      args.putInt(STAGE_NUMBER_ARG, stageNumber);
      return this;
    }

    public MissionLevelPopupFragment_.FragmentBuilder_ stage(MissionStageLevelVO stage) {
      args.putSerializable(STAGE_ARG, stage);
      return this;
    }

    public MissionLevelPopupFragment_.FragmentBuilder_ canPlay(boolean canPlay) {
      args.putBoolean(CAN_PLAY_ARG, canPlay);
      return this;
    }
  }
}
