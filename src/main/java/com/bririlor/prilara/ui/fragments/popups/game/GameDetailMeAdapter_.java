/*
 * Wraps GameDetailMeAdapter with a factory: getInstance_ and rebind store the given context and
 * then call initAdapter.
 */
package com.bririlor.prilara.ui.fragments.popups.game;

import android.content.Context;

public final class GameDetailMeAdapter_ extends GameDetailMeAdapter {

    private Context context_;

    private GameDetailMeAdapter_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Each call builds a new adapter, so no instance is shared between callers.
     */
    public static GameDetailMeAdapter_ getInstance_(Context context) {
        return new GameDetailMeAdapter_(context);
    }

    private void init_() {
        initAdapter();
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
