/*
 * Card that shows one question and, after a tap, its answer; bind fills in the texts and onFAQ
 * switches between collapsed and expanded styling.
 */
package com.bririlor.prilara.ui.activities.faq;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.bririlor.prilara.R;
import com.bririlor.prilara.api.vo.faq.FAQVO;

public class FAQItemView extends CardView {

    RelativeLayout faqLayout;

    TextView question;

    View divider;

    TextView answer;

    public FAQItemView(Context context) {
        super(context);
    }

    public void bind(FAQVO faqvo){
        question.setText(faqvo.question);
        // The answer is parsed as HTML, so tags in it render as formatting, while the question is
        // set as plain text.
        answer.setText(Html.fromHtml(faqvo.answer));
    }

    void onFAQ(){
        // True means the answer is hidden now and is about to be shown. For example, from GONE the
        // answer and divider become visible, the question turns hintColor and the border is drawn;
        // the next tap reverses all four.
        boolean visible = answer.getVisibility() != VISIBLE;
        question.setTextColor(ContextCompat.getColor(getContext(), visible ? R.color.hintColor : android.R.color.black));
        answer.setVisibility(visible ? View.VISIBLE: GONE);
        divider.setVisibility(visible ? View.VISIBLE: GONE);

        if (visible){
            faqLayout.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_faq_border));
        }
        else{
            // Resource id 0 removes the background instead of loading one.
            faqLayout.setBackgroundResource(0);
        }
    }
}
