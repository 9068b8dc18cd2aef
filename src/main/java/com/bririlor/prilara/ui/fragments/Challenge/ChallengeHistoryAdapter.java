/*
 * Feeds the duel history list: setItems filters the server list against the locally stored history
 * and reverses its order, onCreateItemView builds rows through ChallengeHistoryItemView_.build,
 * and onBindViewHolder binds the duel at each position.
 */
package com.bririlor.prilara.ui.fragments.Challenge;

import android.content.Context;
import android.view.ViewGroup;

import com.bririlor.prilara.api.vo.challenge.HistoryChallengeVO;
import com.bririlor.prilara.ui.base.BaseAdapter;
import com.bririlor.prilara.ui.base.BaseViewHolder;
import com.bririlor.prilara.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class ChallengeHistoryAdapter extends BaseAdapter<HistoryChallengeVO, ChallengeHistoryItemView> {

    /**
     * Keeps valid duels whose friendly flag differs from isNormal. With isPendent it keeps only
     * those missing from the locally stored history; otherwise only those found in it.
     */
    public void setItems(List<HistoryChallengeVO> items, boolean isPendent, boolean isNormal,Context context) {

        List<HistoryChallengeVO> duelsToShow = new ArrayList<>();
        // Loaded once per call; each candidate is then matched by id with a linear scan, so the
        // cost grows as items times stored duels.
        List<HistoryChallengeVO> historyDuels = SharedPreferencesUtil.loadHistoryDuels(context);

        for (HistoryChallengeVO item: items) {
            // With isNormal true only non-friendly duels pass, and with isNormal false only
            // friendly ones.
            if(item.isValid(context) && isNormal != item.isFriendly() ){
                boolean isInHistory = false;
                for (HistoryChallengeVO itemHistoryDuel: historyDuels ) {
                    if(itemHistoryDuel.id.equals(item.id)){
                        isInHistory = true;
                        break;
                    }
                }
                if(isPendent && !isInHistory){
                    duelsToShow.add(item);
                }else if(!isPendent && isInHistory ){
                    duelsToShow.add(item);
                }
            }
        }

        // The list is cleared even when nothing passes, so an empty result shows an empty list.
        this.items.clear();
        // Added in reverse order: filtered [A, B, C] is shown as [C, B, A].
        for(int i = duelsToShow.size() -1; i >= 0; i--){
            this.items.add(duelsToShow.get(i));
        }

        notifyDataSetChanged();
    }

    @Override
    protected ChallengeHistoryItemView onCreateItemView(ViewGroup parent, int viewType) {

        return ChallengeHistoryItemView_.build(parent.getContext());

    }

    @Override
    public void onBindViewHolder(BaseViewHolder<ChallengeHistoryItemView> holder, int position) {

        HistoryChallengeVO item = items.get(position);
        holder.view.bind(item);
    }

    /**
     * Empty hook that the subclass's init_ calls.
     */
    public void initAdapter() {}
}
