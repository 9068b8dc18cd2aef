/*
 * AndroidAnnotations subclass that wires ProfilePopupActivity at runtime. onCreate makes its own
 * notifier current so init_ can register this activity and inject the RetrofitProvider, then
 * restores the previous notifier before setContentView. Each setContentView override notifies the
 * listener, and onViewChanged binds the view fields, attaches the click listeners and finally
 * calls init. IntentBuilder_ builds the Intent that starts this class from a Context or a
 * Fragment.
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

public final class ProfilePopupActivity_ extends ProfilePopupActivity implements HasViews, OnViewChangedListener {

    /**
     * Each instance has its own notifier, which its setContentView overrides fire directly.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier it replaces, and registerOnViewChangedListener in
        // init_ registers with whichever notifier is current, here this one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Placed after super.onCreate, so the views are bound and init runs only at the end of
        // onCreate.
        setContentView(R.layout.activity_profile_popup);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null for an id missing from the layout; onViewChanged skips listeners for such
        // views.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Fills the @Bean field before any view callback can use the provider.
        provider = RetrofitProvider_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView variant notifies, so replacing the content view binds the fields
        // again and runs init again.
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
     * Starts the builder from a Context; it is passed to the base builder with this class as the
     * target.
     */
    public static ProfilePopupActivity_.IntentBuilder_ intent(Context context) {
        return new ProfilePopupActivity_.IntentBuilder_(context);
    }

    /**
     * The Fragment variant lets startForResult deliver the result to the fragment.
     */
    public static ProfilePopupActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new ProfilePopupActivity_.IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields are assigned first, because the listeners and init below read them.
        etName = hasViews.internalFindViewById(R.id.et_name);
        etEmail = hasViews.internalFindViewById(R.id.et_email);
        etBirthday = hasViews.internalFindViewById(R.id.et_birthday);
        ivProfile = hasViews.internalFindViewById(R.id.iv_profile);
        ivBorderWhite = hasViews.internalFindViewById(R.id.iv_border_white);
        ivBorderBlack = hasViews.internalFindViewById(R.id.iv_border_black);
        btnSave = hasViews.internalFindViewById(R.id.btn_save);
        btnChangePassword = hasViews.internalFindViewById(R.id.btn_change_password);
        tvMaleUnselected = hasViews.internalFindViewById(R.id.tv_male_unselected);
        tvFemaleUnselected = hasViews.internalFindViewById(R.id.tv_female_unselected);
        tvMaleSelected = hasViews.internalFindViewById(R.id.tv_male_selected);
        tvFemaleSelected = hasViews.internalFindViewById(R.id.tv_female_selected);
        rlGender = hasViews.internalFindViewById(R.id.rl_gender);
        flPopup = hasViews.internalFindViewById(R.id.fl_popup);
        flSelector = hasViews.internalFindViewById(R.id.fl_selector);
        // tv_back and btn_close have no fields of their own, so they are looked up only to attach
        // listeners.
        View view_tv_back = hasViews.internalFindViewById(R.id.tv_back);
        View view_btn_close = hasViews.internalFindViewById(R.id.btn_close);
        if (view_tv_back != null) {
            view_tv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // back() is not declared in this file or in ProfilePopupActivity, so it comes
                    // from BaseActivity.
                    back();
                }
            });
        }
        if (ivProfile != null) {
            ivProfile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onPhotoClick();
                }
            });
        }
        if (btnChangePassword != null) {
            btnChangePassword.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onChangePasswordClick();
                }
            });
        }
        if (etBirthday != null) {
            etBirthday.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBirthdayClick();
                }
            });
        }
        if (tvMaleSelected != null) {
            tvMaleSelected.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Five views share selectSelector, matching the ids listed in its @Click
                    // annotation.
                    selectSelector();
                }
            });
        }
        if (tvMaleUnselected != null) {
            tvMaleUnselected.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectSelector();
                }
            });
        }
        if (tvFemaleSelected != null) {
            tvFemaleSelected.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectSelector();
                }
            });
        }
        if (tvFemaleUnselected != null) {
            tvFemaleUnselected.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectSelector();
                }
            });
        }
        if (flSelector != null) {
            flSelector.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectSelector();
                }
            });
        }
        if (view_btn_close != null) {
            view_btn_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    closeActivity();
                }
            });
        }
        if (btnSave != null) {
            btnSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onUpdateClick();
                }
            });
        }
        // Called last, so every field and click listener is in place when init runs.
        init();
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<ProfilePopupActivity_.IntentBuilder_> {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ProfilePopupActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The base builder gets the fragment's activity as its context, and the fragment is
            // kept for startForResult.
            super(fragment.getActivity(), ProfilePopupActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment gets the result first; an Activity context uses ActivityCompat with any
            // stored options; any other context starts the activity without a result.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else
            if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent);
            }
            return new PostActivityStarter(context);
        }
    }
}
