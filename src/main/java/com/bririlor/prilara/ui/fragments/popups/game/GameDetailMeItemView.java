/*
 * Shows one entry of the user's score list, picking one of two layouts by list index.
 */
package com.bririlor.prilara.ui.fragments.popups.game;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlor.prilara.R;
import com.bririlor.prilara.utils.CommonUtil;

public class GameDetailMeItemView extends FrameLayout {
    LinearLayout llFirstEntry;
    LinearLayout llNormalEntry;
    TextView tvPositionNormal;
    TextView tvScoreNormal;
    TextView tvScoreFirst;

    public GameDetailMeItemView(Context context) {
        super(context);
    }

    /**
     * Index 0 shows only the first-entry block with its score; any other index shows the normal
     * block with rank index + 1, e.g. index 2 formats game_detail_position with 3. Each branch
     * hides the other block because rows are reused.
     */
    public void bind(int score, int position) {
        if (position == 0) {
            llFirstEntry.setVisibility(View.VISIBLE);
            llNormalEntry.setVisibility(View.GONE);
            tvScoreFirst.setText(CommonUtil.numberFormatter(String.valueOf(score)));
        } else {
            llFirstEntry.setVisibility(View.GONE);
            llNormalEntry.setVisibility(View.VISIBLE);
            tvPositionNormal.setText(getContext().getString(R.string.game_detail_position, position + 1));
            tvScoreNormal.setText(CommonUtil.numberFormatter(String.valueOf(score)));
        }
    }
}
