/*
 * Subclass that fills currentStage from the fragment arguments and binds the next-stage popup's
 * animation view, three text views and close button. Arguments are read in onCreate and the layout
 * is inflated in onCreateView. onViewCreated then fires the notifier, whose onViewChanged binds
 * the views and runs init(). onDestroyView drops the view references, and they are bound again
 * when a new view is created.
 */
package com.bririlor.prilara.ui.fragments.missions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.bririlor.prilara.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MissionNextStagePopupFragment_ extends MissionNextStagePopupFragment
    implements HasViews, OnViewChangedListener {

  public static final String CURRENT_STAGE_ARG = "currentStage";

  private View contentView_;

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Swapping in this fragment's notifier makes the registration inside init_ land on
    // onViewChangedNotifier_. Restoring the previous one afterwards leaves other registrations
    // untouched.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    return contentView_ == null ? null : (T) contentView_.findViewById(id);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      // Inflated only when the superclass supplied no view. attachToRoot is false because the
      // fragment manager attaches the returned view.
      contentView_ = inflater.inflate(R.layout.fragment_mission_next_stage_popup, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Clearing the bound views lets the old hierarchy be released while the fragment itself
    // survives.
    contentView_ = null;
    ivAnim = null;
    tvTitle = null;
    tvSubtitle = null;
    tvBtn = null;
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    injectFragmentArguments_();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static MissionNextStagePopupFragment_.FragmentBuilder_ builder() {
    return new MissionNextStagePopupFragment_.FragmentBuilder_();
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    ivAnim = (LottieAnimationView) hasViews.internalFindViewById(R.id.iv_anim);
    tvTitle = (TextView) hasViews.internalFindViewById(R.id.tv_title);
    tvSubtitle = (TextView) hasViews.internalFindViewById(R.id.tv_subtitle);
    tvBtn = (TextView) hasViews.internalFindViewById(R.id.tv_btn);
    View view = hasViews.internalFindViewById(R.id.btn_close);
    if (view != null) {
      view.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          MissionNextStagePopupFragment_.this.onClickClose();
        }
      });
    }
    // Runs after the four view fields are set, since init() reads ivAnim and the text views.
    init();
  }

  private void injectFragmentArguments_() {
    Bundle args_ = getArguments();
    if (args_ != null) {
      // Without this key currentStage stays 0, which matches no branch in init().
      if (args_.containsKey(CURRENT_STAGE_ARG)) {
        currentStage = args_.getInt(CURRENT_STAGE_ARG);
      }
    }
  }

  public static class FragmentBuilder_ extends FragmentBuilder<MissionNextStagePopupFragment_.FragmentBuilder_, MissionNextStagePopupFragment> {
    @Override
    public MissionNextStagePopupFragment build() {
      // Builds this subclass so the injection and binding above apply. For example,
      // builder().currentStage(2).build() plays the stage 2-3 door animation.
      MissionNextStagePopupFragment_ fragment_ = new MissionNextStagePopupFragment_();
      fragment_.setArguments(args);
      return fragment_;
    }

    public MissionNextStagePopupFragment_.FragmentBuilder_ currentStage(int currentStage) {
      args.putInt(CURRENT_STAGE_ARG, currentStage);
      return this;
    }
  }
}
