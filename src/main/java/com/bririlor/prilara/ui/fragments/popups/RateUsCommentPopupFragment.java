/*
 * Shows a comment popup and sends the comment as a feedback form. init sets the title for the
 * contact or crash-report mode and enables confirm only while the comment is non-empty. Confirm
 * logs an analytics event, then builds a form with user id, star rating, device, OS and app
 * version, source and comment. The form is posted through RetrofitProvider, and the popup is
 * hidden without waiting for the reply. Cancel logs its own event and just hides the popup.
 */
package com.bririlor.prilara.ui.fragments.popups;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.bririlor.prilara.R;
import com.bririlor.prilara.api.remote.RetrofitProvider;
import com.bririlor.prilara.api.vo.SystemResponse;
import com.bririlor.prilara.api.vo.feedback.FeedbackBodyVO;
import com.bririlor.prilara.ui.fragments.BaseFragment;
import com.bririlor.prilara.utils.SharedPreferencesUtil;

import io.sentry.Sentry;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class RateUsCommentPopupFragment extends BaseFragment {
    public static final String FACEBOOK = "Facebook";
    public static final String GOOGLE = "Google";
    public static final String LOCAL = "Local";

    /**
     * Default for the version fields when the package lookup fails, and blank subtitle in
     * crash-report mode.
     */
    public static final String EMPTY = "";
    public static final String YES = "Yes";
    public static final String NO = "No";

    FrameLayout container;
    TextView tvTitle;
    TextView tvComment;
    TextView tvContent;
    Button btnConfirm;
    int amountOfStars;
    boolean isComment;
    boolean isCrashReport;

    RetrofitProvider retrofitProvider;
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Labels under which each value is added to the FeedbackBodyVO.
     */
    public static final String USER_ID = "User id";
    public static final String STAR_RATING = "Star rating";
    public static final String DEVICE_MODEL = "Device model";
    public static final String ANDROID_VERSION = "OS version";
    public static final String APP_VERSION_CODE = "App version code";
    public static final String APP_VERSION_NAME = "App version name";
    public static final String ANDROID_SDK_VERSION = "Android SDK version";
    public static final String SOURCE = "Source";
    public static final String USER_COMMENT = "User Comment";

    public static final String CONTACT = "Contact";
    public static final String RATE_POPUP = "Rate popup";


    /**
     * Must run before either click handler, since both log through mFirebaseAnalytics.
     */
    void init() {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());

        // isComment wins over isCrashReport; with neither set the layout's own texts stay.
        if (isComment) {
            tvTitle.setText(getString(R.string.rate_us_popup_settings_comment_title));
            tvContent.setText(getString(R.string.rate_us_popup_settings_comment_subtitle));
        } else if (isCrashReport) {
            tvTitle.setText(getString(R.string.rate_us_popup_crash_comment_title));
            tvContent.setText(EMPTY);
        }

        btnConfirm.setEnabled(false);
        tvComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing then deleting everything disables the button again.
                btnConfirm.setEnabled(s.toString().length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public void onClickConfirm() {
        mFirebaseAnalytics.logEvent("rate_us_send_comment", null);

        sendForm(true);
    }

    public void onClickCancel() {
        mFirebaseAnalytics.logEvent("rate_us_close_comment", null);

        closePopup();
    }

    public void sendForm(boolean rateComment) {
        String userId = SharedPreferencesUtil.loadUser(getContext()).id;
        String appVersionName = EMPTY;
        String appVersionCode = EMPTY;

        // If the package isn't found, both version strings stay "".
        try {
            PackageInfo pInfo = getContext().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            appVersionName = pInfo.versionName;

            // From API 28 the long version code is read; older releases fall back to the int
            // versionCode.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                appVersionCode = String.valueOf(pInfo.getLongVersionCode());
            } else {
                appVersionCode = String.valueOf(pInfo.versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        String userComment = tvComment.getText().toString();
        // Device name
        String deviceModel = getDeviceName();

        // OS version
        String androidVersion = "Android " + Build.VERSION.RELEASE;
        String androidSDKVersion = String.valueOf(Build.VERSION.SDK_INT);

        String starRating = String.valueOf(amountOfStars);

        // Crash reports are also labelled as coming from the rate popup, since only isComment
        // selects CONTACT.
        String source = isComment ? CONTACT : RATE_POPUP;

        FeedbackBodyVO body = new FeedbackBodyVO();
        body.addBody(USER_ID, userId);
        body.addBody(STAR_RATING, starRating);
        body.addBody(DEVICE_MODEL, deviceModel);
        body.addBody(ANDROID_VERSION, androidVersion);
        body.addBody(APP_VERSION_NAME, appVersionName);
        body.addBody(APP_VERSION_CODE, appVersionCode);
        body.addBody(ANDROID_SDK_VERSION, androidSDKVersion);
        body.addBody(SOURCE, source);
        body.addBody(USER_COMMENT, userComment);

        // Runs asynchronously; both callbacks only log, so the user sees no result of the send.
        retrofitProvider.getUserAPI().emailPopupRate(body).enqueue(new Callback<SystemResponse<Object>>() {
            @Override
            public void onResponse(Response<SystemResponse<Object>> response, Retrofit retrofit) {
                if (response.code() == 200) {
                    Log.i("PRILARA", "Comment email sent");
                } else {
                    Log.i("PRILARA", "Comment email not sent, code: " + response.code());
                }
            }

            @Override
            public void onFailure(Throwable t) {
                Log.i("PRILARA", "Comment email not sent");
            }
        });

        // Closes right after queuing the request, before any response.
        closePopup();
    }

    /**
     * Hides the parent FrameLayout instead of removing the fragment. A missing or non-FrameLayout
     * parent throws, and the exception goes to Sentry.
     */
    public void closePopup() {
        try {
            ((FrameLayout) container.getParent()).setVisibility(View.GONE);
        } catch(Exception e) {
            Sentry.capture(e);
        }
    }

    /**
     * Avoids repeating the maker. Example: manufacturer "abc" with model "abc 5" gives "abc 5",
     * and with model "Z9" gives "abc Z9". The prefix check is case-sensitive.
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return model;
        } else {
            return manufacturer + " " + model;
        }
    }
}
