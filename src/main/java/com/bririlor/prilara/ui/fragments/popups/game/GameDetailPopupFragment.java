/*
 * Shows a popup for one game, loaded by name from shared preferences, with its image, title,
 * description, category label, a server ranking split into global and personal tabs, and one
 * action button chosen from the stored user's lives and neurons. A one-second timer redraws that
 * button on the UI thread until the popup closes. Every click handler shares a one-second debounce
 * through mLastClickTime, and handlers that close right after acting reset it to zero so the close
 * goes through. Buying the game and watching an ad for lives call the server and, on success,
 * update local state and redraw the button. gameName and isTutorial are read in init, so they must
 * be set before the views are bound.
 */
package com.bririlor.prilara.ui.fragments.popups.game;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.bririlor.prilara.R;
import com.bririlor.prilara.Service.OfflineLib;
import com.bririlor.prilara.api.remote.RetrofitProvider;
import com.bririlor.prilara.api.vo.SystemResponse;
import com.bririlor.prilara.api.vo.campaign.CampaignVO;
import com.bririlor.prilara.api.vo.games.BuyItemResponseVO;
import com.bririlor.prilara.api.vo.games.BuyItemVO;
import com.bririlor.prilara.api.vo.games.GameVO;
import com.bririlor.prilara.api.vo.games.RankingVO;
import com.bririlor.prilara.api.vo.profile.LivesStatusVO;
import com.bririlor.prilara.api.vo.profile.LivesUpdateVO;
import com.bririlor.prilara.api.vo.profile.UserVO;
import com.bririlor.prilara.ui.activities.games.GameActivity_;
import com.bririlor.prilara.ui.activities.games.GamesActivity;
import com.bririlor.prilara.ui.fragments.BaseFragment;
import com.bririlor.prilara.utils.CommonUtil;
import com.bririlor.prilara.utils.SharedPreferencesUtil;
import com.bririlor.prilara.utils.ViewUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import io.sentry.Sentry;
import io.sentry.event.BreadcrumbBuilder;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Timer;
import java.util.TimerTask;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

@EFragment(R.layout.fragment_game_detail_popup)
public class GameDetailPopupFragment extends BaseFragment {
    /**
     * Keys matched against gameVO.category in displayCategory; a category outside these five
     * leaves tvCategory as the layout defines it.
     */
    private final String CATEGORY_ATTENTION = "attention";
    private final String CATEGORY_FLEXIBILITY = "flexibility";
    private final String CATEGORY_SPEED = "speed";
    private final String CATEGORY_MEMORY = "memory";
    private final String CATEGORY_PROBLEM_SOLVING = "problem_solving";
    /**
     * Runs on the UI thread after a successful purchase, only in tutorial mode, just before the
     * popup closes itself.
     */
    public Runnable onUnlockCallback;
    /**
     * Filled in init from shared preferences by gameName; the ad and purchase flows set canPlay to
     * true on this copy so the button can switch to play.
     */
    GameVO gameVO = null;
    /**
     * Turns on the bouncing hand, the shortened asset-loaded run for the game named "twin_cities",
     * and closing after a purchase.
     */
    boolean isTutorial;
    String gameName;
    /**
     * Neither adapter is created here; setRankingVO calls setItems on both, so they must be
     * assigned before the ranking response arrives.
     */
    GameDetailAdapter gameDetailAdapter;
    GameDetailMeAdapter gameDetailMeAdapter;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Stays null until the ranking request succeeds, which is why the selector's end handler
     * checks it before use.
     */
    private RankingVO rankingVO = null;
    @ViewById
    LinearLayout llEmptyMeRanking;
    @ViewById
    RecyclerView rvGlobalRanking;
    @ViewById
    RecyclerView rvMyRanking;
    @ViewById
    RelativeLayout rlUserPosition;
    @ViewById
    TextView tvUserPosition;
    @ViewById
    TextView tvUserName;
    @ViewById
    TextView tvUserScore;
    @ViewById
    ImageView ivLoader;
    @ViewById
    TextView tvCategory;
    @ViewById
    ImageView ivGame;
    @ViewById
    ImageView ivTitle;
    @ViewById
    TextView tvDescription;
    @ViewById
    FrameLayout flSelector;
    @ViewById
    RelativeLayout rlSelector;
    @ViewById
    TextView tvGlobalSelected;
    @ViewById
    TextView tvGlobalUnselected;
    @ViewById
    TextView tvMeSelected;
    @ViewById
    TextView tvMeUnselected;
    @ViewById
    Button btnPlay;
    @ViewById
    RelativeLayout btnAd;
    @ViewById
    RelativeLayout btnBuy;
    @ViewById
    TextView tvBtnBuy;
    @ViewById
    LinearLayout llCantBuy;
    @ViewById
    TextView tvCantBuy;
    @ViewById
    ImageView ivHand;
    @Bean
    RetrofitProvider retrofitProvider;
    /**
     * True while the global tab is shown. It flips only when the 300 ms slide ends, and the 1000
     * ms debounce keeps a second slide from starting before that.
     */
    private boolean selectorGlobal = true;
    /**
     * elapsedRealtime of the last accepted click, shared by every click handler. For example, a
     * play click at 5000 ms followed by a close at 5600 ms drops the close, because 600 is under
     * 1000.
     */
    private long mLastClickTime = 0;
    /**
     * Cancelled by onClickClose, or by the task itself when a refresh throws.
     */
    private Timer updateActionTimer;
    private ValueAnimator handAnimator;

