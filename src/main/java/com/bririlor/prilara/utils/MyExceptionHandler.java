/*
 * Process-wide crash handler that reports the uncaught exception to Sentry, schedules the splash
 * activity to start again 100 ms later with a "crash" extra, then finishes the activity and ends
 * the process with status 2. The alarm has to be set before System.exit, because nothing in this
 * process runs after that call.
 */
package com.bririlor.prilara.utils;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.bririlor.prilara.Prilara;
import com.bririlor.prilara.ui.activities.SplashActivity_;

import io.sentry.Sentry;

public class MyExceptionHandler implements Thread.UncaughtExceptionHandler {

    private Activity activity;

    public MyExceptionHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable exception) {

        try {
            Sentry.capture(exception);
        } catch (Exception e) {
            // String.valueOf keeps a null exception message from breaking the logging fallback.
            Log.e("PRILARA", String.valueOf(exception.getMessage()));
        }

        Intent intent = new Intent(activity, SplashActivity_.class);
        intent.putExtra("crash", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // FLAG_ONE_SHOT lets the pending intent fire only once. The application context is used
        // because the crashing activity is about to be finished.
        PendingIntent pendingIntent = PendingIntent.getActivity(Prilara.getInstance().getBaseContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);
        AlarmManager mgr = (AlarmManager) Prilara.getInstance().getBaseContext().getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, pendingIntent);
        activity.finish();
        System.exit(2);
    }


}
