/*
 * Supplies the fixed information cards and binds each one to an InformationItemView. It also
 * tracks the one card that is currently expanded, so opening a card can close the previous one.
 * initAdapter must run after context is set.
 */
package com.bririlor.prilara.ui.activities.information;

import android.content.Context;
import android.text.Html;
import android.view.ViewGroup;

import com.bririlor.prilara.R;
import com.bririlor.prilara.api.vo.information.InformationVO;
import com.bririlor.prilara.ui.base.BaseAdapter;
import com.bririlor.prilara.ui.base.BaseViewHolder;

public class InformationAdapter extends BaseAdapter<InformationVO, InformationItemView> {

    Context context;

    /**
     * Static, so it is shared by every adapter instance, including the separate one that each item
     * view creates. That sharing lets a card collapse another card's expansion.
     */
    private static InformationItemView expandedInformationView;


    public void lastExpandedInformationView(InformationItemView informationItemView){

        // For example, if card A is expanded and card B is tapped, A collapses and B is recorded.
        // If A is tapped again, nothing collapses here and A itself toggles.
        if(expandedInformationView != null && expandedInformationView != informationItemView && expandedInformationView.expanded) {
            expandedInformationView.collapse();
        }
        expandedInformationView = informationItemView;

    }

    /**
     * Adds four entries in a fixed order: privacy policy, terms, FAQ and contact. Only the first
     * two carry HTML content, and the last two are flagged instead.
     */
    void initAdapter() {

        InformationVO informationVO1 = new InformationVO();

        informationVO1.icon = R.drawable.icon_shield_with_lock;
        informationVO1.title = context.getString(R.string.information_privacy_policy);
        informationVO1.contentHtml =  Html.fromHtml(context.getString(R.string.example_html_text));

        items.add(informationVO1);

        InformationVO informationVO2 = new InformationVO();

        informationVO2.icon = R.drawable.icon_handshake;
        informationVO2.title = context.getString(R.string.information_terms_and_conditions);
        informationVO2.contentHtml =  Html.fromHtml(context.getString(R.string.example_html_text));

        items.add(informationVO2);

        InformationVO informationVO3 = new InformationVO();

        informationVO3.icon = R.drawable.icon_question_mark;
        informationVO3.title = context.getString(R.string.faq_faq_subtitle);
        informationVO3.isFaq = true;

        items.add(informationVO3);

        InformationVO informationVO4 = new InformationVO();

        informationVO4.icon = R.drawable.icon_chat;
        informationVO4.title = context.getString(R.string.information_contact_us);
        informationVO4.isContact = true;

        items.add(informationVO4);

    }

    @Override
    protected InformationItemView onCreateItemView(ViewGroup parent, int viewType) {

        return InformationItemView_.build(parent.getContext());
    }

    @Override
    public void onBindViewHolder(BaseViewHolder<InformationItemView> holder, int position) {

        InformationVO informationVO = items.get(position);
        // Bind only; expanded state is not reset here.
        holder.view.bind(informationVO);

    }
}
