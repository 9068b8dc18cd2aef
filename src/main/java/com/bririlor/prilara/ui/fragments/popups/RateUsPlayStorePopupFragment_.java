/*
 * Wraps RateUsPlayStorePopupFragment with view binding. During onCreate it registers itself with a
 * per-instance view-change notifier, and onCreateView inflates the store popup layout.
 * onViewCreated fires onViewChanged, which binds the container, hooks three buttons to the base
 * click handlers and then calls init. The builder adds no keys of its own to the argument bundle.
 */
package com.bririlor.prilara.ui.fragments.popups;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bririlor.prilara.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RateUsPlayStorePopupFragment_
    extends RateUsPlayStorePopupFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ registers this fragment with whichever notifier is installed at that moment.
        // Swapping in this instance's notifier first, and restoring the old one after, ties the
        // registration to onViewChangedNotifier_.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // With no root view yet, or after it is destroyed, lookups return null and the matching
        // buttons get no listener.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only when the superclass supplies no view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_rate_us_play_store_popup, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // container is the only bound field here; the buttons live in locals inside onViewChanged,
        // so they need no clearing.
        container = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static RateUsPlayStorePopupFragment_.FragmentBuilder_ builder() {
        return new RateUsPlayStorePopupFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        container = ((FrameLayout) hasViews.internalFindViewById(R.id.container));
        View view_btnConfirm = hasViews.internalFindViewById(R.id.btn_confirm);
        View view_btnCancel = hasViews.internalFindViewById(R.id.btn_cancel);
        // The cancel and close buttons both route to onClickCancel, so either one logs the same
        // close event and hides the popup.
        View view_btnClose = hasViews.internalFindViewById(R.id.btn_close);
        if (view_btnConfirm!= null) {
            view_btnConfirm.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RateUsPlayStorePopupFragment_.this.onClickConfirm();
                }

            });
        }
        if (view_btnCancel!= null) {
            view_btnCancel.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RateUsPlayStorePopupFragment_.this.onClickCancel();
                }

            });
        }
        if (view_btnClose!= null) {
            view_btnClose.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RateUsPlayStorePopupFragment_.this.onClickCancel();
                }

            });
        }
        // init runs after binding, once the fragment is attached, so its getContext call has a
        // context to return.
        init();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<RateUsPlayStorePopupFragment_.FragmentBuilder_, RateUsPlayStorePopupFragment>
    {


        @Override
        public RateUsPlayStorePopupFragment build() {
            // Instantiates the generated subclass so its lifecycle overrides take effect.
            RateUsPlayStorePopupFragment_ fragment_ = new RateUsPlayStorePopupFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
