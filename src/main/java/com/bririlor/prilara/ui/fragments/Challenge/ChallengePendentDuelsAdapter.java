/*
 * Lists pending duels as ChallengeFriendsItemView rows. setItems replaces the whole list,
 * onCreateItemView builds rows that hold a reference to this adapter, and onBindViewHolder binds
 * the item at each position. removeItem deletes the entry whose id matches a row's duelId and then
 * refreshes the list.
 */
package com.bririlor.prilara.ui.fragments.Challenge;

import android.view.ViewGroup;

import com.bririlor.prilara.api.vo.challenge.HistoryChallengeVO;
import com.bririlor.prilara.ui.base.BaseAdapter;
import com.bririlor.prilara.ui.base.BaseViewHolder;

import java.util.Iterator;
import java.util.List;

public class ChallengePendentDuelsAdapter extends BaseAdapter<HistoryChallengeVO, ChallengeFriendsItemView> {
    public void initAdapter() {}

    /**
     * Clears and refills the list and returns the new count; no change notification is sent here,
     * and a null list throws at addAll.
     */
    public int setItems(List<HistoryChallengeVO> items) {
        this.items.clear();
        this.items.addAll(items);

        return this.items.size();
    }

    @Override
    protected ChallengeFriendsItemView onCreateItemView(ViewGroup parent, int viewType) {
        // The adapter passes itself to each row it builds.
        return ChallengeFriendsItemView_.build(this, parent.getContext());
    }

    @Override
    public void onBindViewHolder(BaseViewHolder<ChallengeFriendsItemView> holder, int position) {
        HistoryChallengeVO item = items.get(position);
        holder.view.bind(item);
    }

    public void removeItem(ChallengeFriendsItemView itemView) {
        // Remove the first item belonging to the view's duel
        Iterator<HistoryChallengeVO> iterator = items.iterator();
        while (iterator.hasNext()) {
            // Matching is by the item's id, so an item with a null id throws here; only the first
            // match is removed.
            if (iterator.next().id.equals(itemView.duelId)) {
                iterator.remove();
                break;
            }
        }
        // The refresh runs even when no item matched.
        notifyDataSetChanged();
    }
}
