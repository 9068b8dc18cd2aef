/*
 * Runs a star-rating popup. Tapping a star lights it and every lower star, and stores the count in
 * starsGiven, which enables the send button. Send logs the rating, then swaps this popup for
 * either the store-review popup or the comment popup. Cancel logs the rating and a close event,
 * then hides the popup. starsGiven is the state that setStars, onClickSend and onClickCancel
 * share.
 */
package com.bririlor.prilara.ui.fragments.popups;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.bririlor.prilara.R;
import com.bririlor.prilara.ui.base.BaseActivity;
import com.bririlor.prilara.ui.fragments.BaseFragment;
import com.bririlor.prilara.utils.SharedPreferencesUtil;

import io.sentry.Sentry;

public class RateUsPopupFragment extends BaseFragment {

    ImageView ivStar1;

    ImageView ivStar2;

    ImageView ivStar3;

    ImageView ivStar4;

    ImageView ivStar5;

    Button btnSend;

    FrameLayout container;

    /**
     * Zero means no star has been chosen yet. init disables send to match, and setStars re-enables
     * it for any positive count.
     */
    int starsGiven = 0;

    private FirebaseAnalytics mFirebaseAnalytics;


    void init(){
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        btnSend.setEnabled(false);
    }

    public void onClickStar1() {
        setStars(1);
    }

    public void onClickStar2() {
        setStars(2);
    }

    public void onClickStar3() {
        setStars(3);
    }

    public void onClickStar4() {
        setStars(4);
    }

    public void onClickStar5() {
        setStars(5);
    }

    public void onClickSend() {
        Bundle bundle  = new Bundle();
        bundle.putInt("stars", starsGiven);
        mFirebaseAnalytics.logEvent("rate_us_rating", bundle);

        SharedPreferencesUtil.setRateUsPopupShow(5, getContext());

        // Ratings of 4 or 5 go to the store prompt, and 1 to 3 go to the comment popup, which
        // receives the count. For example, 3 reaches it as amountOfStars 3.
        if (starsGiven >=4) {
            replaceByRateUsPlayStore();
        } else {
            replaceByFeedback();
        }
    }

    public void setStars(int n) {
        // Turning all five stars off first lets a lower choice undo a higher one: picking 5 and
        // then 2 leaves only stars 1 and 2 lit.
        ivStar5.setImageResource(R.drawable.iv_rate_us_star_off);
        ivStar4.setImageResource(R.drawable.iv_rate_us_star_off);
        ivStar3.setImageResource(R.drawable.iv_rate_us_star_off);
        ivStar2.setImageResource(R.drawable.iv_rate_us_star_off);
        ivStar1.setImageResource(R.drawable.iv_rate_us_star_off);

        // Falls through so that every star up to n is lit
        switch (n) {
            case 5:
                ivStar5.setImageResource(R.drawable.iv_rate_us_star_on);
            case 4:
                ivStar4.setImageResource(R.drawable.iv_rate_us_star_on);
            case 3:
                ivStar3.setImageResource(R.drawable.iv_rate_us_star_on);
            case 2:
                ivStar2.setImageResource(R.drawable.iv_rate_us_star_on);
            case 1:
                ivStar1.setImageResource(R.drawable.iv_rate_us_star_on);
        }
        // A value outside 1 to 5 matches no case and leaves every star off, yet it is still
        // stored. A value of 0 disables send, and any positive value enables it.
        this.starsGiven = n;
        btnSend.setEnabled(this.starsGiven > 0);
    }

    public void replaceByRateUsPlayStore(){
        RateUsPlayStorePopupFragment fragmentToReplace = RateUsPlayStorePopupFragment_.builder().build();
        BaseActivity activity = (BaseActivity) getActivity();
        try {
            // A failed replacement is reported to Sentry, and this popup stays in place.
            activity.replace(R.id.fl_popup, fragmentToReplace);
        } catch (Exception e) {
            Sentry.capture(e);
        }
    }

    public void replaceByFeedback(){
        RateUsCommentPopupFragment fragmentToReplace = RateUsCommentPopupFragment_.builder().amountOfStars(starsGiven).build();
        BaseActivity activity = (BaseActivity) getActivity();
        try {
            activity.replace(R.id.fl_popup, fragmentToReplace);
        } catch (Exception e) {
            Sentry.capture(e);
        }
    }

    public void onClickCancel() {
        Bundle bundle  = new Bundle();
        bundle.putInt("stars", starsGiven);
        // Cancel logs the same rating event as send, with whatever count is current (possibly 0),
        // before logging the close event.
        mFirebaseAnalytics.logEvent("rate_us_rating", bundle);
        mFirebaseAnalytics.logEvent("rate_us_close_rating", null);
        SharedPreferencesUtil.addRateUsPopupShow(getContext());
        closePopup();
    }

    public void closePopup(){
        try{
            ((FrameLayout) this.container.getParent()).setVisibility(View.GONE);
        } catch (Exception e) {
            Sentry.capture(e);
        }
    }
}
