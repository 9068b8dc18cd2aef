/*
 * Lists the user's own scores, one GameDetailMeItemView per int, built through
 * GameDetailMeItemView_.build and bound with the score and its list index.
 */
package com.bririlor.prilara.ui.fragments.popups.game;

import android.view.ViewGroup;

import com.bririlor.prilara.ui.base.BaseAdapter;
import com.bririlor.prilara.ui.base.BaseViewHolder;

public class GameDetailMeAdapter extends BaseAdapter<Integer, GameDetailMeItemView> {

    /**
     * Each int is boxed into the inherited items list after any already there; a null array leaves
     * the list unchanged and skips the refresh.
     */
    public void setItems(int[] listData) {
        if (listData == null)
            return;
        for (int data : listData) {
            items.add(data);
        }
        notifyDataSetChanged();
    }

    @Override
    protected GameDetailMeItemView onCreateItemView(ViewGroup parent, int viewType) {
        return GameDetailMeItemView_.build(parent.getContext());
    }

    @Override
    public void onBindViewHolder(BaseViewHolder<GameDetailMeItemView> viewHolder, int position) {
        int score = items.get(position);
        viewHolder.view.bind(score, position);
    }

    public void initAdapter() {
    }
}
