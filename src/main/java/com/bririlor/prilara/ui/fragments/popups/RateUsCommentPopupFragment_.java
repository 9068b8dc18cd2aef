/*
 * Wraps RateUsCommentPopupFragment with argument injection and view binding. The builder packs a
 * star count and two flags into the argument bundle. onCreate copies those arguments and a
 * retrofit provider into inherited fields before the superclass runs. onViewCreated then fires
 * onViewChanged, which binds the view fields, attaches the confirm and close handlers and calls
 * init last. The static notifier swap in onCreate must surround init_, because that is where this
 * fragment registers as the listener that onViewCreated later notifies.
 */
package com.bririlor.prilara.ui.fragments.popups;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bririlor.prilara.R;
import com.bririlor.prilara.api.remote.RetrofitProvider_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RateUsCommentPopupFragment_
    extends RateUsCommentPopupFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle keys shared by the builder setters and injectFragmentArguments_. If a key is changed
     * on one side only, the field silently keeps its default.
     */
    public final static String AMOUNT_OF_STARS_ARG = "amountOfStars";
    public final static String IS_COMMENT_ARG = "isComment";
    public final static String IS_CRASH_REPORT_ARG = "isCrashReport";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The registration made inside init_ goes to the notifier installed here. Restoring the
        // previous notifier afterwards keeps later registrations from landing on this instance's
        // notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no view to search, so every lookup
        // yields null and onViewChanged skips wiring it.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the superclass wins, and the layout is inflated only when that is
        // null. attachToRoot is false because the framework attaches the returned view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_rate_us_comment_popup, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing every bound field drops references to the destroyed view; onViewChanged assigns
        // fresh ones on the next view creation.
        contentView_ = null;
        container = null;
        tvComment = null;
        tvTitle = null;
        tvContent = null;
        btnConfirm = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // Arguments and provider are both set before super.onCreate runs, so the superclass
        // already sees populated fields.
        retrofitProvider = RetrofitProvider_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static RateUsCommentPopupFragment_.FragmentBuilder_ builder() {
        return new RateUsCommentPopupFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup is null when the layout lacks that id, and listeners below are attached only to
        // views that were found.
        container = ((FrameLayout) hasViews.internalFindViewById(R.id.container));
        tvComment = ((TextView) hasViews.internalFindViewById(R.id.tv_comment));
        tvTitle = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
        tvContent = ((TextView) hasViews.internalFindViewById(R.id.tv_content));
        btnConfirm = ((Button) hasViews.internalFindViewById(R.id.btn_confirm));
        View view_btnClose = hasViews.internalFindViewById(R.id.btn_close);
        if (btnConfirm!= null) {
            btnConfirm.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RateUsCommentPopupFragment_.this.onClickConfirm();
                }

            });
        }
        if (view_btnClose!= null) {
            view_btnClose.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RateUsCommentPopupFragment_.this.onClickCancel();
                }

            });
        }
        // init runs after all view fields are assigned, so it can rely on them.
        init();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        // Only keys actually present overwrite fields. For example,
        // builder().amountOfStars(2).build() sets amountOfStars to 2 while isComment and
        // isCrashReport keep their declared values.
        if (args!= null) {
            if (args.containsKey(AMOUNT_OF_STARS_ARG)) {
                amountOfStars = args.getInt(AMOUNT_OF_STARS_ARG);
            }
            if (args.containsKey(IS_COMMENT_ARG)) {
                isComment = args.getBoolean(IS_COMMENT_ARG);
            }
            if (args.containsKey(IS_CRASH_REPORT_ARG)) {
                isCrashReport = args.getBoolean(IS_CRASH_REPORT_ARG);
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<RateUsCommentPopupFragment_.FragmentBuilder_, RateUsCommentPopupFragment>
    {


        @Override
        public RateUsCommentPopupFragment build() {
            // The generated subclass is instantiated, even though the declared return type is the
            // base class, so that the lifecycle overrides above run.
            RateUsCommentPopupFragment_ fragment_ = new RateUsCommentPopupFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public RateUsCommentPopupFragment_.FragmentBuilder_ amountOfStars(int amountOfStars) {
            args.putInt(AMOUNT_OF_STARS_ARG, amountOfStars);
            return this;
        }

        public RateUsCommentPopupFragment_.FragmentBuilder_ isComment(boolean isComment) {
            args.putBoolean(IS_COMMENT_ARG, isComment);
            return this;
        }

        public RateUsCommentPopupFragment_.FragmentBuilder_ isCrashReport(boolean isCrashReport) {
            args.putBoolean(IS_CRASH_REPORT_ARG, isCrashReport);
            return this;
        }

    }

}
