/*
 * Drives the email and password sign-in popup on top of the Facebook and Google login base. It
 * sizes the header, image and form from the screen size, keeps the sign-in button enabled only
 * while the email is valid and the password has at least six characters, and sends the sign-in
 * request. The text watchers call validate() on every edit of either field. blockUI stays set
 * while a request is pending, so taps on sign in, register or recover are ignored. Lost
 * connections and forced updates are shown as fragments in the fl_popup container, and the offline
 * popup can retry the sign in.
 */
package com.bririlor.prilara.ui.activities.account;

import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.facebook.login.LoginManager;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.bririlor.prilara.R;
import com.bririlor.prilara.api.vo.SignInUserVO;
import com.bririlor.prilara.api.vo.SystemResponse;
import com.bririlor.prilara.api.vo.profile.UserVO;
import com.bririlor.prilara.ui.fragments.account.OfflinePopupFragment;
import com.bririlor.prilara.ui.fragments.account.OfflinePopupFragment_;
import com.bririlor.prilara.ui.fragments.account.PleaseUpdatePopupFragment_;
import com.bririlor.prilara.ui.views.FontButton;
import com.bririlor.prilara.ui.views.FontEditText;
import com.bririlor.prilara.utils.CommonUtil;
import com.bririlor.prilara.utils.SharedPreferencesUtil;

