/*
 * Subclass that gives ChallengeHistoryFragment its beans, views and click handlers through the
 * AndroidAnnotations runtime. onCreate creates the adapters and the Retrofit provider and
 * registers this fragment as a view-changed listener. onCreateView inflates the layout, and
 * onViewCreated then triggers onViewChanged, which looks up every view, attaches the listeners and
 * finally calls init. onDestroyView clears the view fields, and the null checks in the parent
 * class depend on that. Instances come from builder().
 */
package com.bririlor.prilara.ui.fragments.Challenge;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.bririlor.prilara.R;
import com.bririlor.prilara.api.remote.RetrofitProvider_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChallengeHistoryFragment_
    extends ChallengeHistoryFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in around init_ so that the registration there lands on this
        // fragment's own notifier. The previous notifier is restored afterwards. init_ runs before
        // super.onCreate, so the adapters and provider already exist then.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView. That is why each listener in
        // onViewChanged is attached only when its view is non-null.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If the parent class provides a view, that view is used. Otherwise the history layout is
        // inflated without attaching it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_challenge_history, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the view references lets a late network callback in the parent detect a
        // destroyed view through its null checks.
        contentView_ = null;
        rvListNewNormal = null;
        rvListOldNormal = null;
        rvListNewFriendly = null;
        rvListOldFriendly = null;
        svNormalDuels = null;
        svFriendlyDuels = null;
        tvNormalSelected = null;
        tvFriendlySelected = null;
        tvNormalUnselected = null;
        tvFriendlyUnselected = null;
        flSelector = null;
        ivLoader = null;
    }

    /**
     * Each of the four adapter fields gets its own getInstance_ call with the activity.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        adapterNormalOld = ChallengeHistoryAdapter_.getInstance_(getActivity());
        adapterNormalNew = ChallengeHistoryAdapter_.getInstance_(getActivity());
        adapterFriendlyOld = ChallengeHistoryAdapter_.getInstance_(getActivity());
        adapterFriendlyNew = ChallengeHistoryAdapter_.getInstance_(getActivity());
        retrofitProvider = RetrofitProvider_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged for the listener registered in init_. This means view binding and
        // init run every time a view is created.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each cast follows the layout's view type. An id missing from the layout leaves its field
        // null.
        rvListNewNormal = ((RecyclerView) hasViews.internalFindViewById(R.id.rv_list_new_normal));
        rvListOldNormal = ((RecyclerView) hasViews.internalFindViewById(R.id.rv_list_old_normal));
        rvListNewFriendly = ((RecyclerView) hasViews.internalFindViewById(R.id.rv_list_new_friendly));
        rvListOldFriendly = ((RecyclerView) hasViews.internalFindViewById(R.id.rv_list_old_friendly));
        svNormalDuels = ((NestedScrollView) hasViews.internalFindViewById(R.id.sv_normal_duels));
        svFriendlyDuels = ((NestedScrollView) hasViews.internalFindViewById(R.id.sv_friendly_duels));
        tvNormalSelected = ((TextView) hasViews.internalFindViewById(R.id.tv_normal_selected));
        tvFriendlySelected = ((TextView) hasViews.internalFindViewById(R.id.tv_friendly_selected));
        tvNormalUnselected = ((TextView) hasViews.internalFindViewById(R.id.tv_normal_unselected));
        tvFriendlyUnselected = ((TextView) hasViews.internalFindViewById(R.id.tv_friendly_unselected));
        flSelector = ((FrameLayout) hasViews.internalFindViewById(R.id.fl_selector));
        ivLoader = ((ImageView) hasViews.internalFindViewById(R.id.iv_loader));
        View view_btn_close = hasViews.internalFindViewById(R.id.btn_close);
        View view_btn_close2 = hasViews.internalFindViewById(R.id.btn_close_2);
        // Both close buttons call onClose, which does nothing while blockUI is set.
        if (view_btn_close != null) {
            view_btn_close.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ChallengeHistoryFragment_.this.onClose();
                }

            }
            );
        }
        if (view_btn_close2 != null) {
            view_btn_close2.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ChallengeHistoryFragment_.this.onClose();
                }

            }
            );
        }
        // All four tab labels call selectSelector. Tapping any label, selected or not, toggles the
        // tab.
        if (tvFriendlySelected != null) {
            tvFriendlySelected.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ChallengeHistoryFragment_.this.selectSelector();
                }

            }
            );
        }
        if (tvFriendlyUnselected != null) {
            tvFriendlyUnselected.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ChallengeHistoryFragment_.this.selectSelector();
                }

            }
            );
        }
        if (tvNormalSelected != null) {
            tvNormalSelected.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ChallengeHistoryFragment_.this.selectSelector();
                }

            }
            );
        }
        if (tvNormalUnselected != null) {
            tvNormalUnselected.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ChallengeHistoryFragment_.this.selectSelector();
                }

            }
            );
        }
        // init runs last, after every view field it uses has been assigned.
        init();
    }

    /**
     * Its build method always creates this subclass and hands it the collected arguments, so the
     * views and beans above get wired.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, ChallengeHistoryFragment>
    {


        @Override
        public ChallengeHistoryFragment build() {
            ChallengeHistoryFragment_ fragment_ = new ChallengeHistoryFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
