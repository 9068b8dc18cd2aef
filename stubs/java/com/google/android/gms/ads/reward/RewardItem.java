// Stand-in for the Google Mobile Ads SDK (play-services-ads, not served here; no ads network here):
// com.google.android.gms.ads.reward.RewardItem, the reward of a watched rewarded video.
package com.google.android.gms.ads.reward;

public interface RewardItem {

    String getType();

    int getAmount();
}
