/*
 * Binds the layout's views and click handlers for ForgotPasswordPopupActivity and supplies intent
 * builders for starting it. onCreate() registers this object on its own OnViewChangedNotifier and
 * sets retrofitProvider. setContentView() then fires onViewChanged(), which looks up each view,
 * attaches the click listeners and finally calls init(), so init() runs with the views already
 * bound. updateGooglePlayItems() is moved onto a background task.
 */
package com.bririlor.prilara.ui.activities.account;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.bririlor.prilara.R;
import com.bririlor.prilara.api.remote.RetrofitProvider_;
import com.bririlor.prilara.api.vo.store.StorePackageVO;
import com.bririlor.prilara.ui.views.FontButton;
import com.bririlor.prilara.ui.views.FontEditText;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ForgotPasswordPopupActivity_
    extends ForgotPasswordPopupActivity
    implements HasViews, OnViewChangedListener
{


    /**
     * Gets this activity as a listener in init_(); each setContentView variant calls
     * notifyViewChanged on it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener() in init_() adds to whichever notifier is current. For
        // that reason onViewChangedNotifier_ is swapped in around init_() and super.onCreate(),
        // and the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the content here triggers onViewChanged() and, through it, init().
        setContentView(R.layout.activity_recover_password_popup);
    }

    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Set before super.onCreate(), so the provider exists before any view is bound or clicked.
        retrofitProvider = RetrofitProvider_.getInstance_(this);
    }

    /**
     * All three setContentView variants notify after the content is set, so each call rebinds
     * every view and runs init() again.
     */
    @Override
    public void setContentView(int layoutResID) {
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

    public static ForgotPasswordPopupActivity_.IntentBuilder_ intent(Context context) {
        return new ForgotPasswordPopupActivity_.IntentBuilder_(context);
    }

    public static ForgotPasswordPopupActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new ForgotPasswordPopupActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * A view missing from the layout comes back null and gets no listener. tv_back, ll_facebook,
     * ll_google, tv_not_a_member and btn_close are looked up only to attach listeners. init() runs
     * last, after all fields are assigned.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        facebookLogin = ((com.facebook.login.widget.LoginButton) hasViews.internalFindViewById(R.id.facebook_login));
        flPopup = ((FrameLayout) hasViews.internalFindViewById(R.id.fl_popup));
        etEmail = ((FontEditText) hasViews.internalFindViewById(R.id.et_email));
        btnForgot = ((FontButton) hasViews.internalFindViewById(R.id.btn_forgot));
        tvTitle = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
        ivCientifico = ((ImageView) hasViews.internalFindViewById(R.id.iv_cientifico));
        llContent = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_content));
        View view_tv_back = hasViews.internalFindViewById(R.id.tv_back);
        View view_ll_facebook = hasViews.internalFindViewById(R.id.ll_facebook);
        View view_ll_google = hasViews.internalFindViewById(R.id.ll_google);
        View view_tv_not_a_member = hasViews.internalFindViewById(R.id.tv_not_a_member);
        View view_btn_close = hasViews.internalFindViewById(R.id.btn_close);
        if (view_tv_back != null) {
            view_tv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ForgotPasswordPopupActivity_.this.back();
                }
            });
        }
        if (view_ll_facebook != null) {
            view_ll_facebook.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ForgotPasswordPopupActivity_.this.onFacebookLogin();
                }
            });
        }
        if (view_ll_google != null) {
            view_ll_google.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ForgotPasswordPopupActivity_.this.onGoogleLogin();
                }
            });
        }
        if (btnForgot != null) {
            btnForgot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ForgotPasswordPopupActivity_.this.recoverPassword();
                }
            });
        }
        if (view_tv_not_a_member != null) {
            view_tv_not_a_member.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ForgotPasswordPopupActivity_.this.onClickRegisterEmail();
                }
            });
        }
        if (view_btn_close != null) {
            view_btn_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ForgotPasswordPopupActivity_.this.closeActivity();
                }
            });
        }
        init();
    }

    @Override
    protected void updateGooglePlayItems(final List<StorePackageVO> packages, final String packageType) {
        // Runs the superclass implementation on a BackgroundExecutor task with zero delay, so this
        // call returns at once on the caller's thread. Any Throwable is passed to the default
        // uncaught exception handler rather than being swallowed by the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    ForgotPasswordPopupActivity_.super.updateGooglePlayItems(packages, packageType);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    /**
     * Builds the Intent for this activity; when built from a Fragment, it keeps the fragment so
     * that results are delivered to it.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ForgotPasswordPopupActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ForgotPasswordPopupActivity_.class);
        }

        /**
         * Uses the fragment's activity as the context for the Intent.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ForgotPasswordPopupActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * With a fragment, the result goes back to that fragment. With an Activity context,
         * ActivityCompat also passes lastOptions. Any other context, such as an application
         * context, gets a plain startActivity(), and requestCode is dropped, so no result comes
         * back. The returned PostActivityStarter allows a transition to be chained.
         */
        public PostActivityStarter startForResult(int requestCode) {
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
