/*
 * Extends the login popup activity so that creation inflates activity_login_popup and looks up its
 * form, image, title, content and popup views. It then attaches click handlers for back, Facebook,
 * Google, sign in, register, forgot password and close, and calls init(). onCreate makes this
 * instance's OnViewChangedNotifier current while it registers the activity and injects the
 * Retrofit provider, and restores the previous notifier after the parent onCreate. It sets the
 * content view last, and that notification triggers onViewChanged. updateGooglePlayItems is moved
 * to a background thread, and intent builders start the activity from a context or a fragment.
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

import com.facebook.login.widget.LoginButton;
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

public final class LoginPopupActivity_
        extends LoginPopupActivity
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ registers with whichever notifier is current, so this instance's notifier is
        // swapped in first and the previous one is put back once the parent onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Fields stay null through the parent onCreate and are bound only when this call notifies
        // the listener.
        setContentView(com.bririlor.prilara.R.layout.activity_login_popup);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The unchecked cast lets callers assign the result to any view type; if a layout id holds
        // a different view type, the caller's cast throws ClassCastException.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        retrofitProvider = RetrofitProvider_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every overload notifies, so replacing the content rebinds the fields and runs init()
        // again.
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

    public static LoginPopupActivity_.IntentBuilder_ intent(Context context) {
        return new LoginPopupActivity_.IntentBuilder_(context);
    }

    public static LoginPopupActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new LoginPopupActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        facebookLogin = ((LoginButton) hasViews.internalFindViewById(com.bririlor.prilara.R.id.facebook_login));
        flPopup = ((FrameLayout) hasViews.internalFindViewById(com.bririlor.prilara.R.id.fl_popup));
        // init() uses these fields without null checks, so the layout must contain each of these
        // ids.
        etEmail = ((FontEditText) hasViews.internalFindViewById(com.bririlor.prilara.R.id.et_email));
        etPassword = ((FontEditText) hasViews.internalFindViewById(com.bririlor.prilara.R.id.et_password));
        btnSignIn = ((FontButton) hasViews.internalFindViewById(com.bririlor.prilara.R.id.btn_sign_in));
        ivCientifico = ((ImageView) hasViews.internalFindViewById(com.bririlor.prilara.R.id.iv_cientifico));
        tvTitle = ((TextView) hasViews.internalFindViewById(com.bririlor.prilara.R.id.tv_title));
        llContent = ((LinearLayout) hasViews.internalFindViewById(com.bririlor.prilara.R.id.ll_content));
        View view_tv_back = hasViews.internalFindViewById(com.bririlor.prilara.R.id.tv_back);
        View view_ll_facebook = hasViews.internalFindViewById(com.bririlor.prilara.R.id.ll_facebook);
        View view_ll_google = hasViews.internalFindViewById(com.bririlor.prilara.R.id.ll_google);
        View view_tv_not_a_member = hasViews.internalFindViewById(com.bririlor.prilara.R.id.tv_not_a_member);
        View view_tv_forgot_password = hasViews.internalFindViewById(com.bririlor.prilara.R.id.tv_forgot_password);
        View view_btn_close = hasViews.internalFindViewById(com.bririlor.prilara.R.id.btn_close);
        // Each handler is attached only when its view exists in the layout; a missing id leaves
        // that action unwired.
        if (view_tv_back!= null) {
            view_tv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    back();
                }

            }
            );
        }
        if (view_ll_facebook!= null) {
            view_ll_facebook.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onFacebookLogin();
                }

            }
            );
        }
        if (view_ll_google!= null) {
            view_ll_google.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onGoogleLogin();
                }

            }
            );
        }
        if (btnSignIn!= null) {
            btnSignIn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // The validity and pending-request checks happen inside onClickSigin, not
                    // here.
                    onClickSigin();
                }

            }
            );
        }
        if (view_tv_not_a_member!= null) {
            view_tv_not_a_member.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickRegisterEmail();
                }

            }
            );
        }
        if (view_tv_forgot_password!= null) {
            view_tv_forgot_password.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickRecoverPassword();
                }

            }
            );
        }
        if (view_btn_close!= null) {
            view_btn_close.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    closeActivity();
                }

            }
            );
        }
        // Called last so that every field above is assigned before init() sizes the views and
        // attaches the text watchers.
        init();
    }

    @Override
    protected void updateGooglePlayItems(final List<StorePackageVO> listPackage, final String packageType) {
        // The parent's update runs on BackgroundExecutor, off the main thread; any Throwable goes
        // to the default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            public void execute() {
                try {
                    LoginPopupActivity_.super.updateGooglePlayItems(listPackage, packageType);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<LoginPopupActivity_.IntentBuilder_> {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, LoginPopupActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment must be attached, since its getActivity() becomes the context of the
            // intent.
            super(fragment.getActivity(), LoginPopupActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Results go to the fragment when one was given, and otherwise to the Activity through
            // ActivityCompat with lastOptions. A non-Activity context cannot receive results, so
            // the activity is only started and the request code is unused.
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
