/*
 * Positions and fills a tooltip balloon. init sets the balloon's top offset, width and left
 * margin, then places the pointing triangle at the anchor's x relative to that margin and
 * recenters it once layout has measured it. It also fills in HTML text from a string resource and
 * shows profile-only controls. onClickConnect opens the login screen and then dismisses the
 * tooltip through the shared dismiss callback.
 */
package com.bririlor.prilara.ui.fragments.popups;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.bririlor.prilara.R;
import com.bririlor.prilara.ui.activities.account.LoginPopupActivity_;
import com.bririlor.prilara.ui.fragments.BaseFragment;

public class TooltipDefaultFragment extends BaseFragment {

    RelativeLayout rlFragment;

    FrameLayout flTooltipTriangle;

    TextView tvContent;

    Button btn;

    TextView tvClose;

    RelativeLayout rlBalloon;

    /**
     * Optional callback run by onClickDismiss; while it is null, dismiss taps do nothing.
     */
    public Runnable dismiss;

    boolean isProfile;
    int tpPositionX;
    int tpPositionY;
    int textId;
    int balloonWidth;
    int balloonLeftMargin;

    private FirebaseAnalytics mFirebaseAnalytics;

    public void init() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) flTooltipTriangle.getLayoutParams();
        // Turns the anchor x into an offset from the balloon's left edge: tpPositionX 300 with
        // balloonLeftMargin 40 gives 260.
        params.leftMargin = tpPositionX-balloonLeftMargin;
        flTooltipTriangle.setLayoutParams(params);

        RelativeLayout.LayoutParams paramsBalloon = (RelativeLayout.LayoutParams) rlBalloon.getLayoutParams();
        paramsBalloon.topMargin = tpPositionY;
        paramsBalloon.width = balloonWidth;
        paramsBalloon.leftMargin = balloonLeftMargin;
        rlBalloon.setLayoutParams(paramsBalloon);

        // Once measured, shift the triangle left by half its width so it centers on the anchor
        flTooltipTriangle.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The field may already be cleared by the time layout finishes, and then
                        // there is nothing to adjust.
                        if (flTooltipTriangle == null)
                            return;

                        // Removing the listener first makes the shift happen only once. Otherwise
                        // each later layout would subtract half the width again: with width 24,
                        // the margin would go from 260 to 248 and then to 236.
                        flTooltipTriangle.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        int width = flTooltipTriangle.getMeasuredWidth();

                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) flTooltipTriangle.getLayoutParams();
                        params.leftMargin = params.leftMargin - width/2;
                        flTooltipTriangle.setLayoutParams(params);
                    }
                });

        // When isProfile is false, the button and close text keep the visibility the layout gives
        // them.
        if (isProfile) {
            this.btn.setVisibility(View.VISIBLE);
            this.tvClose.setVisibility(View.VISIBLE);
        }
        this.tvContent.setText(Html.fromHtml(getResources().getString(this.textId)), TextView.BufferType.SPANNABLE);
        // The analytics instance is created at the end of init, so onClickConnect needs init to
        // have run first.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
    }

    public void onClickDismiss() {
        // Reading the field once means the null check and the run act on the same callback.
        Runnable dismiss = this.dismiss;
        if (dismiss != null) {
            dismiss.run();
        }
    }

    public void onClickConnect() {
        LoginPopupActivity_.intent(getContext()).start();
        getActivity().overridePendingTransition(R.anim.fadein_fast, R.anim.fadeout_fast);
        onClickDismiss();

        Bundle bundle  = new Bundle();
        bundle.putString("screen_name", "login_avatar");
        mFirebaseAnalytics.logEvent("open_login", bundle);

    }
}