    @AfterViews
    void init() {
        // The loader stays visible until setRankingVO hides it.
        Glide.with(getContext()).asGif().load(R.drawable.loader).into(ivLoader);

        gameVO = SharedPreferencesUtil.loadGames(gameName, getContext());

        // Without a stored game nothing else can be shown, so the popup closes at once and the
        // timer and analytics are never set up.
        if (gameVO == null) {
            onClickClose();
            return;
        }

        // Sizes the four tab labels and the sliding selector to half the row, so the selector
        // covers exactly one tab. For example, a 600 px row gives 300 px each, and selectSelector
        // then slides leftMargin between 0 and 300.
        Runnable r = () -> {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tvGlobalUnselected.getLayoutParams();
            RelativeLayout.LayoutParams paramsMe = (RelativeLayout.LayoutParams) tvMeUnselected.getLayoutParams();
            RelativeLayout.LayoutParams paramsSelected = (RelativeLayout.LayoutParams) tvGlobalSelected.getLayoutParams();
            RelativeLayout.LayoutParams paramsMeSelected = (RelativeLayout.LayoutParams) tvMeSelected.getLayoutParams();
            RelativeLayout.LayoutParams selectorParams = (RelativeLayout.LayoutParams) flSelector.getLayoutParams();
            params.width = rlSelector.getWidth() / 2;
            paramsMe.width = rlSelector.getWidth() / 2;
            paramsSelected.width = rlSelector.getWidth() / 2;
            paramsMeSelected.width = rlSelector.getWidth() / 2;
            selectorParams.width = rlSelector.getWidth() / 2;
            tvGlobalUnselected.setLayoutParams(params);
            tvMeUnselected.setLayoutParams(paramsMe);
            tvGlobalSelected.setLayoutParams(paramsSelected);
            tvMeSelected.setLayoutParams(paramsMeSelected);
            flSelector.setLayoutParams(selectorParams);
        };

        // The width is 0 before the first layout pass. In that case the code waits for a global
        // layout and removes the listener before resizing, so the resize runs only once.
        if (rlSelector.getWidth() > 0) {
            r.run();
        } else {
            rlSelector.getViewTreeObserver()
                    .addOnGlobalLayoutListener(
                            new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    rlSelector.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                    r.run();
                                }
                            });
        }

        Glide.with(getContext()).load(gameVO.image).into(ivGame);
        Glide.with(getContext()).load(gameVO.title_url).into(ivTitle);

        // The ranking loads asynchronously, while the category, button and description are filled
        // in straight away.
        loadRanking();
        displayCategory();
        displayAction();
        tvDescription.setText(gameVO.description);

        if (isTutorial) {
            ivHand.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivHand.getLayoutParams();

            // The animated value runs from 0 to 2 and is shifted to -1..1, so bottomMargin =
            // dp2px(-10·v²). That gives -10 dp at both ends and 0 dp at the midpoint. Because both
            // ends match, the RESTART repeat every 3 s shows no jump.
            handAnimator = ValueAnimator.ofFloat(0F, 2f);

            handAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue() - 1;
                    params.bottomMargin = ViewUtil.dp2px(-10f * value * value);
                    if (ivHand != null) {
                        ivHand.setLayoutParams(params);
                    }
                }
            });
            handAnimator.setRepeatMode(ValueAnimator.RESTART);
            handAnimator.setRepeatCount(ValueAnimator.INFINITE);
            handAnimator.setDuration(3000);
            handAnimator.start();
        }

        // Refreshes the button every second, starting after one second, so it follows lives or
        // neurons changed elsewhere in the stored user. The timer thread cannot touch views, so it
        // posts to the UI thread. Once the fragment is detached, getActivity() returns null, the
        // exception is caught and the timer is cancelled.
        updateActionTimer = new Timer();
        updateActionTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                try {
                    getActivity().runOnUiThread(() -> {
                        try {
                            displayAction();
                        } catch (Exception ex) {
                            Log.d("Prilara", "EX", ex);
                            if (updateActionTimer != null) {
                                updateActionTimer.cancel();
                            }
                        }
                    });
                } catch (Exception e) {
                    Log.d("Prilara", "EX", e);
                    if (updateActionTimer != null) {
                        updateActionTimer.cancel();
                    }
                }
            }
        }, 1000, 1000);

        // onClickBuy logs its purchase events through this instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
    }

    /**
     * Requests the ranking for gameVO.name. Only an HTTP 200 response is handed to setRankingVO,
     * on the UI thread, and any exception there is dropped, so the loader stays up if it fails
     * before hiding it. Network failures are ignored. The activity is cast to GamesActivity, so
     * this fragment must be hosted there.
     */
    public void loadRanking() {
        retrofitProvider.getGamesAPI().getGameRanking(gameVO.name)
                .enqueue(new Callback<SystemResponse<RankingVO>>() {
                             @Override
                             public void onResponse(Response<SystemResponse<RankingVO>> response, Retrofit retrofit) {
                                 if (response.code() == HttpURLConnection.HTTP_OK) {
                                     final GamesActivity activity = (GamesActivity) getActivity();

                                     if (activity != null) {
                                         activity.runOnUiThread(() -> {
                                             try {
                                                 setRankingVO(response.body().response);
                                             } catch (Exception e) {
                                             }
                                         });
                                     }
                                 }
                             }

                             @Override
                             public void onFailure(Throwable t) {

                             }
                         }
                );
    }

    /**
     * Maps each of the five category keys to its label text and background shape.
     */
    public void displayCategory() {
        switch (gameVO.category) {
            case CATEGORY_ATTENTION:
                tvCategory.setText(getContext().getString(R.string.category_category_attention));
                tvCategory.setBackground(getContext().getDrawable(R.drawable.shape_performance_label_04));
                break;
            case CATEGORY_SPEED:
                tvCategory.setText(getContext().getString(R.string.category_category_speed));
                tvCategory.setBackground(getContext().getDrawable(R.drawable.shape_performance_label_03));
                break;
            case CATEGORY_MEMORY:
                tvCategory.setText(getContext().getString(R.string.category_category_memory));
                tvCategory.setBackground(getContext().getDrawable(R.drawable.shape_performance_label_05));
                break;
            case CATEGORY_FLEXIBILITY:
                tvCategory.setText(getContext().getString(R.string.category_category_flexibility));
                tvCategory.setBackground(getContext().getDrawable(R.drawable.shape_performance_label_02));
                break;
            case CATEGORY_PROBLEM_SOLVING:
                tvCategory.setText(getContext().getString(R.string.category_category_problem_solving));
                tvCategory.setBackground(getContext().getDrawable(R.drawable.shape_performance_label_01));
                break;
        }
    }

    /**
     * Wraps the full redraw so the timer and the purchase callback log exceptions, such as views
     * or context being gone, instead of throwing them.
     */
    public void displayAction() {
        try {
            displayAction(false);
        } catch (Exception e) {
            Log.d("Prilara", "EX", e);
        }
    }

    /**
     * Hides all four action views and then shows exactly one. With playOnly set, play is shown
     * without checking lives. Otherwise the checks run in order: unlocked with lives left shows
     * play; unlocked with none shows the ad button; locked and affordable shows buy; anything else
     * shows the missing amount. For example, price 500 with 320.7 neurons casts to 320 and shows
     * 180.
     */
    public void displayAction(boolean playOnly) {
        UserVO userVO = SharedPreferencesUtil.loadUser(getContext());
        btnPlay.setVisibility(View.GONE);
        btnAd.setVisibility(View.GONE);
        btnBuy.setVisibility(View.GONE);
        llCantBuy.setVisibility(View.GONE);

        if (playOnly) {
            btnPlay.setVisibility(View.VISIBLE);
            return;
        }

        if (gameVO.canPlay && userVO.livesStatus.livesCurrentlyRemaining > 0) {
            btnPlay.setVisibility(View.VISIBLE);
        } else if (gameVO.canPlay && userVO.livesStatus.livesCurrentlyRemaining <= 0) {
            btnAd.setVisibility(View.VISIBLE);
        } else if (!gameVO.canPlay && gameVO.getPrice() <= userVO.neurons) {
            btnBuy.setVisibility(View.VISIBLE);
            tvBtnBuy.setText(getString(R.string.pre_game_locked_unlock_now, CommonUtil.numberFormatter(gameVO.price)));
        } else {
            llCantBuy.setVisibility(View.VISIBLE);
            String textMissingNeurons = String.valueOf(gameVO.getPrice() - (int) userVO.neurons);
            tvCantBuy.setText(getString(R.string.game_detail_missing_neurons, CommonUtil.numberFormatter(textMissingNeurons)));
        }
    }

    /**
     * Fills both lists and the pinned user row. The global list also receives the user's global
     * position. A position of 0 means unranked: the position text is blanked and the pinned row is
     * shown. The pinned row is also shown above 15, so 7 hides it and 42 shows it. The user's name
     * comes from the stored user, not from the response.
     */
    public void setRankingVO(RankingVO rankingVO) {
        this.rankingVO = rankingVO;

        gameDetailAdapter.setItems(rankingVO.globalRanking, rankingVO.globalMe.position);
        rvGlobalRanking.setAdapter(gameDetailAdapter);
        rvGlobalRanking.setNestedScrollingEnabled(false);

        gameDetailMeAdapter.setItems(rankingVO.myRanking);
        rvMyRanking.setAdapter(gameDetailMeAdapter);
        rvMyRanking.setNestedScrollingEnabled(false);

        UserVO userVO = SharedPreferencesUtil.loadUser(getContext());

        tvUserName.setText(userVO.displayName);

        if (rankingVO.globalMe.position == 0) {
            tvUserPosition.setText("");
        } else {
            tvUserPosition.setText(getContext().getString(R.string.game_detail_position, rankingVO.globalMe.position));
        }

        tvUserScore.setText(CommonUtil.numberFormatter(String.valueOf(rankingVO.globalMe.score)));

        ivLoader.setVisibility(View.GONE);
        rvGlobalRanking.setVisibility(View.VISIBLE);

        if (rankingVO.globalMe.position == 0 || rankingVO.globalMe.position > 15) {
            rlUserPosition.setVisibility(View.VISIBLE);
        } else {
            rlUserPosition.setVisibility(View.GONE);
        }
    }

    /**
     * Slides the selector between tabs over 300 ms. The value runs 0→100 toward the personal tab,
     * and leftMargin = width·value/100, so at 100 the selector sits one half-row to the right. The
     * two selected labels crossfade; at 25, for instance, global has alpha 0.75 and personal 0.25.
     */
    @Click
    public void selectSelector() {
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) flSelector.getLayoutParams();

        float initValue = selectorGlobal ? 0f : 100f;
        float endValue = selectorGlobal ? 100f : 0f;

        ValueAnimator valueAnimator = ValueAnimator.ofFloat(initValue, endValue);

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                if (flSelector != null) {
                    params.leftMargin = (int) (flSelector.getWidth() * (value / 100f));
                    tvGlobalSelected.setAlpha((100f - value) / 100f);
                    tvMeSelected.setAlpha(value / 100f);
                    flSelector.setLayoutParams(params);
                }
            }
        });

        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // selectorGlobal still holds the pre-slide tab here, so true means the personal
                // tab is now being shown.
                if (selectorGlobal) {
                    rvGlobalRanking.setVisibility(View.GONE);
                    rlUserPosition.setVisibility(View.GONE);
                    // The empty placeholder appears only for a non-null, zero-length personal
                    // list. If the ranking has not loaded yet, the empty list view is shown
                    // instead.
                    if (rankingVO != null && rankingVO.myRanking != null && rankingVO.myRanking.length == 0) {
                        llEmptyMeRanking.setVisibility(View.VISIBLE);
                    } else {
                        rvMyRanking.setVisibility(View.VISIBLE);
                    }
                } else {
                    rvGlobalRanking.setVisibility(View.VISIBLE);

                    // The pinned row returns under the same rule setRankingVO uses: unranked or
                    // placed above 15.
                    if (rankingVO != null && rankingVO.globalMe != null && (rankingVO.globalMe.position == 0 || rankingVO.globalMe.position > 15)) {
                        rlUserPosition.setVisibility(View.VISIBLE);
                    }
                    rvMyRanking.setVisibility(View.GONE);
                    llEmptyMeRanking.setVisibility(View.GONE);
                }
                selectorGlobal = !selectorGlobal;
            }
        });

        valueAnimator.setDuration(300);
        valueAnimator.start();
    }

    /**
     * Starts the game with no duel. The shorter, asset-loaded run applies only to "twin_cities" in
     * tutorial mode.
     */
    @Click
    public void onClickPlay() {
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        GamesActivity activity = (GamesActivity) getActivity();
        GameActivity_.intent(getActivity()).duelId(null).gameName(gameVO.name).portrait(gameVO.portrait)
                .shorterVersion(isTutorial && gameVO.name.equals("twin_cities"))
                .loadFromAssets(isTutorial && gameVO.name.equals("twin_cities")).start();
        // The click time was just set, so without this reset the debounce in onClickClose would
        // drop the close.
        mLastClickTime = 0;
        onClickClose();
    }

    /**
     * Offers an ad that restores lives. If the fragment has no activity, it simply closes, with
     * the debounce reset so the close is not dropped.
     */
    @Click
    public void onClickAd() {
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        GamesActivity activity = (GamesActivity) getActivity();
        if (activity == null) {
            mLastClickTime = 0;
            onClickClose();
            return;
        }

        // Leaves a Sentry breadcrumb, so a crash during the ad flow shows where it started.
        Sentry.getContext().recordBreadcrumb(
                new BreadcrumbBuilder().setMessage("display ads 3 more lives: from game details").build()
        );

        // The lambda passed to showVideoAd asks the server to set remaining lives to 3. On HTTP
        // 200 it stores the returned lives status in the saved user, refreshes the top indicators,
        // marks the game playable and shows only the play button. Request failures are ignored,
        // and exceptions in the update are reported to Sentry.
        activity.showVideoAd(() -> {
            LivesUpdateVO livesUpdateVO = new LivesUpdateVO();
            livesUpdateVO.livesCurrentlyRemaining = 3;

            retrofitProvider.getUserAPI().putLives(livesUpdateVO).enqueue(new Callback<SystemResponse<LivesStatusVO>>() {
                @Override
                public void onResponse(Response<SystemResponse<LivesStatusVO>> response, Retrofit retrofit) {
                    if (response.code() == HttpURLConnection.HTTP_OK) {
                        activity.runOnUiThread(() -> {
                            try {
                                UserVO userVO = SharedPreferencesUtil.loadUser(getContext());
                                userVO.livesStatus = response.body().response;
                                SharedPreferencesUtil.saveUser(userVO, getContext());
                                OfflineLib.getOfflineLib(getContext()).updateTopIndicators(userVO);
                                gameVO.canPlay = true;
                                displayAction(true);
                            } catch (Exception ex) {
                                Sentry.capture(ex);
                            }
                        });
                    }
                }

                @Override
                public void onFailure(Throwable t) {

                }
            });
        });
    }

    /**
     * Unlocks the game with neurons through the store endpoint.
     */
    @Click
    public void onClickBuy() {
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        BuyItemVO buyItemVO = new BuyItemVO(gameVO.name);

        CampaignVO campaignVO = SharedPreferencesUtil.loadCampaign(getContext());
        // A discount applies only when an active campaign gives this game a promotional price of 0
        // or more for the current language code. The campaign id is then sent with the purchase
        // and a discount analytics event is logged.
        if (campaignVO != null
                && campaignVO.active
                && campaignVO.getPromotionalGamePrice(getString(R.string.util_laguange_code), gameVO.name) >= 0
        ) {
            buyItemVO.id_campaign = campaignVO.getCampaignId(getString(R.string.util_laguange_code));
            Bundle params = new Bundle();
            params.putString("campaign_id", buyItemVO.id_campaign);
            params.putString("game_name", gameVO.name);
            mFirebaseAnalytics.logEvent("discount_game_purchase", params);
        }

        retrofitProvider.getGamesAPI().buyNeuronStoreItem(buyItemVO)
                .enqueue(new Callback<SystemResponse<BuyItemResponseVO>>() {
                    @Override
                    public void onResponse(Response<SystemResponse<BuyItemResponseVO>> response, Retrofit retrofit) {
                        // A non-success response passes its error body to processResultError,
                        // which receives the fragment manager. A transport failure uses the
                        // overload without a body.
                        if (response == null || !response.isSuccess()) {
                            try {
                                CommonUtil.processResultError(response.errorBody().string(), getFragmentManager());
                            } catch (IOException e) {
                                Log.e("PRILARA", e.getMessage());
                            }
                            return;
                        }
                        if (response.code() == HttpURLConnection.HTTP_OK) {
                            final Activity activity = getActivity();
                            if (activity == null) {
                                return;
                            }

                            // On HTTP 200 the UI thread logs the unlock, marks the game playable
                            // and tells GamesActivity. In tutorial mode it runs onUnlockCallback
                            // and closes, resetting the debounce first. Otherwise it redraws the
                            // button, which then becomes play or ad depending on lives.
                            activity.runOnUiThread(() -> {
                                Bundle params = new Bundle();
                                params.putString("game_name", gameVO.name);
                                mFirebaseAnalytics.logEvent("unlock_game", params);

                                gameVO.canPlay = true;

                                GamesActivity gamesActivity = (GamesActivity) activity;
                                if (gamesActivity != null) {
                                    gamesActivity.unlockGame(gameVO.name);
                                }
                                if (isTutorial) {
                                    if (onUnlockCallback != null) {
                                        onUnlockCallback.run();
                                    }
                                    mLastClickTime = 0;
                                    onClickClose();
                                } else {
                                    displayAction();
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        CommonUtil.processResultError(getFragmentManager());
                    }
                });
    }

    /**
     * Pops the back stack first and then asks GamesActivity to start its more-lives flow. The
     * activity must be a GamesActivity.
     */
    @Click
    public void onClickStore() {
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        getFragmentManager().popBackStack();
        ((GamesActivity) getActivity()).onClickMoreLives();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The hand bounces forever; it stops with the view it moves.
        if (handAnimator != null) {
            handAnimator.cancel();
        }
    }

    /**
     * Debounced like the other clicks. It stops the refresh timer and removes the fragment tagged
     * "GameDetailPopupFragment", so the popup must be added under that tag or nothing is removed.
     */
    @Click
    public void onClickClose() {
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        if (updateActionTimer != null) {
            updateActionTimer.cancel();
        }

        Fragment gameFragment = getFragmentManager().findFragmentByTag("GameDetailPopupFragment");

        if (gameFragment != null) {
            FragmentManager fragmentManager = getFragmentManager();

            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // commitAllowingStateLoss lets the close run even after state is saved, for example
            // from a network callback that finishes while the activity is in the background.
            fragmentTransaction.remove(gameFragment).commitAllowingStateLoss();
        }
    }
}
