/*
 * Adds view binding and an intent builder on top of InformationActivity. onCreate swaps in this
 * activity's notifier, registers itself and creates the InformationAdapter_ before super.onCreate,
 * then restores the previous notifier. Setting the layout fires onViewChanged, which assigns the
 * toolbar, list and version views, wires the back view and then calls init(), so the adapter
 * already exists when init() attaches it.
 */
package com.bririlor.prilara.ui.activities.information;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.bririlor.prilara.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InformationActivity_ extends InformationActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap must precede init_, because registration adds the listener to whichever
        // notifier is current at that moment.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // View fields are null until this call triggers onViewChanged through the override below.
        setContentView(R.layout.activity_information);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked: a missing id yields null, and a view of the wrong class fails at
        // the caller's cast.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The adapter fills its items as it is built, so the list has content as soon as init()
        // sets it.
        informationAdapterBean = InformationAdapter_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Notifies after super returns, so the lookups see the new hierarchy. Any later call runs
        // onViewChanged and init() again.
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

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id that is absent leaves its field null. init() then dereferences informationList and
        // tvVersion without a check.
        toolbar = (AppBarLayout) hasViews.internalFindViewById(R.id.toolbar);
        informationList = (RecyclerView) hasViews.internalFindViewById(R.id.information_list);
        tvVersion = (TextView) hasViews.internalFindViewById(R.id.tv_version);
        View view_tv_back = hasViews.internalFindViewById(R.id.tv_back);
        {
            if (view_tv_back != null) {
                view_tv_back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        InformationActivity_.this.back();
                    }
                });
            }
        }
        // Called only after all three fields are assigned.
        init();
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<InformationActivity_.IntentBuilder_> {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, InformationActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), InformationActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment builder returns the result to the fragment, and an Activity context goes
            // through ActivityCompat with lastOptions. Any other context starts plainly, dropping
            // requestCode.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    Activity activity = ((Activity) context);
                    ActivityCompat.startActivityForResult(activity, intent, requestCode,lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
