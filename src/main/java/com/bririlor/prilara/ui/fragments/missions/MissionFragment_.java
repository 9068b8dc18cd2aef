/*
 * Subclass that does MissionFragment's AndroidAnnotations wiring. In onCreate it reads
 * lastLevelPlayed from the arguments and obtains the RetrofitProvider. It inflates
 * fragment_mission when the parent returns no view, then binds the four views after onViewCreated
 * and calls afterViews. onDestroyView clears those references, and FragmentBuilder_ creates
 * instances with their argument bundle.
 */
package com.bririlor.prilara.ui.fragments.missions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.Nullable;

import com.bririlor.prilara.R;
import com.bririlor.prilara.api.remote.RetrofitProvider_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MissionFragment_
    extends MissionFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle key used both by the builder and by injectFragmentArguments_.
     */
    public final static String LAST_LEVEL_PLAYED_ARG = "lastLevelPlayed";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is made current while init_ registers the listener, so the
        // registration lands on it; the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Nullable
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null before onCreateView and after onDestroyView, so view lookups then return null.
        View view = contentView_;
        if (view == null) {
            return null;
        }
        return view.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Falls back to inflating the layout when the parent supplies no view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_mission, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Views are dropped with the view hierarchy; code that reads these fields before the next
        // onViewChanged gets null.
        svContent = null;
        flStagePlaceholder2 = null;
        flStagePlaceholder3 = null;
        llContainer = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // Uses the activity available at onCreate time.
        retrofitProvider = RetrofitProvider_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This triggers onViewChanged, so afterViews runs once for each created view, after all
        // the fields it uses are bound.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        svContent = ((ScrollView) hasViews.internalFindViewById(R.id.sv_content));
        flStagePlaceholder2 = ((FrameLayout) hasViews.internalFindViewById(R.id.fl_stage_placeholder2));
        flStagePlaceholder3 = ((FrameLayout) hasViews.internalFindViewById(R.id.fl_stage_placeholder3));
        llContainer = ((RelativeLayout) hasViews.internalFindViewById(R.id.ll_container));
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            // A missing key leaves lastLevelPlayed at 0, which keeps the default scroll.
            if (args_.containsKey(LAST_LEVEL_PLAYED_ARG)) {
                lastLevelPlayed = args_.getInt(LAST_LEVEL_PLAYED_ARG);
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, MissionFragment>
    {


        @Override
        public MissionFragment build() {
            // The new fragment receives the argument bundle filled by lastLevelPlayed().
            MissionFragment_ fragment_ = new MissionFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ lastLevelPlayed(int lastLevelPlayed) {
            args.putInt(LAST_LEVEL_PLAYED_ARG, lastLevelPlayed);
            return this;
        }

    }

}
