/*
 * Renders one information card and reacts to taps on its title row. A contact card opens an email
 * chooser. Any other card registers itself with the adapter, which collapses the previously
 * expanded card, and then toggles its own expansion. The view fields and both adapters must be
 * assigned before bind or onClick is called.
 */
package com.bririlor.prilara.ui.activities.information;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.percentlayout.widget.PercentRelativeLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bririlor.prilara.R;
import com.bririlor.prilara.api.vo.information.InformationVO;
import com.bririlor.prilara.ui.activities.faq.FAQAdapter;
import com.bririlor.prilara.ui.others.SpaceItemDecoration;
import com.bririlor.prilara.ui.views.FontTextView;
import com.bririlor.prilara.utils.CommonUtil;
import com.bririlor.prilara.utils.ViewUtil;

public class InformationItemView extends CardView {

    FontTextView tvContent;

    FontTextView tvTitle;

    FontTextView tvArrow;

    ImageView ivIcon;

    RecyclerView rvFaqList;

    PercentRelativeLayout prlTitle;

    InformationAdapter informationAdapter;

    FAQAdapter faqAdapter;

    /**
     * Public so the adapter can check it before collapsing another card.
     */
    public boolean expanded = false;

    public boolean isContact = false;

    public boolean isFaq = false;

    public InformationItemView(Context context) {
        super(context);
    }

    public void onClick(){

        if(isContact){

            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.setType("message/rfc822");
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@app.example"});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Prilara App");
            emailIntent.putExtra(Intent.EXTRA_TEXT,  CommonUtil.getEmailBody(getContext()));

            // The failure is caught if no app can handle the chooser intent, and a short toast is
            // shown instead of crashing.
            try {
                getContext().startActivity(Intent.createChooser(emailIntent, getContext().getString(R.string.information_send_email)));
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(getContext(), getContext().getString(R.string.error_error_34), Toast.LENGTH_SHORT).show();
            }

        }else{

            // Called before toggling, so any other expanded card is collapsed first and at most
            // one card stays open across cards registered this way.
            informationAdapter.lastExpandedInformationView(this);

            if(!expanded){
                expand();
            }else{
                collapse();
            }

        }

    }

    /**
     * FAQ cards animate the question list and other cards animate the text. The arrow and the
     * title background then switch to their selected form.
     */
    public void expand(){
        expanded = true;
        if(isFaq){
            ViewUtil.expand(rvFaqList, 500);
        }else {
            ViewUtil.expand(tvContent, 500);
        }
        tvArrow.setText(getContext().getString(R.string.fa_angle_up));
        prlTitle.setBackgroundResource(R.drawable.shape_left_border_selected);

    }

    public void collapse(){
        // The flag is cleared before the animation starts, so a tap during the animation toggles
        // back to expanded.
        expanded = false;
        if(isFaq){
            ViewUtil.collapse(rvFaqList, 500);
        }else {
            ViewUtil.collapse(tvContent, 500);
        }
        tvArrow.setText(getContext().getString(R.string.fa_angle_down));
        prlTitle.setBackgroundResource(R.drawable.shape_left_border_unselected);

    }

    /**
     * Contact and FAQ flags are copied from the data object, and they decide how onClick, expand
     * and collapse behave afterwards.
     */
    public void bind(InformationVO informationVO){

        ivIcon.setImageResource(informationVO.icon);
        tvTitle.setText(informationVO.title);

        isContact = informationVO.isContact;
        isFaq = informationVO.isFaq;

        if(!informationVO.isContact && !informationVO.isFaq) {
            // contentHtml is set only for cards without either flag, and contact and FAQ cards
            // keep whatever tvContent held.
            tvContent.setText(informationVO.contentHtml);
        }else{
            if(isFaq) {
                // Added once: a card bound again keeps its one spacing.
                if(rvFaqList.getItemDecorationCount() == 0){
                    rvFaqList.addItemDecoration(new SpaceItemDecoration());
                }
                rvFaqList.setAdapter(faqAdapter);
            }else{
                if(isContact){
                    // Contact cards do not expand, so their arrow is blanked.
                    tvArrow.setText("");
                }
            }
        }

    }

}
