/*
 * Builds GameDetailMeItemView in code: build constructs it, then calls onFinishInflate, which
 * inflates item_ranking_game_detail_me once and notifies this view's own OnViewChangedNotifier so
 * onViewChanged assigns the five child views that bind uses.
 */
package com.bririlor.prilara.ui.fragments.popups.game;

import android.content.Context;
import android.view.View;

import com.bririlor.prilara.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GameDetailMeItemView_ extends GameDetailMeItemView
        implements HasViews, OnViewChangedListener {
    /**
     * Set on the first onFinishInflate so later calls do not inflate the layout a second time.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public GameDetailMeItemView_(Context context) {
        super(context);
        init_();
    }

    public static GameDetailMeItemView build(Context context) {
        GameDetailMeItemView_ instance = new GameDetailMeItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_ranking_game_detail_me, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration happens on this instance's notifier, swapped in only for the call, then the
        // previous static one is put back for other views.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast; an id whose view is of another type fails with ClassCastException at the
        // assignment in onViewChanged.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        llFirstEntry = hasViews.internalFindViewById(R.id.ll_first_entry);
        llNormalEntry = hasViews.internalFindViewById(R.id.ll_normal_entry);
        tvPositionNormal = hasViews.internalFindViewById(R.id.tv_position_normal);
        tvScoreNormal = hasViews.internalFindViewById(R.id.tv_score_normal);
        tvScoreFirst = hasViews.internalFindViewById(R.id.tv_score_first);
    }
}
