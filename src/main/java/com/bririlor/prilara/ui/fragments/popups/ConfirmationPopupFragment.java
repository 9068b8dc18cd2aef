/*
 * A popup that shows a title and a content text with confirm and cancel actions; each action runs
 * its optional callback and then pops the activity's fragment back stack.
 */
package com.bririlor.prilara.ui.fragments.popups;

import com.bririlor.prilara.ui.fragments.BaseFragment;
import com.bririlor.prilara.ui.views.FontTextView;

public class ConfirmationPopupFragment extends BaseFragment {


    String title;


    String content;

    FontTextView tvContent;

    FontTextView tvTitle;

    /**
     * Both callbacks are optional; when one is null, its action only closes the popup.
     */
    public Runnable confirmCB;
    public Runnable cancelCB;


    void init(){
        tvTitle.setText(title);
        tvContent.setText(content);
    }

    public void onClickConfirm(){
        if(confirmCB != null) confirmCB.run();
        closePopup();
    }

    public void onClickCancel(){
        if(cancelCB != null) cancelCB.run();
        closePopup();
    }

    public void closePopup(){
        getActivity().getSupportFragmentManager().popBackStack();
    }
}
