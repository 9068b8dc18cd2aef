/*
 * Inflates the item_challenge_friends layout into the row, looks up its child views, wires the
 * accept, trash and challenge buttons to the parent's click methods, and supplies the
 * RetrofitProvider. The constructor runs init_, which registers this row as a listener on its own
 * notifier and fetches the provider. build then calls onFinishInflate, which inflates once and
 * fires the notifier, and that in turn runs onViewChanged to assign the view fields. Rows
 * therefore have to be made through build before bind is called.
 */
package com.bririlor.prilara.ui.fragments.Challenge;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bririlor.prilara.R;
import com.bririlor.prilara.api.remote.RetrofitProvider_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChallengeFriendsItemView_ extends ChallengeFriendsItemView implements HasViews, OnViewChangedListener {

    /**
     * Keeps the layout from being inflated twice when onFinishInflate is called both by build and
     * again later.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ChallengeFriendsItemView_(Context context) {
        super(context);
        init_();
    }

    public ChallengeFriendsItemView_(ChallengePendentDuelsAdapter challengePendentDuelsAdapter, Context context) {
        super(challengePendentDuelsAdapter, context);
        init_();
    }

    /**
     * Calls onFinishInflate directly because a view created in code does not get that call from
     * the framework, and without it every view field would stay null.
     */
    public static ChallengeFriendsItemView build(Context context) {
        ChallengeFriendsItemView_ instance = new ChallengeFriendsItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_challenge_friends, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // registerOnViewChangedListener works on whichever notifier is current, so this row's
        // notifier is made current for the call and the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Fetched in the constructor, before inflation, so the provider is ready before any click
        // can happen.
        retrofitProvider = RetrofitProvider_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the type of the target field decides T, and a view of a different type
        // fails with ClassCastException at the assignment.
        return (T) findViewById(id);
    }

    public static ChallengeFriendsItemView build(ChallengePendentDuelsAdapter challengePendentDuelsAdapter, Context context) {
        ChallengeFriendsItemView_ instance = new ChallengeFriendsItemView_(challengePendentDuelsAdapter, context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvUsername = hasViews.internalFindViewById(R.id.tv_username);
        tvLevel = hasViews.internalFindViewById(R.id.tv_level);
        tvArrow = hasViews.internalFindViewById(R.id.tv_arrow);
        tvTimeToExpire = hasViews.internalFindViewById(R.id.tv_time_to_expire);
        tvExpireLabel = hasViews.internalFindViewById(R.id.tv_expire_label);
        llAcceptRejectChallenge = hasViews.internalFindViewById(R.id.ll_accept_reject_challenge);
        llExpireCounter = hasViews.internalFindViewById(R.id.ll_expire_counter);
        btnChallenge = hasViews.internalFindViewById(R.id.btn_challenge);
        ivAvatar = hasViews.internalFindViewById(R.id.iv_avatar);
        // The accept and trash buttons are not stored as fields; only their listeners are needed.
        View view_btn_accept = hasViews.internalFindViewById(R.id.btn_accept);
        View view_btn_trash = hasViews.internalFindViewById(R.id.btn_trash);

        // Each null check lets the row still work with a layout that lacks that button.
        if (view_btn_accept != null) {
            view_btn_accept.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    onClickAccept(view);
                }
            });
        }

        if (view_btn_trash != null) {
            view_btn_trash.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    onClickDelete(view);
                }
            });
        }

        if (btnChallenge != null) {
            btnChallenge.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    onClickChallenge(view);
                }
            });
        }
    }
}
