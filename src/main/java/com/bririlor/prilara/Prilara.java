package com.bririlor.prilara;

import android.app.Application;

import com.bririlor.prilara.Service.MyFirebaseMessagingService;

/**
 * The application: keeps the instance for code without a context at hand and registers the
 * notification channel once per process.
 */
public class Prilara extends Application {

    private static Prilara instance;

    public static Prilara getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        MyFirebaseMessagingService.createNotificationChannel(this);
    }
}
