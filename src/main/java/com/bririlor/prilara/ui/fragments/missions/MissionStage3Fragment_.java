/*
 * Concrete MissionStage3Fragment wired up through AndroidAnnotations. Its builder creates this
 * subclass, and onCreateView inflates fragment_mission_stage3 when the parent supplies no view.
 * onViewCreated then triggers onViewChanged, which binds the ten view fields, wires the bonus
 * button to onClickBonus and calls afterViews. onDestroyView drops the content view and every
 * bound view, so internalFindViewById returns null until a new view is created.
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

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MissionStage3Fragment_
  extends MissionStage3Fragment
  implements HasViews, OnViewChangedListener
{

  private View contentView_;

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The fragment's own notifier is installed while init_ registers this object as its listener,
    // then the previous notifier is restored. That way the registration lands only on this
    // fragment's notifier.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  public static FragmentBuilder_ builder() {
    return new FragmentBuilder_();
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Returns null when there is no content view, that is before onCreateView or after
    // onDestroyView.
    if (contentView_ == null) {
      return null;
    }
    return (T) contentView_.findViewById(id);
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // A view from the parent takes precedence. The layout is inflated only when the parent returns
    // null, and it is not attached here because the fragment manager adds it to the container.
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.fragment_mission_stage3, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    contentView_ = null;
    ivMainBg = null;
    ivProp1 = null;
    ivStar = null;
    ivPropWall = null;
    rlContainerStage3 = null;
    rlScore = null;
    rlLevelsStage3 = null;
    llBtnBonus = null;
    tvBtnBonus = null;
    tvScore = null;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Fires onViewChanged, which looks views up through the contentView_ set in onCreateView.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    ivMainBg = ((ImageView) hasViews.internalFindViewById(R.id.iv_main_bg));
    ivProp1 = ((ImageView) hasViews.internalFindViewById(R.id.iv_prop1));
    ivStar = ((ImageView) hasViews.internalFindViewById(R.id.iv_star));
    ivPropWall = ((ImageView) hasViews.internalFindViewById(R.id.iv_prop_wall));
    rlContainerStage3 = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_container_stage3));
    rlScore = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_score));
    rlLevelsStage3 = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_levels_stage3));
    llBtnBonus = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_btn_bonus));
    tvBtnBonus = ((TextView) hasViews.internalFindViewById(R.id.tv_btn_bonus));
    tvScore = ((TextView) hasViews.internalFindViewById(R.id.tv_score));
    // The click listener is attached only when the layout contains the button.
    if (llBtnBonus != null) {
      llBtnBonus.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          MissionStage3Fragment_.this.onClickBonus();
        }

      }
      );
    }
    // Runs after every field is bound, since afterViews reads the views immediately.
    afterViews();
  }

  public static class FragmentBuilder_
    extends FragmentBuilder<FragmentBuilder_, MissionStage3Fragment>
  {


    @Override
    public MissionStage3Fragment build() {
      // Builds the subclass rather than the base class, so the view binding above applies, and
      // passes along the builder's arguments.
      MissionStage3Fragment_ fragment_ = new MissionStage3Fragment_();
      fragment_.setArguments(args);
      return fragment_;
    }
  }
}
