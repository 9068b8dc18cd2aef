/*
 * Adapter that builds one FAQVO per question and answer pair from Constants and binds each one to
 * a FAQItemView created in code.
 */
package com.bririlor.prilara.ui.activities.faq;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bririlor.prilara.Constants;
import com.bririlor.prilara.api.vo.faq.FAQVO;
import com.bririlor.prilara.ui.base.BaseAdapter;
import com.bririlor.prilara.ui.base.BaseViewHolder;

public class FAQAdapter extends BaseAdapter<FAQVO, FAQItemView> {

    void initAdapter(){

        // Pairs the two lists by index, and FAQ_PREGS sets the count, so FAQ_RESP needs at least
        // as many entries; each call appends to items without clearing it.
        for (int i=0; i<Constants.FAQ_PREGS.size(); i++){
            FAQVO faqvo = new FAQVO();
            faqvo.question = Constants.FAQ_PREGS.get(i);
            faqvo.answer = Constants.FAQ_RESP.get(i);
            items.add(faqvo);
        }

    }


    @Override
    protected FAQItemView onCreateItemView(ViewGroup parent, int viewType) {
        FAQItemView faqItemView = FAQItemView_.build(parent.getContext());
        // Full width and wrap height, because a view built in code gets no layout params from XML.
        faqItemView.setLayoutParams(new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT));

        return faqItemView;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder<FAQItemView> holder, int position) {
        FAQVO faqvo = items.get(position);
        holder.view.bind(faqvo);
    }
}
