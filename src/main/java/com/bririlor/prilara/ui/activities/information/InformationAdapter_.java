/*
 * Creates an InformationAdapter whose context is set before initAdapter runs. An instance's items
 * are therefore filled by the time getInstance_ returns.
 */
package com.bririlor.prilara.ui.activities.information;

import android.content.Context;

public final class InformationAdapter_
        extends InformationAdapter {

    private Context context_;

    private InformationAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static InformationAdapter_ getInstance_(Context context) {
        return new InformationAdapter_(context);
    }

    private void init_() {
        context = context_;
        initAdapter();

    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
