/*
 * Subclass of MissionExtraLevelFragment that supplies its layout, fills level, width, locked,
 * canPlay and missionStageSpecialVO from the fragment arguments, and binds its views. The builder
 * puts those values in the arguments Bundle. onCreate reads them before the parent's onCreate
 * runs. onCreateView inflates the tile layout unless the parent returns a view. onViewCreated
 * triggers onViewChanged, which binds the seven views, routes taps on the hex image to the
 * parent's onClick and then calls init().
 */
package com.bririlor.prilara.ui.fragments.missions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bririlor.prilara.R;
import com.bririlor.prilara.api.vo.missions.MissionStageSpecialVO;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MissionExtraLevelFragment_ extends MissionExtraLevelFragment implements HasViews, OnViewChangedListener {


    public static final String LEVEL_ARG = "level";
    public static final String WIDTH_ARG = "width";
    public static final String LOCKED_ARG = "locked";
    public static final String CAN_PLAY_ARG = "canPlay";
    public static final String MISSION_STAGE_SPECIAL_VO_ARG = "missionStageSpecialVO";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier current, so that the registration in init_ attaches to
        // it. The previous notifier is restored once the parent's onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null whenever no root view is held, which is before onCreateView and after
        // onDestroyView.
        return contentView_ == null ? null : (T) contentView_.findViewById(id);
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the parent wins; otherwise the tile layout is inflated without attaching it,
        // because the FragmentManager adds it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_mission_extra_level, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the root and the view fields once the view is gone; onViewChanged binds them
        // again on the next view creation.
        contentView_ = null;
        ivPropBaseOff = null;
        ivPropBaseOn = null;
        ivPropHex = null;
        ivPropIcon = null;
        ivPropGlow = null;
        rlIcon = null;
        rlContainerLevel = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Argument injection precedes super.onCreate, so the parent sees level, width and the
        // flags already set.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged on this fragment, after the parent's onViewCreated.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    public void onViewChanged(HasViews hasViews) {
        ivPropBaseOff = hasViews.internalFindViewById(R.id.iv_prop_base_off);
        ivPropBaseOn = hasViews.internalFindViewById(R.id.iv_prop_base_on);
        ivPropHex = hasViews.internalFindViewById(R.id.iv_prop_hex);
        ivPropIcon = hasViews.internalFindViewById(R.id.iv_prop_icon);
        ivPropGlow = hasViews.internalFindViewById(R.id.iv_prop_glow);
        rlIcon = hasViews.internalFindViewById(R.id.rl_icon);
        rlContainerLevel = hasViews.internalFindViewById(R.id.rl_container_level);
        // Only the hex image receives taps for the tile.
        if (ivPropHex != null) {
            ivPropHex.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The qualified call reaches the fragment's onClick(). Unqualified, the name
                    // would resolve to the listener's own onClick(View).
                    MissionExtraLevelFragment_.this.onClick();
                }
            });
        }
        // Runs after binding. init() needs ivPropIcon and ivPropHex present in the layout and
        // level within 1..9.
        init();
    }

    /**
     * Absent keys leave the Java defaults. A missing level stays 0, so init() reads
     * SPECIAL_LEVEL_ICON[-1] and throws.
     */
    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            if (args_.containsKey(LEVEL_ARG)) {
                level = args_.getInt(LEVEL_ARG);
            }
            if (args_.containsKey(WIDTH_ARG)) {
                width = args_.getInt(WIDTH_ARG);
            }
            if (args_.containsKey(LOCKED_ARG)) {
                locked = args_.getBoolean(LOCKED_ARG);
            }
            if (args_.containsKey(CAN_PLAY_ARG)) {
                canPlay = args_.getBoolean(CAN_PLAY_ARG);
            }
            if (args_.containsKey(MISSION_STAGE_SPECIAL_VO_ARG)) {
                missionStageSpecialVO = (MissionStageSpecialVO) args_.getSerializable(MISSION_STAGE_SPECIAL_VO_ARG);
            }
        }
    }

    /**
     * Chained setters fill the arguments Bundle. build() creates MissionExtraLevelFragment_ so
     * that the binding hooks above run.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, MissionExtraLevelFragment> {


        @Override
        public MissionExtraLevelFragment build() {
            MissionExtraLevelFragment_ fragment_ = new MissionExtraLevelFragment_();
            // The system restores these arguments when it re-creates the fragment, so the same
            // values are injected again.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ level(int level) {
            args.putInt(MissionExtraLevelFragment_.LEVEL_ARG, level);
            return this;
        }

        public FragmentBuilder_ width(int width) {
            args.putInt(MissionExtraLevelFragment_.WIDTH_ARG, width);
            return this;
        }

        public FragmentBuilder_ locked(boolean locked) {
            args.putBoolean(MissionExtraLevelFragment_.LOCKED_ARG, locked);
            return this;
        }

        public FragmentBuilder_ canPlay(boolean canPlay) {
            args.putBoolean(MissionExtraLevelFragment_.CAN_PLAY_ARG, canPlay);
            return this;
        }

        public FragmentBuilder_ missionStageSpecialVO(MissionStageSpecialVO missionStageSpecialVO) {
            args.putSerializable(MissionExtraLevelFragment_.MISSION_STAGE_SPECIAL_VO_ARG, missionStageSpecialVO);
            return this;
        }
    }
}
