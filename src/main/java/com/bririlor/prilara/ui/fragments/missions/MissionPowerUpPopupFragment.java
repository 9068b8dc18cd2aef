/*
 * Shows a reward popup for one power-up type. It sets the label and icon by type, writes the
 * amount as X followed by the number, and plays a bounce animation on the popup container.
 */
package com.bririlor.prilara.ui.fragments.missions;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlor.prilara.R;
import com.bririlor.prilara.ui.fragments.BaseFragment;

public class MissionPowerUpPopupFragment extends BaseFragment {

    /**
     * Accepted values of type. Any other string leaves the label and icon as the layout defines
     * them, while the amount and animation still apply.
     */
    public static final String EXTRA_TIME         = "extraTime";
    public static final String EXTRA_ATTEMPTS     = "extraAttempts";
    public static final String NEURONS            = "neurons";

    String type;

    int amount;

    ImageView ivIcon;

    TextView tvType;

    TextView tvAmount;

    LinearLayout llPopup;

    public void init() {
        if (type.equals(EXTRA_TIME)) {
            tvType.setText(getString(R.string.missions_level_popup_powerup_time));
            ivIcon.setImageResource(R.drawable.ic_missions_extra_time);
        } else if (type.equals(EXTRA_ATTEMPTS)) {
            tvType.setText(getString(R.string.missions_level_popup_powerup_attempts));
            ivIcon.setImageResource(R.drawable.ic_missions_extra_attempts);
        } else if (type.equals(NEURONS)) {
            tvType.setText(getString(R.string.missions_level_popup_powerup_neurons));
            ivIcon.setImageResource(R.drawable.icon_neuronas);
        }
        // With amount 5 this displays X 5.
        tvAmount.setText("X " + String.valueOf(amount));
        Animation popup = AnimationUtils.loadAnimation(getContext(), R.anim.bounce_up_power_up);
        llPopup.startAnimation(popup);
    }

    /**
     * Popping the back stack is how the popup is dismissed.
     */
    public void onClick() {
        getFragmentManager().popBackStack();
    }
}
