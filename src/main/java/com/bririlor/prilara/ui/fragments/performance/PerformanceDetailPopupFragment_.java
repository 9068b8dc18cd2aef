/*
 * Subclass that connects PerformanceDetailPopupFragment to the view lifecycle and to its
 * arguments. onCreate reads the position argument and registers for view callbacks, and
 * onCreateView inflates the popup layout. onViewCreated then triggers onViewChanged, which looks
 * up every view, attaches the click handlers and finally calls afterViews. onDestroyView drops all
 * view references so base-class callbacks can detect a torn-down view, and builder creates an
 * instance with position stored in its arguments.
 */
package com.bririlor.prilara.ui.fragments.performance;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bririlor.prilara.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PerformanceDetailPopupFragment_ extends PerformanceDetailPopupFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle key shared by the builder, which writes it, and injectFragmentArguments_, which reads
     * it.
     */
    public static final String POSITION_ARG = "position";
    private View contentView_;
    /**
     * Per-instance notifier that holds this fragment as its listener until onViewCreated fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in so that registration inside init_ attaches to this instance's
        // notifier; the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Arguments are injected before super.onCreate, so position is already set when the base
        // class runs its setup.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, which is why each lookup
        // result in onViewChanged is null-checked.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses a view from the base class when it provides one; otherwise inflates the popup
        // layout without attaching it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_popup_performance_detail, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared after super, so the base teardown still sees the views. After this, base-class
        // animation callbacks see null references.
        contentView_ = null;
        ivIcon = null;
        btnPerformance01 = null;
        btnPerformance02 = null;
        btnPerformance03 = null;
        btnPerformance04 = null;
        btnPerformance05 = null;
        btnPerformance06 = null;
        tvTitle = null;
        tvContent = null;
        flBalloonTriangle = null;
        llCard = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs onViewChanged with this fragment as the view source, and that call ends in
        // afterViews.
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Typical use: builder().position(3).build() yields a popup that opens on the third category.
     */
    public static PerformanceDetailPopupFragment_.FragmentBuilder_ builder() {
        return new PerformanceDetailPopupFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Binds every field read by afterViews and doTransition, which is why afterViews is called
        // only at the end of this method.
        ivIcon = hasViews.internalFindViewById(R.id.iv_icon);
        btnPerformance01 = hasViews.internalFindViewById(R.id.btn_performance01);
        btnPerformance02 = hasViews.internalFindViewById(R.id.btn_performance02);
        btnPerformance03 = hasViews.internalFindViewById(R.id.btn_performance03);
        btnPerformance04 = hasViews.internalFindViewById(R.id.btn_performance04);
        btnPerformance05 = hasViews.internalFindViewById(R.id.btn_performance05);
        btnPerformance06 = hasViews.internalFindViewById(R.id.btn_performance06);
        tvTitle = hasViews.internalFindViewById(R.id.tv_title);
        tvContent = hasViews.internalFindViewById(R.id.tv_content);
        flBalloonTriangle = hasViews.internalFindViewById(R.id.fl_balloon_triangle);
        llCard = hasViews.internalFindViewById(R.id.ll_card);
        View view_fl_icon_1 = hasViews.internalFindViewById(R.id.fl_icon_1);
        View view_fl_icon_2 = hasViews.internalFindViewById(R.id.fl_icon_2);
        View view_fl_icon_3 = hasViews.internalFindViewById(R.id.fl_icon_3);
        View view_fl_icon_4 = hasViews.internalFindViewById(R.id.fl_icon_4);
        View view_fl_icon_5 = hasViews.internalFindViewById(R.id.fl_icon_5);
        View view_fl_icon_6 = hasViews.internalFindViewById(R.id.fl_icon_6);
        // The outer layout closes the popup, while the card gets its own handler further down.
        View view_fl_parent = hasViews.internalFindViewById(R.id.fl_parent);

        if (null!= view_fl_icon_1) {
            view_fl_icon_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PerformanceDetailPopupFragment_.this.onClickIcon01();
                }
            });
        }

        if (null!= view_fl_icon_2) {
            view_fl_icon_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PerformanceDetailPopupFragment_.this.onClickIcon02();
                }
            });
        }

        if (null!= view_fl_icon_3) {
            view_fl_icon_3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PerformanceDetailPopupFragment_.this.onClickIcon03();
                }
            });
        }

        if (null!= view_fl_icon_4) {
            view_fl_icon_4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PerformanceDetailPopupFragment_.this.onClickIcon04();
                }
            });
        }

        if (null!= view_fl_icon_5) {
            view_fl_icon_5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PerformanceDetailPopupFragment_.this.onClickIcon05();
                }
            });
        }

        if (null!= view_fl_icon_6) {
            view_fl_icon_6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PerformanceDetailPopupFragment_.this.onClickIcon06();
                }
            });
        }

        if (null!= view_fl_parent) {
            view_fl_parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PerformanceDetailPopupFragment_.this.onClickClose();
                }
            });
        }

        if (null!= llCard) {
            llCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PerformanceDetailPopupFragment_.this.onClickCard();
                }
            });
        }

        // Called last, so all fields and listeners are in place when the initial content is shown.
        this.afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // With no arguments or no position key, position keeps its current value.
        if (args_!= null) {
            if (args_.containsKey(POSITION_ARG)) {
                position = args_.getInt(POSITION_ARG);
            }
        }
    }

    /**
     * args is the Bundle held by the library's FragmentBuilder; build passes it to the new
     * fragment.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<PerformanceDetailPopupFragment_.FragmentBuilder_, PerformanceDetailPopupFragment>
    {


        @Override
        public PerformanceDetailPopupFragment build() {
            PerformanceDetailPopupFragment_ fragment_ = new PerformanceDetailPopupFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Returns the builder so calls can be chained before build.
         */
        public PerformanceDetailPopupFragment_.FragmentBuilder_ position(int position) {
            args.putInt(POSITION_ARG, position);
            return this;
        }

    }

}
