/*
 * Creates pending-duels adapters: getInstance_ stores the context and runs initAdapter, and rebind
 * swaps in a new context and runs initAdapter again.
 */
package com.bririlor.prilara.ui.fragments.Challenge;

import android.content.Context;

public final class ChallengePendentDuelsAdapter_ extends ChallengePendentDuelsAdapter {

    private Context context_;

    private ChallengePendentDuelsAdapter_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Each call returns a new adapter; no instance is shared between calls.
     */
    public static ChallengePendentDuelsAdapter_ getInstance_(Context context) {
        return new ChallengePendentDuelsAdapter_(context);
    }

    private void init_() {
        initAdapter();
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
