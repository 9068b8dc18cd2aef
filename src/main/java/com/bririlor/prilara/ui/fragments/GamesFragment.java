/*
 * Builds the games screen: a vertical list of categories, each holding a horizontally scrolling
 * row of game cards, built from the games, categories and campaign cached in shared preferences.
 * init loads the campaign first, then runs addCategories, addCategory and addGame to build
 * detached views. Those views are attached to llCategories afterwards, and their labels can
 * optionally slide in. Each card carries its GameVO as a tag and is also stored by game name in
 * gamesItemViews; unlockGame, bringGameToFront and getGameCategoryScrollView look cards up there.
 * Clicking a card opens a detail popup, and a tutorial popup is scheduled on first layout when the
 * saved tutorial step is 1.
 */
package com.bririlor.prilara.ui.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.bririlor.prilara.R;
import com.bririlor.prilara.Service.OfflineLib;
import com.bririlor.prilara.api.remote.RetrofitProvider;
import com.bririlor.prilara.api.vo.SystemResponse;
import com.bririlor.prilara.api.vo.campaign.CampaignVO;
import com.bririlor.prilara.api.vo.games.CategoryVO;
import com.bririlor.prilara.api.vo.games.GameVO;
import com.bririlor.prilara.ui.activities.games.GamesActivity;
import com.bririlor.prilara.ui.fragments.popups.PopupTutorialFirstGameFragment;
import com.bririlor.prilara.ui.fragments.popups.PopupTutorialFirstGameFragment_;
import com.bririlor.prilara.ui.fragments.popups.game.GameDetailPopupFragment;
import com.bririlor.prilara.ui.fragments.popups.game.GameDetailPopupFragment_;
import com.bririlor.prilara.ui.views.FontTextView;
import com.bririlor.prilara.utils.CommonUtil;
import com.bririlor.prilara.utils.SharedPreferencesUtil;
import com.bririlor.prilara.utils.ViewUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.everything.android.ui.overscroll.HorizontalOverScrollBounceEffectDecorator;
import me.everything.android.ui.overscroll.VerticalOverScrollBounceEffectDecorator;
import me.everything.android.ui.overscroll.adapters.HorizontalScrollViewOverScrollDecorAdapter;
import me.everything.android.ui.overscroll.adapters.ScrollViewOverScrollDecorAdapter;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

