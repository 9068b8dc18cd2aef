/*
 * Subclass of MissionBonusFragment that supplies its layout, fills its fields from the fragment
 * arguments and looks up its views and click handlers. Callers build it through builder(), which
 * stores a MissionStageBonusVO array and a stage number in the arguments Bundle. During onCreate,
 * init_ reads those arguments and obtains the RetrofitProvider_ before the parent's onCreate runs.
 * onCreateView keeps the root view so internalFindViewById can search it. onViewCreated then fires
 * onViewChanged, which binds every view field, attaches the door, ad and close click handlers, and
 * finally calls init().
 */
package com.bririlor.prilara.ui.fragments.missions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.bririlor.prilara.R;
import com.bririlor.prilara.api.remote.RetrofitProvider_;
import com.bririlor.prilara.api.vo.missions.MissionStageBonusVO;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MissionBonusFragment_ extends MissionBonusFragment implements HasViews, OnViewChangedListener {


    public static final String BONUS_VOS_ARG = "bonusVOS";
    public static final String STAGE_NUMBER_ARG = "stageNumber";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier the current one, so that registerOnViewChangedListener
        // inside init_ attaches this fragment to it. The previous notifier is put back after
        // super.onCreate, so other components keep their own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so bonusVOS, stageNumber and retrofitProvider are already
        // set when the parent's onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Yields null before onCreateView has stored the root and again after onDestroyView clears
        // it. Lookups outside the view lifecycle therefore return null instead of throwing.
        return contentView_ == null ? null : (T) contentView_.findViewById(id);
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the parent takes precedence; the layout is inflated only when the
        // parent returns null. attachToRoot is false because the FragmentManager adds the returned
        // view to the container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_mission_bonus, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the root and every bound view once the view is destroyed, so a fragment kept on
        // the back stack holds no dead views. The next onViewChanged binds fresh ones.
        contentView_ = null;
        lavDoors = null;
        lavDoor1 = null;
        lavDoor2 = null;
        lavDoor3 = null;
        llDoors = null;
        llDoor1Reward = null;
        llDoor2Reward = null;
        llDoor3Reward = null;
        llLabel = null;
        rlDoor1 = null;
        rlDoor2 = null;
        rlDoor3 = null;
        rlDoorsContainer = null;
        rlPopup = null;
        llAd = null;
        ivSpiral = null;
        ivDoor1Bg = null;
        ivDoor2Bg = null;
        ivDoor3Bg = null;
        ivPowerupStripe = null;
        tvLabelTitle = null;
        tvLabelSubtitle = null;
        tvLabelDescription = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // getActivity() is non-null here because onCreate runs only after the fragment is
        // attached.
        retrofitProvider = RetrofitProvider_.getInstance_(getActivity());
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must come after super.onViewCreated. It calls onViewChanged on the listener registered
        // in init_, which is this fragment.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    /**
     * Any lookup returns null if the id is absent from the inflated layout. Click listeners are
     * attached only to views that were found. init() runs last, so it sees every field already
     * bound.
     */
    public void onViewChanged(HasViews hasViews) {
        lavDoors = hasViews.internalFindViewById(R.id.lav_doors);
        lavDoor1 = hasViews.internalFindViewById(R.id.lav_door1);
        lavDoor2 = hasViews.internalFindViewById(R.id.lav_door2);
        lavDoor3 = hasViews.internalFindViewById(R.id.lav_door3);
        llDoors = hasViews.internalFindViewById(R.id.ll_doors);
        llDoor1Reward = hasViews.internalFindViewById(R.id.ll_door1_reward);
        llDoor2Reward = hasViews.internalFindViewById(R.id.ll_door2_reward);
        llDoor3Reward = hasViews.internalFindViewById(R.id.ll_door3_reward);
        llLabel = hasViews.internalFindViewById(R.id.ll_label);
        rlDoor1 = hasViews.internalFindViewById(R.id.rl_door1);
        rlDoor2 = hasViews.internalFindViewById(R.id.rl_door2);
        rlDoor3 = hasViews.internalFindViewById(R.id.rl_door3);
        rlDoorsContainer = hasViews.internalFindViewById(R.id.rl_doors_container);
        rlPopup = hasViews.internalFindViewById(R.id.rl_popup);
        llAd = hasViews.internalFindViewById(R.id.ll_ad);
        ivSpiral = hasViews.internalFindViewById(R.id.iv_spiral);
        ivDoor1Bg = hasViews.internalFindViewById(R.id.iv_door1_bg);
        ivDoor2Bg = hasViews.internalFindViewById(R.id.iv_door2_bg);
        ivDoor3Bg = hasViews.internalFindViewById(R.id.iv_door3_bg);
        ivPowerupStripe = hasViews.internalFindViewById(R.id.iv_powerup_stripe);
        tvLabelTitle = hasViews.internalFindViewById(R.id.tv_label_title);
        tvLabelSubtitle = hasViews.internalFindViewById(R.id.tv_label_subtitle);
        tvLabelDescription = hasViews.internalFindViewById(R.id.tv_label_description);
        // The close button is not kept in a field; only its click handler is needed.
        View view_btnClose = hasViews.internalFindViewById(R.id.btn_close);
        if (rlDoor1 != null) {
            rlDoor1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickDoor1();
                }
            });
        }
        if (rlDoor2 != null) {
            rlDoor2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickDoor2();
                }
            });
        }
        if (rlDoor3 != null) {
            rlDoor3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickDoor3();
                }
            });
        }
        if (llAd != null) {
            llAd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickAd();
                }
            });
        }
        if (view_btnClose != null) {
            view_btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickClose();
                }
            });
        }
        // Runs on every view creation, including after the view is recreated from the back stack.
        init();
    }

    /**
     * Missing keys, or a missing Bundle, leave the fields at their Java defaults: bonusVOS null
     * and stageNumber 0.
     */
    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            if (args_.containsKey(BONUS_VOS_ARG)) {
                // The builder stored the array with putSerializable, so it is read back with
                // getSerializable and cast to the array type.
                bonusVOS = (MissionStageBonusVO[]) args_.getSerializable(BONUS_VOS_ARG);
            }
            if (args_.containsKey(STAGE_NUMBER_ARG)) {
                stageNumber = args_.getInt(STAGE_NUMBER_ARG);
            }
        }
    }

    /**
     * Collects arguments in a Bundle through chained setters. build() creates
     * MissionBonusFragment_, so the hooks above run, and not the bare parent class.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, MissionBonusFragment> {


        @Override
        public MissionBonusFragment build() {
            MissionBonusFragment_ fragment_ = new MissionBonusFragment_();
            // Arguments set here are restored by the system when it re-creates the fragment, so
            // injectFragmentArguments_ sees the same values after recreation.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ bonusVOS(MissionStageBonusVO[] bonusVOS) {
            args.putSerializable(MissionBonusFragment_.BONUS_VOS_ARG, bonusVOS);
            return this;
        }

        public FragmentBuilder_ stageNumber(int stageNumber) {
            args.putInt(MissionBonusFragment_.STAGE_NUMBER_ARG, stageNumber);
            return this;
        }
    }
}
