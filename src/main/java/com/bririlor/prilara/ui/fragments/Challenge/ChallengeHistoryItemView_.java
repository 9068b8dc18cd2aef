/*
 * Builds one challenge-history row as a view created in code. The constructor registers this
 * instance as a listener on its own notifier, and build() then calls onFinishInflate, which
 * inflates item_challenge_history into this view and fires the notifier. That notification runs
 * onViewChanged, which finds each child by id and stores it in the parent class's fields. The
 * alreadyInflated_ flag makes sure the layout is inflated only once, even if onFinishInflate runs
 * again.
 */
package com.bririlor.prilara.ui.fragments.Challenge;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlor.prilara.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChallengeHistoryItemView_ extends ChallengeHistoryItemView implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ChallengeHistoryItemView_(Context context) {
        super(context);
        init_();
    }

    public static ChallengeHistoryItemView build(Context context) {
        ChallengeHistoryItemView_ instance = new ChallengeHistoryItemView_(context);
        // A view created in code is not inflated from XML, so the framework never calls
        // onFinishInflate for it; without this call the child fields would stay null.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag stops a second call from adding another copy of the layout as children of this
        // view.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_challenge_history, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // registerOnViewChangedListener adds to whichever notifier is current, so this instance's
        // notifier is swapped in for that one call and the previous notifier is put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each cast assumes the layout id refers to that widget type; an id missing from the
        // layout leaves the field null.
        ivBgGame = (ImageView) hasViews.internalFindViewById(R.id.iv_bg_game);
        ivGameTitle = (ImageView) hasViews.internalFindViewById(R.id.iv_game_title);
        tvPlayerName = (TextView) hasViews.internalFindViewById(R.id.tv_player_name);
        tvPlayerLevel = (TextView) hasViews.internalFindViewById(R.id.tv_player_level);
        tvGameResult = (TextView) hasViews.internalFindViewById(R.id.tv_game_result);
        tvRivalName = (TextView) hasViews.internalFindViewById(R.id.tv_rival_name);
        tvRivalLevel = (TextView) hasViews.internalFindViewById(R.id.tv_rival_level);
        tvPlayerScore = (TextView) hasViews.internalFindViewById(R.id.tv_player_score);
        tvRivalScore = (TextView) hasViews.internalFindViewById(R.id.tv_rival_score);
        flSeparatorLine = (FrameLayout) hasViews.internalFindViewById(R.id.fl_separator_line);
        itemChallengeHistory = (LinearLayout) hasViews.internalFindViewById(R.id.item_challenge_history);
    }
}
