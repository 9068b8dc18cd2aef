/*
 * Keeps one shared manager for a rewarded video ad and an interstitial ad, and starts loading both
 * when it is created. showAd shows the rewarded video if it is loaded and otherwise falls back to
 * the interstitial. Caller callbacks are kept in public fields; the listener methods run them and
 * clear them. Closing the interstitial counts as a reward: the reward callback runs first, then
 * the close callback, and both ads are requested again.
 */
package com.bririlor.prilara.utils.ads;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.bririlor.prilara.api.remote.RetrofitProvider;

import io.sentry.Sentry;
import io.sentry.event.EventBuilder;

public class AdsManager implements RewardedVideoAdListener {
    /**
     * The given context is held for as long as the shared instance lives.
     */
    private  Context mContext;
    private  RetrofitProvider mRetrofitProvider;
    private  PublisherInterstitialAd mPublisherInterstitialAd;
    private  RewardedVideoAd mRewardedVideoAd;
    /**
     * Created by the first call to the two-argument getAdsManager; the arguments of later calls
     * are ignored.
     */
    private static AdsManager mAdsManager = null;
    /**
     * A one-shot callback: it runs and is cleared the next time an ad load reaches
     * onRewardedVideoAdLoaded.
     */
    public Runnable onRewardedVideoAdLoadedCallback;
    public Runnable onRewardCallback;
    public Runnable onRewardCloseCallback;
    /**
     * Only ever set to true in this class, so once the rewarded video fails, every later
     * interstitial load is routed to onRewardedVideoAdLoaded.
     */
    public boolean failToLoadRewardVideo = false;

    private AdsManager(RetrofitProvider retrofitProvider, Context context) {
        this.mRetrofitProvider = retrofitProvider;
        this.mContext = context;

        MobileAds.initialize(mContext, "ca-app-pub-0000000000000000~0000000000");

        // This object is both the rewarded listener and, through the anonymous class, the
        // interstitial listener.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(mContext);
        mRewardedVideoAd.setRewardedVideoAdListener(this);

        mPublisherInterstitialAd = new PublisherInterstitialAd(mContext);
        mPublisherInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        mPublisherInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The interstitial stands in when the rewarded video could not be loaded
                if (failToLoadRewardVideo) {
                    // That handler does nothing unless a loaded-callback is pending.
                    onRewardedVideoAdLoaded();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Sentry.capture(new EventBuilder().withMessage("onInterstitialAdFailedToLoad: " + errorCode));
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
                // The interstitial has no reward event, so closing it grants the reward before
                // running the close callback. onRewardedVideoAdClosed calls loadAd again, so both
                // ads are requested twice here.
                loadAd();
                onRewarded(null);
                onRewardedVideoAdClosed();
            }
        });

        loadAd();
    }

    public static AdsManager getAdsManager(RetrofitProvider retrofitProvider, Context context) {
        if (mAdsManager == null) {
            mAdsManager = new AdsManager(retrofitProvider, context);
        }
        return mAdsManager;
    }

    /**
     * Returns null until the two-argument getter has created the instance.
     */
    public static AdsManager getAdsManager() {
        return mAdsManager;
    }

    /**
     * Always requests both ad types, even if one is already loaded.
     */
    private void loadAd() {
        mRewardedVideoAd.loadAd("ca-app-pub-0000000000000000/0000000001",
                new PublisherAdRequest.Builder().build());

        mPublisherInterstitialAd.loadAd(new PublisherAdRequest.Builder().build());
    }

    public boolean showAd() {
        return showAd(null);
    }

    public boolean showAd(Runnable onRewardCallback) {
        return showAd( onRewardCallback, null);
    }

    /**
     * A null argument keeps the callback stored earlier rather than clearing it. Returns true only
     * if an ad was shown; otherwise the miss is reported to Sentry.
     */
    public boolean showAd(Runnable onRewardCallback, Runnable onRewardCloseCallback) {
        if (onRewardCallback != null) {
            this.onRewardCallback = onRewardCallback;
        }
        if (onRewardCloseCallback != null) {
            this.onRewardCloseCallback = onRewardCloseCallback;
        }

        if (mRewardedVideoAd.isLoaded()) {
            mRewardedVideoAd.show();
            return true;
        }

        if (mPublisherInterstitialAd.isLoaded()) {
            mPublisherInterstitialAd.show();
            return true;
        }

        Sentry.capture(new EventBuilder().withMessage("Requested ads are not ready"));

        return false;
    }

    /**
     * Also reports a miss to Sentry, so calling this and then showAd can log the same miss twice.
     */
    public boolean adsAreReady() {
        boolean isReady = mRewardedVideoAd.isLoaded() || mPublisherInterstitialAd.isLoaded();
        if (!isReady) {
            Sentry.capture(new EventBuilder().withMessage("Requested ads are not ready"));
        }
        return isReady;
    }

    public boolean showInterstitialAd() {
        return showInterstitialAd(null);
    }

    public boolean showInterstitialAd(Runnable onRewardCallback) {
        return showInterstitialAd( onRewardCallback, null);
    }

    /**
     * Unlike showAd, this overwrites both callbacks even with null, never tries the rewarded
     * video, and logs nothing when no ad is ready.
     */
    public boolean showInterstitialAd(Runnable onRewardCallback, Runnable onRewardCloseCallback) {
        this.onRewardCallback = onRewardCallback;
        this.onRewardCloseCallback = onRewardCloseCallback;

        if (mPublisherInterstitialAd.isLoaded()) {
            mPublisherInterstitialAd.show();
            return true;
        }

        return false;
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        // A caller can set the callback while no ad is ready; once a load finishes, the ad is
        // shown and the callback runs once.
        if (onRewardedVideoAdLoadedCallback != null) {
            showAd();
            onRewardedVideoAdLoadedCallback.run();
            onRewardedVideoAdLoadedCallback = null;
        }
    }

    @Override
    public void onRewardedVideoAdOpened() {
    }

    @Override
    public void onRewardedVideoStarted() {
    }

    @Override
    public void onRewardedVideoAdClosed() {
        // Clears the reward callback but keeps the close callback, so the close callback can run
        // again on later closes.
        if (onRewardCloseCallback != null) {
            onRewardCloseCallback.run();
            onRewardCallback = null;
        }
        loadAd();
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        // The reward callback runs at most once per assignment.
        if (onRewardCallback != null) {
            onRewardCallback.run();
            onRewardCallback = null;
        }
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        failToLoadRewardVideo = true;
        Sentry.capture(new EventBuilder().withMessage("onVideoAdFailedToLoad: " + errorCode));
        // Drops any pending loaded-callback, so a later load shows nothing by itself.
        onRewardedVideoAdLoadedCallback = null;
    }

    @Override
    public void onRewardedVideoCompleted() {
    }
}
