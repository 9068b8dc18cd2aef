/*
 * Settings popup screen. init() shows one of two button sets depending on whether the stored user
 * is registered, and fills in the version label. The click handlers, wired up by
 * SettingsPopupActivity_, do one of four things: start another popup activity with a fast fade,
 * place a popup fragment in flPopup, overlay a confirmation fragment on the whole content view, or
 * open an external page with an ACTION_VIEW intent. The view fields and retrofitProvider are
 * assigned by the subclass, so they must be set before init(), resetUser() or onClickVersion()
 * run.
 */
package com.bririlor.prilara.ui.activities.account;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.bririlor.prilara.R;
import com.bririlor.prilara.api.remote.RetrofitProvider;
import com.bririlor.prilara.api.vo.profile.UserVO;
import com.bririlor.prilara.ui.base.BaseActivity;
import com.bririlor.prilara.ui.fragments.popups.ConfirmationPopupFragment;
import com.bririlor.prilara.ui.fragments.popups.ConfirmationPopupFragment_;
import com.bririlor.prilara.ui.fragments.popups.RateUsCommentPopupFragment;
import com.bririlor.prilara.ui.fragments.popups.RateUsCommentPopupFragment_;
import com.bririlor.prilara.ui.fragments.popups.RateUsPopupFragment;
import com.bririlor.prilara.ui.fragments.popups.RateUsPopupFragment_;
import com.bririlor.prilara.ui.fragments.popups.UsernamePopupFragment;
import com.bririlor.prilara.ui.fragments.popups.UsernamePopupFragment_;
import com.bririlor.prilara.ui.views.FontButton;
import com.bririlor.prilara.utils.SharedPreferencesUtil;

import io.sentry.Sentry;

import java.net.HttpCookie;
import java.util.List;

public class SettingsPopupActivity extends BaseActivity {
    /**
     * The view fields are package-private so SettingsPopupActivity_ can assign them in
     * onViewChanged; they stay null until a layout has been set.
     */
    FontButton btnFacebook;

    FontButton btnViewProfile;

    FontButton btnLogin;

    FontButton btnRegister;

    FontButton btnReset;

    FontButton btnSignAgain;

    FontButton btnUsername;

    FontButton btnContactUs;

    TextView tvVersionNumber;

    ImageView btnInstagram;

    FrameLayout flPopup;

    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Tap counter for onClickVersion; it is kept only per instance, so recreating the activity
     * starts it again at 0.
     */
    int versionClick = 0;

    /**
     * Called by SettingsPopupActivity_.onViewChanged after the views are bound. loadUser must
     * return a non-null user because registeredUser is read directly; buttons not hidden here keep
     * their visibility from the layout.
     */
    public void init() {
        boolean registered = SharedPreferencesUtil.loadUser(getApplicationContext()).registeredUser;

        if (registered) {
            btnLogin.setVisibility(View.GONE);
            btnRegister.setVisibility(View.GONE);
            btnUsername.setVisibility(View.GONE);
        } else {
            btnViewProfile.setVisibility(View.GONE);
            btnReset.setVisibility(View.GONE);
            btnSignAgain.setVisibility(View.GONE);
        }

        // Contact-us is forced visible for both registered and unregistered users.
        btnContactUs.setVisibility(View.VISIBLE);

        // Create new firebase analytics instace
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());

