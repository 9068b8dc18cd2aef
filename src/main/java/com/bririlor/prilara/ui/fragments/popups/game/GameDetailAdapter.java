/*
 * Feeds ranking entries into a list, building each row as a GameDetailItemView through
 * GameDetailItemView_.build and binding it with its entry plus one stored userPosition, so the row
 * whose rank equals that value is highlighted.
 */
package com.bririlor.prilara.ui.fragments.popups.game;

import android.view.ViewGroup;

import com.bririlor.prilara.api.vo.games.RankingEntryVO;
import com.bririlor.prilara.ui.base.BaseAdapter;
import com.bririlor.prilara.ui.base.BaseViewHolder;

public class GameDetailAdapter extends BaseAdapter<RankingEntryVO, GameDetailItemView> {
    int userPosition;

    /**
     * Entries are appended to the inherited items list after any it already holds, and one
     * notifyDataSetChanged covers the whole batch.
     */
    public void setItems(RankingEntryVO[] listData, int userPosition) {
        this.userPosition = userPosition;
        if (listData == null)
            return;
        for (RankingEntryVO data : listData) {
            items.add(data);
        }
        notifyDataSetChanged();
    }

    @Override
    protected GameDetailItemView onCreateItemView(ViewGroup parent, int viewType) {
        return GameDetailItemView_.build(parent.getContext());
    }

    @Override
    public void onBindViewHolder(BaseViewHolder<GameDetailItemView> viewHolder, int position) {
        RankingEntryVO entry = items.get(position);
        viewHolder.view.bind(entry, userPosition);
    }

    public void initAdapter() {
    }
}
