/*
 * Wraps GameDetailAdapter with a factory: getInstance_ and rebind store the given context and then
 * call initAdapter.
 */
package com.bririlor.prilara.ui.fragments.popups.game;

import android.content.Context;

public final class GameDetailAdapter_ extends GameDetailAdapter {

    private Context context_;

    private GameDetailAdapter_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Each call builds a new adapter, so no instance is shared between callers.
     */
    public static GameDetailAdapter_ getInstance_(Context context) {
        return new GameDetailAdapter_(context);
    }

    private void init_() {
        initAdapter();
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
