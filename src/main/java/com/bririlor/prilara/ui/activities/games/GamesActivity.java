/*
 * Hosts the main game hub: a five-page view pager (games, duels, missions, profile stats, store)
 * driven by a custom bottom nav bar, plus a top bar for neurons, lives and the avatar, with
 * popups, tooltips, ads and in-app purchases layered on top. init wires the nav items to
 * onCheckedChange, picks the first tab from a saved notification path or the launch extra, binds
 * the billing service and starts either the first-session tutorial or the campaign popup. Each tab
 * change runs through onCheckedChange and contentRender, which move the pager and record
 * tabNumber; pager page changes click the matching nav item. Popups share the single flPopup
 * container, so each caller shows it, fills it with replace and hides it again when the popup is
 * dismissed.
 */
package com.bririlor.prilara.ui.activities.games;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.android.vending.billing.IInAppBillingService;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.bririlor.prilara.R;
import com.bririlor.prilara.Service.BackgroundGameLoading;
import com.bririlor.prilara.Service.OfflineLib;
import com.bririlor.prilara.api.local.ProfileManager;
import com.bririlor.prilara.api.vo.SystemResponse;
import com.bririlor.prilara.api.vo.campaign.CampaignVO;
import com.bririlor.prilara.api.vo.games.GameVO;
import com.bririlor.prilara.api.vo.profile.LivesStatusVO;
import com.bririlor.prilara.api.vo.profile.LivesUpdateVO;
import com.bririlor.prilara.api.vo.profile.UserVO;
import com.bririlor.prilara.api.vo.store.PurchaseDataVO;
import com.bririlor.prilara.api.vo.store.PurchaseReceiptVO;
import com.bririlor.prilara.api.vo.store.PurchaseValidationRequestVO;
import com.bririlor.prilara.api.vo.store.PurchaseValidationResponseVO;
import com.bririlor.prilara.ui.activities.account.ProfilePopupActivity_;
import com.bririlor.prilara.ui.activities.account.SettingsPopupActivity_;
import com.bririlor.prilara.ui.base.BaseLoginActivity;
import com.bririlor.prilara.ui.fragments.Challenge.ResultDuelsPopupFragment;
import com.bririlor.prilara.ui.fragments.Challenge.ResultDuelsPopupFragment_;
import com.bririlor.prilara.ui.fragments.account.CampaignPopupFragment;
import com.bririlor.prilara.ui.fragments.account.CampaignPopupFragment_;
import com.bririlor.prilara.ui.fragments.account.OfflinePopupFragment;
import com.bririlor.prilara.ui.fragments.account.OfflinePopupFragment_;
import com.bririlor.prilara.ui.fragments.popups.PopupTutorialFirstNeuronsFragment;
import com.bririlor.prilara.ui.fragments.popups.PopupTutorialFirstNeuronsFragment_;
import com.bririlor.prilara.ui.fragments.popups.RateUsCommentPopupFragment;
import com.bririlor.prilara.ui.fragments.popups.RateUsCommentPopupFragment_;
import com.bririlor.prilara.ui.fragments.popups.RateUsPopupFragment;
import com.bririlor.prilara.ui.fragments.popups.RateUsPopupFragment_;
import com.bririlor.prilara.ui.fragments.popups.TooltipDefaultFragment;
import com.bririlor.prilara.ui.fragments.popups.TooltipDefaultFragment_;
import com.bririlor.prilara.ui.fragments.popups.UsernamePopupFragment;
import com.bririlor.prilara.ui.fragments.popups.UsernamePopupFragment_;
import com.bririlor.prilara.ui.views.CheckableLinearLayout;
import com.bririlor.prilara.ui.views.CustomViewPager;
import com.bririlor.prilara.ui.views.NavbarPageIndicator;
import com.bririlor.prilara.ui.views.TabsPagerAdapter;
import com.bririlor.prilara.utils.CommonUtil;
import com.bririlor.prilara.utils.SharedPreferencesUtil;
import com.bririlor.prilara.utils.ViewUtil;
import com.bririlor.prilara.utils.ads.AdsManager;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import io.sentry.Sentry;
import io.sentry.event.BreadcrumbBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

