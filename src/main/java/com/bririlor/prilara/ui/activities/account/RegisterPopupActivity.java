/*
 * Runs the sign-up popup: once the gender row has a width, it sizes the gender toggle, title,
 * image and content block from the screen size. One shared TextWatcher re-runs validate() on every
 * edit to the name, email, birthday or password field, and the sign-up button is enabled only when
 * all four pass. signUp() builds a SignUpUserVO, posts it through retrofitProvider, and stores the
 * returned user on an HTTP 200. The blockUI flag is set while that request is in flight and makes
 * most click handlers return early. The animated gender toggle flips selectorMale, which decides
 * the gender that is sent.
 */
package com.bririlor.prilara.ui.activities.account;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.DatePickerDialog;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.facebook.login.LoginManager;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.bririlor.prilara.R;
import com.bririlor.prilara.api.vo.SignUpUserVO;
import com.bririlor.prilara.api.vo.SystemResponse;
import com.bririlor.prilara.api.vo.profile.UserVO;
import com.bririlor.prilara.ui.fragments.account.OfflinePopupFragment;
import com.bririlor.prilara.ui.fragments.account.OfflinePopupFragment_;
import com.bririlor.prilara.ui.fragments.account.PleaseUpdatePopupFragment_;
import com.bririlor.prilara.ui.views.FontEditText;
import com.bririlor.prilara.utils.APIUtil;
import com.bririlor.prilara.utils.CommonUtil;
import com.bririlor.prilara.utils.SharedPreferencesUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * The activity is its own DatePickerDialog listener and its own TextWatcher, so one watcher
 * instance serves all four input fields and cannot tell which field changed.
 */
@EActivity(R.layout.activity_register_popup)
public class RegisterPopupActivity extends FacebookGoogleLoginBase implements DatePickerDialog.OnDateSetListener, TextWatcher {
    @ViewById(R.id.rb_male) RadioButton rbMale;
    @ViewById(R.id.rb_female) RadioButton rbFemale;
    @ViewById(R.id.et_name) FontEditText etName;
    @ViewById(R.id.et_email) FontEditText etEmail;
    @ViewById(R.id.et_password) FontEditText etPassword;
    @ViewById(R.id.et_birthday) FontEditText etBirthday;
    @ViewById(R.id.btn_sign_up) Button btnSignUp;
    @ViewById(R.id.fl_popup) FrameLayout flPopup;
    @ViewById(R.id.fl_selector) FrameLayout flSelector;
    @ViewById(R.id.tv_male_unselected) public TextView tvMaleUnselected;
    @ViewById(R.id.tv_female_unselected) public TextView tvFemaleUnselected;
    @ViewById(R.id.tv_male_selected) public TextView tvMaleSelected;
    @ViewById(R.id.tv_female_selected) public TextView tvFemaleSelected;
    @ViewById(R.id.rl_gender) public RelativeLayout rlGender;
    @ViewById(R.id.tv_title) public TextView tvTitle;
    @ViewById(R.id.iv_cientifico) public ImageView ivCientifico;
    @ViewById(R.id.ll_content) LinearLayout llContent;

    // Email
    private int lastEmailLength = 0;

    // UI
    private int textSelectedColor;
    /**
     * Set true only while a sign-up request is pending; reset by both Retrofit callbacks and by
     * showPleaseUpdatePopup(). The birthday, sign-up, forgot-password and gender handlers ignore
     * clicks while it is set.
     */
    private boolean blockUI = false;

    /**
     * Replaced with a new dialog on each birthday tap; nothing else reads it.
     */
    DatePickerDialog dpDialog;

