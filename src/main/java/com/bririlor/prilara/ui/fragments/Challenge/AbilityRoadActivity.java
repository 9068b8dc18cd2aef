/*
 * Shows twelve level path images in a scroll view, each with a locked, current or passed picture
 * chosen from the stored user's ability level and stage. During setup it sizes every path to three
 * quarters of a computed screen height and shifts the background hue with the scroll position. It
 * also starts an endless bobbing animation on the path margins and fetches level information from
 * the server, which is only cached in shared preferences. The arrays list the views from 12 down
 * to 01, so index i (view ivNeuronPath12 at index 0) is labeled level i + 1. onResume reloads the
 * user and moves focus to the next level's label.
 */
package com.bririlor.prilara.ui.fragments.Challenge;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.bririlor.prilara.R;
import com.bririlor.prilara.api.remote.RetrofitProvider;
import com.bririlor.prilara.api.vo.SystemResponse;
import com.bririlor.prilara.api.vo.challenge.LevelInformationVO;
import com.bririlor.prilara.api.vo.profile.AbilityVO;
import com.bririlor.prilara.api.vo.profile.UserVO;
import com.bririlor.prilara.ui.base.BaseActivity;
import com.bririlor.prilara.utils.SharedPreferencesUtil;
import com.bririlor.prilara.utils.ViewUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.ViewById;

