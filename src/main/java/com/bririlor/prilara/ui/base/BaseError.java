package com.bririlor.prilara.ui.base;

import android.widget.TextView;

import com.bririlor.prilara.R;
import com.bririlor.prilara.ui.fragments.BaseFragment;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;

/**
 * Popup with the message of an API error; id 0 shows the generic message. Closing pops it off the
 * back stack it was added to.
 */
@EFragment(R.layout.fragment_base_error)
public class BaseError extends BaseFragment {

    @FragmentArg
    int errorMessageId;

    TextView tvContent;

    void init() {
        tvContent.setText(errorMessageId != 0 ? errorMessageId : R.string.error_api_e03_UNHANDLED_EXCEPTION);
    }

    void onClickClose() {
        getActivity().getSupportFragmentManager().popBackStack();
    }
}
