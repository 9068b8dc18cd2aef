/*
 * Concrete BaseError that its nested builder creates. It reads errorMessageId from the arguments,
 * inflates fragment_base_error, and once the view exists it finds tv_content, wires btn_close to
 * onClickClose and calls init. The notifier registered in onCreate links these two phases:
 * onViewCreated fires it, and onViewChanged does the binding. The view references are cleared in
 * onDestroyView, so the binding runs again each time the view is rebuilt.
 */
package com.bririlor.prilara.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bririlor.prilara.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Generated subclass that inflates fragment_base_error, binds tv_content, wires btn_close to
 * onClickClose and injects errorMessageId.
 */
public final class BaseError_
        extends BaseError
        implements HasViews, OnViewChangedListener {

    public static final String ERROR_MESSAGE_ID_ARG = "errorMessageId";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is made current while init_ registers it, then the previous one
        // is restored, so other objects being set up at the same time keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView, every lookup returns null.
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated only when the base class supplies no view of its own.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_base_error, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the view references lets the old view tree be freed while the fragment itself
        // stays alive, for example on the back stack.
        contentView_ = null;
        tvContent = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding happens here, once the view exists, so init can set tv_content's text.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvContent = hasViews.internalFindViewById(R.id.tv_content);
        View btnClose = hasViews.internalFindViewById(R.id.btn_close);
        // A layout without btn_close simply gets no close handler.
        if (btnClose != null) {
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BaseError_.this.onClickClose();
                }
            });
        }
        init();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            // Without the argument, errorMessageId stays 0, which BaseError shows as the generic
            // message.
            if (args_.containsKey(ERROR_MESSAGE_ID_ARG)) {
                errorMessageId = args_.getInt(ERROR_MESSAGE_ID_ARG);
            }
        }
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, BaseError> {

        @Override
        public BaseError build() {
            BaseError_ fragment_ = new BaseError_();
            // The arguments go on the fragment, so they survive recreation and are read again in
            // onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ errorMessageId(int errorMessageId) {
            args.putInt(ERROR_MESSAGE_ID_ARG, errorMessageId);
            return this;
        }
    }
}
