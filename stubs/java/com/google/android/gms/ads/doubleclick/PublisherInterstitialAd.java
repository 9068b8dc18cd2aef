// Stand-in for the Google Mobile Ads SDK (play-services-ads, not served here; no ads network here):
// com.google.android.gms.ads.doubleclick.PublisherInterstitialAd.
// No ad is ever loaded: isLoaded() stays false, and each loadAd reports
// AdListener.onAdFailedToLoad(ERROR_CODE_NO_FILL = 3) later on the main looper; show() does nothing.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdListener;

public final class PublisherInterstitialAd {

    private static final String TAG = "Ads";

    private final Context context;
    private String adUnitId;
    private AdListener adListener;

    public PublisherInterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(PublisherAdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "No interstitial ad for " + adUnitId + ": no ad network in this build (no fill)");
                AdListener listener = adListener;
                if (listener != null) {
                    listener.onAdFailedToLoad(PublisherAdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
        Log.w(TAG, "PublisherInterstitialAd.show() called with no ad loaded");
    }
}
