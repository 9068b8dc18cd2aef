/*
 * Startup screen whose onCreate does all the work and then hands off to login. It reports missing
 * WebView support to Sentry, then reads optional extras from the launching intent: a "path" value
 * is saved to shared preferences and an "action_notification" value is logged as a Firebase
 * Analytics event. It then requests the Firebase instance id asynchronously, and the completion
 * listener saves the token when it can and starts the login activity, so the splash stays up until
 * that callback runs.
 */
package com.bririlor.prilara.ui.activities;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.bririlor.prilara.ui.activities.account.LoginActivity_;
import com.bririlor.prilara.ui.base.BaseActivity;
import com.bririlor.prilara.utils.SharedPreferencesUtil;

import io.sentry.Sentry;

public class SplashActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // report devices without WebView support to Sentry
        try {
            // The check sits in a try so that an exception from the package manager is reported to
            // Sentry instead of ending onCreate before the handoff.
            if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_WEBVIEW)) {
                Sentry.capture(new RuntimeException("SystemHasNoFeature: android.software.webview"));
            }
        } catch (Exception e) {
            Sentry.capture(e);
        }

        // Each key is checked on its own, so an intent may carry either, both or neither; without
        // extras both steps are skipped.
        if (getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle.containsKey("path")) {
                Log.i("PRILARA", "PRILARA_NOTIFICATION: path: " + bundle.get("path"));
                // The cast requires the "path" extra to be a String; any other type throws
                // ClassCastException here.
                SharedPreferencesUtil.saveViewPath(getApplicationContext(), (String) bundle.get("path"));
            }
            if (bundle.containsKey("action_notification")) {
                Log.i("PRILARA", "PRILARA_NOTIFICATION: action_notification: " + bundle.get("action_notification"));
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
                Bundle params = new Bundle();
                params.putString("action", (String) bundle.get("action_notification"));
                mFirebaseAnalytics.logEvent("notification_action", params);
            }
        }

        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(Task<InstanceIdResult> task) {
                        // A failed lookup saves no token but still continues to login, so it does
                        // not hold the user on this screen.
                        if (!task.isSuccessful()) {
                            Log.w("PRILARA", "getInstanceId failed", task.getException());
                            continueToLoginActivity();
                            return;
                        }
                        // Get new Instance ID token
                        try {
                            String token = task.getResult().getToken();
                            SharedPreferencesUtil.saveFirebaseMessageToken(token, getApplicationContext());
                        } catch (NullPointerException e) {

                        }
                        continueToLoginActivity();
                    }
                });
    }

    /**
     * Starts login with no transition animation (both ids 0) and finishes this activity so back
     * does not return to the splash.
     */
    private void continueToLoginActivity() {
        LoginActivity_.intent(this).start();
        overridePendingTransition(0, 0);
        finish();
    }

}
