/*
 * Edits the stored user's profile: name, e-mail, birthday, gender and camera avatar. init loads
 * the user from SharedPreferencesUtil, fills the fields and sizes the gender toggle once the
 * layout has a width. Text changes and date picks run validate, which enables the save button.
 * Saving copies the inputs into both user and a ProfileUpdateUserVO, posts the VO through
 * Retrofit, and on HTTP 200 stores the returned user and closes. blockUI is true while that
 * request is pending, and every click handler and onBackPressed returns early during that time.
 */
package com.bririlor.prilara.ui.activities.account;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.bririlor.prilara.R;
import com.bririlor.prilara.api.local.ProfileManager;
import com.bririlor.prilara.api.remote.RetrofitProvider;
import com.bririlor.prilara.api.vo.SystemResponse;
import com.bririlor.prilara.api.vo.profile.ProfileUpdateUserVO;
import com.bririlor.prilara.api.vo.profile.UserVO;
import com.bririlor.prilara.ui.base.BaseActivity;
import com.bririlor.prilara.ui.views.FontButton;
import com.bririlor.prilara.ui.views.FontEditText;
import com.bririlor.prilara.utils.CommonUtil;
import com.bririlor.prilara.utils.SharedPreferencesUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

import timber.log.Timber;

@EActivity(R.layout.activity_profile_popup)
public class ProfilePopupActivity extends BaseActivity implements DatePickerDialog.OnDateSetListener, TextWatcher
{
    /**
     * Request code that onActivityResult matches to recognise the camera result.
     */
    public static final int REQUEST_IMAGE_CAPTURE = 1;

    @ViewById(R.id.et_name)
    FontEditText etName;

    @ViewById(R.id.et_email)
    FontEditText etEmail;

    @ViewById(R.id.et_birthday)
    FontEditText etBirthday;

    @ViewById(R.id.iv_profile)
    ImageView ivProfile;

    @ViewById(R.id.iv_border_white)
    ImageView ivBorderWhite;

    @ViewById(R.id.iv_border_black)
    ImageView ivBorderBlack;

    @ViewById(R.id.btn_save)
    FontButton btnSave;

    @ViewById(R.id.btn_change_password)
    FontButton btnChangePassword;

    @ViewById(R.id.tv_male_unselected)
    public TextView tvMaleUnselected;

    @ViewById(R.id.tv_female_unselected)
    public TextView tvFemaleUnselected;

    @ViewById(R.id.tv_male_selected)
    public TextView tvMaleSelected;

    @ViewById(R.id.tv_female_selected)
    public TextView tvFemaleSelected;

    @ViewById(R.id.rl_gender)
    public RelativeLayout rlGender;

    @ViewById(R.id.fl_popup)
    FrameLayout flPopup;

    @ViewById(R.id.fl_selector)
    FrameLayout flSelector;

    @Bean
    RetrofitProvider provider;

    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Loaded from SharedPreferences in init; may be null, which leaves the fields empty.
     * updateUser writes the edits into it, and the server's copy replaces it on success.
     */
    UserVO user;
    /**
     * Set by onActivityResult; while non-null and not recycled, updateUser uploads it in place of
     * the stored avatar.
     */
    Bitmap newImgBitMap;

    /**
     * Set when updateUser starts and cleared in both Retrofit callbacks.
     */
    private boolean blockUI = false;
    /**
     * True while the selector sits on, or slides towards, the male half. It flips when the slide
     * animation starts, so a second tap within those 300 ms slides it back.
     */
    private boolean selectorMale = true;

