/*
 * Creates the confetti view through build overloads that match its three constructors, each
 * followed by a direct onFinishInflate call. onFinishInflate fires this instance's notifier once,
 * guarded by alreadyInflated_, and inflates no layout. init_ installs and then restores the
 * notifier without registering any listener in between.
 */
package com.bririlor.prilara.ui.fragments.Challenge;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ConfettiBackgroundView_ extends ConfettiBackgroundView implements HasViews {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ConfettiBackgroundView_(Context context) {
        super(context);
        init_();
    }

    public ConfettiBackgroundView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ConfettiBackgroundView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static ConfettiBackgroundView build(Context context) {
        ConfettiBackgroundView_ instance = new ConfettiBackgroundView_(context);
        // A view created in code gets no framework onFinishInflate call, so build makes it
        // directly.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag makes sure the notifier fires only on the first call.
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
        // This is a plain View, so the lookup matches only this view's own id and otherwise
        // returns null.
        return findViewById(id);
    }

    /**
     * Same as build(Context), but passes XML attributes through to the constructor.
     */
    public static ConfettiBackgroundView build(Context context, AttributeSet attrs) {
        ConfettiBackgroundView_ instance = new ConfettiBackgroundView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ConfettiBackgroundView build(Context context, AttributeSet attrs, int defStyleAttr) {
        ConfettiBackgroundView_ instance = new ConfettiBackgroundView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

}
