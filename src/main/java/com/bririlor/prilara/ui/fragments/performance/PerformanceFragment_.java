/*
 * Adds to PerformanceFragment the wiring for its launch argument, its retrofit provider, its view
 * references and its click handlers, each tied to a step of the fragment lifecycle. onCreate reads
 * the arguments and registers this fragment with its own notifier. onCreateView supplies the root
 * view. onViewCreated then fires that notifier, so onViewChanged looks up every view through
 * internalFindViewById, attaches the click listeners and finally calls afterViews. onDestroyView
 * drops the root and every view field. Instances come from builder, which puts the
 * animatePerformanceView flag into the argument bundle that onCreate reads back.
 */
package com.bririlor.prilara.ui.fragments.performance;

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

public final class PerformanceFragment_
    extends PerformanceFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle key shared by the builder, which writes it, and injectFragmentArguments_, which reads
     * it; both sides must use this same string.
     */
    public final static String ANIMATE_PERFORMANCE_VIEW_ARG = "animatePerformanceView";
    /**
     * Root view returned by onCreateView; it is null before that call and after onDestroyView, and
     * internalFindViewById depends on that.
     */
    private View contentView_;
    /**
     * Per-instance notifier; only listeners registered while it is the current notifier are called
     * from onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier installs this fragment's notifier as the current one and returns the old
        // one, so the registration in init_ lands here; it is restored once onCreate is done,
        // leaving the current notifier as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the argument field and the provider are already set when
        // the superclass's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // With no root view every lookup yields null, and the null checks in onViewChanged then
        // skip attaching listeners.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A non-null view from the superclass wins; the layout is inflated only as a fallback,
        // with attachToRoot false because the fragment manager adds the view to the container
        // itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_performance, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The root and every injected view are cleared after the superclass runs, so the fragment
        // holds no views between onDestroyView and the next onCreateView.
        contentView_ = null;
        ivTestTube01 = null;
        ivTestTube06 = null;
        flTestTubeLiquid01 = null;
        flTestTubeLiquid02 = null;
        flTestTubeLiquid03 = null;
        flTestTubeLiquid04 = null;
        flTestTubeLiquid05 = null;
        flTestTubeLiquid06 = null;
        tvLabel01 = null;
        tvLabel02 = null;
        tvLabel03 = null;
        tvLabel04 = null;
        tvLabel05 = null;
        tvLabel06 = null;
        rlBubbles01 = null;
        rlBubbles02 = null;
        rlBubbles03 = null;
        rlBubbles04 = null;
        rlBubbles05 = null;
        rlBubbles06 = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // The hosting activity is the context here; by onCreate the fragment is already attached,
        // so getActivity is set.
        retrofitProvider = RetrofitProvider_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after the superclass hook and triggers onViewChanged, with this fragment as the
        // HasViews source.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static PerformanceFragment_.FragmentBuilder_ builder() {
        return new PerformanceFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A field is null when the layout lacks its id; it is assigned as found, with no check.
        ivTestTube01 = hasViews.internalFindViewById(R.id.iv_test_tube_01);
        ivTestTube06 = hasViews.internalFindViewById(R.id.iv_test_tube_06);
        flTestTubeLiquid01 = hasViews.internalFindViewById(R.id.fl_test_tube_liquid_01);
        flTestTubeLiquid02 = hasViews.internalFindViewById(R.id.fl_test_tube_liquid_02);
        flTestTubeLiquid03 = hasViews.internalFindViewById(R.id.fl_test_tube_liquid_03);
        flTestTubeLiquid04 = hasViews.internalFindViewById(R.id.fl_test_tube_liquid_04);
        flTestTubeLiquid05 = hasViews.internalFindViewById(R.id.fl_test_tube_liquid_05);
        flTestTubeLiquid06 = hasViews.internalFindViewById(R.id.fl_test_tube_liquid_06);
        tvLabel01 = hasViews.internalFindViewById(R.id.tv_label_01);
        tvLabel02 = hasViews.internalFindViewById(R.id.tv_label_02);
        tvLabel03 = hasViews.internalFindViewById(R.id.tv_label_03);
        tvLabel04 = hasViews.internalFindViewById(R.id.tv_label_04);
        tvLabel05 = hasViews.internalFindViewById(R.id.tv_label_05);
        tvLabel06 = hasViews.internalFindViewById(R.id.tv_label_06);
        rlBubbles01 = hasViews.internalFindViewById(R.id.rl_bubbles_01);
        rlBubbles02 = hasViews.internalFindViewById(R.id.rl_bubbles_02);
        rlBubbles03 = hasViews.internalFindViewById(R.id.rl_bubbles_03);
        rlBubbles04 = hasViews.internalFindViewById(R.id.rl_bubbles_04);
        rlBubbles05 = hasViews.internalFindViewById(R.id.rl_bubbles_05);
        rlBubbles06 = hasViews.internalFindViewById(R.id.rl_bubbles_06);
        // The six buttons are held only in locals, because they are used here just to attach
        // listeners.
        View view_performance_01 = hasViews.internalFindViewById(R.id.btn_performance_01);
        View view_performance_02 = hasViews.internalFindViewById(R.id.btn_performance_02);
        View view_performance_03 = hasViews.internalFindViewById(R.id.btn_performance_03);
        View view_performance_04 = hasViews.internalFindViewById(R.id.btn_performance_04);
        View view_performance_05 = hasViews.internalFindViewById(R.id.btn_performance_05);
        View view_performance_06 = hasViews.internalFindViewById(R.id.btn_performance_06);
        // Tapping the sixth liquid frame calls onclick, while each button maps to its own handler,
        // e.g. btn_performance_03 calls onClickBtn3.
        if (flTestTubeLiquid06!= null) {
            flTestTubeLiquid06.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PerformanceFragment_.this.onclick();
                }

            }
            );
        }
        if (view_performance_01 != null) {
            view_performance_01.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PerformanceFragment_.this.onClickBtn1();
                }

            }
            );
        }
        if (view_performance_02 != null) {
            view_performance_02.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PerformanceFragment_.this.onClickBtn2();
                }

            }
            );
        }

        if (view_performance_03 != null) {
            view_performance_03.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PerformanceFragment_.this.onClickBtn3();
                }

            }
            );
        }

        if (view_performance_04 != null) {
            view_performance_04.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PerformanceFragment_.this.onClickBtn4();
                }

            }
            );
        }

        if (view_performance_05 != null) {
            view_performance_05.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PerformanceFragment_.this.onClickBtn5();
                }

            }
            );
        }

        if (view_performance_06 != null) {
            view_performance_06.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PerformanceFragment_.this.onClickBtn6();
                }

            }
            );
        }
        // Called last, after all fields and listeners are set, though any field may still be null
        // if its id was missing.
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // With no bundle or no key, animatePerformanceView keeps the value it already had in the
        // superclass.
        if (args_!= null) {
            if (args_.containsKey(ANIMATE_PERFORMANCE_VIEW_ARG)) {
                animatePerformanceView = args_.getBoolean(ANIMATE_PERFORMANCE_VIEW_ARG);
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<PerformanceFragment_ .FragmentBuilder_, PerformanceFragment>
    {


        @Override
        public PerformanceFragment build() {
            // The built object is this subclass, returned as the base type, so callers get the
            // wiring without naming it.
            PerformanceFragment_ fragment_ = new PerformanceFragment_();
            // The builder's bundle becomes the fragment's arguments, which
            // injectFragmentArguments_ reads in onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

        public PerformanceFragment_ .FragmentBuilder_ animatePerformanceView(boolean animatePerformanceView) {
            // Example: builder().animatePerformanceView(true).build() stores true under the key,
            // and after onCreate the field is true.
            args.putBoolean(ANIMATE_PERFORMANCE_VIEW_ARG, animatePerformanceView);
            return this;
        }

    }

}
