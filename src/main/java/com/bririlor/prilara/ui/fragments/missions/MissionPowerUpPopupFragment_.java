/*
 * Subclass that fills type and amount from the fragment arguments and binds the power-up popup's
 * icon, two text views, container and accept button. onCreate injects the arguments, and
 * onCreateView inflates the layout when the superclass gives none. onViewCreated fires the
 * notifier, so onViewChanged binds the views and calls init(). onDestroyView clears the references
 * until the next view is created.
 */
package com.bririlor.prilara.ui.fragments.missions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlor.prilara.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MissionPowerUpPopupFragment_ extends MissionPowerUpPopupFragment
    implements HasViews, OnViewChangedListener {

  public static final String TYPE_ARG = "type";

  public static final String AMOUNT_ARG = "amount";

  private View contentView_;

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The static registration inside init_ attaches to whichever notifier is current, so this
    // fragment's own notifier is swapped in around it and the previous one restored.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Returns null before onCreateView and after onDestroyView, when contentView_ is unset.
    return contentView_ == null ? null : (T) contentView_.findViewById(id);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.fragment_mission_powerup_popup, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    contentView_ = null;
    ivIcon = null;
    tvType = null;
    tvAmount = null;
    llPopup = null;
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

  public static MissionPowerUpPopupFragment_.FragmentBuilder_ builder() {
    return new MissionPowerUpPopupFragment_.FragmentBuilder_();
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    ivIcon = (ImageView) hasViews.internalFindViewById(R.id.iv_icon);
    tvType = (TextView) hasViews.internalFindViewById(R.id.tv_type);
    tvAmount = (TextView) hasViews.internalFindViewById(R.id.tv_amount);
    llPopup = (LinearLayout) hasViews.internalFindViewById(R.id.ll_popup);
    // The accept area is kept only as a local because its sole use is the click handler that calls
    // onClick().
    View view = hasViews.internalFindViewById(R.id.rl_accept);
    if (view != null) {
      view.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          MissionPowerUpPopupFragment_.this.onClick();
        }
      });
    }
    // Runs last because init() writes to tvType, ivIcon and tvAmount and animates llPopup.
    init();
  }

  private void injectFragmentArguments_() {
    Bundle args_ = getArguments();
    if (args_ != null) {
      // Missing keys leave type null and amount 0.
      if (args_.containsKey(TYPE_ARG)) {
        type = args_.getString(TYPE_ARG);
      }
      if (args_.containsKey(AMOUNT_ARG)) {
        amount = args_.getInt(AMOUNT_ARG);
      }
    }
  }

  public static class FragmentBuilder_ extends FragmentBuilder<MissionPowerUpPopupFragment_.FragmentBuilder_, MissionPowerUpPopupFragment> {
    @Override
    public MissionPowerUpPopupFragment build() {
      // Example: builder().type(MissionPowerUpPopupFragment.EXTRA_TIME).amount(3).build() gives a
      // popup showing the extra time label and icon with X 3.
      MissionPowerUpPopupFragment_ fragment_ = new MissionPowerUpPopupFragment_();
      fragment_.setArguments(args);
      return fragment_;
    }

    public MissionPowerUpPopupFragment_.FragmentBuilder_ type(String type) {
      args.putString(TYPE_ARG, type);
      return this;
    }

    public MissionPowerUpPopupFragment_.FragmentBuilder_ amount(int amount) {
      args.putInt(AMOUNT_ARG, amount);
      return this;
    }
  }
}
