/*
 * Binds the settings layout's views and click handlers to MissionSettingsFragment. onCreate
 * briefly installs this instance's notifier, so that init_ registers the fragment as its listener.
 * onCreateView inflates fragment_missions_settings unless the superclass already returned a view.
 * onViewCreated then fires the notifier, and onViewChanged looks up each view in contentView_,
 * wires the play and close buttons and calls init. onDestroyView clears every view reference so no
 * field keeps pointing at a destroyed view. FragmentBuilder_ creates instances that carry the
 * builder's arguments.
 */
package com.bririlor.prilara.ui.fragments.missions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.ToggleButton;

import com.bririlor.prilara.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MissionSettingsFragment_
    extends MissionSettingsFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier it displaced, and restoring it afterwards limits
        // the swap to this call. The registration in init_ therefore attaches to this fragment's
        // own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no content view, so every lookup
        // yields null instead of failing.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // The layout is inflated with attachToRoot false because the returned view is handed
            // back for the fragment to place in the container itself.
            contentView_ = inflater.inflate(R.layout.fragment_missions_settings, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Clearing each view field lets the destroyed hierarchy be released; the fields are filled
        // again on the next onViewChanged.
        btnPlay = null;
        etStartLevel = null;
        etEndLevel = null;
        etScoreGoal = null;
        etTotalTime = null;
        spGameName = null;
        tbExtraAttempts = null;
        tbExtraTime = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static MissionSettingsFragment_.FragmentBuilder_ builder() {
        return new MissionSettingsFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null if the id is absent from contentView_. Only btnPlay and the close
        // view are checked before use; the other fields are used later by init and onClickPlay
        // without checks.
        btnPlay = ((Button) hasViews.internalFindViewById(R.id.btn_play));
        etStartLevel = ((EditText) hasViews.internalFindViewById(R.id.et_start_level));
        etEndLevel = ((EditText) hasViews.internalFindViewById(R.id.et_end_level));
        etScoreGoal = ((EditText) hasViews.internalFindViewById(R.id.et_score_goal));
        etTotalTime = ((EditText) hasViews.internalFindViewById(R.id.et_total_time));
        spGameName = ((Spinner) hasViews.internalFindViewById(R.id.sp_game_name));
        tbExtraAttempts = ((ToggleButton) hasViews.internalFindViewById(R.id.tb_extra_attempts));
        tbExtraTime = ((ToggleButton) hasViews.internalFindViewById(R.id.tb_extra_time));
        View view_btn_close = hasViews.internalFindViewById(R.id.btn_close);
        if (btnPlay!= null) {
            btnPlay.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MissionSettingsFragment_.this.onClickPlay();
                }

            });
        }
        if (view_btn_close!= null) {
            view_btn_close.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MissionSettingsFragment_.this.onClickClose();
                }

            });
        }
        // init comes last because it needs spGameName, which is assigned a few lines above.
        init();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<MissionSettingsFragment_.FragmentBuilder_, MissionSettingsFragment>
    {


        @Override
        public MissionSettingsFragment build() {
            MissionSettingsFragment_ fragment_ = new MissionSettingsFragment_();
            // args holds whatever was put on the builder, so the fragment receives it as its
            // arguments bundle.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
