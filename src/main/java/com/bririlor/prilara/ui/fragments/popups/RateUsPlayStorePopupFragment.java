/*
 * Shows the store-review prompt. init fetches the analytics instance that both click handlers log
 * through, so it must run before either handler. Confirm logs an event, opens the app's store page
 * through a view intent and hides the popup. Cancel only logs and hides.
 */
package com.bririlor.prilara.ui.fragments.popups;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.bririlor.prilara.ui.fragments.BaseFragment;

import io.sentry.Sentry;

public class RateUsPlayStorePopupFragment extends BaseFragment {

    FrameLayout container;

    private FirebaseAnalytics mFirebaseAnalytics;


    void init(){
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
    }

    public void onClickConfirm() {
        mFirebaseAnalytics.logEvent("rate_us_agree_review_on_store", null);
        goToUrl ( "https://play.google.com/store/apps/details?id=com.bririlor.prilara");
        closePopup();
    }

    public void onClickCancel() {
        mFirebaseAnalytics.logEvent("rate_us_close_review_on_store", null);
        closePopup();
    }

    public void closePopup(){
        // Hides the container's parent rather than the fragment itself. A null container or a
        // parent that is not a FrameLayout throws, and that exception is reported to Sentry
        // instead of escaping.
        try{
            ((FrameLayout) this.container.getParent()).setVisibility(View.GONE);
        } catch (Exception e) {
            Sentry.capture(e);
        }
    }

    private void goToUrl (String url) {
        Uri uriUrl = Uri.parse(url);
        Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
        startActivity(launchBrowser);
    }
}