    @AfterViews
    void init()
    {
        // Registered before the stored values are written, so each setText below also runs
        // validate through onTextChanged.
        etName.addTextChangedListener(this);
        etEmail.addTextChangedListener(this);

        user = SharedPreferencesUtil.loadUser(getApplicationContext());

        if (user != null) {
            etName.setText(user.displayName);
            etEmail.setText(user.email);

            // The change-password button is hidden unless the user's local provider is active.
            if(!user.providers.local.active)
                btnChangePassword.setVisibility(View.GONE);

            if (user.birthDate != null) {
                // birthday keeps the parsed date for validate and updateUser, while the field
                // shows it as dd/MM/yyyy, e.g. "1990-05-17" becomes "17/05/1990".
                birthday = CommonUtil.stringToDate(user.birthDate, "yyyy-MM-dd");
                etBirthday.setText(CommonUtil.formatDate(CommonUtil.stringToDate(user.birthDate, "yyyy-MM-dd"), "dd/MM/yyyy"));
            }

            ProfileManager.loadProfile(getApplicationContext(), user.avatar, ivProfile, true, true);

            // Both border images are drawn as circles through Glide's circle crop.
            Glide.with(getApplicationContext()).load(R.drawable.bg_white).apply(RequestOptions.circleCropTransform()).into(ivBorderWhite);
            Glide.with(getApplicationContext()).load(R.drawable.bg_gray).apply(RequestOptions.circleCropTransform()).into(ivBorderBlack);
        }

        // Each half of the gender toggle takes half the container width, so this needs the laid-out width
        final Runnable r = new Runnable()
        {
            public void run()
            {
                LinearLayout.LayoutParams paramsGender = (LinearLayout.LayoutParams) rlGender.getLayoutParams();
                RelativeLayout.LayoutParams paramsTvMale = (RelativeLayout.LayoutParams) tvMaleUnselected.getLayoutParams();
                RelativeLayout.LayoutParams paramsTvFemale = (RelativeLayout.LayoutParams) tvFemaleUnselected.getLayoutParams();
                RelativeLayout.LayoutParams paramsTvMaleSelected = (RelativeLayout.LayoutParams) tvMaleSelected.getLayoutParams();
                RelativeLayout.LayoutParams paramsTvFemaleSelected = (RelativeLayout.LayoutParams) tvFemaleSelected.getLayoutParams();
                RelativeLayout.LayoutParams paramsSelector = (RelativeLayout.LayoutParams) flSelector.getLayoutParams();

                // With a 600 px container each label and the selector become 300 px, so a left
                // margin equal to the selector width puts it exactly over the female half.
                paramsTvMale.width = rlGender.getWidth() / 2;
                paramsTvFemale.width = rlGender.getWidth() / 2;
                paramsTvMaleSelected.width = rlGender.getWidth() / 2;
                paramsTvFemaleSelected.width = rlGender.getWidth() / 2;
                paramsSelector.width = rlGender.getWidth() / 2;

                tvMaleUnselected.setLayoutParams(paramsTvMale);
                tvFemaleUnselected.setLayoutParams(paramsTvFemale);
                tvMaleSelected.setLayoutParams(paramsTvMaleSelected);
                tvFemaleSelected.setLayoutParams(paramsTvFemaleSelected);
                flSelector.setLayoutParams(paramsSelector);

                // Runs after the widths are set, so the slide uses the new selector width; a
                // stored "Female" also matches because of the lower-casing.
                if (user != null && user.gender != null && user.gender.toLowerCase().equals("female"))
                    selectSelector();
            }
        };

        // A width above zero means layout already happened; otherwise the sizing waits for the
        // first global layout pass.
        if (rlGender.getWidth() > 0)
            r.run();
        else {
            rlGender.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
            {
                @Override
                public void onGlobalLayout()
                {
                    // Removed before running so the sizing happens only once, not on every later
                    // layout pass.
                    rlGender.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    r.run();
                }
            });
        }

        // With no key listener the keyboard cannot type into the field; the birthday changes only
        // through the picker in onDateSet.
        etBirthday.setKeyListener(null);

