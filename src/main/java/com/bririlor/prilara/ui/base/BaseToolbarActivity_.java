/*
 * Binds BaseToolbarActivity's views after each content change and offers builders that start this
 * activity. onCreate briefly installs this instance's notifier as the current one, and init_
 * registers the activity as its listener. As a result, every setContentView variant triggers
 * onViewChanged. onViewChanged re-reads toolbar and wires the back view's click to back().
 * IntentBuilder_ starts the activity from a Context or a support Fragment, choosing how to start
 * it for a result.
 */
package com.bririlor.prilara.ui.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.appbar.AppBarLayout;
import com.bririlor.prilara.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BaseToolbarActivity_
    extends BaseToolbarActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap lasts only through super.onCreate. Listeners registered in that window go to
        // this activity's notifier, and the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so a setContentView inside super.onCreate already
        // reaches onViewChanged.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after each content change keeps toolbar and the back click in step with the
        // latest layout.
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

    public static BaseToolbarActivity_.IntentBuilder_ intent(Context context) {
        return new BaseToolbarActivity_.IntentBuilder_(context);
    }

    public static BaseToolbarActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new BaseToolbarActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Becomes null when the new layout has no toolbar. The base class's findView then returns
        // null for every slot.
        toolbar = (AppBarLayout) hasViews.internalFindViewById(R.id.toolbar);

        View view_tv_back = hasViews.internalFindViewById(R.id.tv_back);
        // The click is wired only when the layout contains tv_back. Otherwise there is no back
        // handler.
        if (view_tv_back != null) {
            view_tv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BaseToolbarActivity_.this.back();
                }
            });
        }
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<BaseToolbarActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, BaseToolbarActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity serves as the intent's context, and the fragment is kept so
            // results can be routed to it.
            super(fragment.getActivity(), BaseToolbarActivity_.class);
            fragmentSupport_ = fragment;
        }


        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment is tried first, so the result returns to that fragment. Next is an
            // Activity, which also passes the stored options. A plain Context can't receive
            // results, so the request code is dropped and the activity is simply started.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
