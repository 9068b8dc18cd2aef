// Stand-in for the Crashlytics SDK (Fabric, not served here; no crash-reporting service here):
// com.crashlytics.android.Crashlytics. Reported exceptions are written to the Android log
// (tag "Crashlytics") instead of being sent anywhere.
package com.crashlytics.android;

import android.util.Log;

public final class Crashlytics {

    private static final String TAG = "Crashlytics";

    private Crashlytics() {
    }

    public static void logException(Throwable throwable) {
        Log.w(TAG, "logException", throwable);
    }
}