        // Runs validate so the save button reflects the loaded values straight away.
        enableEditing();

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
        mFirebaseAnalytics.setCurrentScreen(this, "profile_detail_view", "ProfilePopupActivity_");
    }

    @Click(R.id.iv_profile)
    void onPhotoClick()
    {
        if (blockUI)
            return;

        dispatchTakePictureIntent();
    }

    void enableEditing()
    {
        Timber.d("Enable editing...");
        etEmail.setEnabled(true);
        etName.setEnabled(true);

        validate();
    }

    @Click(R.id.btn_change_password)
    void onChangePasswordClick()
    {
        if (blockUI)
            return;

        // The fragment gets a reference to this activity and is shown inside flPopup over the
        // form.
        ChangePasswordPopupFragment frag = ChangePasswordPopupFragment_.builder().build();
        frag.profilePopupActivity = this;
        replace(R.id.fl_popup, frag);
        flPopup.setVisibility(View.VISIBLE);
    }

    DatePickerDialog dpDialog;

    @Click(R.id.et_birthday)
    void onBirthdayClick()
    {
        if (blockUI)
            return;

        // The picker starts from today; the field text is parsed as dd/MM/yyyy, and an empty or
        // unparsable value is swallowed so today stays.
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
        try
        {
            c.setTime(df.parse(etBirthday.getText().toString()));
        }
        catch (Exception e)
        {

        }

        // For "17/05/1990" the picker opens at year 1990, month 4 (Calendar months start at 0) and
        // day 17.
        dpDialog = new DatePickerDialog(this, this, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));

        // Shows the spinner wheels and hides the calendar grid.
        dpDialog.getDatePicker().setSpinnersShown(true);
        dpDialog.getDatePicker().setCalendarViewShown(false);

        dpDialog.show();
    }

    /**
     * Each tap toggles the current side, whichever label was tapped; init also calls it to move to
     * female.
     */
    @Click({R.id.tv_male_selected, R.id.tv_male_unselected, R.id.tv_female_selected, R.id.tv_female_unselected, R.id.fl_selector})
    public void selectSelector()
    {
        if (blockUI)
            return;

        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) flSelector.getLayoutParams();

        // The animation runs 0 to 100 to slide towards female, or 100 to 0 to slide back towards
        // male.
        int from = 0;
        int to = 100;

        if (!selectorMale)
        {
            from = 100;
            to = 0;
        }

        ValueAnimator anim = ValueAnimator.ofFloat(from, to);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator)
            {
                float value = (Float) valueAnimator.getAnimatedValue();

                // With a 300 px selector, a value of 50 gives a 150 px margin and alpha 0.5 on
                // both selected labels; at 100 the margin is 300 and only the female label shows.
                params.leftMargin = (int) (flSelector.getWidth() * (value / 100));

                tvMaleSelected.setAlpha((100 - value) / 100);
                tvFemaleSelected.setAlpha(value / 100);

                flSelector.setLayoutParams(params);
            }
        });

        anim.addListener(new AnimatorListenerAdapter()
        {
            public void onAnimationStart(Animator animation)
            {
                selectorMale = !selectorMale;
            }
        });

        anim.setDuration(300);
        anim.start();
    }

    /**
     * Called only from onUpdateClick; the request runs asynchronously and its result arrives in
     * the callback below.
     */
    public void updateUser()
    {
        // Set before the request so taps, back presses and another save are ignored until a
        // callback clears it.
        blockUI = true;

        final ProfileUpdateUserVO profileUpdateVO = new ProfileUpdateUserVO();

        user.email = etEmail.getText().toString();
        profileUpdateVO.displayName = etName.getText().toString();
        user.displayName = profileUpdateVO.displayName;

        // A newly captured photo is encoded by CommonUtil; otherwise the avatar Base64 already
        // held by ProfileManager is sent.
        if (newImgBitMap != null && !newImgBitMap.isRecycled())
            profileUpdateVO.avatar = CommonUtil.bitmapToBase64(newImgBitMap);
        else
            profileUpdateVO.avatar = ProfileManager.getBase64(getApplicationContext());

        // A birthday of 17 May 1990 is sent as "1990-05-17", the same pattern init parses.
        profileUpdateVO.birthDate = CommonUtil.formatDate(birthday, "yyyy-MM-dd");
        user.birthDate = profileUpdateVO.birthDate;

        // selectorMale has already flipped when a slide starts, so a save during the animation
        // sends the side it is moving towards.
        if (selectorMale)
        {
            profileUpdateVO.gender = "male";
            user.gender = profileUpdateVO.gender;
        }
        else
        {
            profileUpdateVO.gender = "female";
            user.gender = profileUpdateVO.gender;
        }

        provider.getUserAPI().updateUser(profileUpdateVO).enqueue(new Callback<SystemResponse<UserVO>>()
        {
            @Override
            public void onResponse(final Response<SystemResponse<UserVO>> response, Retrofit retrofit)
            {
                // Cleared before closeActivity runs, because closeActivity returns early while
                // blockUI is set.
                blockUI = false;

                if (response != null && response.isSuccess())
                {
                    // isSuccess covers any 2xx code, but only 200 saves the user; another 2xx code
                    // shows the generic error instead.
                    if (response.code() == 200)
                    {
                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // The server's copy replaces the edited user, is saved to
                                // SharedPreferences, and the screen closes.
                                user = response.body().response;

                                SharedPreferencesUtil.saveUser(user, getApplicationContext());

                                closeActivity();
                            }
                        });
                    }
                    else
                        CommonUtil.processResultError(getSupportFragmentManager());
                }
                else
                {
                    try
                    {
                        // Non-2xx replies pass their error body to CommonUtil; an IOException
                        // while reading it is only logged.
                        CommonUtil.processResultError(response.errorBody().string(), getSupportFragmentManager());
                    }
                    catch (IOException e)
                    {
                        Log.e("PRILARA", e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Throwable t)
            {
                // Network or conversion failures also release the UI and show the generic error.
                blockUI = false;

                CommonUtil.processResultError(getSupportFragmentManager());
            }
        });
    }

    @Click(R.id.btn_close)
    void closeActivity()
    {
        if (blockUI)
            return;

        // Closes with a fast fade instead of the default activity transition.
        finish();
        overridePendingTransition(R.anim.fadein_fast, R.anim.fadeout_fast);
    }

    public void closePopup()
    {
        // Only hides the container; the change-password fragment is not removed here.
        flPopup.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed()
    {
        if (blockUI)
            return;

        // Back goes through closeActivity, so it also closes with the fade.
        closeActivity();
    }

    @Click(R.id.btn_save)
    void onUpdateClick()
    {
        if (blockUI)
            return;

        mFirebaseAnalytics.logEvent("update_detail", null);

        updateUser();
    }

    private void dispatchTakePictureIntent()
    {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // resolveActivity returns null when no app handles image capture, in which case nothing
        // happens.
        if (takePictureIntent.resolveActivity(getApplicationContext().getPackageManager()) != null)
            startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK)
        {
            // The camera app returns a small preview bitmap in the "data" extra.
            Bundle extras = data.getExtras();

            Bitmap imageBitmap = (Bitmap) extras.get("data");
            if (imageBitmap != null)
            {
                // The same bitmap, at most 128x128, is previewed here and later uploaded by
                // updateUser. PNG is lossless, so the quality 50 has no effect.
                imageBitmap = ProfileManager.getResizedBitmap(imageBitmap, 128, 128, true);

                ByteArrayOutputStream baos = new ByteArrayOutputStream();

                imageBitmap.compress(Bitmap.CompressFormat.PNG, 50, baos);

                newImgBitMap = imageBitmap;

                byte[] b = baos.toByteArray();

                // The encoded PNG goes through the same ProfileManager.loadProfile used for the
                // stored avatar in init, so the preview matches the saved look.
                String encoded = Base64.encodeToString(b, Base64.DEFAULT);

                ProfileManager.loadProfile(getApplicationContext(), encoded, ivProfile, true, true);
            }
        }
    }

    /**
     * Null until init reads a stored date or the picker sets one.
     */
    Date birthday;

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day)
    {
        // DatePicker months and Calendar.MONTH both start at 0, so month passes straight through;
        // the time of day stays the current time.
        Calendar c = Calendar.getInstance();

        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month);
        c.set(Calendar.DAY_OF_MONTH, day);

        birthday = c.getTime();

        // Picking 17 May 1990 (month 4) shows "17/05/1990".
        etBirthday.setText(CommonUtil.formatDate(c.getTime(), "dd/MM/yyyy"));

        validate();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after)
    {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count)
    {
        // Runs on every edit of the name or e-mail field, including edits made by setText.
        validate();
    }

    @Override
    public void afterTextChanged(Editable editable)
    {

    }

    // Strips spaces from the e-mail, marks empty fields and enables saving only when all fields are valid
    private void validate()
    {
        boolean valid = CommonUtil.isValidEmail(etEmail.getText().toString());

        if (etEmail.getText().toString().contains(" "))
        {
            // setText here fires onTextChanged, so validate runs again on the space-free text
            // before this call continues.
            etEmail.setText(etEmail.getText().toString().replace(" ", ""));
            // Moves the cursor to the end so typing continues after the removed spaces.
            etEmail.setSelection(etEmail.getText().length());
            valid = CommonUtil.isValidEmail(etEmail.getText().toString());
        }

        if (etEmail.getText().toString().equals(""))
            etEmail.setHintTextColor(Color.RED);

        // An empty name turns the hint red and blocks saving.
        if (etName.getText().length() == 0)
        {
            etName.setHintTextColor(Color.RED);
            valid = false;
        }

        // If formatDate turns birthday into an empty string, the birthday counts as unset and
        // blocks saving.
        if (CommonUtil.formatDate(birthday, "yyyy-MM-dd").equals(""))
        {
            etBirthday.setHintTextColor(Color.RED);
            valid = false;
        }

        btnSave.setEnabled(valid);
    }
}
