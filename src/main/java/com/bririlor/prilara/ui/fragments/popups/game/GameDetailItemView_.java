/*
 * Builds GameDetailItemView in code and fills its view fields. The constructor registers the view
 * on its own notifier, then build calls onFinishInflate, which inflates item_ranking_game_detail
 * and fires that notifier so onViewChanged assigns the five child views.
 */
package com.bririlor.prilara.ui.fragments.popups.game;

import android.content.Context;
import android.view.View;

import com.bririlor.prilara.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GameDetailItemView_ extends GameDetailItemView
        implements HasViews, OnViewChangedListener {
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public GameDetailItemView_(Context context) {
        super(context);
        init_();
    }

    public static GameDetailItemView build(Context context) {
        GameDetailItemView_ instance = new GameDetailItemView_(context);
        // The view is created with new rather than by a layout inflater, so this call is what
        // inflates its children.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag keeps a second call from inflating the layout again and adding duplicate
        // children.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_ranking_game_detail, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The static current notifier is swapped for this view's own only while registering, then
        // restored, so the listener lands on this instance's notifier alone.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked. A wrong type for an id shows up as a ClassCastException at the
        // caller's assignment.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        ivMedal = hasViews.internalFindViewById(R.id.iv_medal);
        tvPosition = hasViews.internalFindViewById(R.id.tv_position);
        tvName = hasViews.internalFindViewById(R.id.tv_name);
        tvScore = hasViews.internalFindViewById(R.id.tv_score);
        rlRoot = hasViews.internalFindViewById(R.id.rl_root);
    }
}
