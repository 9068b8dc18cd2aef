/*
 * Popup that asks for a display name and sends it to the user update API. In update mode it
 * retitles itself, hides the remember link and prefills the saved name. A TextWatcher keeps
 * formIsOk in step with whether the field is non-empty, and shows the error only after the confirm
 * button has been pressed once. Confirm sends the form when valid; the close button and the
 * remember link each record a preference, then hide the popup by hiding the container's parent.
 * The server's response code decides whether the returned user is saved before the popup closes.
 */
package com.bririlor.prilara.ui.fragments.popups;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.bririlor.prilara.R;
import com.bririlor.prilara.api.remote.RetrofitProvider;
import com.bririlor.prilara.api.vo.SystemResponse;
import com.bririlor.prilara.api.vo.profile.ProfileUpdateUserVO;
import com.bririlor.prilara.api.vo.profile.UserVO;
import com.bririlor.prilara.ui.fragments.BaseFragment;
import com.bririlor.prilara.utils.CommonUtil;
import com.bririlor.prilara.utils.SharedPreferencesUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

import io.sentry.Sentry;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

@EFragment(R.layout.fragment_popup_username)
public class UsernamePopupFragment extends BaseFragment {

    @ViewById(R.id.et_name)
    EditText etName;
    @ViewById(R.id.tv_error)
    TextView tvError;
    @ViewById(R.id.tv_title)
    TextView tvTitle;
    @ViewById(R.id.tv_subtitle)
    TextView tvSubtitle;
    @ViewById(R.id.tv_close)
    TextView tvClose;
    @ViewById(R.id.container)
    FrameLayout container;

    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Fragment argument read in onCreate, before init() runs, so the update-mode branch sees its
     * value.
     */
    @FragmentArg
    boolean isUpdate;
    /**
     * Set on the first confirm press. Until then, emptying the field while typing shows no error.
     */
    private boolean sendWasClicked = false;
    /**
     * True while the name field is non-empty. The TextWatcher updates it, and in update mode it is
     * also set once from the prefilled text.
     */
    private boolean formIsOk = false;

    @Bean
    RetrofitProvider retrofitProvider;

    @AfterViews
    void init() {
        if (isUpdate) {
            tvSubtitle.setText("");
            tvTitle.setText(getText(R.string.username_popup_change_title));
            tvClose.setVisibility(View.GONE);
            // Prefill with the user's current display name, which can be confirmed as it is.
            UserVO user = SharedPreferencesUtil.loadUser(getContext());
            etName.setText(user.displayName);
            // The watcher is attached only after this point, so the prefill does not trigger it
            // and formIsOk has to be set here directly.
            formIsOk = etName.getText().length() > 0;
            etName.setSelectAllOnFocus(true);
        }

        tvError.setText("");
        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Example: clearing the text after a confirm press gives length 0 with
                // sendWasClicked true, so the error appears; typing one letter clears it again.
                formIsOk = charSequence.toString().length() > 0;
                if (charSequence.toString().length() == 0 && sendWasClicked) {
                    tvError.setText(getString(R.string.username_popup_error));
                } else {
                    tvError.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    @Click(R.id.btn_action)
    public void onClickConfirm() {
        sendWasClicked = true;
        // An empty field never reaches the API and only shows the error.
        if (formIsOk) {
            sendForm();
        } else {
            tvError.setText(getString(R.string.username_popup_error));
        }
    }

    @Click(R.id.btn_close)
    public void onClickClose() {
        // Passes 10 as given, the same preference call a successful save makes before closing.
        SharedPreferencesUtil.setUsernamePopup(10, getContext());
        closePopup();
    }

    @Click(R.id.tv_close)
    public void onClickRemember() {
        SharedPreferencesUtil.addUsernamePopup(getContext());
        closePopup();
    }

    public void closePopup() {
        try {
            // Hides the parent of the layout's container, so the popup must sit directly inside a
            // FrameLayout. A different parent type or a cleared container throws, and the
            // exception is reported to Sentry instead of crashing.
            FrameLayout fragmentContainer = (FrameLayout) container.getParent();
            fragmentContainer.setVisibility(View.GONE);
        } catch (Exception e) {
            Sentry.capture(e);
        }
    }

    public void sendForm() {
        ProfileUpdateUserVO data = new ProfileUpdateUserVO();
        // The text is sent as typed with no trimming, so a name made only of spaces passes the
        // non-empty check.
        data.displayName = etName.getText().toString();
        retrofitProvider
                .getUserAPI()
                .updateUser(data)
                .enqueue(new Callback<SystemResponse<UserVO>>() {
                    @Override
                    public void onResponse(Response<SystemResponse<UserVO>> response, Retrofit retrofit) {
                        // Only code 200 stores the returned user. Any other code still closes the
                        // popup without saving; a network failure also shows the error popup.
                        if (response.code() == 200) {
                            Activity activity = getActivity();
                            // The fragment may be detached by the time the response arrives. In
                            // that case nothing is saved and the method returns before reaching
                            // closePopup.
                            if (activity == null) return;
                            activity.runOnUiThread(() -> {
                                SharedPreferencesUtil.saveUser(response.body().response, getContext());
                                SharedPreferencesUtil.setUsernamePopup(10, getContext());
                            });
                        }
                        closePopup();
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        // Hides the popup first, then hands the fragment manager to the shared
                        // error handler.
                        closePopup();
                        Log.i("PRILARA", "Comment email not sent");
                        CommonUtil.processResultError(getFragmentManager());
                    }
                });
    }
}
