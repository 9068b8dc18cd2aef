/*
 * Lets a user request a password reset email from the login screen. init hooks an EmailWatcher to
 * the email field and starts with the button disabled. recoverPassword checks connectivity, sends
 * the email through the user API and shows a dialog for the outcome. The btnForgotBlock flag
 * allows one request at a time and is cleared on each path: answer, failure, or no connection.
 * close asks the hosting LoginActivity to close the fragment.
 */
package com.bririlor.prilara.ui.fragments.account;

import android.util.Log;

import com.bririlor.prilara.R;
import com.bririlor.prilara.api.remote.RetrofitProvider;
import com.bririlor.prilara.api.vo.ForgotPasswordVO;
import com.bririlor.prilara.api.vo.SystemResponse;
import com.bririlor.prilara.ui.activities.account.LoginActivity;
import com.bririlor.prilara.ui.fragments.BaseFragment;
import com.bririlor.prilara.ui.others.EmailWatcher;
import com.bririlor.prilara.ui.views.FontButton;
import com.bririlor.prilara.ui.views.FontEditText;
import com.bririlor.prilara.utils.APIUtil;
import com.bririlor.prilara.utils.CommonUtil;

import java.io.IOException;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class ForgotPasswordFragment extends BaseFragment {
    FontEditText etEmail;
    FontButton btnForgot;
    RetrofitProvider retrofitProvider;
    boolean btnForgotBlock = false;

    /**
     * Set by whoever shows the fragment; close calls it with no null check.
     */
    public LoginActivity loginActivity;

    void init() {
        etEmail.addTextChangedListener(new EmailWatcher(etEmail, btnForgot));
        // The button starts disabled; EmailWatcher is given both the field and the button.
        btnForgot.setEnabled(false);
    }

    void recoverPassword() {
        // A second tap while a request is pending does nothing.
        if (btnForgotBlock) {
            return;
        }
        btnForgotBlock = true;

        if (APIUtil.isOnline(getContext())) {
            ForgotPasswordVO forgotPasswordVO = new ForgotPasswordVO();
            forgotPasswordVO.email = etEmail.getText().toString();
            retrofitProvider.getUserAPI().forgot(forgotPasswordVO).enqueue(new Callback<SystemResponse>() {
                @Override
                public void onResponse(Response<SystemResponse> response, Retrofit retrofit) {
                    // Cleared before the activity check, so the flag resets even if the fragment
                    // has been detached.
                    btnForgotBlock = false;
                    if (getActivity() == null) return;
                    // Retrofit counts a 404 as unsuccessful, so it is let through here to reach
                    // the no-email dialog instead of the error parser.
                    if (response != null && (response.isSuccess() || response.code() == 404)) {
                        // A 200 shows the check-your-email dialog and a 404 (no account has the
                        // email) the no-email one. Any other successful code shows nothing.
                        if (response.code() == 200) {
                            alertDialog(getString(R.string.MessagesSuccess), getString(R.string.MessagesCheckYourEmailForgot), null);
                        } else if (response.code() == 404) {
                            alertDialog(getString(R.string.MessagesFail), getString(R.string.MessagesNoEmailFound), null);
                        }
                    } else {
                        try {
                            // Any other code hands the raw error body to CommonUtil with the
                            // fragment manager; an IOException while reading it is only logged.
                            CommonUtil.processResultError(response.errorBody().string(), getFragmentManager());
                        } catch (IOException ex) {
                            Log.e("PRILARA", ex.getMessage());
                        }
                    }

                }

                @Override
                public void onFailure(Throwable t) {
                    btnForgotBlock = false;
                    if (getActivity() == null) return;
                    // A network failure shows the throwable's own message under the warning title.
                    alertDialog(getString(R.string.MessagesWarning), t.getMessage(), null);
                }
            });
        } else {
            // Offline, nothing is sent, so the flag is released here at once.
            btnForgotBlock = false;
            alertDialog(getString(R.string.MessagesOffline), getString(R.string.MessagesNoInternetConnection), null);
        }
    }

    public void close() {
        loginActivity.closeFragment();
    }
}
