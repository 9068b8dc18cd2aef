/*
 * Creates FAQAdapter instances that fill their items at construction by calling initAdapter;
 * rebind swaps the stored context and runs initAdapter again, which adds another full set of
 * items.
 */
package com.bririlor.prilara.ui.activities.faq;

import android.content.Context;

public final class FAQAdapter_
    extends FAQAdapter
{

    private Context context_;

    private FAQAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static FAQAdapter_ getInstance_(Context context) {
        return new FAQAdapter_(context);
    }

    private void init_() {
        initAdapter();
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