    // Gender
    private boolean selectorMale = true;

    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Runs after the views are bound, and the generated subclass calls it at the end of
     * onViewChanged. Layout sizing waits until rlGender is measured, but the watchers, the focus
     * check and the first validate() run at once.
     */
    @AfterViews
    @Override
    public void init()
    {
        super.init();

        final Runnable runnable = () -> {
            RelativeLayout.LayoutParams maleUnselectedParams, femaleUnselectedParams, maleSelectedParams, femaleSelectedParams, selectorParams;
            maleUnselectedParams = (RelativeLayout.LayoutParams) tvMaleUnselected.getLayoutParams();
            femaleUnselectedParams = (RelativeLayout.LayoutParams) tvFemaleUnselected.getLayoutParams();
            maleSelectedParams = (RelativeLayout.LayoutParams) tvMaleSelected.getLayoutParams();
            femaleSelectedParams = (RelativeLayout.LayoutParams) tvFemaleSelected.getLayoutParams();
            selectorParams = (RelativeLayout.LayoutParams) flSelector.getLayoutParams();

            // The four gender labels and the selector each get half the row width. The selector
            // then covers exactly one label, and selectSelector() slides it by its own width to
            // reach the other label.
            maleUnselectedParams.width = rlGender.getWidth() / 2;
            femaleUnselectedParams.width = rlGender.getWidth() / 2;
            maleSelectedParams.width = rlGender.getWidth() / 2;
            femaleSelectedParams.width = rlGender.getWidth() / 2;
            selectorParams.width = rlGender.getWidth() / 2;

            tvMaleUnselected.setLayoutParams(maleUnselectedParams);
            tvFemaleUnselected.setLayoutParams(femaleUnselectedParams);
            tvMaleSelected.setLayoutParams(maleSelectedParams);
            tvFemaleSelected.setLayoutParams(femaleSelectedParams);
            flSelector.setLayoutParams(selectorParams);

            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            float width = size.x;
            float height = size.y;

            // Title
            RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) tvTitle.getLayoutParams();
            // Example on a 1080x1920 screen: the title becomes 648 wide and 384 tall.
            titleParams.width = (int) (0.6f * width);
            titleParams.height = (int) (0.2f * height);
            tvTitle.setLayoutParams(titleParams);
            tvTitle.requestLayout();

            // Cientifico
            RelativeLayout.LayoutParams cientificoParams = (RelativeLayout.LayoutParams) ivCientifico.getLayoutParams();
            // Height first, then width as 82% of that height, keeping a fixed aspect. On 1920 px
            // this gives 768 tall and 629 wide, with topMargin 153.
            cientificoParams.height = (int) (0.4f * height);
            cientificoParams.width = (int) (0.82f * cientificoParams.height);
            int topMargin = (int) (0.08f * height);
            // A negative bottom margin lets the image extend 153 px (on 1920) past its anchored
            // position; the same value becomes the content's top padding below.
            cientificoParams.bottomMargin = -topMargin;
            ivCientifico.setLayoutParams(cientificoParams);
            ivCientifico.requestLayout();

            // Content
            RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams) llContent.getLayoutParams();
            // Content takes 60% of the screen height, for example 1152 px on a 1920 px screen, and
            // its top padding is replaced by the same 8% value while the other paddings are kept.
            contentParams.height = (int) (0.6f * height);
            llContent.setLayoutParams(contentParams);
            llContent.setPadding(llContent.getPaddingLeft(), topMargin, llContent.getPaddingRight(), llContent.getPaddingBottom());
            llContent.requestLayout();
        };

        // A width above zero means rlGender has already been laid out, so the sizes can be
        // computed now. Otherwise the sizing waits for the first global layout pass.
        if (rlGender.getWidth() > 0)
        {
            runnable.run();
        }
        else
        {
            rlGender.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout()
                {
                    // The listener removes itself first so the sizing runs only once, not on every
                    // later layout pass.
                    rlGender.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    runnable.run();
                }
            });
        }

        // Text Selected
        textSelectedColor = ContextCompat.getColor(getApplicationContext(), R.color.gray_text_selected);

        // Text watchers
        etName.addTextChangedListener(this);
        etEmail.addTextChangedListener(this);
        etBirthday.addTextChangedListener(this);
        // With no key listener the birthday field cannot be typed into; its text changes only
        // through onDateSet(), which still fires the text watcher.
        etBirthday.setKeyListener(null);
        etPassword.addTextChangedListener(this);

        // Focus
        etEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only on losing focus: an invalid address turns red, and validate() restores the
                // normal color once it becomes valid.
                if (!hasFocus) {
                    String email = etEmail.getText().toString();
                    if (!CommonUtil.isValidEmail(email)) {
                        etEmail.setTextColor(Color.RED);
                    }
                }
            }
        });

        // Sets the initial button state; with all fields empty the button starts disabled.
        validate();

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this.getApplicationContext());
        mFirebaseAnalytics.setCurrentScreen(this, "sign_up_view", "RegisterPopupActivity_");

        Bundle bundle = new Bundle();
        bundle.putString("screen_name", "login_screen");
        mFirebaseAnalytics.logEvent("open_login", bundle);
    }

    /**
     * Reopens the picker on the date already shown. For "15/03/1990" it opens at 15 March 1990.
     * Empty or unparseable text throws, the exception is swallowed, and dob stays at today.
     */
    @Click(R.id.et_birthday)
    void onBirthdayClick()
    {
        if(blockUI) return;
        Calendar dob = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        try {
            dob.setTime(sdf.parse(etBirthday.getText().toString()));
        } catch (Exception e) {}

        dpDialog = new DatePickerDialog(this,
                this,
                dob.get(Calendar.YEAR),
                dob.get(Calendar.MONTH),
                dob.get(Calendar.DAY_OF_MONTH));

        // Forces the spinner-style picker instead of the calendar grid.
        dpDialog.getDatePicker().setSpinnersShown(true);
        dpDialog.getDatePicker().setCalendarViewShown(false);
        dpDialog.show();
    }

    @Click(R.id.btn_sign_up)
    void signUp() {
        if(blockUI) return;
        // Also guards direct calls, because the click is delivered even when validate() has left
        // the button disabled.
        if(!btnSignUp.isEnabled()) return;

        Bundle bundle = new Bundle();
        bundle.putString("type", "email_login");
        mFirebaseAnalytics.logEvent("register", bundle);

        SignUpUserVO signUpUserDTO = new SignUpUserVO();
        signUpUserDTO.displayName = etName.getText().toString();
        signUpUserDTO.email = etEmail.getText().toString();
        // Reformats the displayed dd/MM/yyyy date to yyyy-MM-dd for the request, for example
        // "15/03/1990" becomes "1990-03-15".
        signUpUserDTO.birthDate = CommonUtil.formatDate(CommonUtil.stringToDate(etBirthday.getText().toString(), "dd/MM/yyyy"), "yyyy-MM-dd");
        if(selectorMale) {
            signUpUserDTO.gender = "male";
        } else {
            signUpUserDTO.gender = "female";
        }
        signUpUserDTO.password = etPassword.getText().toString();

        // When offline no request is made, blockUI stays false, and only an alert dialog is shown.
        if (APIUtil.isOnline(getApplicationContext())) {
            blockUI = true;
            retrofitProvider.getUserAPI().signUp(signUpUserDTO).enqueue(new Callback<SystemResponse<UserVO>>() {
                @Override
                public void onResponse(Response<SystemResponse<UserVO>> response, Retrofit retrofit) {
                    blockUI = false;
                    if (response != null && response.isSuccess()) {
                        // isSuccess() accepts any 2xx code, but only 200 stores the user; any
                        // other 2xx goes to the generic error handler.
                        if (response.code() == 200)
                        {
                            runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    // Saves the returned user, logs out any Facebook session held
                                    // by LoginManager, then hands off to the base class's
                                    // onLoggedIn().
                                    SharedPreferencesUtil.saveUser(response.body().response, getApplicationContext());
                                    LoginManager.getInstance().logOut();
                                    onLoggedIn();
                                }
                            });
                        }
                        else {
                            CommonUtil.processResultError(getSupportFragmentManager());
                        }
                    } else {
                        try {
                            // For a non-2xx reply, the raw error body text goes to
                            // processResultError; a failure to read the body is only logged.
                            CommonUtil.processResultError(response.errorBody().string(), getSupportFragmentManager());
                        } catch (IOException e) {
                            Log.e("PRILARA", e.getMessage());
                        }
                    }
                }

                @Override
                public void onFailure(Throwable t) {

                    blockUI = false;
                    CommonUtil.processResultError(getSupportFragmentManager());
                }
            });
        }
        else
        {

            alertDialog(getString(R.string.MessagesOffline),
                    getString(R.string.MessagesNoInternetConnection), null);
        }
    }

    /**
     * The month is 0-based, matching Calendar.MONTH, so it is set unchanged. The setText call
     * fires onTextChanged and so re-validates the form.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {

        Calendar myCalendar = Calendar.getInstance();
        myCalendar.set(Calendar.YEAR, year);
        myCalendar.set(Calendar.MONTH, month);
        myCalendar.set(Calendar.DAY_OF_MONTH, day);

        etBirthday.setText(CommonUtil.formatDate(myCalendar.getTime(), "dd/MM/yyyy"));
    }
    /**
     * Recomputes all four field checks on every edit, recolors text and hints as a side effect,
     * and enables sign-up only when every check passes.
     */
    private void validate() {
        boolean isValidEmail = true;
        boolean isValidName = false;
        boolean isValidBirthday = false;
        boolean isValidPassword = false;

        String emailString = etEmail.getText().toString();
        if (!CommonUtil.isValidEmail(emailString)) {
            isValidEmail = false;
            if(emailString.contains(" ")) {
                // Strip spaces and keep the cursor at the end
                etEmail.setTextColor(textSelectedColor);
                emailString = emailString.replace(" ", "");
                etEmail.setText(emailString);
                etEmail.setSelection(emailString.length());
                isValidEmail = CommonUtil.isValidEmail(emailString);
            }
            else {
                if(etEmail.isFocused()) {
                    etEmail.setHintTextColor(Color.RED);
                    // While the invalid email is focused, it turns red only when the text got
                    // shorter than before the edit (lastEmailLength larger). While the user is
                    // still typing forward, the normal color is kept.
                    etEmail.setTextColor((lastEmailLength > emailString.length() ? Color.RED : textSelectedColor));
                }
            }
        }
        else {
            etEmail.setTextColor(textSelectedColor);
        }

        if(etName.getText().length() == 0) {
            if(etName.isFocused()) {
                etName.setHintTextColor(Color.RED);
            }
            isValidName = false;
        }
        else {
            isValidName = true;
        }

        if(etBirthday.getText().length() == 0) {
            if(etBirthday.isFocused()) {
                etBirthday.setHintTextColor(Color.RED);
            }
            isValidBirthday = false;
        }
        else {
            isValidBirthday = true;
        }

        // The password needs at least 6 characters: 5 fails, 6 passes.
        if(etPassword.getText().length() < 6) {
            if(etPassword.isFocused()) {
                etPassword.setTextColor(Color.RED);
                etPassword.setHintTextColor(Color.RED);
            }
            isValidPassword = false;
        }
        else {
            etPassword.setHintTextColor(ContextCompat.getColor(getApplicationContext(), R.color.gray_text_unselected));
            etPassword.setTextColor(textSelectedColor);
            isValidPassword = true;
        }
        btnSignUp.setEnabled(isValidEmail && isValidName && isValidBirthday && isValidPassword);
    }

    @Override
    public void afterTextChanged(Editable s) {}

    /**
     * Called for edits in any of the four fields, but always records the email length with spaces
     * removed. validate() compares this value with the new length to tell deletion from typing.
     */
    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
        lastEmailLength = etEmail.getText().toString().replace(" ", "").length();
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        validate();
    }

    /**
     * Clears blockUI so the form is usable again, then shows the update popup in the fl_popup
     * container.
     */
    @Override
    public void showPleaseUpdatePopup()
    {
        blockUI = false;
        replace(R.id.fl_popup, PleaseUpdatePopupFragment_.builder().build());
        flPopup.setVisibility(View.VISIBLE);
    }

    /**
     * Returns true at once when online. When offline it shows the offline popup and returns false;
     * the optional cb runs later, after the popup's callback hides the container.
     */
    @Override
    public boolean isOnline(final Runnable cb)
    {
        if(!CommonUtil.isOnline(this.getApplicationContext()))
        {
            OfflinePopupFragment offlineFragment = OfflinePopupFragment_.builder().build();
            offlineFragment.callback = new Runnable()
            {
                @Override
                public void run() {
                    flPopup.setVisibility(View.GONE);
                    if(cb != null) cb.run();
                }
            };
            replace(R.id.fl_popup, offlineFragment);
            flPopup.setVisibility(View.VISIBLE);
            return false;
        }

        return true;
    }

    @Click(R.id.btn_close)
    void closeActivity() {
        finish();
        overridePendingTransition(R.anim.fadein_fast, R.anim.fadeout_fast);
    }

    /**
     * Starts the forgot-password screen before finishing this one, both with the fast fade
     * transition.
     */
    @Click(R.id.tv_forgot_password)
    public void onClickRecoverPassword() {
        if(blockUI) return;
        ForgotPasswordPopupActivity_.intent(this).start();
        overridePendingTransition(R.anim.fadein_fast, R.anim.fadeout_fast);
        finish();
    }

    @Click({R.id.tv_male_selected, R.id.tv_male_unselected, R.id.tv_female_selected, R.id.tv_female_unselected, R.id.fl_selector})
    public void selectSelector() {
        if(blockUI) return;

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) flSelector.getLayoutParams();
        // When male is selected it animates 0→100 (toward female), otherwise 100→0; selectorMale
        // itself flips when the animation starts.
        int valueFrom = !selectorMale ? 100 : 0;
        int valueTo = !selectorMale ? 0 : 100;

        ValueAnimator valueAnimator = ValueAnimator.ofFloat(valueFrom, valueTo);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator)
            {
                float val = (Float) valueAnimator.getAnimatedValue();
                // The margin is a fraction of the selector's own width. At val 100 the selector
                // sits one label width to the right, over the female label.
                params.leftMargin = (int)(flSelector.getWidth() * (val / 100.0f));
                // The selected labels cross-fade: at val 0 male alpha is 1 and female is 0; at val
                // 50 both are 0.5.
                tvMaleSelected.setAlpha((100.0f - val) / 100.0f);
                tvFemaleSelected.setAlpha(val / 100.0f);
                // Setting the params again is what makes the changed leftMargin take effect on
                // each frame.
                flSelector.setLayoutParams(params);
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {
                // Flips as the 300 ms animation starts, so selectorMale, and so the gender
                // signUp() sends, is the side the selector slides to, and a second tap slides back.
                selectorMale = !selectorMale;
            }
        });
        valueAnimator.setDuration(300);
        valueAnimator.start();
    }
}