import java.io.IOException;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class LoginPopupActivity
        extends FacebookGoogleLoginBase
        implements TextWatcher {
    /**
     * Normal text colour, read from resources in init() before the first validate().
     */
    int textSelectedColor;

    FontEditText etEmail;
    FontEditText etPassword;
    FontButton btnSignIn;
    public ImageView ivCientifico;
    public TextView tvTitle;
    LinearLayout llContent;
    FrameLayout flPopup;

    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Space-free email length captured before each edit; validate() compares it with the new
     * length to tell deletions from additions.
     */
    int lastEmailLength = 0;
    /**
     * Set from the moment a sign-in request is sent until its response or failure arrives.
     */
    boolean blockUI = false;
    boolean enableBackButton = true;

    @Override
    public void init() {
        super.init();

        // Sizes views from the full display, not from their parents. On a 1080x1920 screen the
        // title becomes 648x384, and the image becomes 629 wide by 768 high with a bottom margin
        // of -153, so it overlaps the form. The form becomes 921 high with 153 of top padding to
        // clear that overlap.
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {

                Display display = getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);

                float width = size.x;
                float height = size.y;

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvTitle.getLayoutParams();
                layoutParams.width = (int) (0.6f * width);
                layoutParams.height = (int) (0.2f * height);
                tvTitle.setLayoutParams(layoutParams);

                tvTitle.requestLayout();

                layoutParams = (RelativeLayout.LayoutParams) ivCientifico.getLayoutParams();
                layoutParams.height = (int) (0.4f * height);
                layoutParams.width = (int) (0.82f * layoutParams.height);
                int margin = (int) (0.08f * height);
                layoutParams.bottomMargin = -margin;

                ivCientifico.setLayoutParams(layoutParams);
                ivCientifico.requestLayout();

                layoutParams = (RelativeLayout.LayoutParams) llContent.getLayoutParams();
                layoutParams.height = (int) (0.48f * height);
                llContent.setLayoutParams(layoutParams);
                llContent.setPadding(llContent.getPaddingLeft(), margin, llContent.getPaddingRight(), llContent.getPaddingBottom());
                llContent.requestLayout();
            }
        };

        // A positive width means the form has already been laid out, so resizing can happen at
        // once; otherwise it waits for the first layout pass. The listener removes itself first
        // because the requestLayout calls would raise further layout passes and rerun the
        // resizing.
        if(llContent.getWidth() > 0) {
            runnable.run();
        } else {
            llContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    llContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    runnable.run();
                }
            });
        }


        // Both fields share this activity as their watcher, so beforeTextChanged also records the
        // email length when only the password changes.
        etEmail.addTextChangedListener(this);
        etPassword.addTextChangedListener(this);

        textSelectedColor = ContextCompat.getColor(this.getApplicationContext(), R.color.gray_text_selected);

        // Sets the button state for the initial field contents before the user types.
        validate();


        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this.getApplicationContext());
        // Records the screen view and an open_login event each time init() runs.
        mFirebaseAnalytics.setCurrentScreen(this, "login_view", LoginPopupActivity_.class.getSimpleName());
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "login_screen");
        mFirebaseAnalytics.logEvent("open_login", bundle);
    }

    public void onClickSigin() {
        // Ignored while a request is pending or the form is invalid.
        if (blockUI || !btnSignIn.isEnabled()) return;

        // When offline, isOnline shows the offline popup with a retry that calls this method
        // again, and returns false so nothing is sent now.
        if (!isOnline(new Runnable() {
            @Override
            public void run() {
                onClickSigin();
            }
        })) {
            blockUI = false;
            return;
        }

        // Set before the request so that repeated taps do nothing until a callback clears it.
        blockUI = true;

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "login_screen");
        bundle.putString("type", "email_login");
        mFirebaseAnalytics.logEvent("login", bundle);

        SignInUserVO entity = new SignInUserVO();
        entity.email = etEmail.getText().toString();
        entity.password = etPassword.getText().toString();
        entity.rememberMe = true;
        // The stored messaging token and the device id are sent along with the credentials.
        entity.notificationToken = SharedPreferencesUtil.loadFirebaseMessageToken(getApplicationContext());
        entity.uuid = CommonUtil.getUUID(getApplicationContext());

        retrofitProvider.getUserAPI().signIn(entity).enqueue(new Callback<SystemResponse<UserVO>>() {
            @Override
            public void onResponse(Response<SystemResponse<UserVO>> response, Retrofit retrofit) {
                blockUI = false;
                if (response != null && response.isSuccess()) {
                    // Only a 200 counts as signed in; any other success code, such as 204, shows
                    // the generic error.
                    if (response.code() == 200) {
                        SharedPreferencesUtil.saveUser(response.body().response, getApplicationContext());
                        // After the returned user is stored, any Facebook session is ended before
                        // continuing as logged in.
                        LoginManager.getInstance().logOut();
                        onLoggedIn();
                    } else {
                        CommonUtil.processResultError(getSupportFragmentManager());
                    }
                } else {
                    try {
                        // Non-2xx replies pass the raw error body text to the error handler; if
                        // reading it fails, the error is only logged and no popup is shown.
                        CommonUtil.processResultError(response.errorBody().string(), getSupportFragmentManager());
                    } catch (IOException ee) {
                        Log.e("PRILARA", ee.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // Network or conversion failures clear the lock and show the generic error.
                blockUI = false;
                CommonUtil.processResultError(getSupportFragmentManager());
            }
        });
    }

    public void onClickRegisterEmail() {
        // Switching screens is ignored while signing in; otherwise this popup is replaced by the
        // register popup with a fade.
        if (blockUI) return;
        RegisterPopupActivity_.intent(this).start();
        overridePendingTransition(R.anim.fadein_fast, R.anim.fadeout_fast);
        finish();
    }

    public void onClickRecoverPassword() {
        if (blockUI) return;
        ForgotPasswordPopupActivity_.intent(this).start();
        overridePendingTransition(R.anim.fadein_fast, R.anim.fadeout_fast);
        finish();
    }

    void closeActivity() {
        finish();
        // The fade pair is set after finish() so that it applies to this activity's exit.
        overridePendingTransition(R.anim.fadein_fast, R.anim.fadeout_fast);
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        validate();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Spaces are removed so the saved length matches the space-stripped text that validate()
        // produces.
        lastEmailLength = etEmail.getText().toString().replace(" ", "").length();
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Reapplies the base's full-screen mode after every edit in either field.
        super.showFullScreen();
    }

    private void validate() {
        boolean enable = true;
        String email = etEmail.getText().toString();
        if (!CommonUtil.isValidEmail(email)) {
            enable = false;
            // Spaces are stripped and the cursor is moved to the end. setText fires the watchers
            // again, so validate() runs once more on the clean text before enable is recomputed
            // here.
            if (email.contains(" ")) {
                etEmail.setTextColor(textSelectedColor);
                etEmail.setText(email.replace(" ", ""));
                etEmail.setSelection(etEmail.getText().length());
                enable = CommonUtil.isValidEmail(etEmail.getText().toString());
            } else {
                // Red hints appear only on the focused field, so an untouched field is not
                // flagged. When the text got shorter, for example from 5 to 4 characters, it turns
                // red; while it grows it keeps the normal colour.
                if (etEmail.isFocused()) {
                    etEmail.setHintTextColor(Color.RED);
                    if (lastEmailLength > email.length()) {
                        etEmail.setTextColor(Color.RED);
                    } else {
                        etEmail.setTextColor(textSelectedColor);
                    }

                }
            }

        } else {
            etEmail.setTextColor(textSelectedColor);
        }

        // Fewer than six characters disables the button whatever the email state; the red warning
        // is again limited to the focused field.
        if (etPassword.getText().length() < 6) {
            if (etPassword.isFocused()) {
                etPassword.setTextColor(Color.RED);
                etPassword.setHintTextColor(Color.RED);
            }
            enable = false;
        } else {
            etPassword.setHintTextColor(ContextCompat.getColor(getApplicationContext(), R.color.gray_text_unselected));
            etPassword.setTextColor(textSelectedColor);

        }

        btnSignIn.setEnabled(enable);
    }

    @Override
    public boolean isOnline(final Runnable callback) {
        // When connected, returns true at once with no popup.
        if (CommonUtil.isOnline(this.getApplicationContext())) {
            return true;
        }

        OfflinePopupFragment fragment = OfflinePopupFragment_.builder().build();

        // The popup's callback hides the container and then runs the retry, which may be null.
        fragment.callback = new Runnable() {
            @Override
            public void run() {
                flPopup.setVisibility(View.GONE);
                if (callback != null) callback.run();
            }
        };
        replace(R.id.fl_popup, fragment);
        flPopup.setVisibility(View.VISIBLE);
        return false;
    }

    @Override
    public void showPleaseUpdatePopup() {
        // Clears the request lock and clears enableBackButton. The update popup gets no callback,
        // so nothing here hides it again.
        blockUI = false;
        enableBackButton = false;
        replace(R.id.fl_popup, PleaseUpdatePopupFragment_.builder().build());
        flPopup.setVisibility(View.VISIBLE);
    }
}
