package com.bririlor.prilara.ui.others;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bririlor.prilara.utils.ViewUtil;

/**
 * Leaves a fixed gap between the cards of a vertical list. The first card gets no gap above it.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private static final int SPACE_DP = 8;

    private final int space;

    public SpaceItemDecoration() {
        space = ViewUtil.dp2px(SPACE_DP);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.top = space;
        }
    }
}
