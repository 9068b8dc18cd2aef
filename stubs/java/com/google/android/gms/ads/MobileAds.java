// Stand-in for the Google Mobile Ads SDK (play-services-ads, not served here; no ads network here):
// com.google.android.gms.ads.MobileAds.
// initialize does nothing. getRewardedVideoAdInstance returns a RewardedVideoAd that never has an
// ad: isLoaded() stays false, and each loadAd reports
// RewardedVideoAdListener.onRewardedVideoAdFailedToLoad(3 = no fill) later on the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public final class MobileAds {

    private static final String TAG = "Ads";

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationCode) {
        Log.i(TAG, "MobileAds.initialize: no ad network in this build, ads will not fill");
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new NoFillRewardedVideoAd();
    }

    private static final class NoFillRewardedVideoAd implements RewardedVideoAd {
        private RewardedVideoAdListener listener;

        @Override
        public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
            this.listener = listener;
        }

        @Override
        public void loadAd(final String adUnitId, PublisherAdRequest request) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Log.i(TAG, "No rewarded video for " + adUnitId + ": no ad network in this build (no fill)");
                    RewardedVideoAdListener current = listener;
                    if (current != null) {
                        current.onRewardedVideoAdFailedToLoad(PublisherAdRequest.ERROR_CODE_NO_FILL);
                    }
                }
            });
        }

        @Override
        public boolean isLoaded() {
            return false;
        }

        @Override
        public void show() {
            Log.w(TAG, "RewardedVideoAd.show() called with no ad loaded");
        }
    }
}