        try {
            PackageInfo pInfo = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0);
            // Get Version Name
            String versionName = pInfo.versionName;
            String versionCode;
            // getLongVersionCode exists only from API 28 (P); older devices use the int
            // versionCode. For example, versionName "1.2" and code 34 give the information_version
            // string followed by " 1.2 (34)".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                versionCode = String.valueOf(pInfo.getLongVersionCode());
            } else {
                versionCode = String.valueOf(pInfo.versionCode);
            }
            tvVersionNumber.setText(getApplicationContext().getResources().getString(R.string.information_version) + " " + versionName + " (" + versionCode + ")");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodError e){
            Sentry.capture(e);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    void onConfigurationsClick() {
        // overridePendingTransition is called right after start so the fade applies to this
        // transition.
        ProfilePopupActivity_.intent(this).start();
        overridePendingTransition(R.anim.fadein_fast, R.anim.fadeout_fast);
    }

    void onLogin() {
        LoginPopupActivity_.intent(this).start();
        overridePendingTransition(R.anim.fadein_fast, R.anim.fadeout_fast);
    }

    void onRegister() {
        RegisterPopupActivity_.intent(this).start();
        overridePendingTransition(R.anim.fadein_fast, R.anim.fadeout_fast);
    }

    void onUsername() {
        UsernamePopupFragment fragment = UsernamePopupFragment_.builder().isUpdate(true).build();

        try {
            // The container is made visible before replace(); if replace throws, the error goes to
            // Sentry and the container stays visible.
            flPopup.setVisibility(View.VISIBLE);
            replace(R.id.fl_popup, fragment);
        } catch (Exception e) {
            io.sentry.Sentry.capture(e);
        }

    }

    void onFAQClick() {
        this.goToUrl("https://app.example/preguntas-frecuentes");
    }

    void closeSettings() {
        finish();
        overridePendingTransition(R.anim.fadein_fast, R.anim.fadeout_fast);
    }

    /**
     * Back never calls super, so it always closes the whole screen with the fade, including when a
     * confirmation fragment added to the back stack is showing.
     */
    @Override
    public void onBackPressed() {
        this.closeSettings();
    }

    void onLogoutClick() {
        LoginPopupActivity_.intent(this).start();
        overridePendingTransition(R.anim.fadein_fast, R.anim.fadeout_fast);
    }

    void onResetClick() {
        ConfirmationPopupFragment fragment = ConfirmationPopupFragment_.builder().content(getString(R.string.profile_restart_progress_description)).title(getString(R.string.profile_restart_progress_title)).build();

        // resetUser runs only when the fragment invokes confirmCB.
        fragment.confirmCB = new Runnable() {
            @Override
            public void run() {
                resetUser();
            }
        };

        // Added over android.R.id.content rather than fl_popup, so it covers the whole screen and
        // flPopup's visibility is left unchanged; commitAllowingStateLoss avoids the exception
        // commit() throws after state is saved.
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.fadein, R.anim.fadeout, R.anim.fadein, R.anim.fadeout)
                .add(android.R.id.content, fragment, "MISSION_LEVEL_POPUP_FRAGMENT_TAG").addToBackStack(null).commitAllowingStateLoss();

        overridePendingTransition(R.anim.fadein_fast, R.anim.fadeout_fast);
    }

    /**
     * Assigned in SettingsPopupActivity_.init_ before super.onCreate runs.
     */
    RetrofitProvider retrofitProvider;

    /**
     * Clears cookies, stored preferences and the Facebook session, in that order, before launching
     * the login screen. FLAG_ACTIVITY_CLEAR_TOP finishes activities above an existing
     * LoginActivity_ in the task; this activity does not call finish() itself.
     */
    public void resetUser(){
        retrofitProvider.removeAllCookies();
        SharedPreferencesUtil.clearPreferences(getApplicationContext());

        // Facebook Logout
        LoginManager.getInstance().logOut();
        Intent restart = new Intent(getApplicationContext(), LoginActivity_.class);

        restart.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(restart);
    }

    void onClickContactUs(){
        RateUsCommentPopupFragment fragment = RateUsCommentPopupFragment_.builder().isComment(true).build();
        try {
            flPopup.setVisibility(View.VISIBLE);
            replace(R.id.fl_popup, fragment);
        } catch (Exception e) {
            io.sentry.Sentry.capture(e);
        }
    }

    void onClickFacebook(){
        this.goToUrl("https://www.facebook.com/example.page/");
    }

    void onClickInstagram(){
        this.goToUrl("https://www.instagram.com/exampleapp/");
    }

    void onClickReview(){
        RateUsPopupFragment fragment = RateUsPopupFragment_.builder().build();
        try {
            flPopup.setVisibility(View.VISIBLE);
            replace(R.id.fl_popup, fragment);
        } catch (Exception e) {
            io.sentry.Sentry.capture(e);
        }
    }

    /**
     * Hidden diagnostic: the 21st tap shows the stored user id and the value of the first cookie
     * (empty when none is stored), then the counter restarts at 0.
     */
    void onClickVersion(){
        // Taps 1 to 20 only increment the counter; the next tap pushes it to 21, which passes the
        // check.
        versionClick++;
        if (versionClick > 20){
            versionClick = 0;
            // Only the first cookie in the order getAllCookies returns is shown; loadUser must
            // return non-null because id is read directly.
            List<HttpCookie> cookies = retrofitProvider.getAllCookies();
            UserVO userVO = SharedPreferencesUtil.loadUser(getApplicationContext());

            ConfirmationPopupFragment fragment = ConfirmationPopupFragment_
                    .builder()
                    .content("UserId:"+ userVO.id+" " + "\n"
                            + "Cookie:"+(cookies.isEmpty() ? "" : cookies.get(0).getValue()))
                    .title("")
                    .build();


            getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.fadein, R.anim.fadeout, R.anim.fadein, R.anim.fadeout)
                    .add(android.R.id.content, fragment, "MISSION_LEVEL_POPUP_FRAGMENT_TAG").addToBackStack(null).commitAllowingStateLoss();

            overridePendingTransition(R.anim.fadein_fast, R.anim.fadeout_fast);
        }
    }

    /**
     * Navigate to an url
     *
     * @param url url
     */
    private void goToUrl(String url) {
        // The implicit VIEW intent lets the system choose which installed app handles the address.
        Uri uriUrl = Uri.parse(url);
        Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
        startActivity(launchBrowser);
    }
}
