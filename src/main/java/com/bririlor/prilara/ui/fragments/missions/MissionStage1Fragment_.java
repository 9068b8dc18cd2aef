/*
 * Supplies the views and click wiring for MissionStage1Fragment through the AndroidAnnotations
 * runtime. onCreate registers this fragment with its own view-change notifier, and onCreateView
 * inflates fragment_mission_stage1. onViewCreated then fires the notifier, so onViewChanged looks
 * up each view by id, hooks the bonus button to onClickBonus and calls afterViews. onDestroyView
 * clears the view references, and the builder creates this subclass so the wiring is present.
 */
package com.bririlor.prilara.ui.fragments.missions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bririlor.prilara.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MissionStage1Fragment_
    extends MissionStage1Fragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fragment's own notifier is made current only while init_ and super.onCreate run, so
        // the registration goes to it; the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before the view is created and after it is destroyed.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Falls back to inflating the stage layout when the superclass supplies no view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_mission_stage1, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // View fields are cleared so none outlives the destroyed view; onViewChanged sets them
        // again the next time a view is created.
        contentView_ = null;
        ivMainBg = null;
        ivPropTable = null;
        ivPropDoor = null;
        ivStar = null;
        ivPropComputer = null;
        rlContainerStage1 = null;
        rlScore = null;
        llBtnBonus = null;
        tvBtnBonus = null;
        tvScore = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged after super.onViewCreated, so view binding and afterViews run
        // each time a view is created.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static MissionStage1Fragment_.FragmentBuilder_ builder() {
        return new MissionStage1Fragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        ivMainBg = hasViews.internalFindViewById(R.id.iv_main_bg);
        ivPropTable = hasViews.internalFindViewById(R.id.iv_prop_table);
        ivPropDoor = hasViews.internalFindViewById(R.id.iv_prop_door);
        ivStar = hasViews.internalFindViewById(R.id.iv_star);
        ivPropComputer = hasViews.internalFindViewById(R.id.iv_prop_computer);
        rlContainerStage1 = hasViews.internalFindViewById(R.id.rl_container_stage1);
        rlScore = hasViews.internalFindViewById(R.id.rl_score);
        llBtnBonus = hasViews.internalFindViewById(R.id.ll_btn_bonus);
        tvBtnBonus = hasViews.internalFindViewById(R.id.tv_btn_bonus);
        tvScore = hasViews.internalFindViewById(R.id.tv_score);
        // Clicks reach onClickBonus only when the bonus layout exists in the view.
        if (llBtnBonus != null) {
            llBtnBonus.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    MissionStage1Fragment_.this.onClickBonus();
                }

            }
            );
        }
        // Runs last, once every view field is bound, since afterViews uses them.
        afterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, MissionStage1Fragment>
    {


        @Override
        public MissionStage1Fragment build() {
            // Creates the subclass carrying the builder's arguments, so a built fragment gets the
            // view binding above.
            MissionStage1Fragment_ fragment_ = new MissionStage1Fragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
