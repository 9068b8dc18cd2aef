/*
 * Subclass of StoreFragment that binds its views and its RetrofitProvider before init runs.
 * onCreate registers this fragment with its own notifier and fetches the provider through
 * RetrofitProvider_.getInstance_. onCreateView keeps the root view, inflating fragment_store if
 * the superclass gives none, and onViewCreated fires the notifier so onViewChanged looks up the
 * views, hooks the banner click to onClickBanner and calls init. onDestroyView drops every view
 * reference so a new view gets a fresh binding.
 */
package com.bririlor.prilara.ui.fragments.store;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bririlor.prilara.R;
import com.bririlor.prilara.api.remote.RetrofitProvider_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class StoreFragment_
    extends StoreFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes the registration in init_ go to this fragment's notifier; the previous
        // one is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null before the view is created and after it is destroyed.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(
        LayoutInflater inflater,
        ViewGroup container,
        Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_store, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        llLabelLives = null;
        llLabelNeurons = null;
        llLabelSpecial = null;
        llBanner = null;
        flTopAnimation = null;
        ivLabelLives = null;
        ivLabelNeurons = null;
        ivLabelCombos = null;
        tvBannerTitle = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The provider is set before super.onCreate, so it is ready by the time init runs.
        retrofitProvider = RetrofitProvider_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Firing after super.onViewCreated is what binds the fields and calls init on each new
        // view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static StoreFragment_.FragmentBuilder_ builder() {
        return new StoreFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        llLabelLives = hasViews.internalFindViewById(R.id.ll_label_lives);
        llLabelNeurons = hasViews.internalFindViewById(R.id.ll_label_neurons);
        llLabelSpecial = hasViews.internalFindViewById(R.id.ll_label_special);
        llBanner = hasViews.internalFindViewById(R.id.ll_banner);
        flTopAnimation = hasViews.internalFindViewById(R.id.fl_top_animation);
        ivLabelLives = hasViews.internalFindViewById(R.id.iv_label_lives);
        ivLabelNeurons = hasViews.internalFindViewById(R.id.iv_label_neurons);
        ivLabelCombos = hasViews.internalFindViewById(R.id.iv_label_combos);
        tvBannerTitle = hasViews.internalFindViewById(R.id.tv_banner_title);
        // ll_banner is looked up a second time for the click hookup; when the layout lacks it, no
        // listener is set.
        View view_llBanner = hasViews.internalFindViewById(R.id.ll_banner);
        if (view_llBanner!= null) {
            view_llBanner.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    StoreFragment_.this.onClickBanner();
                }

            }
            );
        }
        // init runs last, after every field above is assigned, because it reads llBanner,
        // tvBannerTitle and the label views.
        init();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<StoreFragment_.FragmentBuilder_, StoreFragment>
    {


        @Override
        public StoreFragment build() {
            // build returns the subclass so the binding above runs; this builder defines no
            // argument setters of its own.
            StoreFragment_ fragment_ = new StoreFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