@EActivity
public class GamesActivity extends BaseLoginActivity implements CheckableLinearLayout.OnCheckedChangeListener, ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Launch-extra values for gameActivityTab; they match pager positions 0 to 2, while profile
     * (3) and store (4) have no constant here.
     */
    public static final int GAMES_TAB_GAMES = 0;
    public static final int GAMES_TAB_DUELS = 1;
    public static final int GAMES_TAB_MISSIONS = 2;

    /**
     * Request code for the billing buy intent; onActivityResult routes results carrying this code
     * to purchase validation.
     */
    private final int REQUEST_CODE = 10000;
    /**
     * While true, onCheckedChange records the requested tab but does not switch pages; it is set
     * during the first-session tutorial and cleared by gamesTutorialFinished once the saved step
     * reaches 10.
     */
    boolean blockMenuBar;

    /**
     * Created lazily by startLoading and kept for the activity's life, so every background game
     * load started here stays referenced.
     */
    private List<BackgroundGameLoading> backgroundGameLoadingList;


    @ViewById
    LinearLayout llTopBar;

    @ViewById
    FrameLayout flBlocker;

    @ViewById
    FrameLayout flNotificationChallenges;


    @ViewById
    FrameLayout flPopup;

    @ViewById
    ImageView ivIconNeuronas;

    @ViewById
    ImageView ivIconLives;

    @ViewById
    NavbarPageIndicator pageIndicator;

    @ViewById
    TextView tvNeuronas;

    @ViewById
    TextView tvTimerLives;

    @ViewById
    TextView tvLives;

    @ViewById
    ImageView ivProfile;

    // nav bar

    @ViewById
    CheckableLinearLayout llYou;

    @ViewById
    CheckableLinearLayout llChallenges;

    @ViewById
    CheckableLinearLayout llMissions;

    @ViewById
    CheckableLinearLayout llGames;

    @ViewById
    CheckableLinearLayout llStore;

    @ViewById
    ImageView ivDuels;

    @ViewById
    CustomViewPager vpContent;

    @ViewById
    DrawerLayout drawerLayout;
    TabsPagerAdapter myAdapter;

    String userAvatar;

    /**
     * Last tab passed to onCheckedChange, even when blockMenuBar prevented the switch;
     * openViewPath and updateNotifications compare it with llChallenges.
     */
    CheckableLinearLayout checkedView;

    AdsManager mAdsManager;

    String userId;

    private FirebaseAnalytics mFirebaseAnalytics;


    /**
     * Mirrors the pager page chosen in contentRender (0 games up to 4 store); the game helpers
     * near the end only forward to the adapter when it is 0.
     */
    int tabNumber;


    /**
     * Filled from the launching intent when present; an int field, so without the extra it stays
     * 0, the games tab.
     */
    @Extra
    int gameActivityTab;

    @Extra
    int lastMissionLevelPlayed;

    /**
     * Cleared when the games or profile tab is rendered.
     */
    boolean animateGamesView = true;
    boolean animatePerformanceView = true;

    /**
     * Set once the store tab has been rendered.
     */
    boolean storeIsLoaded = false;

    /**
     * Remote billing interface; null until onServiceConnected fires and again after a disconnect,
     * so billing calls must check it.
     */
    IInAppBillingService mService;

    /**
     * Keeps mService in step with the billing service binding started in init and released in
     * onDestroy.
     */
    ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name,
                                       IBinder service) {
            mService = IInAppBillingService.Stub.asInterface(service);
        }
    };



    /**
     * Setup order matters: listeners are attached before resetTabs and openViewPath so that later
     * tab changes reach onCheckedChange, and OfflineLib is initialised with the top-bar text views
     * before any code calls updateTopIndicators.
     */
    @SuppressLint("NewApi")
    @AfterViews
    @Override
    public void init() {

        super.init();

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());

        llYou.setOnCheckedChangeListener(this);
        llChallenges.setOnCheckedChangeListener(this);
        llMissions.setOnCheckedChangeListener(this);
        llGames.setOnCheckedChangeListener(this);
        llStore.setOnCheckedChangeListener(this);

        resetTabs();

        ViewTreeObserver viewTree = llGames.getViewTreeObserver();

        viewTree.addOnGlobalLayoutListener(this);

        // update tab
        Handler handler = new Handler();
        // Runs 300 ms after init returns, after openViewPath has already picked a tab; this pick
        // replaces it unless blockMenuBar is set or the requested tab is already checked. A
        // gameActivityTab value outside 0 to 2 changes nothing.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (gameActivityTab == GamesActivity.GAMES_TAB_GAMES) {
                    onCheckedChange(llGames);
                } else if (gameActivityTab == GamesActivity.GAMES_TAB_DUELS) {
                    onCheckedChange(llChallenges);
                } else if (gameActivityTab == GamesActivity.GAMES_TAB_MISSIONS) {
                    onCheckedChange(llMissions);
                }
            }
        }, 300);

        // init queue events library
        OfflineLib.getOfflineLib(getApplicationContext(), tvNeuronas, tvTimerLives, tvLives, retrofitProvider);

        // open page
        openViewPath(true);

        // Binds the in-app billing service by explicit package; mService stays null until the
        // connection callback arrives, and buyItemPlayStore returns early until then.
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        bindService(serviceIntent, mServiceConn, BIND_AUTO_CREATE);


        updateNotifications();

        initViewPager(gameActivityTab);

        // A saved tutorial step below 10 means the first session is unfinished: the tutorial
        // routine runs and tabs are frozen; otherwise the campaign popup may open instead. The
        // tutorial's dismiss handler opens the campaign later.
        if(SharedPreferencesUtil.loadGamesTutorialStep(getApplicationContext()) < 10){
            executeFirstSessionRoutine();
            blockMenuBar = true;
        }else{
            openCampaign();
        }

        /*             SHOW ADS               */


        mAdsManager = AdsManager.getAdsManager(retrofitProvider, getApplicationContext());

        UserVO user = SharedPreferencesUtil.loadUser(getApplicationContext());

        // The avatar is loaded only for a stored user with an id; userAvatar is not set here, so
        // the first onResume reloads the avatar when the user has one.
        if (user != null && user.id != null) {
            ProfileManager.loadProfile(getApplicationContext(), user.avatar , ivProfile, true, true);
            this.userId = user.id;
        }
        mFirebaseAnalytics.setCurrentScreen(this, "games_view", GamesActivity_.class.getSimpleName());

    }

    /**
     * Builds the pager with all five pages kept alive (offscreen limit 5) and swiping disabled;
     * the indicator starts on initialPage and later flips swiping per page.
     */
    public void initViewPager(int initialPage){
        vpContent.setOffscreenPageLimit(5);
        myAdapter = new TabsPagerAdapter(lastMissionLevelPlayed, getSupportFragmentManager(), this);
        vpContent.setAdapter(myAdapter);
        pageIndicator.setViewPager(vpContent, initialPage);
        vpContent.setPagingEnabled(false);


        pageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Page positions map 0 games, 1 duels, 2 missions, 3 profile, 4 store. Swiping is
                // enabled on every page except 0, and each case clicks the matching nav item and
                // tells the adapter which fragment became visible.
                switch (position) {
                    case 0:
                        vpContent.setPagingEnabled(false);
                        llGames.performClick();
                        myAdapter.onGamesFragmentSelected();
                        break;
                    case 1:
                        vpContent.setPagingEnabled(true);
                        llChallenges.performClick();
                        myAdapter.onDuelsFragmentSelected();

                        break;
                    case 2:
                        vpContent.setPagingEnabled(true);
                        llMissions.performClick();
                        myAdapter.onMissionsFragmentSelected();

                        break;
                    case 3:
                        vpContent.setPagingEnabled(true);
                        llYou.performClick();
                        myAdapter.onPerformanceFragmentSelected();

                        break;
                    case 4:
                        vpContent.setPagingEnabled(true);
                        llStore.performClick();
                        myAdapter.onStoreFragmentSelected();

                        break;

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Shows the campaign popup at most once per campaign: only when a stored campaign is active
     * and its id, taken from the settings for the app's language code, is not yet in the saved
     * list of displayed campaign popups.
     */
    public void openCampaign() {
        CampaignVO campaign = SharedPreferencesUtil.loadCampaign(getApplicationContext());

        if(campaign != null && campaign.active) {
            List<String> campPopups = SharedPreferencesUtil.loadPopupCampaignDisplayed(getApplicationContext());
            boolean exist = campPopups.contains(campaign.getSettings(getString(R.string.util_laguange_code)).campaign.id);
            if(!exist) {
                CampaignPopupFragment fragment = CampaignPopupFragment_.builder().build();
                // Added over the whole content view and put on the back stack, so onBackPressed
                // removes it with popBackStack.
                getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(
                                R.anim.fadein, R.anim.fadeout,
                                R.anim.fadein, R.anim.fadeout)
                        .add(android.R.id.content, fragment, "CampaignPopupFragment")
                        .addToBackStack(null)
                        .commit();
            }

        }
    }

    /**
     * Routes to the tab named by a saved view path, usually left by a notification. showPopup
     * true, as from init, shows the duel result popup for history result paths; false acts on an
     * already open screen by triggering the challenges fragment's notification action instead.
     */
    public void openViewPath(boolean showPopup) {

        if (SharedPreferencesUtil.loadViewPath(getApplicationContext()) != null) {

            String path = SharedPreferencesUtil.loadViewPath(getApplicationContext());

            Log.i("PRILARA", "PRILARA_NOTIFICATION_GAME_ACTIVITY: path: " + path);

            // Duel and store paths are cleared after use so the same path does not redirect again
            // on a later call.
            if (path.equals("/duels_view") || path.equals("/friends_duels_view")) {
                onCheckedChange(llChallenges);
                SharedPreferencesUtil.saveViewPath(getApplicationContext(), null);
            }

            else if (path.equals("/store_view")) {

                onCheckedChange(llStore);
                SharedPreferencesUtil.saveViewPath(getApplicationContext(), null);

            }

            else if (
                    path.equals("/historic_duels_view_friend_won")
                            || path.equals("/historic_duels_view_friend_lost")
                            || path.equals("/historic_duels_view_friend_tied")
            ) {
                // Unlike the branches above, the history result branches leave the saved path in
                // place.
                if (showPopup) {
                    onCheckedChange(llChallenges);


                    ResultDuelsPopupFragment fragment = ResultDuelsPopupFragment_.builder().path(path).build();
                    getSupportFragmentManager().beginTransaction()
                            .setCustomAnimations(
                                    R.anim.fadein, R.anim.fadeout,
                                    R.anim.fadein, R.anim.fadeout)
                            .add(android.R.id.content, fragment, "ResultDuelsPopupFragment")
                            .addToBackStack(null)
                            .commit();
                }


                else {
                    // If the duels tab is already checked, onCheckedChange would do nothing, so
                    // the action runs directly; otherwise the tab is switched first and the action
                    // runs after.
                    if (this.checkedView == llChallenges) {
                        myAdapter.runNotificationActionOnChallangesFragment();
                    } else {
                        onCheckedChange(llChallenges);
                        myAdapter.runNotificationActionOnChallangesFragment();
                    }
                }
            }

            else if (
                    path.equals("/historic_duels_view_normal_won")
                            || path.equals("/historic_duels_view_normal_lost")
                            || path.equals("/historic_duels_view_normal_tied")
            ) {

                if (showPopup) {
                    onCheckedChange(llChallenges);

                    ResultDuelsPopupFragment fragment = ResultDuelsPopupFragment_.builder().path(path).build();
                    getSupportFragmentManager().beginTransaction()
                            .setCustomAnimations(
                                    R.anim.fadein, R.anim.fadeout,
                                    R.anim.fadein, R.anim.fadeout)
                            .add(android.R.id.content, fragment, "ResultDuelsPopupFragment")
                            .addToBackStack(null)
                            .commit();
                } else {
                    if (this.checkedView == llChallenges) {
                        myAdapter.runNotificationActionOnChallangesFragment();
                    } else {
                        onCheckedChange(llChallenges);
                        myAdapter.runNotificationActionOnChallangesFragment();
                    }
                }
            }


            else if (
                    path.equals("/historic_duels_view")
                            || path.equals("/historic_duels_view_friend")
                            || path.equals("/historic_duels_view_normal")
            ) {
                // Plain history paths only open the duels tab; no popup is shown and the path is
                // not cleared.
                onCheckedChange(llChallenges);
            }


            else{
                // Any unknown path falls back to the games tab and stays saved.
                onCheckedChange(llGames);
            }


        } else {
            onCheckedChange(llGames);
        }

    }

    /**
     * Switches only when the menu bar is not blocked and the tab is not already checked, so
     * repeated clicks on the current tab and clicks during the tutorial do not re-render. For
     * example, clicking llStore while on games clears all five items, checks llStore and renders
     * page 4.
     */
    @Override
    public void onCheckedChange(CheckableLinearLayout checkedView) {
        this.checkedView = checkedView;
        if (!blockMenuBar && !checkedView.isChecked()) {
            resetTabs();
            checkedView.setChecked(true);
            contentRender(checkedView);
        }
    }

    /**
     * Disables the nav items for 300 ms to absorb quick double taps, then moves the pager and logs
     * the screen name to analytics.
     */
    private void contentRender(CheckableLinearLayout v) {
        blockNavbarUI(true);
        // The queued-events push inside this runnable runs only from the offline popup's callback;
        // when the device is online isOnline returns true without running it, and the page switch
        // below happens either way.
        isOnline(() -> {
            OfflineLib.getOfflineLib(getApplicationContext())
                    .pushQueueEvents(() -> {
                        try {
                            // Flags progress for reload before the missions fragment is refreshed;
                            // any exception is sent to Sentry instead of escaping the queue
                            // callback.
                            SharedPreferencesUtil.saveShouldReloadProgress(true, getApplicationContext());
                            myAdapter.onMissionsFragmentSelected();
                        } catch (Exception e) {
                            Sentry.capture(e);
                        }
                    });

        });
        switch (v.getId()) {
            case R.id.ll_you:
                vpContent.setCurrentItem(3);
                animatePerformanceView = false;
                tabNumber = 3;
                mFirebaseAnalytics.setCurrentScreen(this, "performance_view", GamesActivity_.class.getSimpleName());
                break;

            case R.id.ll_challenges:
                vpContent.setCurrentItem(1);
                tabNumber = 1;
                mFirebaseAnalytics.setCurrentScreen(this, "duels_view", GamesActivity_.class.getSimpleName());
                break;

            case R.id.ll_missions:
                vpContent.setCurrentItem(2);
                tabNumber = 2;
                mFirebaseAnalytics.setCurrentScreen(this, "missions_view", GamesActivity_.class.getSimpleName());
                break;

            case R.id.ll_games:
                vpContent.setCurrentItem(0);
                animateGamesView = false;
                tabNumber = 0;
                mFirebaseAnalytics.setCurrentScreen(this, "games_view", GamesActivity_.class.getSimpleName());
                break;

            case R.id.ll_store:
                vpContent.setCurrentItem(4);
                tabNumber = 4;
                storeIsLoaded = true;
                mFirebaseAnalytics.setCurrentScreen(this, "store_view", GamesActivity_.class.getSimpleName());
                break;



        }

    }

    /**
     * Refreshes adapter pages and top indicators, reloads the avatar if the stored user changed,
     * then decides on at most one popup per resume; the more-lives ad is checked separately and
     * can show in the same pass.
     */
    @Override
    public void onResume() {
        super.onResume();

        if(myAdapter != null){
            myAdapter.onResume();
        }
        // refresh top indicators
        OfflineLib.getOfflineLib(getApplicationContext()).updateTopIndicators();

        Handler handler = new Handler();
        // Delay of 300 ms lets the screen settle before the blocker set in onPause is removed.
        handler.postDelayed(() -> runOnUiThread(() -> flBlocker.setVisibility(View.GONE)), 300);

        UserVO user = SharedPreferencesUtil.loadUser(getApplicationContext());

        if (user != null && user.id != null){
            // Reloads the avatar only when it changed or a different user is signed in, avoiding
            // an image reload on every resume.
            if((user.avatar != null && !user.avatar.equals(userAvatar)) || !user.id.equals(this.userId)){
               ProfileManager.loadProfile(getApplicationContext(), user.avatar , ivProfile, true, true);
                this.userId = user.id;
                userAvatar = user.avatar;
            }

        }


        boolean showPlusLives = SharedPreferencesUtil.loadDisplayMoreLivesAd(getApplicationContext());

        int gamesPlayed = SharedPreferencesUtil.loadGamesPlayed(getApplicationContext());

        int rateUsPopup = SharedPreferencesUtil.loadRateUsPopupShow(getApplicationContext());
        int usernamePopup = SharedPreferencesUtil.loadUsernamePopup(getApplicationContext());
        int gamesCanceledInRow = SharedPreferencesUtil.loadGamesCanceledInRow(getApplicationContext());

        // check if crash report was already displayed
        boolean crashReportWasDisplayed = SharedPreferencesUtil.loadCrashReportWasDisplayed(getApplicationContext());


        // Rate-us popup: with its counter at 0 it shows once 3 games are played, with the counter
        // at 1 once 6 are played; other counter values never match here.
        if ((gamesPlayed >= 3 && rateUsPopup == 0) || (gamesPlayed >= 6 && rateUsPopup == 1)) {
            RateUsPopupFragment fragment = RateUsPopupFragment_.builder().build();

            try {
                flPopup.setVisibility(View.VISIBLE);
                this.replace(R.id.fl_popup, fragment);
            } catch (Exception e) {
                Sentry.capture(e);
            }
        }

        else if (user != null && !user.registeredUser  &&
                ((gamesPlayed >= 2 && usernamePopup == 0) ||
                        (gamesPlayed == (3 + 4 * usernamePopup) && usernamePopup >= 1 && usernamePopup < 10)
                )) {
            UsernamePopupFragment fragment = UsernamePopupFragment_.builder().build();
            try {
                flPopup.setVisibility(View.VISIBLE);
                this.replace(R.id.fl_popup, fragment);
            } catch (Exception e) {
                Sentry.capture(e);
            }
        }

        else if (crashReportWasDisplayed != true && gamesCanceledInRow >= 3) {
            RateUsCommentPopupFragment fragment = RateUsCommentPopupFragment_.builder().isCrashReport(true).build();
            try {

                flPopup.setVisibility(View.VISIBLE);
                this.replace(R.id.fl_popup, fragment);
                SharedPreferencesUtil.saveCrashReportWasDisplayed(getApplicationContext());
            } catch (Exception e) {
                Sentry.capture(e);
            }

        }


        // The flag is cleared before the ad is shown so the ad is offered once per request.
        if(showPlusLives){
            SharedPreferencesUtil.saveDisplayMoreLivesAd(false, getApplicationContext());
            displayMoreLivesAd();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        flBlocker.setVisibility(View.VISIBLE);
    }

    /**
     * Closes the end drawer if open and pops the top fragment; super is not called, so back never
     * finishes the activity through this method.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
            drawerLayout.closeDrawer(GravityCompat.END);
        }
        getSupportFragmentManager().popBackStack();

        showFullScreen();
    }


    /**
     * Unchecks every nav item so exactly one is checked after onCheckedChange sets the chosen one.
     */
    private void resetTabs() {
        this.llYou.setChecked(false);
        this.llChallenges.setChecked(false);
        this.llMissions.setChecked(false);
        this.llGames.setChecked(false);
        this.llStore.setChecked(false);


    }

    /**
     * onClickListeners
     **/


    @Click
    public void onClickSettings() {
        SettingsPopupActivity_.intent(this).start();
        overridePendingTransition(R.anim.fadein_fast, R.anim.fadeout_fast);

    }


    /**
     * Pending or new-history duel flags switch the duels icon to the larger animated crown;
     * otherwise it returns to the static icon at static size, with no top margin while the duels
     * tab is selected.
     */
    public void updateNotifications() {
        boolean hasPendingNotifications = SharedPreferencesUtil.loadHasNewPendingDuel(getApplicationContext());
        boolean hasHistoryNotifications = SharedPreferencesUtil.loadHasNewHistoryDuel(getApplicationContext());

        if (hasPendingNotifications || hasHistoryNotifications) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivDuels.getLayoutParams();
            layoutParams.width = (int) getResources().getDimension(R.dimen.nav_bar_iv_duels_animated_height);
            layoutParams.height = (int) getResources().getDimension(R.dimen.nav_bar_iv_duels_animated_height);

            if(this.checkedView == llChallenges){
                layoutParams.topMargin = 0;
            }
            layoutParams.topMargin = (int) getResources().getDimension(R.dimen.nav_bar_iv_duels_animated_top_margin);

            ivDuels.setLayoutParams(layoutParams);

            ivDuels.setBackground(getResources().getDrawable(R.drawable.animation_crown));
            AnimationDrawable anim = (AnimationDrawable) ivDuels.getBackground();
            anim.start();


        } else {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivDuels.getLayoutParams();
            layoutParams.width = (int) getResources().getDimension(R.dimen.nav_bar_iv_duels_static_height);
            layoutParams.height = (int) getResources().getDimension(R.dimen.nav_bar_iv_duels_static_height);
            layoutParams.topMargin = (int) getResources().getDimension(R.dimen.nav_bar_iv_duels_static_top_margin);
            if(this.checkedView == llChallenges){
                layoutParams.topMargin = 0;
            }


            ivDuels.setLayoutParams(layoutParams);


            // The crown drawable is set and stopped before the static icon replaces it.
            ivDuels.setBackground(getResources().getDrawable(R.drawable.animation_crown));

            AnimationDrawable anim = (AnimationDrawable) ivDuels.getBackground();
            anim.stop();

            ivDuels.setBackground(getResources().getDrawable(R.drawable.ic_duels));

        }

    }

    /**
     * Registered on llGames' view tree in init but has no body.
     */
    @Override
    public void onGlobalLayout() {
    }

    /**
     * Ads manager
     **/


    private void displayMoreLivesAd() {

        Sentry.getContext().recordBreadcrumb(
                new BreadcrumbBuilder().setMessage("display ads 3 more lives: from game button").build()
        );

        // Sets lives remaining to 3 on the server; on HTTP 200 it writes the returned lives status
        // into the stored user and refreshes the top bar on the UI thread. Failures are dropped
        // without a message.
        Runnable callback = () -> {
            LivesUpdateVO livesUpdate = new LivesUpdateVO();
            livesUpdate.livesCurrentlyRemaining = 3;
            retrofitProvider.getUserAPI().putLives(livesUpdate).enqueue(new Callback<SystemResponse<LivesStatusVO>>() {
                @Override
                public void onResponse(Response<SystemResponse<LivesStatusVO>> response, Retrofit retrofit) {
                    if (response.code() == 200) {
                        runOnUiThread(() -> {

                            UserVO user = SharedPreferencesUtil.loadUser(getApplicationContext());
                            user.livesStatus = response.body().response;

                            OfflineLib.getOfflineLib(getApplicationContext()).updateTopIndicators(user);
                        });
                    }
                }

                @Override
                public void onFailure(Throwable t) {

                }
            });
        };

        if (!mAdsManager.adsAreReady()) {
            callback.run();
        } else {
            mAdsManager.showAd(callback);
        }
    }


    /**
     * Posts to the main looper so Retrofit callbacks and other off-thread code can call it; the OK
     * button runs callback, which callers in this class pass as null.
     */
    @Override
    public void alertDialog(String title, String msg, DialogInterface.OnClickListener callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder alert = new AlertDialog.Builder(GamesActivity.this);
                alert.setTitle(title).setMessage(msg);
                alert.setPositiveButton(getResources().getString(android.R.string.ok), callback);
                AlertDialog alertDialog = alert.create();
                alertDialog.show();
            }
        });
    }

    /**
     * Opens the store by clicking its nav item, which goes through the same tab switching as a
     * user tap.
     */
    @Click
    public void onClickMoreLives() {

        this.llStore.performClick();

    }

    /**
     * Disables the nav items and schedules their re-enabling after time milliseconds; calling with
     * false enables them at once and schedules nothing. With the default of 300 ms, a call at t =
     * 0 re-enables the items at t = 300.
     */
    public void blockNavbarUI(boolean active){
        blockNavbarUI(active, 300);
    }

    public void blockNavbarUI(boolean active, int time){
        if(active){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    blockNavbarUI(false);

                }
            }, time);
        }

        llYou.setEnabled(!active);
        llChallenges.setEnabled(!active);
        llMissions.setEnabled(!active);
        llGames.setEnabled(!active);
        llStore.setEnabled(!active);
    }

    /**
     * Returns true at once when online and does not run cb. When offline it shows the offline
     * popup, returns false, and runs cb only after the popup's callback hides flPopup.
     */
    @Override
    public boolean isOnline(final Runnable cb){
        if(!CommonUtil.isOnline(getApplicationContext())){

            OfflinePopupFragment fragment = OfflinePopupFragment_.builder().build();
            fragment.callback = new Runnable() {
                @Override
                public void run() {
                    flPopup.setVisibility(View.GONE);
                    if(cb != null){
                        cb.run();
                    }
                }
            };

            this.replace(R.id.fl_popup, fragment);
            flPopup.setVisibility(View.VISIBLE);
            return false;
        }
        return true;

    }


    /**
     * Acts only when the saved tutorial step is exactly 2: it freezes the nav for 1.5 s and after
     * 1 s fades in the first-neurons popup with a balloon 70% of the screen width. Dismissing
     * saves step 10, unblocks the menu bar and opens the campaign.
     */
    public void executeFirstSessionRoutine() {
        if (SharedPreferencesUtil.loadGamesTutorialStep(getApplicationContext()) == 2) {

            blockNavbarUI(true, 1500);

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    float screenWidth = ViewUtil.dp2px(ViewUtil.getScreenWidth(getApplicationContext()));

                    PopupTutorialFirstNeuronsFragment fragment = PopupTutorialFirstNeuronsFragment_.builder()
                            .balloonWidth((int) (0.7f * screenWidth)).build();

                    flPopup.setAlpha(0);
                    flPopup.setVisibility(View.VISIBLE);

                    flPopup.animate().alpha(1).setDuration(300);

                    fragment.dismiss = new Runnable() {
                        @Override
                        public void run() {
                            // Fade-out ends by hiding the container and restoring alpha to 1, so
                            // popups shown later without their own fade are not left invisible.
                            flPopup.animate().alpha(0).setDuration(300).setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);

                                    flPopup.setVisibility(View.GONE);
                                    flPopup.setAlpha(1);

                                }
                            });


                            SharedPreferencesUtil.saveGamesTutorialStep(getApplicationContext(), 10);
                            gamesTutorialFinished();
                            openCampaign();
                        }
                    };

                    flPopup.setVisibility(View.VISIBLE);
                    // An IllegalStateException from the fragment replace is dropped.
                    try{
                        GamesActivity.this.replace(R.id.fl_popup, fragment);
                    }catch(java.lang.IllegalStateException e){

                    }

                }
            }, 1000);

        }
    }



    public void closeFlPopup(){
        flPopup.setVisibility(View.GONE);
    }


    /**
     * Only the games page can answer; on any other tab this returns null, and callers must handle
     * that.
     */
    public Rect bringGameToFront(String gameId) {
        if (this.tabNumber == 0) {
            return myAdapter.bringGameToFront(gameId);
        }

        return null;
    }

    public View getViewGameItem(ViewGroup vgGame, GameVO item) {
        if (this.tabNumber == 0) {
            return myAdapter.getViewGameItem(vgGame, item);
        }

        return null;
    }

    /**
     * Background loading starts only when the adapter reports that the game was actually unlocked
     * on the games tab.
     */
    public void unlockGame(String gameId) {
        if (this.tabNumber == 0) {

            boolean isUnlocked = myAdapter.unlockGame(gameId);

            if(isUnlocked){
                // load game in background
                startLoading(gameId);
            }


        }

    }


    /**
     * Unblocks the menu bar only when the saved step is 10; the tutorial dismiss handler saves 10
     * just before calling this.
     */
    public void gamesTutorialFinished() {
        if (SharedPreferencesUtil.loadGamesTutorialStep(getApplicationContext()) == 10) {
            blockMenuBar = false;
        }
    }


    /**
     * Tooltips onClickListeners
     */

    @Click
    public void onClickTvNeuronas() {
        // Anchors the tooltip at the bottom-right corner of the neurons counter on screen. With a
        // screen width of 1000 px the balloon is 600 wide with a left margin of 1000 × 0.4 × 0.6 =
        // 240.
        Rect rect = new Rect();
        tvNeuronas.getGlobalVisibleRect(rect);

        float screenWidth = ViewUtil.dp2px(ViewUtil.getScreenWidth(getApplicationContext()));

        TooltipDefaultFragment f = TooltipDefaultFragment_.builder().tpPositionX(rect.right)
                .tpPositionY(rect.bottom)
                .balloonLeftMargin((int) (screenWidth*0.4f*0.6f))
                .balloonWidth((int) (0.6f*screenWidth))
                .textId(R.string.game_tooltip_neuronas).build();

        // Dismiss fades flPopup from 1 to 0 over 300 ms, then hides it and resets alpha to 1 for
        // the next popup.
        f.dismiss = new Runnable() {
            @Override
            public void run() {
                ValueAnimator valueAnimator = ValueAnimator.ofFloat(1f, 0);

                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float animatedValue = (float) animation.getAnimatedValue();
                        flPopup.setAlpha(animatedValue);
                    }
                });

                valueAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        flPopup.setVisibility(View.GONE);
                        flPopup.setAlpha(1);
                    }
                });

                valueAnimator.setDuration(300);
                valueAnimator.start();

            }
        };


        // The fragment is placed first, then the container is shown at alpha 0 and faded in over
        // 300 ms.
        this.replace(R.id.fl_popup, f);

        this.flPopup.setVisibility(View.VISIBLE);

        this.flPopup.setAlpha(0);


        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1f);

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (float) animation.getAnimatedValue();
                flPopup.setAlpha(animatedValue);
            }
        });

        valueAnimator.setDuration(300);
        valueAnimator.start();


    }

    /**
     * Same tooltip flow as the neurons one, anchored under the lives timer; the left margin is 0.4
     * × 0.9 of the screen width, for example 360 px on a 1000 px screen.
     */
    @Click
    public void onClickTvLives() {

        Rect rect = new Rect();
        tvTimerLives.getGlobalVisibleRect(rect);

        float screenWidth = ViewUtil.dp2px(ViewUtil.getScreenWidth(getApplicationContext()));

        TooltipDefaultFragment f = TooltipDefaultFragment_.builder().tpPositionX(rect.right)
                .tpPositionY(rect.bottom)
                .balloonLeftMargin((int) (screenWidth*0.4f*0.9f))
                .balloonWidth((int) (0.6f*screenWidth))
                .textId(R.string.game_tooltip_lives).build();

        f.dismiss = new Runnable() {
            @Override
            public void run() {
                ValueAnimator valueAnimator = ValueAnimator.ofFloat(1f, 0);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float animatedValue = (float) animation.getAnimatedValue();
                        flPopup.setAlpha(animatedValue);
                    }
                });

                valueAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        flPopup.setVisibility(View.GONE);
                        flPopup.setAlpha(1);
                    }
                });

                valueAnimator.setDuration(300);
                valueAnimator.start();
            }

        };

        this.replace(R.id.fl_popup, f);

        this.flPopup.setVisibility(View.VISIBLE);

        this.flPopup.setAlpha(0);


        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1f);

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (float) animation.getAnimatedValue();
                flPopup.setAlpha(animatedValue);
            }
        });

        valueAnimator.setDuration(300);
        valueAnimator.start();

    }

    @Click
    public void onClickProfile() {

        UserVO user = SharedPreferencesUtil.loadUser(getApplicationContext());

        // Registered users open the profile screen; others get a tooltip pointing at the
        // horizontal centre of the avatar, for example left 100 and right 180 give x = 140.
        // Assumes a stored user exists.
        if(user.registeredUser){
            ProfilePopupActivity_.intent(this).start();
            overridePendingTransition(R.anim.fadein_fast, R.anim.fadeout_fast);
        }else{
            Rect rect = new Rect();
            ivProfile.getGlobalVisibleRect(rect);

            float screenWidth = ViewUtil.dp2px(ViewUtil.getScreenWidth(getApplicationContext()));

            TooltipDefaultFragment f = TooltipDefaultFragment_.builder().tpPositionX(rect.left + (rect.right-rect.left)/2)
                    .tpPositionY(rect.bottom)
                    .balloonLeftMargin((int) (0.01f*screenWidth))
                    .balloonWidth((int) (screenWidth*0.6f))
                    .textId(R.string.game_tooltip_profile_connect).isProfile(true).build();

            f.dismiss = new Runnable() {
                @Override
                public void run() {
                    ValueAnimator valueAnimator = ValueAnimator.ofFloat(1f, 0);
                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float animatedValue = (float) animation.getAnimatedValue();
                            flPopup.setAlpha(animatedValue);
                        }
                    });

                    valueAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            flPopup.setVisibility(View.GONE);
                            flPopup.setAlpha(1);
                        }
                    });

                    valueAnimator.setDuration(300);
                    valueAnimator.start();
                }

            };

            GamesActivity.this.replace(R.id.fl_popup, f);

            GamesActivity.this.flPopup.setVisibility(View.VISIBLE);

            GamesActivity.this.flPopup.setAlpha(0);


            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1f);

            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float animatedValue = (float) animation.getAnimatedValue();
                    flPopup.setAlpha(animatedValue);
                }
            });

            valueAnimator.setDuration(300);
            valueAnimator.start();
        }
    }

    /**
     * Game loading routines
     */

    public void startLoading(String gameId) {
        // Each call starts a new loader and keeps it in the list; the list is created on first
        // use.
        BackgroundGameLoading game = new BackgroundGameLoading(getApplicationContext());
        game.loadGame(gameId);
        if (backgroundGameLoadingList == null) {
            backgroundGameLoadingList = new ArrayList<>();
        }
        backgroundGameLoadingList.add(game);
    }


    /**
     * Returns true after running the callback directly when no ad is ready; otherwise returns
     * whatever showAd reports.
     */
    public boolean showVideoAd(Runnable callback) {
        if (!mAdsManager.adsAreReady()) {
            callback.run();
            return true;
        } else {
            return mAdsManager.showAd(callback);
        }

    }

    /**
     * Requests a buy intent for skuId with the user id in the developer payload and launches it
     * for REQUEST_CODE; returns silently if the billing service is not yet bound. Error codes
     * become alert dialogs, and the already-owned code consumes owned items and retries.
     */
    public void buyItemPlayStore(String skuId) {

        String product_id = skuId;

        // Reads the stored user's id without a null check, so a user must be saved before any
        // purchase.
        String metadata = "{userId:'" + SharedPreferencesUtil.loadUser(getApplicationContext()).id + "'}";

        try {


            if (mService == null) {
                return;
            }
            Bundle buyIntentBundle = mService.getBuyIntent(3, "com.bririlor.prilara", product_id, "inapp", metadata);
            int response = (int) buyIntentBundle.get("RESPONSE_CODE");
            switch (response) {
                case 0: //success
                    try {
                        PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                        startIntentSenderForResult(pendingIntent.getIntentSender(),
                                REQUEST_CODE, new Intent(),

                                Integer.valueOf(0), Integer.valueOf(0),
                                Integer.valueOf(0));
                    } catch (IntentSender.SendIntentException e) {
                        Log.e("PRILARA", "exception", e);
                    }
                    break;
                case 1: //user canceled the purchase

                    break;
                case 7: //item already owned
                    consumeAllItens(product_id);

                    break;
                // Codes 5, 6 and 8 share the unexpected-error message, which includes the numeric
                // code.
                case 5:
                case 6:
                case 8:
                    alertDialog("Prilara", getApplicationContext().getString(R.string.store_message_unexpected_error, response), null);
                    break;

                case 4: //requested product is not available for purchase
                    alertDialog("Prilara", getApplicationContext().getString(R.string.store_message_unavailable_item, response), null);
                    break;
                // Codes 2 and 3 share the unavailable-service message with the code.
                case 2:
                case 3:
                    alertDialog("Prilara", getApplicationContext().getString(R.string.store_message_unavailable_service, response), null);
                    break;


            }
        } catch (RemoteException e) {
            Log.e("PRILARA", "exception", e);
        }
    }

    /**
     * Three routes: request code 1 with RESULT_OK goes to the base class; REQUEST_CODE handles a
     * purchase; anything else is forwarded to the pre-game and friends fragments when they are
     * found by tag.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 1 && resultCode == RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == REQUEST_CODE) {


            // Parses purchase data with a fixed date pattern without a zone; an absent response
            // code reads as 0.
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create();

            int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            final PurchaseDataVO purchaseDataJson = gson.fromJson(purchaseData, PurchaseDataVO.class);
            String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

            // The purchase is consumed before server validation, so it can be bought again even if
            // validation later fails; a successful validation refreshes the top-bar counters.
            if (responseCode == 0 && purchaseDataJson != null) {

                consumeItem(purchaseDataJson.purchaseToken);

                // Call the web service with purchase data in JSON format
                PurchaseReceiptVO purchaseReceipt = new PurchaseReceiptVO(dataSignature, purchaseData);
                PurchaseValidationRequestVO body = new PurchaseValidationRequestVO(purchaseReceipt);
                retrofitProvider.getStoreAPI().validateAndroidPurchase(purchaseDataJson.productId, body)
                        .enqueue(new Callback<SystemResponse<PurchaseValidationResponseVO>>() {
                            @Override
                            public void onResponse(Response<SystemResponse<PurchaseValidationResponseVO>> response, Retrofit retrofit) {
                                if (response != null && response.isSuccess() && response.code() == 200) {
                                    if (response.code() == 200) {
                                        OfflineLib.getOfflineLib(getApplicationContext()).updateTopIndicators();
                                    }

                                } else {
                                    if (response != null) {
                                        alertDialog("Prilara", getApplicationContext().getString(R.string.store_message_not_valid, response.code()), null);
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Throwable t) {
                                alertDialog("Prilara", getApplicationContext().getString(R.string.store_message_not_valid, "unknown"), null);

                            }
                        });
            } else {
                // Code 1, the cancel code per the buy flow above, shows nothing; every other
                // failure shows the unexpected-error alert with its code.
                if (responseCode != 1) {
                    alertDialog("Prilara", getApplicationContext().getString(R.string.store_message_unexpected_error, responseCode), null);
                }

            }


        } else {

            Fragment preGameFragment = getSupportFragmentManager().findFragmentByTag("preGameLockedFrgment");

            if (preGameFragment != null) {
                preGameFragment.onActivityResult(requestCode, resultCode, data);
            }

            Fragment friendsFragment = getSupportFragmentManager().findFragmentByTag("friendsFragment");

            if(friendsFragment != null){
                friendsFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }


    /**
     * Returns the service's response code, 0 when consumed, or -1 when the remote call throws.
     * Needs mService to be bound.
     */
    protected int consumeItem(String purchaseToken) {
        int response = -1;
        try {
            response = mService.consumePurchase(3, getPackageName(), purchaseToken);
            if (response == 0)
                Log.i("info", "Purchase consumed");
            else
                Log.i("info", "Purchase not consumed");
        } catch (RemoteException e) {
            Log.e("PRILARA", "exception", e);
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Consumes every owned in-app purchase the service lists, then calls buyItemPlayStore again
     * with the given id, so an already-owned reply leads to a fresh purchase attempt.
     */
    protected void consumeAllItens(String purchaseToken) {
        try {
            Bundle ownedItems = mService.getPurchases(3, getPackageName(), "inapp", null);
            ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            Gson gson = new Gson();
            for (String purchaseData : purchaseDataList) {
                PurchaseDataVO purchaseDataJson = gson.fromJson(purchaseData, PurchaseDataVO.class);
                consumeItem(purchaseDataJson.purchaseToken);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        buyItemPlayStore(purchaseToken);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clearing after super drops everything saved, including the state super stored, so a
        // recreated activity starts without restored fragment or view state.
        outState.clear();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Releases the drawer's drawable references through the base class, then unbinds billing;
        // mServiceConn is assigned at construction, so unbindService is always reached here.
        unbindDrawables(drawerLayout);


        if(mService != null || mServiceConn != null){
            unbindService(mServiceConn);
        }
    }

    /**
     * Overridden with an empty body, so this screen shows no update popup.
     */
    @Override
    public void showPleaseUpdatePopup() {
    }

}
