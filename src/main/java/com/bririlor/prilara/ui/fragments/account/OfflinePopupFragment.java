/*
 * Popup whose update action runs the callback only when CommonUtil reports a connection; blockUI
 * is set around the check and cleared after it.
 */
package com.bririlor.prilara.ui.fragments.account;

import com.bririlor.prilara.ui.fragments.BaseFragment;
import com.bririlor.prilara.utils.CommonUtil;

public class OfflinePopupFragment extends BaseFragment {

    public Runnable callback;


    private boolean blockUI = false;

    void onClickUpdate() {
        if (blockUI) {
            return;
        }
        blockUI = true;


        if (CommonUtil.isOnline(getContext())) {
            callback.run();
        }

        blockUI = false;
    }
}
