/*
 * Shows the legal notice popup. Accepting pops it off the back stack and then runs the optional
 * callback; the terms action opens the legal page in a browser. When no app can handle the view
 * intent, the no-browser message is shown instead.
 */
package com.bririlor.prilara.ui.fragments.account;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.bririlor.prilara.ui.fragments.BaseFragment;

public class LegalPopupFragment extends BaseFragment {
    TextView tvNoBrowser;

    public Runnable callback;

    void init() {

    }

    public void onClickAccept() {
        getFragmentManager().popBackStack();

        if (callback != null) {
            callback.run();
        }
    }

    public void onClickTerms() {
        goToUrl("https://app.example/aviso-legal");
    }

    private void goToUrl (String url) {
        try {
            Uri uriUrl = Uri.parse(url);
            Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
            startActivity(launchBrowser);
        }catch (ActivityNotFoundException ex) {
            tvNoBrowser.setVisibility(View.VISIBLE);
        }
    }
}
