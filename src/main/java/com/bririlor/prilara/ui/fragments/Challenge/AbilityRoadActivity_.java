/*
 * AbilityRoadActivity_ subclass that wires up AbilityRoadActivity through AndroidAnnotations.
 * During onCreate it swaps in its own notifier, registers itself as view-change listener and
 * injects retrofitProvider, then restores the previous notifier and sets the layout. Every
 * setContentView variant notifies the listener, which looks up each view field by id, attaches the
 * back and close click handlers and finally calls init. So init only runs once content is set and
 * every field is assigned. IntentBuilder_ builds intents for this subclass from a Context or a
 * support Fragment.
 */
package com.bririlor.prilara.ui.fragments.Challenge;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.bririlor.prilara.R;
import com.bririlor.prilara.api.remote.RetrofitProvider_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AbilityRoadActivity_
    extends AbilityRoadActivity
    implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_= new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped so that registerOnViewChangedListener in init_ attaches
        // to this activity's notifier. It is restored after super.onCreate so other components
        // keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Comes after super.onCreate; the override below notifies, and that runs onViewChanged and
        // then init.
        setContentView(R.layout.activity_ability_road);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast; a view whose type differs from the target field fails with
        // ClassCastException at the assignment.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Assigned before setContentView, so init can already call updateUserLevelInformation.
        retrofitProvider = RetrofitProvider_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Views must be inflated before the notification, or the lookups in onViewChanged find
        // nothing.
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static AbilityRoadActivity_.IntentBuilder_ intent(Context context) {
        return new AbilityRoadActivity_.IntentBuilder_(context);
    }

    public static AbilityRoadActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new AbilityRoadActivity_.IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(final HasViews hasViews) {
        svContent = hasViews.internalFindViewById(R.id.sv_content);
        ivNeuronPath01 = hasViews.internalFindViewById(R.id.iv_neuron_path01);
        ivNeuronPath02 = hasViews.internalFindViewById(R.id.iv_neuron_path02);
        ivNeuronPath03 = hasViews.internalFindViewById(R.id.iv_neuron_path03);
        ivNeuronPath04 = hasViews.internalFindViewById(R.id.iv_neuron_path04);
        ivNeuronPath05 = hasViews.internalFindViewById(R.id.iv_neuron_path05);
        ivNeuronPath06 = hasViews.internalFindViewById(R.id.iv_neuron_path06);
        ivNeuronPath07 = hasViews.internalFindViewById(R.id.iv_neuron_path07);
        ivNeuronPath08 = hasViews.internalFindViewById(R.id.iv_neuron_path08);
        ivNeuronPath09 = hasViews.internalFindViewById(R.id.iv_neuron_path09);
        ivNeuronPath10 = hasViews.internalFindViewById(R.id.iv_neuron_path10);
        ivNeuronPath11 = hasViews.internalFindViewById(R.id.iv_neuron_path11);
        ivNeuronPath12 = hasViews.internalFindViewById(R.id.iv_neuron_path12);
        tvLevel12 = hasViews.internalFindViewById(R.id.tv_level12);
        tvLevel11 = hasViews.internalFindViewById(R.id.tv_level11);
        tvLevel10 = hasViews.internalFindViewById(R.id.tv_level10);
        tvLevel09 = hasViews.internalFindViewById(R.id.tv_level09);
        tvLevel08 = hasViews.internalFindViewById(R.id.tv_level08);
        tvLevel07 = hasViews.internalFindViewById(R.id.tv_level07);
        tvLevel06 = hasViews.internalFindViewById(R.id.tv_level06);
        tvLevel05 = hasViews.internalFindViewById(R.id.tv_level05);
        tvLevel04 = hasViews.internalFindViewById(R.id.tv_level04);
        tvLevel03 = hasViews.internalFindViewById(R.id.tv_level03);
        tvLevel02 = hasViews.internalFindViewById(R.id.tv_level02);
        tvLevel01 = hasViews.internalFindViewById(R.id.tv_level01);
        ivSeparator01 = hasViews.internalFindViewById(R.id.iv_separator01);
        flPopup = hasViews.internalFindViewById(R.id.fl_popup);
        fragmentChallenge = hasViews.internalFindViewById(R.id.fragment_challenge);
        {
            // The back view is optional in the layout; when present, a click calls back().
            View view = hasViews.internalFindViewById(R.id.tv_back);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        back();
                    }

                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.btn_close);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        onClickClose(view);
                    }

                });
            }
        }
        // Called last, so every view field above is set before init reads it.
        init();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<AbilityRoadActivity_.IntentBuilder_> {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AbilityRoadActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's activity as the context, so the fragment must be attached when
            // the builder is created.
            super(fragment.getActivity(), AbilityRoadActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment start delivers the result to that fragment. An Activity context uses
            // ActivityCompat with any stored options. Any other context starts without a result
            // and ignores requestCode.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    Activity activity = ((Activity) context);
                    ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
