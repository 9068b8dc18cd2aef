/*
 * Adds static build factories and a one-time view-change notification to the background view. Each
 * constructor runs init_, which makes the own notifier current and then restores the previous one,
 * registering no listener in between. The build methods construct an instance and call
 * onFinishInflate themselves, since code-built views are never inflated. The first onFinishInflate
 * call notifies once, then defers to the base class.
 */
package com.bririlor.prilara.ui.fragments.Challenge;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChallengeBackgroundView_
    extends ChallengeBackgroundView
    implements HasViews
{

    /**
     * This flag makes the notification fire only once, even if onFinishInflate runs more than
     * once.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ChallengeBackgroundView_(Context context) {
        super(context);
        init_();
    }

    public ChallengeBackgroundView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ChallengeBackgroundView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static ChallengeBackgroundView build(Context context) {
        ChallengeBackgroundView_ instance = new ChallengeBackgroundView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The lookup searches only this view and its own descendants.
        return findViewById(id);
    }

    public static ChallengeBackgroundView build(Context context, AttributeSet attrs) {
        ChallengeBackgroundView_ instance = new ChallengeBackgroundView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ChallengeBackgroundView build(Context context, AttributeSet attrs, int defStyleAttr) {
        ChallengeBackgroundView_ instance = new ChallengeBackgroundView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

}
