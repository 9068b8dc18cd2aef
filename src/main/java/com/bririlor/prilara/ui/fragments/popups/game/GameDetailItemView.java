/*
 * Renders one ranking row: score, name and rank text, a highlight when the rank matches the
 * user's, and a medal for ranks 1 to 3. Its view fields stay null unless GameDetailItemView_
 * assigns them after inflation, so bind needs a view built through that class.
 */
package com.bririlor.prilara.ui.fragments.popups.game;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bririlor.prilara.R;
import com.bririlor.prilara.api.vo.games.RankingEntryVO;
import com.bririlor.prilara.utils.CommonUtil;

public class GameDetailItemView extends FrameLayout {
    /**
     * Package-private so GameDetailItemView_ can assign them from the inflated layout.
     */
    ImageView ivMedal;
    TextView tvPosition;
    TextView tvName;
    TextView tvScore;
    RelativeLayout rlRoot;

    public GameDetailItemView(Context context) {
        super(context);
    }

    public void bind(RankingEntryVO data, int userPosition) {
        // The score becomes a string before CommonUtil.numberFormatter formats it, e.g. 12345 goes
        // in as "12345".
        tvScore.setText(CommonUtil.numberFormatter(String.valueOf(data.score)));
        tvName.setText(data.username);
        // data.position goes unchanged into the game_detail_position format string as its
        // argument.
        tvPosition.setText(getContext().getString(R.string.game_detail_position, data.position));
        // A reused row may have shown the user before, so other rows clear the background.
        if (userPosition == data.position)
            rlRoot.setBackgroundColor(getContext().getColor(R.color.color_gray_3));
        else
            rlRoot.setBackgroundColor(Color.TRANSPARENT);
        // Ranks 1 to 3 load their medal image and tint the rank text. Any other rank hides the
        // medal and gets the layout's text colour back, which the name keeps.
        switch (data.position) {
            case 1:
                Glide.with(getContext()).load(R.drawable.iv_medal_first).into(ivMedal);
                tvPosition.setTextColor(ContextCompat.getColor(getContext(), R.color.game_detail_medal_first));
                // Set back to VISIBLE because a reused row may have had the medal hidden by the
                // default branch.
                ivMedal.setVisibility(View.VISIBLE);
                break;
            case 2:
                Glide.with(getContext()).load(R.drawable.iv_medal_second).into(ivMedal);
                tvPosition.setTextColor(ContextCompat.getColor(getContext(), R.color.game_detail_medal_second));
                ivMedal.setVisibility(View.VISIBLE);
                break;
            case 3:
                Glide.with(getContext()).load(R.drawable.iv_medal_third).into(ivMedal);
                tvPosition.setTextColor(ContextCompat.getColor(getContext(), R.color.game_detail_medal_third));
                ivMedal.setVisibility(View.VISIBLE);
                break;
            default:
                ivMedal.setVisibility(View.GONE);
                tvPosition.setTextColor(tvName.getTextColors());
                break;
        }
    }
}
