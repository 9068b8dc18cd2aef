/*
 * Subclass of PopupTutorialDuelsFragment that fills in its button position arguments, view fields
 * and click handlers. The builder puts up to three Rect values into the arguments bundle. onCreate
 * makes this fragment's own notifier current while init_ registers the fragment as its listener
 * and copies those Rects into fields. onCreateView keeps the content view, and onViewCreated fires
 * the notifier so onViewChanged binds views and listeners and then calls init(). onDestroyView
 * drops every view reference so none outlives the view.
 */
package com.bririlor.prilara.ui.fragments.popups;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bririlor.prilara.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PopupTutorialDuelsFragment_
    extends PopupTutorialDuelsFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * These keys are shared by the builder setters and injectFragmentArguments_.
     */
    public final static String RECT_BTN_FRIENDS_ARG = "rectBtnFriends";
    public final static String RECT_BTN_HISTORY_ARG = "rectBtnHistory";
    public final static String RECT_BTN_DUEL_ARG = "rectBtnDuel";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap must wrap init_, so registerOnViewChangedListener attaches to
        // onViewChangedNotifier_ and not to whatever notifier was current. init_ also runs before
        // super.onCreate, so the Rect fields are already set when the superclass's onCreate runs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restoring the previous notifier keeps later registrations elsewhere from landing on this
        // fragment's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView. The unchecked cast means a
        // wrong type only fails as a ClassCastException where the caller casts the result.
        View view = contentView_;
        if (view == null) {
            return null;
        } else {
            return ((T) view.findViewById(id));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the superclass takes precedence. The duels layout is inflated only when it
        // returns null, with attachToRoot false because the fragment manager attaches it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_tutorial_duels, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the fields after super.onDestroyView means base-class code that runs later sees
        // null instead of views from a destroyed hierarchy.
        contentView_ = null;
        btnFriends = null;
        btnHistory = null;
        btnDuel = null;
        rlBalloonDuels = null;
        rlBalloonHistory = null;
        rlBalloonFriends = null;
        btnConnectFriends = null;
        rlContainer = null;
        flTooltipTriangleFriends = null;
        flTooltipTriangleHistory = null;
        tvCloseFriends = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This calls onViewChanged with this fragment as the HasViews, so the lookups search
        // contentView_, which onCreateView has just set.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static PopupTutorialDuelsFragment_.FragmentBuilder_ builder() {
        return new PopupTutorialDuelsFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup is null if the id is missing from the layout. The listener blocks below
        // check for null, but the field assignments do not.
        btnFriends = ((Button) hasViews.internalFindViewById(R.id.btn_friends));
        btnHistory = ((Button) hasViews.internalFindViewById(R.id.btn_history));
        btnDuel = ((Button) hasViews.internalFindViewById(R.id.btn_duel));
        rlBalloonDuels = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_balloon_duels));
        rlBalloonHistory = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_balloon_history));
        rlBalloonFriends = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_balloon_friends));
        btnConnectFriends = ((RelativeLayout) hasViews.internalFindViewById(R.id.btn_connect_friends));
        rlContainer = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_container));
        flTooltipTriangleFriends = ((FrameLayout) hasViews.internalFindViewById(R.id.fl_tooltip_triangle_friends));
        flTooltipTriangleHistory = ((FrameLayout) hasViews.internalFindViewById(R.id.fl_tooltip_triangle_history));
        tvCloseFriends = ((TextView) hasViews.internalFindViewById(R.id.tv_close_friends));
        View view_btn_dismiss_duel = hasViews.internalFindViewById(R.id.btn_dismiss_duels);
        View view_btn_dismiss_history = hasViews.internalFindViewById(R.id.btn_dismiss_history);
        // The connect button reuses the btnConnectFriends field found above instead of a second
        // lookup.
        View view_connect_with_friends = btnConnectFriends;
        if (view_connect_with_friends!= null) {
            view_connect_with_friends.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    PopupTutorialDuelsFragment_.this.onClickConnect();
                }

            }
            );
        }
        // The container background and both dismiss buttons all lead to onClickDismiss. Only
        // btnConnectFriends leads to onClickConnect.
        View view_rl_container = rlContainer;
        if (view_rl_container!= null) {
            view_rl_container.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    PopupTutorialDuelsFragment_.this.onClickDismiss();
                }

            }
            );
        }
        if (view_btn_dismiss_duel!= null) {
            view_btn_dismiss_duel.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    PopupTutorialDuelsFragment_.this.onClickDismiss();
                }

            }
            );
        }
        if (view_btn_dismiss_history!= null) {
            view_btn_dismiss_history.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    PopupTutorialDuelsFragment_.this.onClickDismiss();
                }

            }
            );
        }
        // init() runs last, so it sees every view field and listener already in place.
        init();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        // A null bundle leaves all three Rect fields at their current values. An absent key leaves
        // just that field untouched, while a key stored with a null value sets the field to null.
        if (args!= null) {
            if (args.containsKey(RECT_BTN_FRIENDS_ARG)) {
                rectBtnFriends = ((android.graphics.Rect) args.getParcelable(RECT_BTN_FRIENDS_ARG));
            }
            if (args.containsKey(RECT_BTN_HISTORY_ARG)) {
                rectBtnHistory = ((android.graphics.Rect) args.getParcelable(RECT_BTN_HISTORY_ARG));
            }
            if (args.containsKey(RECT_BTN_DUEL_ARG)) {
                rectBtnDuel = ((android.graphics.Rect) args.getParcelable(RECT_BTN_DUEL_ARG));
            }
        }
    }

    /**
     * Each setter writes one Rect into the inherited args bundle and returns the builder, so calls
     * chain. For example, builder().rectBtnDuel(r).build() yields a fragment whose rectBtnDuel
     * holds r's value once onCreate has run.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<PopupTutorialDuelsFragment_.FragmentBuilder_, PopupTutorialDuelsFragment>
    {


        @Override
        public PopupTutorialDuelsFragment build() {
            PopupTutorialDuelsFragment_ fragment_ = new PopupTutorialDuelsFragment_();
            // The arguments are attached at build time and read back only in onCreate, so the
            // fragment must be added after this.
            fragment_.setArguments(args);
            return fragment_;
        }

        public PopupTutorialDuelsFragment_.FragmentBuilder_ rectBtnFriends(Rect rectBtnFriends) {
            args.putParcelable(RECT_BTN_FRIENDS_ARG, rectBtnFriends);
            return this;
        }

        public PopupTutorialDuelsFragment_.FragmentBuilder_ rectBtnHistory(Rect rectBtnHistory) {
            args.putParcelable(RECT_BTN_HISTORY_ARG, rectBtnHistory);
            return this;
        }

        public PopupTutorialDuelsFragment_.FragmentBuilder_ rectBtnDuel(Rect rectBtnDuel) {
            args.putParcelable(RECT_BTN_DUEL_ARG, rectBtnDuel);
            return this;
        }

    }

}
