/*
 * Keeps two lists of friends: allItems holds everything passed to setItems, and the inherited
 * items list holds what is shown. filter rebuilds items from allItems with a case-insensitive
 * substring match on displayName. initAdapter must run before setItems or filter, because it
 * creates allItems.
 */
package com.bririlor.prilara.ui.fragments.Challenge;

import android.view.ViewGroup;

import com.bririlor.prilara.api.vo.FacebookFriendVO;
import com.bririlor.prilara.ui.base.BaseAdapter;
import com.bririlor.prilara.ui.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ChallengeFriendsAdapter extends BaseAdapter<FacebookFriendVO, ChallengeFriendsItemView> {

    /**
     * Unfiltered copy of the friends; filter always rebuilds items from it.
     */
    private List<FacebookFriendVO> allItems;

    public void initAdapter() {
        allItems = new ArrayList<>();
    }

    /**
     * Replaces both lists with the same elements; unlike filter, it does not call
     * notifyDataSetChanged itself.
     */
    public void setItems(List<FacebookFriendVO> result) {
        this.items.clear();
        this.items.addAll(result);
        this.allItems.clear();
        this.allItems.addAll(result);
    }

    public void filter(String text) {
        items.clear();
        // An empty query restores the whole list. For example, "AN" is lowercased to "an" and
        // keeps "Ana" and "Jonathan".
        if (text.isEmpty()) {
            items.addAll(allItems);
        } else {
            text = text.toLowerCase();
            for (FacebookFriendVO facebookFriendVO : allItems) {
                if (facebookFriendVO.displayName.toLowerCase().contains(text)) {
                    items.add(facebookFriendVO);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    protected ChallengeFriendsItemView onCreateItemView(ViewGroup viewGroup, int i) {
        return ChallengeFriendsItemView_.build(viewGroup.getContext());
    }

    @Override
    public void onBindViewHolder(BaseViewHolder<ChallengeFriendsItemView> baseViewHolder, int i) {
        // Position i indexes the filtered list, not allItems.
        FacebookFriendVO friend = items.get(i);
        ChallengeFriendsItemView itemView = baseViewHolder.view;
        itemView.bind(friend);
    }

}
