/*
 * Form for changing the account password. init registers this fragment as text watcher on the
 * three fields, so every edit reruns validate and enables save only for a valid form. The save
 * click logs an analytics event and calls updatePassword, which sends the current and new
 * passwords through the user API. blockUI stays set while the request is out, so save and close
 * clicks are ignored until a response or failure arrives. A 200 response closes the popup through
 * the host activity; any other outcome shows an error.
 */
package com.bririlor.prilara.ui.activities.account;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.bririlor.prilara.R;
import com.bririlor.prilara.api.remote.RetrofitProvider;
import com.bririlor.prilara.api.vo.SystemResponse;
import com.bririlor.prilara.api.vo.profile.PasswordUpdateUserVO;
import com.bririlor.prilara.api.vo.profile.UserVO;
import com.bririlor.prilara.ui.fragments.BaseFragment;
import com.bririlor.prilara.ui.views.FontButton;
import com.bririlor.prilara.ui.views.FontEditText;
import com.bririlor.prilara.utils.CommonUtil;

import java.io.IOException;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class ChangePasswordPopupFragment extends BaseFragment implements TextWatcher {

    FontEditText etCurrent;

    FontEditText etNew;

    FontEditText etConfirmNew;

    FontButton btnSave;

    RetrofitProvider provider;

    ProfilePopupActivity profilePopupActivity;

    boolean blockUI = false;
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Must run after the edit text and button fields are bound, because it dereferences all three
     * edit texts.
     */
    void init() {
        etCurrent.addTextChangedListener(this);
        etNew.addTextChangedListener(this);
        etConfirmNew.addTextChangedListener(this);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        mFirebaseAnalytics.setCurrentScreen(getActivity(), "change_password_view", null /* class override */);
    }

    /**
     * A field turns red only while it has focus and is invalid, so untouched fields stay gray; the
     * returned result ignores focus. Example: current "abc123", new "secret1", confirm "secret1"
     * returns true, while confirm "secret" returns false.
     */
    private boolean validate() {

        if (etCurrent.getText().length() < 6 && etCurrent.isFocused()) {
            etCurrent.setTextColor(Color.RED);
        } else {
            etCurrent.setTextColor(ContextCompat.getColor(getContext(), R.color.gray_text_unselected));
        }

        if (etNew.getText().length() < 6 && etNew.isFocused()) {
            etNew.setTextColor(Color.RED);
        } else {
            etNew.setTextColor(ContextCompat.getColor(getContext(), R.color.gray_text_unselected));
        }

        if (etConfirmNew.isFocused() && (etConfirmNew.getText().length() < 6 || !etConfirmNew.getText().toString().equals(etNew.getText().toString()))) {
            etConfirmNew.setTextColor(Color.RED);
        } else {
            etConfirmNew.setTextColor(ContextCompat.getColor(getContext(), R.color.gray_text_unselected));
        }

        // Confirm needs no length check of its own: if it equals a new password of at least six
        // characters, it is at least six characters too.
        return etCurrent.getText().length() >= 6 && etNew.getText().length() >= 6 && etConfirmNew.getText().toString().equals(etNew.getText().toString());
    }

    void onChangePasswordClick() {
        if (blockUI) return;
        mFirebaseAnalytics.logEvent("update_password", null);
        updatePassword();
    }

    void onClose() {
        if (blockUI) return;
        profilePopupActivity.closePopup();
    }

    /**
     * Only the new and current passwords are sent; the confirmation field is checked locally and
     * goes no further.
     */
    public void updatePassword() {
        blockUI = true;

        PasswordUpdateUserVO vo = new PasswordUpdateUserVO();
        vo.newPassword = etNew.getText().toString();
        vo.currentPassword = etCurrent.getText().toString();

        provider.getUserAPI().updatePassword(vo).enqueue(new Callback<SystemResponse<UserVO>>() {
            @Override
            public void onResponse(Response<SystemResponse<UserVO>> response, Retrofit retrofit) {
                blockUI = false;
                if (response != null && response.isSuccess()) {
                    // isSuccess accepts any 2xx code, but only 200 closes the popup; other 2xx
                    // codes show the generic error.
                    if (response.code() == 200) {
                        onClose();
                    } else {
                        CommonUtil.processResultError(getFragmentManager());
                    }
                } else {
                    try {
                        CommonUtil.processResultError(response.errorBody().string(), getFragmentManager());
                    } catch (IOException e) {
                        Log.e("PRILARA", e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                blockUI = false;
                CommonUtil.processResultError(getFragmentManager());
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Fires on each character change in any of the three fields, since this object watches all
        // of them.
        btnSave.setEnabled(validate());
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
