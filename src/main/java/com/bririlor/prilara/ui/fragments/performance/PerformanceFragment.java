/*
 * Shows six test tubes whose liquid level, label and rising bubbles show the player's best
 * percentiles: five skills and their average. updateMyBest fetches the best scores over the
 * network when the stored games-played count has changed, saves them, and calls updateTubes.
 * updateTubes reads the saved values back and hands each tube its target and previous value
 * through initializeTube. initializeTube sizes the liquid from the first tube image's measured
 * size, fills it either at once or over two seconds, and starts a Timer that keeps spawning bubble
 * animations. The Timer list is shared state: updateTubes and onDestroy cancel it, and its size
 * tells updateTubes whether tubes were drawn before. Tapping a tube opens a detail popup that
 * keeps a reference back to this fragment.
 */
package com.bririlor.prilara.ui.fragments.performance;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.bririlor.prilara.R;
import com.bririlor.prilara.api.remote.RetrofitProvider;
import com.bririlor.prilara.api.vo.SystemResponse;
import com.bririlor.prilara.api.vo.performance.PerformanceVO;
import com.bririlor.prilara.ui.activities.games.GamesActivity;
import com.bririlor.prilara.ui.fragments.BaseFragment;
import com.bririlor.prilara.utils.SharedPreferencesUtil;
import com.bririlor.prilara.utils.ViewUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

@EFragment(R.layout.fragment_medicion)
public class PerformanceFragment extends BaseFragment {

    /**
     * Liquid height is 4% of the tube height at percentile 0, and each percent adds 0.93% of it on
     * top of that.
     */
    private final float TUBE_LIQUID_MIN_PERCENT = 0.04f;
    private final float TUBE_LIQUID_MAX_PERCENT = 0.93f;
    /**
     * Share of the tube image's width that the liquid column takes.
     */
    private final float TUBE_LIQUID_WIDTH_PERCENT = 0.4602f;

    /**
     * When true, tubes fill with an animation from the previous value; when false they jump
     * straight to the target. updateTubes turns it on after its first full pass.
     */
    public boolean animatePerformanceView = false;

    private boolean bubblesStarted = false;

    /**
     * Height-to-width ratio of the tube image, used to work out the drawn tube's size inside its
     * view.
     */
    private final float TUBE_RATIO = 8.793815f;
    private final int FILL_UP_TIME_ANIMATION = 2000;
    /**
     * Percent at or above which the label's bottom margin switches to the negative offset.
     */
    private final int MAX_PERCENT_LABEL_ABOVE = 95;
    private final int MAX_PERCENT_LABEL_HEIGHT = 95;

    @Bean
    RetrofitProvider retrofitProvider;

    @ViewById(R.id.tvLabel01)
    TextView tvLabel01;

    @ViewById(R.id.flTestTubeLiquid01)
    FrameLayout flTestTubeLiquid01;

    @ViewById(R.id.rlBubbles01)
    RelativeLayout rlBubbles01;

    @ViewById(R.id.ivTestTube01)
    ImageView ivTestTube01;

    @ViewById(R.id.tvLabel02)
    TextView tvLabel02;

    @ViewById(R.id.flTestTubeLiquid02)
    FrameLayout flTestTubeLiquid02;

    @ViewById(R.id.rlBubbles02)
    RelativeLayout rlBubbles02;

    @ViewById(R.id.tvLabel03)
    TextView tvLabel03;

    @ViewById(R.id.flTestTubeLiquid03)
    FrameLayout flTestTubeLiquid03;

    @ViewById(R.id.rlBubbles03)
    RelativeLayout rlBubbles03;

    @ViewById(R.id.tvLabel04)
    TextView tvLabel04;

    @ViewById(R.id.flTestTubeLiquid04)
    FrameLayout flTestTubeLiquid04;

    @ViewById(R.id.rlBubbles04)
    RelativeLayout rlBubbles04;

    @ViewById(R.id.tvLabel05)
    TextView tvLabel05;

    @ViewById(R.id.flTestTubeLiquid05)
    FrameLayout flTestTubeLiquid05;

    @ViewById(R.id.rlBubbles05)
    RelativeLayout rlBubbles05;

    @ViewById(R.id.tvLabel06)
    TextView tvLabel06;

    @ViewById(R.id.flTestTubeLiquid06)
    FrameLayout flTestTubeLiquid06;

    @ViewById(R.id.rlBubbles06)
    RelativeLayout rlBubbles06;

    @ViewById(R.id.ivTestTube06)
    ImageView ivTestTube06;

