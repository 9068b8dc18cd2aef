/*
 * Subclass of MissionLevelFragment that callers create through builder(). The builder stores the
 * five arguments in a Bundle under keys named after the fields, and onCreate copies them into
 * those fields before super.onCreate runs. onCreateView inflates the level layout. onViewCreated
 * then triggers onViewChanged, which looks up the four views, routes hex clicks to onClick and
 * calls init. onDestroyView drops every view reference.
 */
package com.bririlor.prilara.ui.fragments.missions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririlor.prilara.R;
import com.bririlor.prilara.api.vo.missions.MissionStageLevelVO;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MissionLevelFragment_
        extends MissionLevelFragment
        implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is installed only while init_ registers the listener, then the
        // previous one is restored so other views being built are not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no view to search, so every lookup
        // yields null.
        View view = contentView_;
        if (view == null) {
            return null;
        }
        return ((T) view.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the superclass takes precedence; otherwise the layout is inflated without
        // attaching, since the fragment manager attaches it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_mission_level, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The fragment can outlive its view on the back stack; clearing these references releases
        // the old views.
        contentView_ = null;
        ivPropBase = null;
        ivPropHex = null;
        ivPropGlow = null;
        tvLevel = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onViewChanged, and with it init, runs again each time the view is recreated, such as
        // when returning from the back stack.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        ivPropBase = ((ImageView) hasViews.internalFindViewById(R.id.iv_prop_base));
        ivPropHex = ((ImageView) hasViews.internalFindViewById(R.id.iv_prop_hex));
        ivPropGlow = ((ImageView) hasViews.internalFindViewById(R.id.iv_prop_glow));
        tvLevel = ((TextView) hasViews.internalFindViewById(R.id.tv_level));

        // Only a hex view that was found gets a click listener; the other lookups are used
        // unchecked by init.
        if (ivPropHex != null) {
            ivPropHex.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    MissionLevelFragment_.this.onClick();
                }
            });
        }

        // init must follow the lookups above because it reads all four views.
        init();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        // A missing key leaves the field's default: 0, false or null. A width of 0 sizes every
        // view to 0, and a null stageVO routes clicks to the shake.
        if (args != null) {
            if (args.containsKey("level")) {
                level = args.getInt("level");
            }
            if (args.containsKey("stars")) {
                stars = args.getInt("stars");
            }
            if (args.containsKey("width")) {
                width = args.getInt("width");
            }
            if (args.containsKey("stageVO")) {
                // The stage travels as a Serializable, so it comes back as a copy after the Bundle
                // is restored.
                stageVO = ((MissionStageLevelVO) args.getSerializable("stageVO"));
            }
            if (args.containsKey("locked")) {
                locked = args.getBoolean("locked");
            }
        }
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, MissionLevelFragment>
    {


        @Override
        public MissionLevelFragment build() {
            MissionLevelFragment_ fragment_ = new MissionLevelFragment_();
            // args is the Bundle filled by the setter methods below.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ level(int level) {
            args.putInt("level", level);
            return this;
        }

        public FragmentBuilder_ stars(int stars) {
            args.putInt("stars", stars);
            return this;
        }

        public FragmentBuilder_ width(int width) {
            args.putInt("width", width);
            return this;
        }

        public FragmentBuilder_ stageVO(MissionStageLevelVO stageVO) {
            args.putSerializable("stageVO", stageVO);
            return this;
        }

        public FragmentBuilder_ locked(boolean locked) {
            args.putBoolean("locked", locked);
            return this;
        }
    }
}
