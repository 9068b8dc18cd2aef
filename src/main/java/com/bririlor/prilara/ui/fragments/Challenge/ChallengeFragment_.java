/*
 * Wires ChallengeFragment to its layout. onCreate injects the RetrofitProvider and registers for
 * view notifications, onCreateView inflates fragment_challenges, and onViewCreated triggers
 * onViewChanged, which binds every view field and click listener and then calls init.
 * onDestroyView nulls every bound field so that the parent's delayed callbacks can detect a
 * destroyed view.
 */
package com.bririlor.prilara.ui.fragments.Challenge;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bririlor.prilara.R;
import com.bririlor.prilara.api.remote.RetrofitProvider_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChallengeFragment_
    extends ChallengeFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Collects the listeners registered during onCreate and tells them when the view is ready.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier so that the registration in init_ lands on it, then
        // restores the previous notifier after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null until onCreateView stores the root view, and again after onDestroyView
        // clears it.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the parent's view if it returns one; otherwise inflates fragment_challenges without
        // attaching it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_challenges, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the fields lets the parent's delayed callbacks check for null instead of
        // touching stale views.
        contentView_ = null;
        tvLevel = null;
        ivNeuronsPath = null;
        ivShadowFriends = null;
        llChallengeContent = null;
        fragmentChallenge = null;
        flBgAnimation = null;
        btnDuel = null;
        btnFriends = null;
        btnHistory = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Injects the provider using the host activity as the context.
        retrofitProvider = RetrofitProvider_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views and listeners are bound only once the view exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each view is looked up in the root view; a cast fails if an id maps to a view of another
        // type in the layout.
        tvLevel = ((TextView) hasViews.internalFindViewById(R.id.tv_level));
        ivNeuronsPath = ((ImageView) hasViews.internalFindViewById(R.id.iv_neurons_path));
        ivShadowFriends = ((ImageView) hasViews.internalFindViewById(R.id.iv_shadow_friends));
        llChallengeContent = ((RelativeLayout) hasViews.internalFindViewById(R.id.ll_challenge_content));
        fragmentChallenge = ((RelativeLayout) hasViews.internalFindViewById(R.id.fragment_challenge));
        flBgAnimation = ((ChallengeBackgroundView) hasViews.internalFindViewById(R.id.fl_bg_animation));
        btnDuel = ((Button) hasViews.internalFindViewById(R.id.btn_duel));
        btnFriends = ((Button) hasViews.internalFindViewById(R.id.btn_friends));
        btnHistory = ((Button) hasViews.internalFindViewById(R.id.btn_history));
        {
            View view = hasViews.internalFindViewById(R.id.btn_history);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        onClickHistory();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.btn_friends);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        onClickFriends();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.btn_duel);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        onClickDuel();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.iv_neurons_path);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        onClickNeuronPath();
                    }

                }
                );
            }
        }
        // init runs last, after every field it reads has been bound.
        init();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<ChallengeFragment_.FragmentBuilder_, ChallengeFragment>
    {


        @Override
        public ChallengeFragment build() {
            // Builds this subclass rather than ChallengeFragment, so that the binding above takes
            // place, and attaches the arguments collected by the builder.
            ChallengeFragment_ fragment_ = new ChallengeFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
