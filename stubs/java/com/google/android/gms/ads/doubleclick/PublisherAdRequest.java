// Stand-in for the Google Mobile Ads SDK (play-services-ads, not served here; no ads network here):
// com.google.android.gms.ads.doubleclick.PublisherAdRequest, an (empty) ad request.
package com.google.android.gms.ads.doubleclick;

public final class PublisherAdRequest {

    /** The code every stand-in load fails with: there is no ad network, so there is no ad. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private PublisherAdRequest() {
    }

    public static final class Builder {
        public Builder() {
        }

        public PublisherAdRequest build() {
            return new PublisherAdRequest();
        }
    }
}