@EFragment(R.layout.fragment_games)
public class GamesFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Divisor for card width, so a screen fits about two cards plus part of a third; tablets use
     * 2.8.
     */
    private final float GAMES_PER_ROW = 2.1f;
    private final float GAMES_PER_ROW_TABLET = 2.8f;

    @ViewById(R.id.sv_main_scroll)
    ScrollView svMainScroll;
    @ViewById(R.id.ll_categories)
    LinearLayout llCategories;
    @ViewById(R.id.fl_popup_games)
    FrameLayout flPopupGames;

    @Bean
    RetrofitProvider retrofitProvider;

    /**
     * Category views that addCategory builds, in display order; init attaches them and
     * showGamesCategories animates them.
     */
    List<View> viewList;
    List<View> categoryScrollViews;
    /**
     * Keyed by GameVO.name; if two games share a name, the card added later replaces the earlier
     * entry.
     */
    Map<String, View> gamesItemViews;
    /**
     * Read by addGame to decide promotional pricing, so it must be loaded before cards are built.
     */
    CampaignVO campaignVO;
    private boolean isTablet ;

    // logs
    private FirebaseAnalytics mFirebaseAnalytics;

    @AfterViews
    public void init() {
        // Decides which divisor addGame uses for card width.
        isTablet = getResources().getBoolean(R.bool.is_tablet);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Pads the bottom of the category list by the system navigation bar height, when that
            // dimension resource exists, so the last row can scroll clear of the bar.
            int resourceId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0) {
                llCategories.setPadding(0, 0, 0, getResources().getDimensionPixelSize(resourceId));
            }
        }

        // Read once here and captured by the layout listener, so changes saved later do not affect
        // this pass.
        final int step = SharedPreferencesUtil.loadGamesTutorialStep(getContext());

        // The listener removes itself on its first callback, so the tutorial is scheduled at most
        // once per init.
        llCategories.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // If the injected field is null, the list is looked up again from the root
                        // view; if that throws, the error is only logged and the tutorial check
                        // below still runs.
                        if (llCategories == null) {
                            try {
                                llCategories = (LinearLayout) getView().findViewById(R.id.ll_categories);
                                llCategories.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            } catch (Exception e) {
                                Log.w("prilara", e.getLocalizedMessage(), e);
                            }
                        } else {
                            llCategories.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }

                        // tutorial
                        if (step == 1) {
                            final GamesActivity gamesActivity = (GamesActivity) getActivity();
                            final FrameLayout flPopup = (FrameLayout) gamesActivity.findViewById(R.id.fl_popup);

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    PopupTutorialFirstGameFragment popupTutorialFirstGameFragment = PopupTutorialFirstGameFragment_.builder().build();
                                    // Runs when the tutorial popup is dismissed: it logs a skip
                                    // event, fades the container out, and moves the saved step to
                                    // 10 so later inits skip the step == 1 branch.
                                    popupTutorialFirstGameFragment.dissmissCallback =
                                            new Runnable() {
                                                @Override
                                                public void run() {
                                                    // logs
                                                    mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
                                                    mFirebaseAnalytics.logEvent("skip_tutorial", null);

                                                    flPopup.animate().alpha(0f).setDuration(300L).setListener(new AnimatorListenerAdapter() {
                                                        @Override
                                                        public void onAnimationEnd(Animator animation) {
                                                            super.onAnimationEnd(animation);
                                                            // Once the fade-out ends the container is hidden and
                                                            // its alpha restored, so it is not left transparent
                                                            // the next time it is shown.
                                                            flPopup.setVisibility(View.GONE);
                                                            flPopup.setAlpha(1f);
                                                        }
                                                    });

                                                    SharedPreferencesUtil.saveGamesTutorialStep(getContext(), 10);
                                                    gamesActivity.gamesTutorialFinished();
                                                    // The activity is told the tutorial finished before
                                                    // the campaign is opened.
                                                    gamesActivity.openCampaign();
                                                }
                                            };
                                    // The popup fragment is put in place first, then the container
                                    // starts at alpha 0 and fades in over 300 ms.
                                    replace(R.id.fl_popup, popupTutorialFirstGameFragment);
                                    flPopup.setAlpha(0f);
                                    flPopup.setVisibility(View.VISIBLE);
                                    flPopup.animate().alpha(1f).setDuration(300L);
                                }
                            }, 2000);
                        }
                    }
                });

        // Must come before addCategories, because addGame reads campaignVO while building each
        // card.
        campaignVO = SharedPreferencesUtil.loadCampaign(getContext());

        viewList = new ArrayList<>();
        categoryScrollViews = new ArrayList<>();
        gamesItemViews = new HashMap<>();

        // Only fills viewList and gamesItemViews; nothing is attached to the screen until the loop
        // below.
        addCategories(SharedPreferencesUtil.loadGames(getContext()));

        for (View view : viewList) {
            llCategories.addView(view);
        }

        new VerticalOverScrollBounceEffectDecorator(new ScrollViewOverScrollDecorAdapter(svMainScroll), 2.0f, 1f, -2.0f);

        // Each category label is pushed down by the screen height so it starts off screen before
        // showGamesCategories slides it back to a margin of 0.
        if(animateGamesCategories) {
            for (View view: viewList) {
                final LinearLayout llLabelCategory = (LinearLayout) view.findViewById(R.id.ll_label_category);
                final LinearLayout.LayoutParams llLabelCategoryParams = (LinearLayout.LayoutParams)llLabelCategory.getLayoutParams();
                llLabelCategoryParams.topMargin = ViewUtil.dp2px((int)ViewUtil.getScreenHeight(getContext()));
                llLabelCategory.setLayoutParams(llLabelCategoryParams);
            }

            showGamesCategories();
        }
    }

    /**
     * Groups games by category name and builds one category view per group. Both lists are sorted
     * in place by their order field. A LinkedHashMap keeps insertion order, so known categories
     * come first in their own order, including ones with no games, and any other category names
     * are appended in the order games first use them. Example: categories B(order 1) and A(order
     * 2), game y in A and game x in C give rows B (empty), A [y], C [x].
     */
    private void addCategories(List<GameVO> gameVOList) {
        Collections.sort(gameVOList, new Comparator<GameVO>() {
            @Override
            public int compare(GameVO lhs, GameVO rhs) {
                return lhs.order - rhs.order;
            }
        });

        Map<String, List<GameVO>> tmpMap = new LinkedHashMap<>();
        List<CategoryVO> categories = SharedPreferencesUtil.loadCategories(getContext());
        Collections.sort(categories, new Comparator<CategoryVO>() {
            @Override
            public int compare(CategoryVO lhs, CategoryVO rhs) {
                return lhs.order - rhs.order;
            }
        });
        for (CategoryVO category : categories) {
            tmpMap.put(category.name, new ArrayList<GameVO>());
        }

        // A game whose category is not in the saved category list still gets a row, under a new
        // key added at the end.
        for (GameVO game : gameVOList) {
            if (tmpMap.get(game.category) != null) {
                tmpMap.get(game.category).add(game);
            } else {
                tmpMap.put(game.category, new ArrayList<GameVO>());
                tmpMap.get(game.category).add(game);
            }
        }

        for (Map.Entry<String, List<GameVO>> entry : tmpMap.entrySet()) {
            addCategory(new CategoryVO(entry.getKey(), entry.getValue()));
        }
    }

    /**
     * Maps a game name to a pair of drawable ids: the card image placeholder (first) and the title
     * placeholder (second). Games not listed here load with no placeholder.
     */
    private final Map<String,Pair<Integer,Integer>> THUMB_PLACEHOLDER = new HashMap<String, Pair<Integer, Integer>>() {{
        put("twin_cities", new Pair<>(R.drawable.ph_game_twin_cities, R.drawable.ph_game_twin_cities_title));
        put("chocolate_creator", new Pair<>(R.drawable.ph_game_chocolate_creator, R.drawable.ph_game_chocolate_creator_title));
        put("mateblock", new Pair<>(R.drawable.ph_game_mateblock, R.drawable.ph_game_mateblock_title));
        put("traffic_lights", new Pair<>(R.drawable.ph_game_traffic_lights, R.drawable.ph_game_traffic_lights_title));
        put("alien_symbols", new Pair<>(R.drawable.ph_game_alien_symbols, R.drawable.ph_game_alien_symbols_title));
        put("animal_ark", new Pair<>(R.drawable.ph_game_animal_ark, R.drawable.ph_game_animal_ark_title));
        put("animal_pairs", new Pair<>(R.drawable.ph_game_animal_pairs, R.drawable.ph_game_animal_pairs_title));
        put("the_lost_ingredient", new Pair<>(R.drawable.ph_game_the_lost_ingredient, R.drawable.ph_game_the_lost_ingredient_title));
        put("movement", new Pair<>(R.drawable.ph_game_movement, R.drawable.ph_game_movement_title));
        put("toronjas", new Pair<>(R.drawable.ph_game_counting_oranges, R.drawable.ph_game_counting_oranges_title));
        put("calculator_challenge", new Pair<>(R.drawable.ph_game_calculator_challenge, R.drawable.ph_game_calculator_challenge_title));
        put("feed_the_puppies", new Pair<>(R.drawable.ph_game_feed_the_puppies, R.drawable.ph_game_feed_the_puppies_title));
        put("smart_focus", new Pair<>(R.drawable.ph_game_smart_focus, R.drawable.ph_game_smart_focus_title));
        put("zoo_balance", new Pair<>(R.drawable.ph_game_zoo_balance, R.drawable.ph_game_zoo_balance_title));
        put("smoothie_shop", new Pair<>(R.drawable.ph_game_smoothie_shop, R.drawable.ph_game_smoothie_shop_title));
        put("shape_changer", new Pair<>(R.drawable.ph_game_shape_changer, R.drawable.ph_game_shape_changer_title));
        put("shape_finder", new Pair<>(R.drawable.ph_game_shape_finder, R.drawable.ph_game_shape_finder_title));
        put("mad_cards", new Pair<>(R.drawable.ph_game_mad_cards, R.drawable.ph_game_mad_cards_title));
        put("lost_on_the_farm", new Pair<>(R.drawable.ph_game_lost_on_the_farm, R.drawable.ph_game_lost_on_the_farm_title));
        put("the_escaping_orange", new Pair<>(R.drawable.ph_game_escaping_orange, R.drawable.ph_game_escaping_orange_title));
    }};

    /**
     * Returns without adding anything when the fragment is not attached, because the inflater
     * comes from the activity.
     */
    private void addCategory(final CategoryVO category) {
        if (getActivity() == null) {
            return;
        }

        final LayoutInflater inflater = (LayoutInflater) getActivity().getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent; init attaches the view to llCategories later.
        View categoryView = inflater.inflate(R.layout.item_category_games, null);
        FontTextView tvCategory = (FontTextView) categoryView.findViewById(R.id.tv_category);
        final LinearLayout llGamesParent = (LinearLayout) categoryView.findViewById(R.id.ll_games_parent);
        HorizontalScrollView svGames = (HorizontalScrollView) categoryView.findViewById(R.id.sv_games);
        new HorizontalOverScrollBounceEffectDecorator(new HorizontalScrollViewOverScrollDecorAdapter(svGames), 2.0f, 1f, -2.0f);

        try {
            // The label text comes from a string resource named "category.category_" plus the
            // lowercased category name, shown in upper case; if the lookup throws, the raw
            // category name is shown instead.
            tvCategory.setText(CommonUtil.getStringByName(getContext(), "category.category_" + category.category.toLowerCase()).toUpperCase());
        } catch (Exception e) {
            tvCategory.setText(category.category);
        }
        List<View> gameViews = new ArrayList<>();
        // Each card goes into this category's row and is registered by game name in
        // gamesItemViews, which later lookups depend on.
        for (int x = 0; x < category.games.size(); x++) {
            View gameView = addGame(llGamesParent, category.games.get(x));
            gameViews.add(gameView);
            llGamesParent.addView(gameView);
            gamesItemViews.put(category.games.get(x).name, gameView);
        }
        viewList.add(categoryView);
    }

    /**
     * Inflates one game card sized to the screen, shows lock and price state, loads its image and
     * title with Glide, and tags it with the GameVO for onClick and unlockGame. attachToRoot is
     * false, so the caller must add the returned view.
     */
    public View addGame(ViewGroup parent, GameVO game) {
        final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_game, parent, false);
        FontTextView tvLock = (FontTextView) itemView.findViewById(R.id.tv_lock);
        RelativeLayout gameContainer = (RelativeLayout) itemView.findViewById(R.id.game_container);
        ImageView imgGame = (ImageView) itemView.findViewById(R.id.iv_game);
        ImageView imgTitle = (ImageView) itemView.findViewById(R.id.iv_title);
        ImageView imgCornerImage = (ImageView) itemView.findViewById(R.id.iv_corner_image);
        ImageView imgEmoji = (ImageView) itemView.findViewById(R.id.iv_emoji);
        TextView tvOldPrice = (TextView) itemView.findViewById(R.id.tv_old_price);
        TextView tvPrice = (TextView)itemView.findViewById(R.id.tv_price);
        LinearLayout llPrice = (LinearLayout)itemView.findViewById(R.id.ll_price);

        // Locked games show the lock overlay and the regular price, formatted into the
        // game_neuron_price string.
        if(!game.canPlay) {
            tvLock.setVisibility(View.VISIBLE);
            tvPrice.setVisibility(View.VISIBLE);
            llPrice.setVisibility(View.VISIBLE);
            tvPrice.setText(getString(R.string.game_neuron_price,CommonUtil.numberFormatter(game.price)));

            // With an active campaign, the promotional price is looked up by language code and
            // game name; a value of 0 or less keeps the regular price.
            if(campaignVO != null && campaignVO.active) {
                int promotionalPrice = campaignVO.getPromotionalGamePrice(getString(R.string.util_laguange_code), game.name);
                String cornerImageURL = campaignVO.getCornerImageURL(getString(R.string.util_laguange_code));
                String emojiImageURL = campaignVO.getEmojiImageURL(getString(R.string.util_laguange_code));
                // The regular price is shown struck through next to the promotional one, and the
                // campaign's corner and emoji images appear only when their URLs are non-empty.
                if (promotionalPrice > 0) {
                    tvOldPrice.setText(game.price);
                    tvOldPrice.setPaintFlags(tvOldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    tvOldPrice.setVisibility(View.VISIBLE);
                    tvPrice.setText(getString(R.string.game_neuron_price, CommonUtil.numberFormatter(String.valueOf(promotionalPrice))));

                    if(cornerImageURL != null && !cornerImageURL.equals("")){
                        imgCornerImage.setVisibility(View.VISIBLE);
                        Glide.with(getContext()).load(cornerImageURL).into(imgCornerImage);
                    }

                    if(emojiImageURL != null && !emojiImageURL.equals("")){
                        imgEmoji.setVisibility(View.VISIBLE);
                        Glide.with(getContext()).load(emojiImageURL).into(imgEmoji);
                    }
                }
            }
        } else {
            // Playable games hide every lock and pricing view.
            tvLock.setVisibility(View.GONE);
            tvPrice.setVisibility(View.GONE);
            imgCornerImage.setVisibility(View.GONE);
            imgEmoji.setVisibility(View.GONE);
            tvOldPrice.setVisibility(View.GONE);

        }

        float gamesPerRow = isTablet ? GAMES_PER_ROW_TABLET : GAMES_PER_ROW;

        // Example: if dp2px of the screen width is 1080 and dp2px(10) is 30, a phone card is 1080
        // / 2.1 − 30 ≈ 484 px wide and 484 × 0.9 ≈ 435 px tall. The image is then 326 px tall, the
        // lock overlay 326 minus dp2px(8), and the title 217 px.
        float width = (ViewUtil.dp2px((int)ViewUtil.getScreenWidth(getContext())) /gamesPerRow) - ViewUtil.dp2px(10);

        float imgGameSeparator = 0.75f;    // game image height will be 3/4 of height
        float titleSeparator = 0.5f;    // title height will be half of height
        float height = width * 0.9f;   // gameContainer height will be 9/10 of width

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)gameContainer.getLayoutParams();
        params.height = (int) height;
        params.width = (int) width;
        gameContainer.setLayoutParams(params);

        RelativeLayout.LayoutParams imgParams = (RelativeLayout.LayoutParams)  imgGame.getLayoutParams();
        imgParams.height = (int) (height * imgGameSeparator);
        imgGame.setLayoutParams(imgParams);

        RelativeLayout.LayoutParams tvParams = (RelativeLayout.LayoutParams)  tvLock.getLayoutParams();
        // The lock overlay is made 8 dp shorter than the game image.
        tvParams.height = imgParams.height - ViewUtil.dp2px(8);
        tvLock.setLayoutParams(tvParams);

        RelativeLayout.LayoutParams imgTitleParams = (RelativeLayout.LayoutParams)  imgTitle.getLayoutParams();
        imgTitleParams.height = (int) (height * titleSeparator);
        imgTitle.setLayoutParams(imgTitleParams);

        Drawable placeholderDrawable = null;
        Drawable placeholderDrawableTitle = null;
        // Placeholder drawables are only loaded for names present in THUMB_PLACEHOLDER.
        if(THUMB_PLACEHOLDER.containsKey(game.name)) {
            placeholderDrawable = getResources().getDrawable(THUMB_PLACEHOLDER.get(game.name).first, null);
            placeholderDrawableTitle = getResources().getDrawable(THUMB_PLACEHOLDER.get(game.name).second, null);
        }

        // DiskCacheStrategy.ALL makes Glide keep both the original download and the resized result
        // on disk.
        RequestBuilder<Drawable> requestBuilder = Glide.with(parent.getContext()).load(game.image).diskCacheStrategy(DiskCacheStrategy.ALL);
        if(placeholderDrawable != null) requestBuilder.placeholder(placeholderDrawable);
        requestBuilder.into(imgGame);

        RequestBuilder<Drawable> requestBuilderTitle = Glide.with(parent.getContext()).load(game.title_url).diskCacheStrategy(DiskCacheStrategy.ALL);
        if(placeholderDrawable != null) requestBuilderTitle.placeholder(placeholderDrawableTitle);
        requestBuilderTitle.into(imgTitle);

        // onClick and unlockGame read the GameVO back from this tag.
        itemView.setTag(game);
        itemView.setOnClickListener(this);
        return itemView;
    }

    /**
     * Time of the last accepted card click, in elapsedRealtime milliseconds.
     */
    private long mLastClickTimeGame = 0;
    @Override
    public void onClick(View v) {
        // Preventing multiple clicks, using threshold of 1 second
        if (SystemClock.elapsedRealtime() - mLastClickTimeGame < 1000){
            return;
        }
        mLastClickTimeGame = SystemClock.elapsedRealtime();

        GameDetailPopupFragment popup = GameDetailPopupFragment_.builder().gameName(((GameVO) v.getTag()).name).build();
        // The popup is added over drawer_layout rather than replacing it, and is pushed on the
        // back stack so Back removes it. commitAllowingStateLoss lets the commit go through even
        // after the activity state has been saved.
        getFragmentManager().beginTransaction().setCustomAnimations(R.anim.fadein, R.anim.fadeout, R.anim.fadein, R.anim.fadeout).add(R.id.drawer_layout, popup, "GameDetailPopupFragment").addToBackStack(null).commitAllowingStateLoss();
    }

    /**
     * Expects the name to be a key in gamesItemViews. It hides the lock and pricing views and sets
     * canPlay on the tagged GameVO, so later clicks and lookups see the game as unlocked.
     */
    public void unlockGame(String name) {
        View view = gamesItemViews.get(name);
        FontTextView tvLock = (FontTextView) view.findViewById(R.id.tv_lock);
        FontTextView tvPrice = (FontTextView) view.findViewById(R.id.tv_price);
        ImageView imgCornerImage = (ImageView) view.findViewById(R.id.iv_corner_image);
        ImageView imgEmoji = (ImageView) view.findViewById(R.id.iv_emoji);
        TextView tvOldPrice = (TextView) view.findViewById(R.id.tv_old_price);
        tvLock.setVisibility(View.GONE);
        tvPrice.setVisibility(View.GONE);
        imgCornerImage.setVisibility(View.GONE);
        imgEmoji.setVisibility(View.GONE);
        tvOldPrice.setVisibility(View.GONE);
        GameVO game = (GameVO)view.getTag();
        game.canPlay = true;
        view.setTag(game);

        // Refreshes the offline library's top indicators after the unlock.
        OfflineLib.getOfflineLib(getContext()).updateTopIndicators();
    }

    /**
     * Fetches the game list and, on HTTP 200 and while the fragment is still attached, saves it to
     * shared preferences on the UI thread. The cards on screen are not rebuilt, and failures are
     * not handled.
     */
    public void updateGames(){
        retrofitProvider.getGamesAPI().getGames().enqueue(new Callback<SystemResponse<List<GameVO>>>() {
            @Override
            public void onResponse(final Response<SystemResponse<List<GameVO>>> response, Retrofit retrofit) {
                if(response.code() == 200) {
                    Activity activity = getActivity();
                    if(activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                SharedPreferencesUtil.saveGames(response.body().response, getContext());
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {

            }
        });
    }

    /**
     * Read only in init, so it must be set before the views are bound for the slide-in to run.
     */
    boolean animateGamesCategories;

    /**
     * Every animator starts at once, but durations are staggered as x × 300 + 1000 ms (1000, 1300,
     * 1600, …), so lower categories arrive later. Each frame writes the animated margin into the
     * same params object and sets it again so the layout updates.
     */
    public void showGamesCategories() {
        for(int x=0; x<viewList.size(); x++) {

            final LinearLayout llLabelCategory = (LinearLayout) viewList.get(x).findViewById(R.id.ll_label_category);
            final LinearLayout.LayoutParams llLabelCategoryParams = (LinearLayout.LayoutParams)llLabelCategory.getLayoutParams();
            llLabelCategoryParams.topMargin = ViewUtil.dp2px((int)ViewUtil.getScreenHeight(getContext()));
            llLabelCategory.setLayoutParams(llLabelCategoryParams);

            ValueAnimator valueAnimator = ValueAnimator.ofFloat(llLabelCategoryParams.topMargin, 0f);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    float animatedValue = (float) valueAnimator.getAnimatedValue();
                    llLabelCategoryParams.topMargin = (int)animatedValue;
                    llLabelCategory.setLayoutParams(llLabelCategoryParams);
                }
            });
            valueAnimator.setDuration(x*300 + 1000);
            valueAnimator.start();
        }
    }

    /**
     * For an unknown name, returns the main scroll view's local visible rectangle. Otherwise it
     * asks the card for focus and returns the card's global visible rectangle.
     */
    public Rect bringGameToFront(String gameName) {
        Rect rectVisibility = new Rect();
        Rect rectFinal = new Rect();
        View gameView = gamesItemViews.get(gameName);
        if(gameView == null) {
            svMainScroll.getLocalVisibleRect(rectFinal);
            return rectFinal;
        }

        gameView.requestFocus();
        gameView.getGlobalVisibleRect(rectVisibility);
        gameView.getGlobalVisibleRect(rectFinal);
        return rectFinal;
    }

    /**
     * Walks up the parents of the card registered under gameName and returns the first
     * HorizontalScrollView found, which is that category's row. Returns null when the name is
     * unknown or no such ancestor exists.
     */
    public HorizontalScrollView getGameCategoryScrollView(String gameName) {
        View view = gamesItemViews.get(gameName);
        while (view != null) {
            view = (View) view.getParent();
            if(view instanceof HorizontalScrollView) {
                return (HorizontalScrollView)view;
            }
        }
        return null;
    }
}
