/*
 * Subclass of UsernamePopupFragment that reads the isUpdate argument, obtains the
 * RetrofitProvider, inflates the username layout, binds six views and wires three click handlers
 * before calling init(). The setup order matches the tooltip fragment: onCreate registers this
 * instance on its own OnViewChangedNotifier, onViewCreated fires it, and onViewChanged does the
 * binding. A static builder stores isUpdate in the argument Bundle that onCreate reads back.
 */
package com.bririlor.prilara.ui.fragments.popups;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bririlor.prilara.R;
import com.bririlor.prilara.api.remote.RetrofitProvider_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UsernamePopupFragment_
        extends UsernamePopupFragment
        implements HasViews, OnViewChangedListener {

    /**
     * Key shared by the builder setter and injectFragmentArguments_.
     */
    public static final String IS_UPDATE_ARG = "isUpdate";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this instance's notifier only for the duration of init_ and super.onCreate,
        // then restores the previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Falls back to inflating fragment_popup_username only when the superclass returns no
        // view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_popup_username, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Clears the references that onViewChanged assigns. The two buttons are never stored in
        // fields, so they need no clearing.
        super.onDestroyView();
        contentView_ = null;
        etName = null;
        tvError = null;
        tvTitle = null;
        tvSubtitle = null;
        tvClose = null;
        container = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // Obtained before super.onCreate, so sendForm can use it as soon as the view is live.
        // getActivity() is available here because onCreate runs after the fragment is attached.
        retrofitProvider = RetrofitProvider_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        etName = hasViews.internalFindViewById(R.id.et_name);
        tvError = hasViews.internalFindViewById(R.id.tv_error);
        tvTitle = hasViews.internalFindViewById(R.id.tv_title);
        tvSubtitle = hasViews.internalFindViewById(R.id.tv_subtitle);
        tvClose = hasViews.internalFindViewById(R.id.tv_close);
        container = hasViews.internalFindViewById(R.id.container);
        // The confirm and close buttons are looked up only to attach listeners and are not stored.
        View view_btn_action = hasViews.internalFindViewById(R.id.btn_action);
        View view_btn_close = hasViews.internalFindViewById(R.id.btn_close);
        if (view_btn_action != null) {
            view_btn_action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UsernamePopupFragment_.this.onClickConfirm();
                }
            });
        }
        if (view_btn_close != null) {
            view_btn_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UsernamePopupFragment_.this.onClickClose();
                }
            });
        }
        // tvClose is both a bound field and the trigger for onClickRemember, and init() hides it
        // in update mode.
        if (tvClose != null) {
            tvClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UsernamePopupFragment_.this.onClickRemember();
                }
            });
        }
        // Called after binding because init() uses etName, tvError, tvTitle, tvSubtitle and
        // tvClose without null checks, so the layout must contain those ids.
        init();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            // With no arguments or no key, isUpdate keeps its field default of false and the popup
            // opens in plain mode.
            if (args_.containsKey(IS_UPDATE_ARG)) {
                isUpdate = args_.getBoolean(IS_UPDATE_ARG);
            }
        }
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, UsernamePopupFragment> {

        @Override
        public UsernamePopupFragment build() {
            // Returns the subclass so that argument injection and view binding happen;
            // setArguments stores the builder's Bundle.
            UsernamePopupFragment_ fragment_ = new UsernamePopupFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Chains like any builder setter. Leaving it out has the same effect as passing false.
         */
        public FragmentBuilder_ isUpdate(boolean isUpdate) {
            args.putBoolean(IS_UPDATE_ARG, isUpdate);
            return this;
        }
    }
}
