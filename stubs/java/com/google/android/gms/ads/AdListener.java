// Stand-in for the Google Mobile Ads SDK (play-services-ads, not served here; no ads network here):
// com.google.android.gms.ads.AdListener, the ad-event callbacks of an interstitial ad.
// Every method does nothing by default; apps override the ones they need.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdClosed() {
    }
}
