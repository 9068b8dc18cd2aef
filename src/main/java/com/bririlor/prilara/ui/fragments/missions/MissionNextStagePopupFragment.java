/*
 * Shows the popup that opens the next mission stage. It logs an analytics event carrying the
 * current stage, halves the animation view's width once its first layout is done, and picks a
 * Lottie animation by stage number. init() expects ivAnim, tvTitle, tvSubtitle and tvBtn to be
 * bound before it runs.
 */
package com.bririlor.prilara.ui.fragments.missions;

import android.os.Bundle;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.bririlor.prilara.R;
import com.bririlor.prilara.ui.fragments.BaseFragment;

public class MissionNextStagePopupFragment extends BaseFragment {

    /**
     * Stage number from the fragment arguments. Values other than 1, 2 or 3 still log the event,
     * but they play no animation and keep the layout's texts.
     */
    int currentStage;

    LottieAnimationView ivAnim;

    private FirebaseAnalytics mFirebaseAnalytics;

    TextView tvTitle;

    TextView tvSubtitle;

    TextView tvBtn;

    void init() {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        Bundle eventBundle = new Bundle();
        eventBundle.putInt("stage", currentStage);
        mFirebaseAnalytics.logEvent("mission_open_popup_door", eventBundle);
        ivAnim.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so the halving happens only once; otherwise each later layout pass
                // would shrink the view again, e.g. 400 to 200 to 100 pixels.
                ivAnim.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ivAnim.getLayoutParams();
                layoutParams.width = (int) (ivAnim.getWidth() * .5f);
                ivAnim.setLayoutParams(layoutParams);
            }
        });
        if (currentStage == 1) {
            ivAnim.setImageAssetsFolder("lottie/door_stage12/");
            ivAnim.setAnimation("lottie/door_stage12/data.json");
            ivAnim.setSpeed(1.3f);
            ivAnim.playAnimation();
        } else if (currentStage == 2) {
            ivAnim.setImageAssetsFolder("lottie/door_stage23/");
            ivAnim.setAnimation("lottie/door_stage23/data.json");
            ivAnim.playAnimation();
        } else if (currentStage == 3) {
            ivAnim.setImageAssetsFolder("lottie/door_stage23/");
            ivAnim.setAnimation("lottie/door_stage23/data.json");
            ivAnim.playAnimation();
            tvTitle.setText(R.string.mission_next_stage_title2);
            tvSubtitle.setText(R.string.mission_next_stage_subtitle2);
            tvBtn.setText(R.string.mission_next_stage_btn2);
        }
    }

    public void onClickClose() {
        getFragmentManager().popBackStack();
    }
}