    /**
     * Holds ImageViews but nothing adds to it; bubbles are added straight to each tube's bubble
     * layout.
     */
    private List<ImageView> bubbles;
    /**
     * One Timer per initialized tube; six entries means a full pass of updateTubes has run.
     */
    private List<Timer> bubblesSpawner = new ArrayList<>();

    /**
     * Percentiles last drawn, used as the start values of the next fill animation.
     */
    private PerformanceVO currentPerformanceVO;

    @AfterViews
    public void afterViews() {
        bubbles = new ArrayList<>();
        if (!animatePerformanceView) {
            updateMyBest();
        }
    }

    /**
     * Starts at -1 so the first call differs from any non-negative stored count and always
     * fetches.
     */
    int gamesPlayedOnLastUpdate = -1;

    /**
     * Hands isOnline a Runnable that calls this method again; when the activity exists and
     * isOnline returns false, nothing is fetched. The fetch is also skipped while the stored
     * games-played count equals the one seen last time, so repeated calls without a new game cost
     * no request.
     */
    public void updateMyBest() {
        GamesActivity activity = ((GamesActivity) getActivity());
        if (activity != null && !activity.isOnline(new Runnable() {
            @Override
            public void run() {
                updateMyBest();
            }
        })) {
            return;
        }

        int gamesPlayed = SharedPreferencesUtil.loadGamesPlayed(this.getContext());
        if (gamesPlayed == gamesPlayedOnLastUpdate) {
            return;
        } else {
            gamesPlayedOnLastUpdate = gamesPlayed;
        }

        Call<SystemResponse<PerformanceVO>> myBest = retrofitProvider.getGamesAPI().getMyBest();

        myBest.enqueue(new Callback<SystemResponse<PerformanceVO>>() {
            @Override
            public void onResponse(final Response<SystemResponse<PerformanceVO>> response, Retrofit retrofit) {
                // A null context means the fragment is no longer attached, so the response is
                // dropped before any UI work.
                if (getContext() == null) {
                    return;
                }
                // Only a successful HTTP 200 response is saved; other responses leave the stored
                // best scores unchanged.
                if (response == null || !response.isSuccess() || response.code() != 200) {
                    return;
                }

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The best scores are saved first because updateTubes reads them back from
                        // preferences, not from the response.
                        SharedPreferencesUtil.saveMyBest(response.body().response, getContext());

                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateTubes();
                            }
                        });
                    }
                });
            }

            @Override
            public void onFailure(Throwable t) {
                // Network failures are only logged; the tubes keep their stored values.
                Log.e("LoadingActivity", "fail", t);
            }
        });
    }

    /**
     * The first call sets bubblesStarted and draws the tubes. Later calls only reset
     * animatePerformanceView and leave redrawing to updateMyBest, which calls updateTubes once a
     * fetch succeeds.
     */
    public void startBubbles() {
        updateMyBest();

        if (bubblesStarted) {
            animatePerformanceView = false;
            return;
        }

        this.bubblesStarted = true;

        updateTubes();
    }

    /**
     * Loads the saved best scores, replacing them with PerformanceVO(0) when missing, and redraws
     * all six tubes. Each tube animates from the matching value in currentPerformanceVO, or from 0
     * on the first pass, and the loaded values then become the start point for the next call.
     */
    public void updateTubes() {
        PerformanceVO myBest = SharedPreferencesUtil.loadMyBest(getContext());
        if (myBest == null || myBest.percentiles == null) {
            myBest = new PerformanceVO(0);
        }

        // Six timers means every tube already has a spawner from an earlier pass. They are
        // cancelled before new ones start, and from then on tubes animate from their old values.
        if (bubblesSpawner.size() >= 6) {
            for (Timer timer: this.bubblesSpawner) {
                timer.cancel();
            }

            bubblesSpawner = new ArrayList<>();
            animatePerformanceView = true;
        }

        // Start values default to 0, so a first animated pass fills each tube from empty.
        float p1=0,p2=0,p3=0,p4=0,p5=0,average=0;

        if (currentPerformanceVO != null) {
            p1 = currentPerformanceVO.percentiles.problem_solving;
            p2 = currentPerformanceVO.percentiles.flexibility;
            p3 = currentPerformanceVO.percentiles.speed;
            p4 = currentPerformanceVO.percentiles.attention;
            p5 = currentPerformanceVO.percentiles.memory;
            average = currentPerformanceVO.percentiles.average;
        }

        initializeTube(flTestTubeLiquid01, tvLabel01, rlBubbles01, myBest.percentiles.problem_solving, p1);
        initializeTube(flTestTubeLiquid02, tvLabel02, rlBubbles02, myBest.percentiles.flexibility, p2);
        initializeTube(flTestTubeLiquid03, tvLabel03, rlBubbles03, myBest.percentiles.speed, p3);
        initializeTube(flTestTubeLiquid04, tvLabel04, rlBubbles04, myBest.percentiles.attention, p4);
        initializeTube(flTestTubeLiquid05, tvLabel05, rlBubbles05, myBest.percentiles.memory, p5);
        // The sixth tube shows the average percentile.
        initializeTube(flTestTubeLiquid06, tvLabel06, rlBubbles06, myBest.percentiles.average, average);

        currentPerformanceVO = myBest;
    }

    /**
     * Tints the sixth tube's liquid background by multiplying it with white.
     */
    public void onclick() {
        flTestTubeLiquid06.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Returns the liquid width in pixels from the first tube image's size, or 0 before that view
     * is bound. Example: a 100×600 view has ratio 6, below 8.79, so the tube is bounded by height:
     * 600 / 8.793815 × 0.4602 ≈ 31 px. A 100×1000 view is bounded by width: 100 × 0.4602 = 46 px.
     */
    private int getLiquidWidth() {
        if (ivTestTube01 == null) {
            return 0;
        }

        int finalWidth = ivTestTube01.getWidth();
        int finalHeight = ivTestTube01.getHeight();

        float ratio = (float) finalHeight / finalWidth;

        if (ratio < TUBE_RATIO) {
            return (int) (finalHeight / TUBE_RATIO * TUBE_LIQUID_WIDTH_PERCENT);
        }

        return (int)(finalWidth * TUBE_LIQUID_WIDTH_PERCENT);
    }

    /**
     * Turns a percentile into a liquid height in pixels. Example: a 100×1000 view gives a tube
     * height of 100 × 8.793815 ≈ 879.4; at percent 50 that is 879.4 × (0.5 × 0.93 + 0.04) ≈ 444
     * px, and at percent 0 it is about 35 px.
     */
    private int getLiquidHeight(float percent) {
        if (ivTestTube01 == null) {
            return 0;
        }

        int finalWidth = ivTestTube01.getWidth();
        float finalHeight = ivTestTube01.getHeight();

        float ratio = finalHeight / finalWidth;

        // Tube height is bounded by the width when the view is taller than the tube image
        if (!(ratio < TUBE_RATIO)) {
            finalHeight = finalWidth * TUBE_RATIO;
        }

        return (int) (finalHeight * (percent / 100 * TUBE_LIQUID_MAX_PERCENT + TUBE_LIQUID_MIN_PERCENT));
    }

    /**
     * Below 95 the label sits 8 dp above its anchor; at 95 or more it gets a -25 dp margin.
     */
    private int getLabelBottomMargin(float percent) {
        if (percent < MAX_PERCENT_LABEL_ABOVE) {
            return ViewUtil.dp2px(8);
        } else if (percent > MAX_PERCENT_LABEL_ABOVE && percent < MAX_PERCENT_LABEL_HEIGHT) {
            return ViewUtil.dp2px(8) + ViewUtil.dp2px((int) (((percent - MAX_PERCENT_LABEL_ABOVE) / (float) (MAX_PERCENT_LABEL_HEIGHT - MAX_PERCENT_LABEL_ABOVE)) * -33));
        } else {
            return ViewUtil.dp2px(-25);
        }
    }

    @Click(R.id.btnTubo01)
    public void onClickBtn1() { openPopup(1); }

    @Click(R.id.btnTubo02)
    public void onClickBtn2() {
        openPopup(2);
    }

    @Click(R.id.btnTubo03)
    public void onClickBtn3() {
        openPopup(3);
    }

    @Click(R.id.btnTubo04)
    public void onClickBtn4() {
        openPopup(4);
    }

    @Click(R.id.btnTubo05)
    public void onClickBtn5() {
        openPopup(5);
    }

    @Click(R.id.btnTubo06)
    public void onClickBtn6() {
        openPopup(6);
    }

    /**
     * The popup's builder takes the tube position 1 to 6, and the popup is added over the drawer
     * layout on the back stack, so closePopup or the back key removes it.
     */
    public void openPopup(int position) {
        PerformanceDetailPopupFragment fragment = PerformanceDetailPopupFragment_.builder().position(position).build();
        fragment.performanceFragment = this;
        getFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.fadein_fast, R.anim.fadeout_fast, R.anim.fadein_fast, R.anim.fadeout_fast)
                .add(R.id.drawer_layout, fragment, "performanceDetailPopupFragment")
                .addToBackStack(null)
                .commit();
    }

    /**
     * When getFragmentManager returns null, the activity's support manager is used instead before
     * popping the popup off the back stack.
     */
    public void closePopup() {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager == null && getActivity() != null) {
           fragmentManager = getActivity().getSupportFragmentManager();
        }

        fragmentManager.popBackStack();
    }

    /**
     * Resets the tube to empty with a 0.0 label, then fills it to percentile, animated from
     * currentPercent when animatePerformanceView is set, and starts a bubble Timer for it. A
     * NullPointerException, for example from a view that isn't bound yet, is logged and the rest
     * of the setup is skipped, so no Timer is added for that tube.
     */
    private void initializeTube(final FrameLayout flTestTubeLiquid,
                                final TextView tvLabel,
                                final RelativeLayout rlBubbles,
                                final float percentile,
                                final float currentPercent) {
        final RelativeLayout.LayoutParams layoutLiquid;
        final RelativeLayout.LayoutParams layoutTextView;

        try {
            layoutLiquid = ((RelativeLayout.LayoutParams) flTestTubeLiquid.getLayoutParams());
            layoutLiquid.height = getLiquidHeight(0);
            layoutLiquid.width = getLiquidWidth();
            flTestTubeLiquid.setLayoutParams(layoutLiquid);
            flTestTubeLiquid.setAlpha(0.7f);

            final RelativeLayout.LayoutParams layoutBubbles = ((RelativeLayout.LayoutParams) rlBubbles.getLayoutParams());
            // The bubble layout is sized for 110%, taller than a full tube, so bubbles can show
            // above the liquid surface.
            layoutBubbles.height = getLiquidHeight(110);
            layoutBubbles.width = getLiquidWidth();
            rlBubbles.setLayoutParams(layoutBubbles);

            tvLabel.setText(String.format("%.1f", (float) 0));
            layoutTextView = (RelativeLayout.LayoutParams) tvLabel.getLayoutParams();
            layoutTextView.bottomMargin = getLabelBottomMargin(0);
            tvLabel.setLayoutParams(layoutTextView);

            if (animatePerformanceView) {
                ValueAnimator valueAnimator = ValueAnimator.ofFloat(currentPercent, percentile);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float animatedPercent = (float) animation.getAnimatedValue();
                        // The liquid's layout params object is changed in place, so requestLayout
                        // is enough to apply the new height.
                        layoutLiquid.height = getLiquidHeight(animatedPercent);
                        flTestTubeLiquid.requestLayout();

                        layoutTextView.bottomMargin = getLabelBottomMargin(animatedPercent);
                        tvLabel.requestLayout();
                        tvLabel.setText(String.format("%.2f", animatedPercent));
                    }
                });

                valueAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // At the end, the label is set to the exact target, and if it was hidden
                        // it fades in over 300 ms.
                        layoutTextView.bottomMargin = getLabelBottomMargin(percentile);
                        tvLabel.requestLayout();
                        tvLabel.setText(String.format("%.2f", percentile));

                        if (tvLabel.getVisibility() == View.GONE) {
                            tvLabel.setVisibility(View.VISIBLE);
                            tvLabel.setAlpha(0f);

                            tvLabel.animate()
                                    .alpha(1f)
                                    .setDuration(300)
                                    .setListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            super.onAnimationEnd(animation);
                                        }
                                    });

                        }
                    }
                });

                valueAnimator.setDuration(FILL_UP_TIME_ANIMATION);
                valueAnimator.start();
            } else {
                // Without animation the height uses the percentile cut to an int, while the label
                // still shows two decimals.
                layoutLiquid.height = getLiquidHeight((int) percentile);
                flTestTubeLiquid.requestLayout();

                layoutTextView.bottomMargin = getLabelBottomMargin(percentile);
                tvLabel.requestLayout();
                tvLabel.setText(String.format("%.2f", percentile));
                tvLabel.setVisibility(View.VISIBLE);
            }

            TimerTask timerTask = new TimerTask() {

                @Override
                public void run() {
                    // TimerTask runs on the Timer's own thread, so the bubble's views are created
                    // and animated on the UI thread.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                final ImageView ivBubble = new ImageView(getContext());
                                ivBubble.setImageResource(R.drawable.bubble_single);

                                final Random randomGenerator = new Random();

                                final int finalWidth = flTestTubeLiquid.getLayoutParams().width;

                                // Bubble size is 15% to 74% of the liquid width, in integer
                                // pixels. Example: a width of 40 and a random value of 20 gives 35
                                // × 40 / 100 = 14 px, leaving a maxLeftMargin of 26.
                                final float bubbleWidth = (randomGenerator.nextInt(60) + 15) * finalWidth / 100;
                                float maxLeftMargin = (finalWidth - bubbleWidth);
                                float leftMargin = ((float) randomGenerator.nextInt(100) / 100) * maxLeftMargin;

                                // Width starts at 0 and grows by one pixel each frame until it
                                // matches the height, so the bubble widens as it appears.
                                final RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(0, (int) bubbleWidth);
                                layout.leftMargin = (int) leftMargin;
                                // Bubbles start 4 dp below the full-tube height, at the bottom of
                                // the bubble layout.
                                layout.topMargin = getLiquidHeight(100) + ViewUtil.dp2px(4);
                                ivBubble.setLayoutParams(layout);

                                rlBubbles.addView(ivBubble);

                                // rightMargin holds the horizontal drift step of the bubble
                                layout.rightMargin = 1 - randomGenerator.nextInt(3);
                                // The rise ends the liquid's height plus 70% of the bubble size
                                // above the start, so it stops just past the liquid surface.
                                final int finalTopMargin = layout.topMargin - getLiquidHeight((int) percentile) - (int) (bubbleWidth * 0.7);

                                // Rise time is 10 to 13 seconds scaled by the fill fraction, plus
                                // 1 s. Example: at percentile 50 with heights 444 and 879 and a
                                // random value of 0, 10000 × 0.505 + 1000 ≈ 6050 ms.
                                int riseDuration = Math.max(0, (int) ((randomGenerator.nextInt(3000) + 10000) * ((float) getLiquidHeight(percentile) / getLiquidHeight(100)) + 1000));

                                ValueAnimator valueAnimator = ValueAnimator.ofInt(layout.topMargin, finalTopMargin);
                                valueAnimator.setInterpolator(new LinearInterpolator());
                                final int finalMaxLeftMargin = (int) maxLeftMargin;
                                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                    @Override
                                    public void onAnimationUpdate(ValueAnimator animation) {
                                        layout.topMargin = (int) animation.getAnimatedValue();

                                        // With a 4-in-10 chance each frame, and only while the
                                        // bubble is more than one bubble size below its end point,
                                        // it moves sideways by its drift step.
                                        if (randomGenerator.nextInt(10) > 5 && finalTopMargin + bubbleWidth < layout.topMargin) {
                                            layout.leftMargin = layout.leftMargin + layout.rightMargin;
                                        }

                                        if (layout.width < layout.height) {
                                            layout.width = layout.width + 1;
                                        }

                                        // At either side the bubble is clamped to the edge and its
                                        // drift step is reversed, so it bounces inside the liquid.
                                        if (layout.leftMargin > finalMaxLeftMargin) {
                                            layout.rightMargin = layout.rightMargin * -1;
                                            layout.leftMargin = finalMaxLeftMargin;
                                        } else if (layout.leftMargin < 0) {
                                            layout.rightMargin = layout.rightMargin * -1;
                                            layout.leftMargin = 0;
                                        }

                                        // Within 1.5 bubble sizes of the end, the bubble swells
                                        // and rises two extra pixels per frame until it is wider
                                        // than 85% of the liquid, then it is hidden.
                                        if (finalTopMargin + bubbleWidth * 1.5 > layout.topMargin) {
                                            if (layout.width > finalWidth * 0.85) {
                                                ivBubble.setVisibility(View.GONE);
                                            } else {
                                                layout.width = layout.width + 1;
                                                layout.height = layout.height + 1;
                                                layout.topMargin = layout.topMargin - 2;
                                            }
                                        }

                                        ivBubble.requestLayout();
                                    }
                                });

                                valueAnimator.addListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        // Each finished bubble is removed so bubble views don't
                                        // pile up in the layout.
                                        rlBubbles.removeView(ivBubble);
                                    }
                                });

                                valueAnimator.setDuration(riseDuration);
                                valueAnimator.start();

                            } catch (Exception e) {
                                // Any error while building a bubble is logged, and that tick's
                                // bubble is skipped; the Timer keeps running.
                                Log.e("Prilara", "ERROR", e);
                            }

                        }
                    });
                }
            };

            // One new Timer per tube spawns a bubble every 650 ms, starting at once. The timer is
            // kept so updateTubes and onDestroy can cancel it and end its thread.
            Timer timer = new Timer();
            timer.schedule(timerTask, 0, 650);
            bubblesSpawner.add(timer);
        } catch (NullPointerException ne) {
            Log.e("Prilara", "Exception", ne);
            return;
        }
    }

    /**
     * Cancels every bubble Timer so no task posts bubble work after the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (bubblesSpawner != null) {
            for (Timer timer: this.bubblesSpawner) {
                timer.cancel();
            }
        }
    }

}
