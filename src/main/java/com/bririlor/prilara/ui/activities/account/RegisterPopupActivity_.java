/*
 * Subclass generated by AndroidAnnotations that turns the annotated base activity into a working
 * one. onCreate registers it for view-change notices and injects retrofitProvider, and its
 * setContentView call then triggers onViewChanged. That method binds every view field, attaches
 * the click handlers and finally calls init(). The nested IntentBuilder_ launches this subclass
 * from a Context or a Fragment.
 */
package com.bririlor.prilara.ui.activities.account;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.facebook.login.widget.LoginButton;
import com.bririlor.prilara.R;
import com.bririlor.prilara.api.remote.RetrofitProvider_;
import com.bririlor.prilara.api.vo.store.StorePackageVO;
import com.bririlor.prilara.ui.views.FontEditText;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Callers launch this class through intent(...) rather than the base class; only here are the
 * fields bound and the handlers attached.
 */
public final class RegisterPopupActivity_
    extends RegisterPopupActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier; setContentView uses it to deliver onViewChanged to this activity.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this instance's notifier so the registration done in init_ attaches here, then
        // restores the previous one after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after super.onCreate; it notifies the view change, which binds the views and runs
        // init(), all inside onCreate.
        setContentView(R.layout.activity_register_popup);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Injected before super.onCreate, so signUp() and base-class code always find it set.
        retrofitProvider = RetrofitProvider_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each setContentView variant re-notifies, so any later call to one of them binds the
        // views again and runs init() again.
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

    public static RegisterPopupActivity_.IntentBuilder_ intent(Context context) {
        return new RegisterPopupActivity_.IntentBuilder_(context);
    }

    public static RegisterPopupActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new RegisterPopupActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // An unchecked cast; an id missing from the layout yields null, which the click wiring
        // below tolerates.
        return ((T)(findViewById(id)));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Binds a field declared in the base login class alongside this screen's own fields.
        facebookLogin = ((LoginButton) hasViews.internalFindViewById(R.id.facebook_login));
        rbMale = ((RadioButton) hasViews.internalFindViewById(R.id.rb_male));
        rbFemale = ((RadioButton) hasViews.internalFindViewById(R.id.rb_female));
        etName = ((FontEditText) hasViews.internalFindViewById(R.id.et_name));
        etEmail = ((FontEditText) hasViews.internalFindViewById(R.id.et_email));
        etPassword = ((FontEditText) hasViews.internalFindViewById(R.id.et_password));
        etBirthday = ((FontEditText) hasViews.internalFindViewById(R.id.et_birthday));
        btnSignUp = ((Button) hasViews.internalFindViewById(R.id.btn_sign_up));
        flPopup = ((FrameLayout) hasViews.internalFindViewById(R.id.fl_popup));
        flSelector = ((FrameLayout) hasViews.internalFindViewById(R.id.fl_selector));
        tvMaleUnselected = ((TextView) hasViews.internalFindViewById(R.id.tv_male_unselected));
        tvFemaleUnselected = ((TextView) hasViews.internalFindViewById(R.id.tv_female_unselected));
        tvMaleSelected = ((TextView) hasViews.internalFindViewById(R.id.tv_male_selected));
        tvFemaleSelected = ((TextView) hasViews.internalFindViewById(R.id.tv_female_selected));
        rlGender = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_gender));
        tvTitle = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
        ivCientifico = ((ImageView) hasViews.internalFindViewById(R.id.iv_cientifico));
        llContent = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_content));
        // These views only receive click handlers, so they are kept as locals rather than fields.
        View view_tv_back = hasViews.internalFindViewById(R.id.tv_back);
        View view_ll_facebook = hasViews.internalFindViewById(R.id.ll_facebook);
        View view_ll_google = hasViews.internalFindViewById(R.id.ll_google);
        View view_btn_close = hasViews.internalFindViewById(R.id.btn_close);
        View view_tv_forgot_password = hasViews.internalFindViewById(R.id.tv_forgot_password);
        // Each handler is attached only if its view exists in the layout, so a missing view is
        // skipped instead of crashing.
        if (view_tv_back!= null) {
            view_tv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RegisterPopupActivity_.this.back();
                }
            });
        }
        if (view_ll_facebook!= null) {
            view_ll_facebook.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RegisterPopupActivity_.this.onFacebookLogin();
                }
            });
        }
        if (view_ll_google!= null) {
            view_ll_google.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RegisterPopupActivity_.this.onGoogleLogin();
                }
            });
        }
        // Taps on the non-editable birthday field open the date picker through onBirthdayClick().
        if (etBirthday!= null) {
            etBirthday.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RegisterPopupActivity_.this.onBirthdayClick();
                }
            });
        }
        if (btnSignUp!= null) {
            btnSignUp.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RegisterPopupActivity_.this.signUp();
                }
            });
        }
        if (view_btn_close!= null) {
            view_btn_close.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RegisterPopupActivity_.this.closeActivity();
                }
            });
        }
        if (view_tv_forgot_password!= null) {
            view_tv_forgot_password.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RegisterPopupActivity_.this.onClickRecoverPassword();
                }
            });
        }
        // All five gender views route to selectSelector(), so tapping either label or the selector
        // toggles the gender.
        if (tvMaleSelected!= null) {
            tvMaleSelected.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RegisterPopupActivity_.this.selectSelector();
                }
            });
        }
        if (tvMaleUnselected!= null) {
            tvMaleUnselected.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RegisterPopupActivity_.this.selectSelector();
                }
            });
        }
        if (tvFemaleSelected!= null) {
            tvFemaleSelected.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RegisterPopupActivity_.this.selectSelector();
                }
            });
        }
        if (tvFemaleUnselected!= null) {
            tvFemaleUnselected.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RegisterPopupActivity_.this.selectSelector();
                }
            });
        }
        if (flSelector!= null) {
            flSelector.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RegisterPopupActivity_.this.selectSelector();
                }
            });
        }
        // Called last so init() sees every bound field, including rlGender and the edit texts it
        // reads at once.
        init();
    }

    /**
     * Moves the base implementation onto AndroidAnnotations' background executor. Any Throwable it
     * raises is passed to the thread's default uncaught-exception handler instead of being lost on
     * the worker thread.
     */
    @Override
    protected void updateGooglePlayItems(final List<StorePackageVO> packageList, final String packageType) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    RegisterPopupActivity_.super.updateGooglePlayItems(packageList, packageType);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<RegisterPopupActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, RegisterPopupActivity_.class);
        }

        /**
         * Uses the fragment's activity as the context and remembers the fragment, so
         * startForResult can deliver the result back to the fragment.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), RegisterPopupActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * With a fragment, the fragment starts the activity for a result. With an Activity
         * context, ActivityCompat passes lastOptions along. Any other context gets a plain
         * startActivity, so no result comes back.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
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
