/*
 * Adds to ConfirmationPopupFragment the reading of its title and content arguments, the lookup of
 * its text views and the click wiring for its buttons. onCreate registers this fragment with its
 * own notifier and reads the arguments. onCreateView provides the root view. onViewCreated fires
 * the notifier, so onViewChanged finds the views, attaches the listeners and calls init to show
 * the texts. Instances come from builder, whose title and content setters fill the argument
 * bundle.
 */
package com.bririlor.prilara.ui.fragments.popups;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bririlor.prilara.R;
import com.bririlor.prilara.ui.views.FontTextView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ConfirmationPopupFragment_
    extends ConfirmationPopupFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle keys written by the builder and read by injectFragmentArguments_; both sides must use
     * the same strings.
     */
    public final static String TITLE_ARG = "title";
    public final static String CONTENT_ARG = "content";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is current only while init_ registers it, and the previous one
        // is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only when the superclass returns no view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_confirmation_popup, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // The text views are dropped with the root, so a later onViewChanged must look them up
        // again.
        tvContent = null;
        tvTitle = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Arguments are read before super.onCreate, so title and content are set well before init
        // uses them.
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ConfirmationPopupFragment_.FragmentBuilder_ builder() {
        return new ConfirmationPopupFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The cast fails if these ids resolve to views of another type; a missing id gives null.
        tvContent = ((FontTextView) hasViews.internalFindViewById(R.id.tv_content));
        tvTitle = ((FontTextView) hasViews.internalFindViewById(R.id.tv_title));
        View view_confirm = hasViews.internalFindViewById(R.id.btn_confirm);
        View view_cancel = hasViews.internalFindViewById(R.id.btn_cancel);
        // The close button calls the same handler as cancel, so it also runs cancelCB before
        // popping the back stack.
        View btn_close = hasViews.internalFindViewById(R.id.btn_close);
        if (view_confirm!= null) {
            view_confirm.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ConfirmationPopupFragment_.this.onClickConfirm();
                }

            }
            );
        }
        if (view_cancel!= null) {
            view_cancel.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ConfirmationPopupFragment_.this.onClickCancel();
                }

            }
            );
        }
        if (btn_close!= null) {
            btn_close.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ConfirmationPopupFragment_.this.onClickCancel();
                }

            }
            );
        }
        // init runs only after both text views have been assigned, because it sets their text.
        init();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            // A missing key leaves the field unchanged, so the matching text view gets null text.
            if (args_.containsKey(TITLE_ARG)) {
                title = args_.getString(TITLE_ARG);
            }
            if (args_.containsKey(CONTENT_ARG)) {
                content = args_.getString(CONTENT_ARG);
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<ConfirmationPopupFragment_.FragmentBuilder_, ConfirmationPopupFragment>
    {


        @Override
        public ConfirmationPopupFragment build() {
            ConfirmationPopupFragment_ fragment_ = new ConfirmationPopupFragment_();
            // The bundle is attached before the fragment is shown, so onCreate can read it.
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Example: builder().title("A").content("B").build() yields a popup whose title view shows
         * A and content view shows B.
         */
        public ConfirmationPopupFragment_ .FragmentBuilder_ title(String title) {
            args.putString(TITLE_ARG, title);
            return this;
        }

        public ConfirmationPopupFragment_ .FragmentBuilder_ content(String content) {
            args.putString(CONTENT_ARG, content);
            return this;
        }

    }

}
