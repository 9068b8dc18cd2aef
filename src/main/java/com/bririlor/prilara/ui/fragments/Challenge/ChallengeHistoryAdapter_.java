/*
 * Factory subclass that keeps the context and runs initAdapter; each getInstance_ call returns a
 * new adapter, and rebind swaps the context and runs initialization again.
 */
package com.bririlor.prilara.ui.fragments.Challenge;

import android.content.Context;

public final class ChallengeHistoryAdapter_ extends ChallengeHistoryAdapter {

    private Context context_;

    private ChallengeHistoryAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static ChallengeHistoryAdapter_ getInstance_(Context context) {
        return new ChallengeHistoryAdapter_(context);
    }

    private void init_() {
        initAdapter();
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
