/*
 * AndroidAnnotations subclass that is the class actually launched for the settings popup. In
 * onCreate it temporarily installs its own OnViewChangedNotifier, registers itself as a listener
 * and injects retrofitProvider, then restores the previous notifier. Every setContentView overload
 * notifies that notifier, which calls onViewChanged. onViewChanged binds the view fields by id,
 * attaches a click listener to each view found that forwards to a SettingsPopupActivity handler,
 * and finally calls init(), so init always sees bound views. IntentBuilder_ starts the screen from
 * either a Context or a support Fragment, and can also start it for a result.
 */
package com.bririlor.prilara.ui.activities.account;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.bririlor.prilara.R;
import com.bririlor.prilara.api.remote.RetrofitProvider_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SettingsPopupActivity_
    extends SettingsPopupActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Each instance has its own notifier; it holds this activity as a listener once init_
     * registers it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this instance's notifier the current static one, so the
        // registerOnViewChangedListener call in init_ attaches to it. init_ runs before
        // super.onCreate so retrofitProvider is already set. The previous notifier is restored
        // afterwards, so other components keep their own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after the notifier swap is undone. Inflating the layout triggers
        // notifyViewChanged, which leads to onViewChanged and then init(). Any later
        // setContentView call repeats the binding and init().
        setContentView(R.layout.activity_settings_popup);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked; if an id refers to a different view type, the ClassCastException
        // appears where the result is assigned.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Supplies the retrofitProvider that resetUser and onClickVersion use.
        retrofitProvider = RetrofitProvider_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies only after super has installed the new hierarchy, so the lookups
        // in onViewChanged see the views just set.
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

    /**
     * Call chain: intent(context).start() creates the builder that starts this subclass, not the
     * base activity.
     */
    public static SettingsPopupActivity_.IntentBuilder_ intent(Context context) {
        return new SettingsPopupActivity_.IntentBuilder_(context);
    }

    public static SettingsPopupActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new SettingsPopupActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id absent from the layout yields null. Each listener below is attached only when its
        // view is non-null, so a missing view just has no handler.
        btnFacebook = hasViews.internalFindViewById(R.id.btn_facebook);
        btnViewProfile = hasViews.internalFindViewById(R.id.btn_view_profile);
        btnLogin = hasViews.internalFindViewById(R.id.btn_login);
        btnRegister = hasViews.internalFindViewById(R.id.btn_register);
        btnReset = hasViews.internalFindViewById(R.id.btn_reset);
        btnSignAgain = hasViews.internalFindViewById(R.id.btn_sign_again);
        btnUsername = hasViews.internalFindViewById(R.id.btn_username);
        btnContactUs = hasViews.internalFindViewById(R.id.btn_contact_us);
        tvVersionNumber = hasViews.internalFindViewById(R.id.tv_version_number);
        btnInstagram = hasViews.internalFindViewById(R.id.btn_instagram);
        flPopup = hasViews.internalFindViewById(R.id.fl_popup);
        // These four views are needed only to attach listeners, so they are kept as locals rather
        // than fields.
        View view_tv_back = hasViews.internalFindViewById(R.id.tv_back);
        View view_btn_info = hasViews.internalFindViewById(R.id.btn_info);
        View view_btn_close = hasViews.internalFindViewById(R.id.btn_close);
        View view_btn_review = hasViews.internalFindViewById(R.id.btn_review);

        if (view_tv_back!= null) {
            view_tv_back.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SettingsPopupActivity_.this.back();
                }

            }
            );
        }
        if (btnViewProfile!= null) {
            btnViewProfile.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SettingsPopupActivity_.this.onConfigurationsClick();
                }

            }
            );
        }
        if (btnLogin!= null) {
            btnLogin.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SettingsPopupActivity_.this.onLogin();
                }

            }
            );
        }
        if (btnRegister!= null) {
            btnRegister.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SettingsPopupActivity_.this.onRegister();
                }

            }
            );
        }
        if (btnUsername!= null) {
            btnUsername.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SettingsPopupActivity_.this.onUsername();
                }

            }
            );
        }
        if (view_btn_info!= null) {
            view_btn_info.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SettingsPopupActivity_.this.onFAQClick();
                }

            }
            );
        }
        if (view_btn_close!= null) {
            view_btn_close.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SettingsPopupActivity_.this.closeSettings();
                }

            }
            );
        }
        // The sign-again button is routed to onLogoutClick.
        if (btnSignAgain!= null) {
            btnSignAgain.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SettingsPopupActivity_.this.onLogoutClick();
                }

            }
            );
        }
        if (btnReset!= null) {
            btnReset.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SettingsPopupActivity_.this.onResetClick();
                }

            }
            );
        }
        if (btnContactUs!= null) {
            btnContactUs.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SettingsPopupActivity_.this.onClickContactUs();
                }

            }
            );
        }
        if (btnFacebook!= null) {
            btnFacebook.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SettingsPopupActivity_.this.onClickFacebook();
                }

            }
            );
        }
        if (btnInstagram!= null) {
            btnInstagram.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SettingsPopupActivity_.this.onClickInstagram();
                }

            }
            );
        }
        if (view_btn_review!= null) {
            view_btn_review.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SettingsPopupActivity_.this.onClickReview();
                }

            }
            );
        }
        // Each tap on the version label advances the counter in onClickVersion.
        if (tvVersionNumber!= null) {
            tvVersionNumber.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SettingsPopupActivity_.this.onClickVersion();
                }

            }
            );
        }
        // init() comes last so that every field is assigned and every listener attached before
        // visibility and the version label are changed.
        init();
    }

    /**
     * Fluent builder around the Intent for SettingsPopupActivity_; the fragment constructor
     * remembers the fragment so that a result returns to it.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<SettingsPopupActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SettingsPopupActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // getActivity() is used as the context, so the fragment must be attached when the
            // builder is created.
            super(fragment.getActivity(), SettingsPopupActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The fragment path delivers the result to the fragment. An Activity context uses
            // ActivityCompat with any options set on the builder. Any other context falls back to
            // plain startActivity, which ignores requestCode.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            // Returned so callers can chain follow-up actions on the same context after the start.
            return new PostActivityStarter(context);
        }

    }

}
