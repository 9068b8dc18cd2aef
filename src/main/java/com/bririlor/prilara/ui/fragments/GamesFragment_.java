/*
 * GamesFragment_ subclass that wires GamesFragment through AndroidAnnotations. onCreate registers
 * this fragment with a temporary notifier, reads the animateGamesCategories argument and injects
 * retrofitProvider. onCreateView keeps the root view, and onViewCreated's notification runs
 * onViewChanged, which binds three views and calls init. onDestroyView drops the root and view
 * references. FragmentBuilder_ creates this subclass with arguments set through its chained
 * methods.
 */
package com.bririlor.prilara.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.bririlor.prilara.R;
import com.bririlor.prilara.api.remote.RetrofitProvider_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GamesFragment_
  extends GamesFragment
  implements HasViews, OnViewChangedListener
{

  /**
   * Bundle key shared by the builder, which writes it, and injectFragmentArguments_, which reads
   * it.
   */
  public final static String ANIMATE_GAMES_CATEGORIES_ARG = "animateGamesCategories";
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  private View contentView_;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Same swap as in the activity, so registerOnViewChangedListener attaches to this fragment's
    // notifier. The previous notifier is restored afterwards.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public<T extends View> T internalFindViewById(int id) {
    // Returns null before onCreateView and after onDestroyView, so lookups made then leave the
    // fields null.
    if (contentView_ == null) {
      return null;
    }
    return ((T) contentView_.findViewById(id));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Uses the superclass view when it returns one; otherwise inflates fragment_games without
    // attaching it to the container.
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.fragment_games, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    // Clearing the root and the bound views stops the fragment from holding a destroyed view
    // hierarchy.
    super.onDestroyView();
    contentView_ = null;
    llCategories = null;
    svMainScroll = null;
    flPopupGames = null;
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Arguments are read before super.onCreate, so the field is already set when the superclass
    // runs.
    injectFragmentArguments_();
    retrofitProvider = RetrofitProvider_.getInstance_(getActivity());
  }

  @Override
  public void  onViewCreated(final View view, final Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Runs after the view exists, so onViewChanged can find the views and call init.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static FragmentBuilder_ builder() {
    return new FragmentBuilder_();
  }

  @Override
  public void onViewChanged(final HasViews hasViews) {
    llCategories = hasViews.internalFindViewById(R.id.ll_categories);
    svMainScroll = hasViews.internalFindViewById(R.id.sv_main_scroll);
    flPopupGames = hasViews.internalFindViewById(R.id.fl_popup_games);
    init();
  }

  private void injectFragmentArguments_() {
    Bundle args_ = getArguments();
    // A missing bundle or key leaves animateGamesCategories at its field default.
    if (args_!= null) {
      if (args_.containsKey(ANIMATE_GAMES_CATEGORIES_ARG)) {
        animateGamesCategories = args_.getBoolean(ANIMATE_GAMES_CATEGORIES_ARG);
      }
    }
  }

  public static class FragmentBuilder_
      extends FragmentBuilder<FragmentBuilder_, GamesFragment> {


    @Override
    public GamesFragment build() {
      // Builds this subclass, not GamesFragment, so the wiring above applies.
      GamesFragment_ fragment_ = new GamesFragment_();
      fragment_.setArguments(args);
      return fragment_;
    }

    /**
     * Stores the flag under ANIMATE_GAMES_CATEGORIES_ARG and returns this builder so calls can be
     * chained.
     */
    public FragmentBuilder_ animateGamesCategories(boolean animateGamesCategories) {
      args.putBoolean(ANIMATE_GAMES_CATEGORIES_ARG, animateGamesCategories);
      return this;
    }
  }
}
