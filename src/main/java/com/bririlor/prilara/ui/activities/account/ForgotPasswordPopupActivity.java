/*
 * Shows a popup where the user enters an email to request a password reset, and sizes its views
 * from the display dimensions once layout is known. init() sets up sizing, the email watcher and
 * analytics. The forgot button leads to recoverPassword(), which sends one request at a time and
 * either finishes with a success alert or hands the error to CommonUtil. The blockUI flag is
 * shared by recoverPassword(), onClickRegisterEmail() and showPleaseUpdatePopup(). Offline and
 * update notices are shown as fragments inside flPopup.
 */
package com.bririlor.prilara.ui.activities.account;

import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.bririlor.prilara.R;
import com.bririlor.prilara.api.vo.ForgotPasswordVO;
import com.bririlor.prilara.api.vo.SystemResponse;
import com.bririlor.prilara.ui.fragments.account.OfflinePopupFragment;
import com.bririlor.prilara.ui.fragments.account.OfflinePopupFragment_;
import com.bririlor.prilara.ui.fragments.account.PleaseUpdatePopupFragment_;
import com.bririlor.prilara.ui.others.EmailWatcher;
import com.bririlor.prilara.ui.views.FontButton;
import com.bririlor.prilara.ui.views.FontEditText;
import com.bririlor.prilara.utils.CommonUtil;

import java.io.IOException;

import retrofit.Retrofit;

/**
 * The view fields are assigned from outside this class before init() runs; init() dereferences
 * llContent, tvTitle, ivCientifico, etEmail and btnForgot without null checks.
 */
@SuppressWarnings({"FieldCanBeLocal", "unused"})
public class ForgotPasswordPopupActivity extends FacebookGoogleLoginBase {

    // Holds the offline and update popups; it is made visible when one is placed in it and hidden
    // again by the offline popup's callback.
    FrameLayout flPopup;
    FontEditText etEmail;
    FontButton btnForgot;
    public TextView tvTitle;
    public ImageView ivCientifico;
    LinearLayout llContent;

    private FirebaseAnalytics mFirebaseAnalytics;

    // While true, recoverPassword() and onClickRegisterEmail() return at once. Both recoverPassword() callbacks set it
    // back to false.
    boolean blockUI = false;
    // Set to false by showPleaseUpdatePopup(); nothing in this class sets it back to true.
    boolean enableBackButton = true;

