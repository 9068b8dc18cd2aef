/*
 * Supplies the concrete legal popup. It inflates the legal layout, binds the no-browser text view,
 * and wires the accept and terms areas to onClickAccept and onClickTerms. Unlike the other popups
 * it injects no RetrofitProvider, so init_ only registers this fragment as a view-change listener.
 * After onViewCreated, the notifier calls onViewChanged, which looks the views up through
 * internalFindViewById, attaches the listeners and then calls init. The nested builder creates
 * instances of this subclass with their arguments.
 */
package com.bririlor.prilara.ui.fragments.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bririlor.prilara.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LegalPopupFragment_
    extends LegalPopupFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Listener registration in init_ goes to the current notifier, so this fragment's notifier
        // is installed first and the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView or after onDestroyView.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the superclass is kept; the legal layout is inflated only when it returns
        // null, and is not attached because the framework adds it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_legal_popup, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // After this, goToUrl's fallback would find tvNoBrowser null.
        tvNoBrowser = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static LegalPopupFragment_.FragmentBuilder_ builder() {
        return new LegalPopupFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Must be bound before the terms click, since goToUrl shows this view when no browser is
        // found.
        tvNoBrowser = ((TextView) hasViews.internalFindViewById(R.id.tv_no_browser));
        View view_rl_accept = hasViews.internalFindViewById(R.id.rl_accept);
        View view_rl_terms = hasViews.internalFindViewById(R.id.rl_terms);
        // A listener is attached only if its area is found in the layout.
        if (view_rl_accept!= null) {
            view_rl_accept.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    LegalPopupFragment_.this.onClickAccept();
                }

            });
        }
        if (view_rl_terms!= null) {
            view_rl_terms.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    LegalPopupFragment_.this.onClickTerms();
                }

            });
        }
        // Runs once the views and listeners are in place.
        init();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<LegalPopupFragment_.FragmentBuilder_, LegalPopupFragment>
    {


        @Override
        public LegalPopupFragment build() {
            // Instantiates the subclass rather than LegalPopupFragment, so the binding code runs;
            // args is held by FragmentBuilder.
            LegalPopupFragment_ fragment_ = new LegalPopupFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
