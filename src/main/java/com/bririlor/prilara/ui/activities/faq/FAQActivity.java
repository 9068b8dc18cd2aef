/*
 * Shows the FAQ list: once its views are bound, init sets up the toolbar and attaches the spacing
 * decoration and the adapter to the list, and a back press just finishes the activity.
 */
package com.bririlor.prilara.ui.activities.faq;

import androidx.recyclerview.widget.RecyclerView;

import com.bririlor.prilara.R;
import com.bririlor.prilara.ui.base.BaseToolbarActivity;
import com.bririlor.prilara.ui.others.SpaceItemDecoration;

public class FAQActivity extends BaseToolbarActivity {

    FAQAdapter faqAdapter;

    RecyclerView faqList;


    void init(){
        setupToolbar(R.string.back_arrow, R.string.faq, R.string.fa_bell_o);
        faqList.addItemDecoration(new SpaceItemDecoration());
        faqList.setAdapter(faqAdapter);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

}
