/*
 * Subclass of TooltipDefaultFragment that copies builder arguments into its fields, inflates the
 * tooltip layout, binds six views by id and attaches click handlers before calling the superclass
 * init(). A static builder fills a Bundle that setArguments stores, and onCreate reads it back
 * through injectFragmentArguments_. onCreate also registers this fragment on its own
 * OnViewChangedNotifier. onViewCreated fires that notifier, which calls onViewChanged to bind
 * views once the content view exists. onDestroyView clears every bound reference, so lookups
 * return null until the next view is created.
 */
package com.bririlor.prilara.ui.fragments.popups;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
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

public final class TooltipDefaultFragment_
        extends TooltipDefaultFragment
        implements HasViews, OnViewChangedListener {

    /**
     * Bundle keys shared by the builder setters and injectFragmentArguments_. A key written by one
     * must match the key read by the other, or the value is never read back.
     */
    public static final String TP_POSITION_X_ARG = "tpPositionX";
    public static final String TP_POSITION_Y_ARG = "tpPositionY";
    public static final String BALLOON_WIDTH_ARG = "balloonWidth";
    public static final String BALLOON_LEFT_MARGIN_ARG = "balloonLeftMargin";
    public static final String TEXT_ID_ARG = "textId";
    public static final String IS_PROFILE_ARG = "isProfile";
    /**
     * Notifier for this instance only. Listeners registered while it is the current static
     * notifier receive its notifyViewChanged call.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view returned by onCreateView. It is null before creation and after onDestroyView,
     * which makes internalFindViewById return null.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier the current one so the registration inside init_ lands on
        // it, then restores the previous notifier so fragments created later register on their
        // own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so the argument fields are already filled when the
        // superclass's onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked and the caller's field type decides T, so an id that points at a
        // different view class fails only when the value is used.
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the superclass view when it supplies one. Only a null result falls back to
        // inflating fragment_tooltip_default, left unattached because the fragment manager adds
        // the returned view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_tooltip_default, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Superclass teardown runs first while the views are still referenced. Then every
        // reference is dropped so this fragment does not keep the destroyed hierarchy alive.
        super.onDestroyView();
        contentView_ = null;
        rlFragment = null;
        rlBalloon = null;
        flTooltipTriangle = null;
        tvContent = null;
        tvClose = null;
        btn = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged on the listener registered in onCreate. It runs after
        // contentView_ is set, so the id lookups can succeed.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id yields null, and click handlers below are attached only to views that were
        // found.
        rlFragment = hasViews.internalFindViewById(R.id.rl_fragment);
        rlBalloon = hasViews.internalFindViewById(R.id.rl_balloon);
        flTooltipTriangle = hasViews.internalFindViewById(R.id.fl_tooltip_triangle);
        tvContent = hasViews.internalFindViewById(R.id.tv_content);
        tvClose = hasViews.internalFindViewById(R.id.tv_close);
        btn = hasViews.internalFindViewById(R.id.btn);
        // Tapping the root layout or the close text dismisses, while the button goes to
        // onClickConnect instead.
        if (rlFragment != null) {
            rlFragment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TooltipDefaultFragment_.this.onClickDismiss();
                }
            });
        }
        if (tvClose != null) {
            tvClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TooltipDefaultFragment_.this.onClickDismiss();
                }
            });
        }
        if (btn != null) {
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TooltipDefaultFragment_.this.onClickConnect();
                }
            });
        }
        // Called last so init() sees all six views with their click handlers already in place.
        init();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Only keys present in the Bundle overwrite a field; with no arguments or a missing key
        // the field keeps its current value. For example, a builder that set only textId leaves
        // isProfile untouched.
        if (args_ != null) {
            if (args_.containsKey(TP_POSITION_X_ARG)) {
                tpPositionX = args_.getInt(TP_POSITION_X_ARG);
            }
            if (args_.containsKey(TP_POSITION_Y_ARG)) {
                tpPositionY = args_.getInt(TP_POSITION_Y_ARG);
            }
            if (args_.containsKey(BALLOON_WIDTH_ARG)) {
                balloonWidth = args_.getInt(BALLOON_WIDTH_ARG);
            }
            if (args_.containsKey(BALLOON_LEFT_MARGIN_ARG)) {
                balloonLeftMargin = args_.getInt(BALLOON_LEFT_MARGIN_ARG);
            }
            if (args_.containsKey(TEXT_ID_ARG)) {
                textId = args_.getInt(TEXT_ID_ARG);
            }
            if (args_.containsKey(IS_PROFILE_ARG)) {
                isProfile = args_.getBoolean(IS_PROFILE_ARG);
            }
        }
    }

    /**
     * Fluent builder in which each setter writes one key into the inherited args Bundle and
     * returns this, so calls chain, e.g. builder().textId(id).isProfile(true).build().
     */
    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, TooltipDefaultFragment> {


        @Override
        public TooltipDefaultFragment build() {
            // The declared return type is the base fragment, but the subclass is created so that
            // argument injection and view binding take effect.
            TooltipDefaultFragment_ fragment_ = new TooltipDefaultFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ tpPositionX(int tpPositionX) {
            args.putInt(TP_POSITION_X_ARG, tpPositionX);
            return this;
        }

        public FragmentBuilder_ tpPositionY(int tpPositionY) {
            args.putInt(TP_POSITION_Y_ARG, tpPositionY);
            return this;
        }

        public FragmentBuilder_ balloonWidth(int balloonWidth) {
            args.putInt(BALLOON_WIDTH_ARG, balloonWidth);
            return this;
        }

        public FragmentBuilder_ balloonLeftMargin(int balloonLeftMargin) {
            args.putInt(BALLOON_LEFT_MARGIN_ARG, balloonLeftMargin);
            return this;
        }

        public FragmentBuilder_ textId(int textId) {
            args.putInt(TEXT_ID_ARG, textId);
            return this;
        }

        public FragmentBuilder_ isProfile(boolean isProfile) {
            args.putBoolean(IS_PROFILE_ARG, isProfile);
            return this;
        }
    }
}
