/*
 * Wires this fragment's views, close button and level argument into the base fragment through a
 * shared view-change notifier. onCreate registers the fragment as a listener on its own notifier
 * and copies levelNumber from the arguments. onCreateView supplies the layout when the base class
 * returns none. onViewCreated then fires onViewChanged, which binds the fields, hooks the close
 * button to onClose and finally calls init(). The nested builder is how callers pass levelNumber
 * in, and onDestroyView drops every view reference again.
 */
package com.bririlor.prilara.ui.fragments.Challenge;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bririlor.prilara.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AbilityRoadDetailPopupFragment_
    extends AbilityRoadDetailPopupFragment
    implements HasViews, OnViewChangedListener
{

    public final static String LEVEL_NUMBER_ARG = "levelNumber";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The own notifier is current only while init_ and super.onCreate run, so the registration
        // inside init_ attaches this fragment to it; the previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView this returns null, so every field bound in
        // onViewChanged would be null.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the base class wins, and the layout is inflated only when it returns
        // null; attachToRoot is false because the returned view is attached by the fragment
        // machinery.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.activity_popup_ability_road_detail, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The fragment can outlive its view, so these references are cleared to stop it holding a
        // destroyed hierarchy.
        contentView_ = null;
        tvLabelGameUnlocked = null;
        tvAmountNeurons = null;
        ivGame = null;
        ivTitle = null;
        rlGame = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs onViewChanged on this fragment, so binding and init() happen again on every
        // view creation, not only the first.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static AbilityRoadDetailPopupFragment_ .FragmentBuilder_ builder() {
        return new AbilityRoadDetailPopupFragment_ .FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any id missing from the inflated layout leaves its field null.
        tvLabelGameUnlocked = ((TextView) hasViews.internalFindViewById(R.id.tv_label_game_unlocked));
        tvAmountNeurons = ((TextView) hasViews.internalFindViewById(R.id.tv_amount_neurons));
        ivGame = ((ImageView) hasViews.internalFindViewById(R.id.iv_game));
        ivTitle = ((ImageView) hasViews.internalFindViewById(R.id.iv_title));
        rlGame = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_game));
        View view_btn_close = hasViews.internalFindViewById(R.id.btn_close);
        // The close button is optional; without it no click handler is set.
        if (view_btn_close!= null) {
            view_btn_close.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AbilityRoadDetailPopupFragment_.this.onClose();
                }

            });
        }
        // init() comes last so it sees every bound field and the close listener already in place.
        init();
    }

    private void injectFragmentArguments_() {
        // Arguments are null when the fragment is created without the builder, and levelNumber
        // then keeps its default.
        Bundle args_ = getArguments();
        if (args_!= null) {
            // Without the key, levelNumber keeps its field default.
            if (args_.containsKey(LEVEL_NUMBER_ARG)) {
                levelNumber = args_.getInt(LEVEL_NUMBER_ARG);
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<AbilityRoadDetailPopupFragment_.FragmentBuilder_, AbilityRoadDetailPopupFragment>
    {


        @Override
        public AbilityRoadDetailPopupFragment build() {
            AbilityRoadDetailPopupFragment_ fragment_ = new AbilityRoadDetailPopupFragment_();
            // The builder's argument bundle is handed to the fragment as it stands.
            fragment_.setArguments(args);
            return fragment_;
        }

        public AbilityRoadDetailPopupFragment_.FragmentBuilder_ levelNumber(int levelNumber) {
            // For example, builder().levelNumber(3).build() stores 3 under "levelNumber", and
            // onCreate copies that 3 into the levelNumber field.
            args.putInt(LEVEL_NUMBER_ARG, levelNumber);
            return this;
        }

    }

}
