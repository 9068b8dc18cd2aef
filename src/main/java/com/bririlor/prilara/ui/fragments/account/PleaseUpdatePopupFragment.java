package com.bririlor.prilara.ui.fragments.account;

import android.content.Intent;
import android.net.Uri;

import com.bririlor.prilara.R;
import com.bririlor.prilara.ui.fragments.BaseFragment;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;

/**
 * Blocking popup for a version the server no longer accepts: its button opens the store listing
 * and the popup stays.
 */
@EFragment(R.layout.fragment_popup_please_update)
public class PleaseUpdatePopupFragment extends BaseFragment {

    @Click(R.id.btn_retry)
    void onClickUpdate() {
        startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=com.bririlor.prilara")));
    }
}
