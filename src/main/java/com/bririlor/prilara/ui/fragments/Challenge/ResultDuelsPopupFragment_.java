/*
 * Connects the popup to the fragment lifecycle. builder() puts path and isFriendly into an
 * arguments Bundle. onCreate registers this fragment on its own notifier and copies the arguments
 * into fields. onCreateView inflates fragment_popup_duels_result unless the superclass returned a
 * view. onViewCreated fires the notifier, so onViewChanged binds the child views, sets click
 * handlers and calls init. init reads path, so the arguments must be copied in onCreate before the
 * view exists.
 */
package com.bririlor.prilara.ui.fragments.Challenge;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlor.prilara.R;
import com.bririlor.prilara.ui.views.FontButton;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ResultDuelsPopupFragment_ extends ResultDuelsPopupFragment implements HasViews, OnViewChangedListener {

    public static final String PATH_ARG = "path";
    public static final String IS_FRIENDLY_ARG = "isFriendly";
    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in so the registration inside init_ lands on this fragment's
        // notifier; the previous one is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null before onCreateView and after onDestroyView, so any lookup then returns null.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            contentView_ = inflater.inflate(R.layout.fragment_popup_duels_result, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // References are dropped once the view is gone and are filled again when a new view is
        // created.
        contentView_ = null;
        ivMain = null;
        llCard = null;
        tvTitle = null;
        tvSubtitle = null;
        btnClose = null;
        btnClose2 = null;
        viewBgAnimation = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Firing after super.onViewCreated means contentView_ is set, so every lookup in
        // onViewChanged succeeds.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        ivMain = (ImageView) hasViews.internalFindViewById(R.id.iv_main);
        llCard = (LinearLayout) hasViews.internalFindViewById(R.id.ll_card);
        tvTitle = (TextView) hasViews.internalFindViewById(R.id.tv_title);
        tvSubtitle = (TextView) hasViews.internalFindViewById(R.id.tv_subtitle);
        btnClose = (FontButton) hasViews.internalFindViewById(R.id.btn_close);
        btnClose2 = (FontButton) hasViews.internalFindViewById(R.id.btn_close2);
        viewBgAnimation = (ConfettiBackgroundView) hasViews.internalFindViewById(R.id.view_bg_animation);

        // The history button is not kept in a field; only its click handler is set.
        View view_btn_history = hasViews.internalFindViewById(R.id.btn_history);
        // A view missing from the layout is skipped rather than given a listener.
        if (view_btn_history != null) {
            view_btn_history.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ResultDuelsPopupFragment_.this.onClickHistory();
                }
            });
        }
        if (btnClose != null) {
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ResultDuelsPopupFragment_.this.onClose();
                }
            });
        }
        if (btnClose2 != null) {
            btnClose2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ResultDuelsPopupFragment_.this.onClose();
                }
            });
        }
        // init runs last, after every field is assigned, because it uses those views directly; a
        // missing view makes it throw.
        init();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args != null) {
            // A missing key leaves the field at its default: path null, isFriendly false.
            if (args.containsKey(PATH_ARG)) {
                path = args.getString(PATH_ARG);
            }
            if (args.containsKey(IS_FRIENDLY_ARG)) {
                isFriendly = args.getBoolean(IS_FRIENDLY_ARG);
            }
        }
    }

    /**
     * Builds the popup by collecting its arguments into the builder's Bundle.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, ResultDuelsPopupFragment> {

        @Override
        public ResultDuelsPopupFragment build() {
            ResultDuelsPopupFragment_ fragment_ = new ResultDuelsPopupFragment_();
            // Arguments are set before the fragment is added, so they are kept if the fragment is
            // recreated and copied again in onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ path(String path) {
            args.putString(PATH_ARG, path);
            return this;
        }

        public FragmentBuilder_ isFriendly(boolean isFriendly) {
            args.putBoolean(IS_FRIENDLY_ARG, isFriendly);
            return this;
        }
    }
}
