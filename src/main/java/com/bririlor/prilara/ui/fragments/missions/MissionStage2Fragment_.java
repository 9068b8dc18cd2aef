/*
 * Supplies the view for MissionStage2Fragment: it inflates fragment_mission_stage2 when the parent
 * returns no view, binds the view fields after onViewCreated, hooks the bonus button to
 * onClickBonus and then calls afterViews. onCreate installs this instance's notifier while init_
 * registers it as the listener, and onViewCreated fires that notifier, so onViewChanged runs once
 * per created view. onDestroyView clears the content view and all bound fields.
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

public final class MissionStage2Fragment_
    extends MissionStage2Fragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is restored after super.onCreate, so the registration in init_
        // attaches only to this fragment's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so lookups made then give null
        // fields.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view is used when it returns one; otherwise the stage layout is inflated
        // without attaching it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_mission_stage2, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping these references lets the destroyed view hierarchy be released while the
        // fragment instance lives on.
        contentView_ = null;
        ivMainBg = null;
        ivProp7 = null;
        ivStar = null;
        ivPropWall = null;
        rlContainerStage2 = null;
        rlScore = null;
        rlLevelsStage2 = null;
        flContainerStage2 = null;
        llBtnBonus = null;
        tvBtnBonus = null;
        tvScore = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged with this fragment as the view source, after the parent has
        // handled onViewCreated.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static MissionStage2Fragment_ .FragmentBuilder_ builder() {
        return new MissionStage2Fragment_ .FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        ivMainBg = hasViews.internalFindViewById(R.id.iv_main_bg);
        ivProp7 = hasViews.internalFindViewById(R.id.iv_prop7);
        ivStar = hasViews.internalFindViewById(R.id.iv_star);
        ivPropWall = hasViews.internalFindViewById(R.id.iv_prop_wall);
        rlContainerStage2 = hasViews.internalFindViewById(R.id.rl_container_stage2);
        rlScore = hasViews.internalFindViewById(R.id.rl_score);
        rlLevelsStage2 = hasViews.internalFindViewById(R.id.rl_levels_stage2);
        flContainerStage2 = hasViews.internalFindViewById(R.id.fl_container_stage2);
        llBtnBonus = hasViews.internalFindViewById(R.id.ll_btn_bonus);
        tvBtnBonus = hasViews.internalFindViewById(R.id.tv_btn_bonus);
        tvScore = hasViews.internalFindViewById(R.id.tv_score);
        // The click listener is set only when the layout contains the bonus button.
        if (llBtnBonus!= null) {
            llBtnBonus.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickBonus();
                }

            }
            );
        }
        // Called last so afterViews sees every bound field.
        afterViews();
    }

    /**
     * A compilation of all the parameters to build the Fragment
     * we want to create.
     * 
     * This instance can be reused to generate multiple instances
     * of the Fragment.
     * 
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, MissionStage2Fragment>
    {


        @Override
        public MissionStage2Fragment build() {
            // Each build returns a new instance carrying the builder's current arguments bundle.
            MissionStage2Fragment_ fragment_ = new MissionStage2Fragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
