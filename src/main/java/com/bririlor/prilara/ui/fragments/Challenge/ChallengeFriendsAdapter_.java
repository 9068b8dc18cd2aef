/*
 * Creates adapters through getInstance_. Both the constructor and rebind call initAdapter, so
 * rebinding replaces allItems with a new empty list.
 */
package com.bririlor.prilara.ui.fragments.Challenge;

import android.content.Context;

public final class ChallengeFriendsAdapter_
    extends ChallengeFriendsAdapter
{

    private Context context_;

    private ChallengeFriendsAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static ChallengeFriendsAdapter_ getInstance_(Context context) {
        return new ChallengeFriendsAdapter_(context);
    }

    private void init_() {
        initAdapter();
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