    @Override
    public void init() {
        super.init();

        // Every size is a fraction of the display size. On a 1080x1920 display tvTitle becomes
        // 648x384, ivCientifico 629 wide by 768 high and llContent 1056 high, and the shared
        // offset is (int)(1920*0.08) = 153.
        final Runnable runnable = () -> {
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            float width = size.x;
            float height = size.y;

            RelativeLayout.LayoutParams tvTitleLayoutParams = (RelativeLayout.LayoutParams) tvTitle.getLayoutParams();
            tvTitleLayoutParams.width = (int) (width * .6f);
            tvTitleLayoutParams.height = (int) (height * .2f);
            tvTitle.setLayoutParams(tvTitleLayoutParams);
            tvTitle.requestLayout();

            RelativeLayout.LayoutParams ivCientificoLayoutParams = (RelativeLayout.LayoutParams) ivCientifico.getLayoutParams();
            ivCientificoLayoutParams.height = (int) (height * .4f);
            ivCientificoLayoutParams.width = (int) (ivCientificoLayoutParams.height * .82f);
            // One offset serves twice, as the image's negative bottom margin and as llContent's
            // top padding, so the two stay matched on any screen height.
            int llContentMarginTop = (int) (height * .08f);
            ivCientificoLayoutParams.bottomMargin = -llContentMarginTop;
            ivCientifico.setLayoutParams(ivCientificoLayoutParams);
            ivCientifico.requestLayout();

            RelativeLayout.LayoutParams llContentLayoutParams = (RelativeLayout.LayoutParams) llContent.getLayoutParams();
            llContentLayoutParams.height = (int) (height * .55f);
            llContent.setLayoutParams(llContentLayoutParams);
            llContent.setPadding(llContent.getPaddingLeft(), llContentMarginTop, llContent.getPaddingRight(), llContent.getPaddingBottom());
            llContent.requestLayout();
        };

        // A width of 0 means llContent has not been laid out yet, so the resize waits for the
        // first layout pass.
        if (llContent.getWidth() > 0) {
            runnable.run();
        } else {
            ViewTreeObserver vto = llContent.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removed before running, because otherwise the listener would fire on every
                    // later layout pass, including the passes caused by the runnable's own
                    // requestLayout() calls.
                    llContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    runnable.run();
                }
            });
        }

        etEmail.addTextChangedListener(new EmailWatcher(etEmail, btnForgot));
        // The button starts disabled, and EmailWatcher receives both the field and the button.
        btnForgot.setEnabled(false);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
        mFirebaseAnalytics.setCurrentScreen(this,
                "recover_password_view",
                "ForgotPasswordPopupActivity_");

        Bundle bundle = new Bundle();
        bundle.putString("screen_name", "login_screen");
        mFirebaseAnalytics.logEvent("open_login", bundle);
    }

    // blockUI is set before the call and cleared in both callbacks, so taps made while a request
    // is pending are ignored. On a reply, a 2xx with code 200 shows the success alert and
    // finishes, and any other 2xx, such as 204, gets the generic error. A non-2xx passes the error
    // body text to CommonUtil, and a network failure gets the generic error.
    void recoverPassword(){
        if(blockUI){
            return;
        }
        blockUI = true;
        mFirebaseAnalytics.logEvent("recover_password",null);
        ForgotPasswordVO forgotPasswordVO = new ForgotPasswordVO();
        forgotPasswordVO.email = etEmail.getText().toString();
        retrofitProvider.getUserAPI().forgot(forgotPasswordVO)
                .enqueue(new retrofit.Callback<SystemResponse>() {
                    @Override
                    public void onResponse(retrofit.Response<SystemResponse> result, Retrofit retrofit) {
                        // Cleared first, so the user can retry whichever branch runs below.
                        blockUI = false;
                        if( result != null && result.isSuccess()) {
                            if (result.code() == 200) {
                                alertDialog(getString(R.string.MessagesSuccess),
                                        getString(R.string.MessagesCheckYourEmailForgot), null);
                                finish();
                            } else {
                                CommonUtil.processResultError(getSupportFragmentManager());
                            }
                        }else{
                            // Reading the error body can throw IOException; it is only logged, so
                            // no error popup appears in that case.
                            try {
                                CommonUtil.processResultError(result.errorBody().string(), getSupportFragmentManager());
                            } catch (IOException ex) {
                                Log.e("PRILARA",ex.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        blockUI = false;
                        CommonUtil.processResultError(getSupportFragmentManager());
                    }
                });
    }

    // Ignored while a recovery request is pending. Opens the registration popup with a fast fade
    // and finishes this one, so it is not left beneath the new screen.
    public void onClickRegisterEmail () {
        if (blockUI) { return; }
        RegisterPopupActivity_.intent(this).start();
        overridePendingTransition(R.anim.fadein_fast, R.anim.fadeout_fast);
        finish();
    }

    // Because overridePendingTransition() comes after finish(), the fade applies to closing this
    // popup.
    void closeActivity() {
        finish();
        overridePendingTransition(R.anim.fadein_fast, R.anim.fadeout_fast);
    }

    @Override
    public boolean isOnline(final Runnable cb){
        if (!CommonUtil.isOnline(getApplicationContext())) {
            OfflinePopupFragment offlinePopupFragment = OfflinePopupFragment_.builder().build();
            offlinePopupFragment.callback = new Runnable() {
                @Override
                public void run() {
                    flPopup.setVisibility(View.GONE);
                    if (cb != null) {
                        cb.run();
                    }
                }
            };
            replace(R.id.fl_popup,offlinePopupFragment);
            flPopup.setVisibility(View.VISIBLE);
            return false;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back navigation is disabled on this screen
    }

    @Override
    public void showPleaseUpdatePopup(){
        blockUI = false;
        enableBackButton = false;
        replace(R.id.fl_popup, PleaseUpdatePopupFragment_.builder().build());
        flPopup.setVisibility(View.VISIBLE);
    }
}