import java.util.List;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class AbilityRoadActivity extends BaseActivity
{

    @ViewById(R.id.sv_content)
    ScrollView svContent;
    @ViewById(R.id.iv_neuron_path01)
    ImageView ivNeuronPath01;
    @ViewById(R.id.iv_neuron_path02)
    ImageView ivNeuronPath02;
    @ViewById(R.id.iv_neuron_path03)
    ImageView ivNeuronPath03;
    @ViewById(R.id.iv_neuron_path04)
    ImageView ivNeuronPath04;
    @ViewById(R.id.iv_neuron_path05)
    ImageView ivNeuronPath05;
    @ViewById(R.id.iv_neuron_path06)
    ImageView ivNeuronPath06;
    @ViewById(R.id.iv_neuron_path07)
    ImageView ivNeuronPath07;
    @ViewById(R.id.iv_neuron_path08)
    ImageView ivNeuronPath08;
    @ViewById(R.id.iv_neuron_path09)
    ImageView ivNeuronPath09;
    @ViewById(R.id.iv_neuron_path10)
    ImageView ivNeuronPath10;
    @ViewById(R.id.iv_neuron_path11)
    ImageView ivNeuronPath11;
    @ViewById(R.id.iv_neuron_path12)
    ImageView ivNeuronPath12;
    @ViewById(R.id.tv_level12)
    TextView tvLevel12;
    @ViewById(R.id.tv_level11)
    TextView tvLevel11;
    @ViewById(R.id.tv_level10)
    TextView tvLevel10;
    @ViewById(R.id.tv_level09)
    TextView tvLevel09;
    @ViewById(R.id.tv_level08)
    TextView tvLevel08;
    @ViewById(R.id.tv_level07)
    TextView tvLevel07;
    @ViewById(R.id.tv_level06)
    TextView tvLevel06;
    @ViewById(R.id.tv_level05)
    TextView tvLevel05;
    @ViewById(R.id.tv_level04)
    TextView tvLevel04;
    @ViewById(R.id.tv_level03)
    TextView tvLevel03;
    @ViewById(R.id.tv_level02)
    TextView tvLevel02;
    @ViewById(R.id.tv_level01)
    TextView tvLevel01;
    @ViewById(R.id.iv_separator01)
    ImageView ivSeparator01;
    @ViewById(R.id.fl_popup)
    FrameLayout flPopup;
    @ViewById(R.id.fragment_challenge)
    RelativeLayout fragmentChallenge;

    /**
     * Filled in init; index i holds the path shown as level i + 1, so index order is the reverse
     * of the view id numbers.
     */
    ImageView[] neuronPaths;
    TextView[] tvLabels;


    /**
     * Kept in a field so onDestroy can cancel the infinite animation.
     */
    private ValueAnimator mAnimator;
    /**
     * Screen height in pixels, subtracted from the content height to get the scrollable range used
     * by the background tint.
     */
    private float mScreenHeight;
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Only the hue changes with scrolling; saturation and brightness stay fixed, so the background
     * stays dark.
     */
    private final float SATURATION = .98f;
    private final float BRIGHTNESS = .18f;


    @Bean
    RetrofitProvider retrofitProvider;

    /**
     * Screen height in pixels; neuronHeight is 75% of it, for example 1920 gives 1440, and
     * resizeContent applies it to every path.
     */
    private int screenHeight;
    private int neuronHeight;

    @AfterViews
    void init()
    {

        // With no stored user or no ability, a fresh AbilityVO supplies the level and stage used
        // below.
        final UserVO user = SharedPreferencesUtil.loadUser(getApplicationContext());
        AbilityVO ability = new AbilityVO();

        if (user != null && user.ability != null) {
            ability = user.ability;
        }

        screenHeight = ViewUtil.dp2px((int) ViewUtil.getScreenHeight(getApplicationContext()));
        neuronHeight = (int) (screenHeight * .75);

        neuronPaths = new ImageView[]{ivNeuronPath12, ivNeuronPath11, ivNeuronPath10, ivNeuronPath09, ivNeuronPath08,
                ivNeuronPath07, ivNeuronPath06, ivNeuronPath05, ivNeuronPath04, ivNeuronPath03, ivNeuronPath02, ivNeuronPath01};

        tvLabels = new TextView[]{tvLevel12, tvLevel11, tvLevel10, tvLevel09, tvLevel08,
                tvLevel07, tvLevel06, tvLevel05, tvLevel04, tvLevel03, tvLevel02, tvLevel01};

        for (int i = 0; i < neuronPaths.length; i++) {
            tvLabels[i].setText(getApplicationContext().getString(R.string.challenges_main_level_number, i + 1));

            // Example with level 3: indexes 0 and 1 are passed and get stage 0, index 2 is current
            // and gets ability.stage, and indexes 3 to 11 are locked and get stage 10.
            if (ability.level - 1 < i) //LOCKED
                neuronPaths[i].setImageResource(ViewUtil.getNeuronPath(i, 10));
            else if (ability.level - 1 == i) // ACTUAL LEVEL

                neuronPaths[i].setImageResource(ViewUtil.getNeuronPath(i, ability.stage));
            else //PASSED LEVEL
                neuronPaths[i].setImageResource(ViewUtil.getNeuronPath(i, 0));

        }

        // Runs asynchronously and only refreshes the cached level list that the detail popup
        // reads; nothing on this screen is redrawn.
        updateUserLevelInformation();
        // Must run after neuronPaths is filled, because it loops over that array.
        resizeContent();

        mScreenHeight = ViewUtil.dp2px(ViewUtil.getScreenHeight(getApplicationContext()));

        svContent.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
           @Override
           public void onScrollChanged() {
               float scrollY = svContent.getScrollY(); // For ScrollView
               // Scrollable range, the content height minus the screen height.
               float height = svContent.getChildAt(0).getHeight() - mScreenHeight;

               // 1 at the top and 0 at the bottom. Example: content 5000, screen 2000, scrollY
               // 1500 gives 1 - 1500/3000 = 0.5, so hue 180.
               float newAlpha = 1 - scrollY / height;

               //get dynamic hue
               float hue = newAlpha * 360f;
               float[] hsv = new float[]{hue, SATURATION, BRIGHTNESS};
               int color = Color.HSVToColor(hsv);
               //set background
               fragmentChallenge.setBackgroundColor(color);

           }
        });

        // Holds the same LayoutParams objects the views use, so the animator can change margins in
        // place and then request a layout; final because the listener captures it.
        final RelativeLayout.LayoutParams params[] = new RelativeLayout.LayoutParams[neuronPaths.length];

        float sizeW = ViewUtil.dp2px(ViewUtil.getScreenWidth(getApplicationContext()));

        for (int i = 0; i < neuronPaths.length; i++) {
            params[i] = (RelativeLayout.LayoutParams) neuronPaths[i].getLayoutParams();
            // Each side gets 12% of the screen width, for example 129 px on a 1080 px screen.
            params[i].leftMargin = (int) (sizeW * .12f);
            params[i].rightMargin = (int) (sizeW * .12f);

            neuronPaths[i].requestLayout();
        }

        mAnimator = ValueAnimator.ofFloat(0f, 10f);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Maps 0..10 to -5..5, so newValue squared runs 25, 0, 25 over each cycle.
                float newValue = (float) animation.getAnimatedValue()  - 5;
                for (int i = 0; i < neuronPaths.length; i++) {
                    // Top and bottom margins always add up to 40 dp, so each path moves without
                    // changing its spacing. At the cycle ends top is 41 dp and bottom is -1 dp; at
                    // the midpoint they are 16 dp and 24 dp.
                    params[i].topMargin = ViewUtil.dp2px(16f + newValue * newValue);
                    params[i].bottomMargin = ViewUtil.dp2px(24f - newValue * newValue);

                    neuronPaths[i].requestLayout();
                }
            }
        });
        // RESTART returns to 0, which is -5 again and has the same square as the end value 5, so
        // the motion has no jump.
        mAnimator.setRepeatMode(ValueAnimator.RESTART);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setDuration(4000);
        mAnimator.start();



        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
        mFirebaseAnalytics.setCurrentScreen( this,
                "duel_level_view", AbilityRoadActivity_.class.getSimpleName());

    }

    /**
     * Enqueues the level-information request. On success the list is stored on the UI thread; on
     * failure the error is only logged.
     */
    public void updateUserLevelInformation()
    {
        Call myCall = this.retrofitProvider.getChallangesAPI().getLevelInformation();

        myCall.enqueue(new Callback<SystemResponse<List<LevelInformationVO>>>()
        {
            @Override
            public void onResponse(Response<SystemResponse<List<LevelInformationVO>>> response, Retrofit retrofitInstance)
            {
                // isSuccess accepts any 2xx status, but the code check narrows this to exactly 200
                // before the body is read.
                if (response != null && response.isSuccess() && response.code() == 200)
                {
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            SharedPreferencesUtil.saveLevelInformation(response.body().response, getApplicationContext());
                        }
                    });
                }

            }

            @Override
            public void onFailure(Throwable t)
            {
                Log.e("LoadingActivity", "fail", t);
            }
        });
    }

    @Override
    public void onResume()
    {
        super.onResume();
        UserVO user = SharedPreferencesUtil.loadUser(getApplicationContext());
        AbilityVO ability = new AbilityVO();

        if (user != null && user.ability != null) {
            ability = user.ability;
        }

        resizeContent();

        // Because index i is labeled level i + 1, tvLabels[ability.level] is the next level, for
        // example level 3 focuses the label "level 4". Level 12 or above falls back to the
        // separator.
        if (ability.level < 12) {
            tvLabels[ability.level].requestFocus();
        } else
            ivSeparator01.requestFocus();
    }

    @Click(R.id.btn_close)
    public void onClickClose(View view)
    {
        finish();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // The floating animation repeats forever and would keep running for the closed screen.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
    }

    /**
     * Sets both each path image and its RelativeLayout parent to neuronHeight. The casts require
     * the parent to be a RelativeLayout held inside a RelativeLayout.
     */
    private void resizeContent()
    {
        for (int i = 0; i < neuronPaths.length; i++) {

            final ImageView iv = neuronPaths[i];
            RelativeLayout.LayoutParams parentParams = (RelativeLayout.LayoutParams) ((RelativeLayout) iv.getParent()).getLayoutParams();
            final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv.getLayoutParams();
            parentParams.height = neuronHeight;
            params.height = neuronHeight;

            ((RelativeLayout) iv.getParent()).setLayoutParams(parentParams);
            iv.setLayoutParams(params);
        }

    }


    /**
     * Called by AbilityRoadDetailPopupFragment's close button to hide the popup container.
     */
    public void closePopup()
    {
        flPopup.setVisibility(View.GONE);
    }
}
