/*
 * Adds view binding, intent-extra reading, background dispatch and an intent builder on top of
 * GamesActivity. In onCreate it swaps in its own OnViewChangedNotifier, registers itself, gets the
 * RetrofitProvider_ instance and reads the two int extras, all before super.onCreate, and then
 * restores the previous notifier. Setting the content view fires that notifier, so onViewChanged
 * looks up every view field, attaches the click listeners and calls init() last. Three overridden
 * operations are handed to BackgroundExecutor, so their callers return at once. IntentBuilder_
 * writes extras under the same keys that injectExtras_ reads back.
 */
package com.bririlor.prilara.ui.activities.games;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.bririlor.prilara.R;
import com.bririlor.prilara.api.remote.RetrofitProvider_;
import com.bririlor.prilara.api.vo.store.StorePackageVO;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GamesActivity_ extends GamesActivity
        implements HasViews, OnViewChangedListener {

    /**
     * IntentBuilder_ writes these keys and injectExtras_ reads them, so changing one string breaks
     * the round trip.
     */
    public static final String GAME_ACTIVITY_TAB_EXTRA = "gameActivityTab";
    public static final String LAST_MISSION_LEVEL_PLAYED_EXTRA = "lastMissionLevelPlayed";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener in init_ adds the listener to whichever notifier is
        // current, so this swap must come first or the activity would never be told its layout was
        // set.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so retrofitProvider and both extras are set before the
        // parent's onCreate and before init() is reached.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts back the notifier that was current on entry, so views created later do not register
        // with this activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Goes through the overridden setContentView, which fires onViewChanged; the view fields
        // stay null until this line has run.
        setContentView(R.layout.activity_games);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked and takes its type from the assignment target, so a view of
        // another class fails at the caller and a missing id gives null.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        retrofitProvider = RetrofitProvider_.getInstance_(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each setContentView overload notifies only after super returns, so the ids are looked up
        // in the new hierarchy. Calling any overload again rebinds the fields, reattaches the
        // listeners and runs init() again.
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields come from the current layout. An id that is absent leaves its field null, and
        // each listener block below checks for that.
        llYou = hasViews.internalFindViewById(R.id.ll_you);
        llChallenges = hasViews.internalFindViewById(R.id.ll_challenges);
        llGames = hasViews.internalFindViewById(R.id.ll_games);
        llStore = hasViews.internalFindViewById(R.id.ll_store);
        llMissions = hasViews.internalFindViewById(R.id.ll_missions);
        tvNeuronas = hasViews.internalFindViewById(R.id.tv_neuronas);
        tvTimerLives = hasViews.internalFindViewById(R.id.tv_timer_lives);
        tvLives = hasViews.internalFindViewById(R.id.tv_lives);
        llTopBar = hasViews.internalFindViewById(R.id.ll_top_bar);
        drawerLayout = hasViews.internalFindViewById(R.id.drawer_layout);
        flNotificationChallenges = hasViews.internalFindViewById(R.id.fl_notification_challenges);
        flBlocker = hasViews.internalFindViewById(R.id.fl_blocker);
        flPopup = hasViews.internalFindViewById(R.id.fl_popup);
        ivIconNeuronas = hasViews.internalFindViewById(R.id.iv_icon_neuronas);
        ivIconLives = hasViews.internalFindViewById(R.id.iv_icon_lives);
        ivProfile = hasViews.internalFindViewById(R.id.iv_profile);
        ivDuels = hasViews.internalFindViewById(R.id.iv_duels);
        vpContent = hasViews.internalFindViewById(R.id.vp_content);
        pageIndicator = hasViews.internalFindViewById(R.id.page_indicator);
        View view_tv_back = hasViews.internalFindViewById(R.id.tv_back);
        View view_btn_settings = hasViews.internalFindViewById(R.id.btn_settings);
        View view_btn_plus_lives = hasViews.internalFindViewById(R.id.btn_plus_lives);
        View view_btn_plus_neuronas = hasViews.internalFindViewById(R.id.btn_plus_neuronas);
        {
            if (view_tv_back != null) {
                view_tv_back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        GamesActivity_.this.back();
                    }
                });
            }
        }
        {
            if (view_btn_settings != null) {
                view_btn_settings.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        GamesActivity_.this.onClickSettings();
                    }
                });
            }
        }
        {
            if (view_btn_plus_lives != null) {
                view_btn_plus_lives.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        GamesActivity_.this.onClickMoreLives();
                    }
                });
            }
        }
        {
            if (view_btn_plus_neuronas != null) {
                view_btn_plus_neuronas.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        GamesActivity_.this.onClickMoreLives();
                    }
                });
            }
        }
        {
            // The counter text and its icon share one handler, as do tvLives and tvTimerLives
            // below.
            if (tvNeuronas != null) {
                tvNeuronas.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        GamesActivity_.this.onClickTvNeuronas();
                    }
                });
            }
        }
        {
            if (ivIconNeuronas != null) {
                ivIconNeuronas.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        GamesActivity_.this.onClickTvNeuronas();
                    }
                });
            }
        }
        {
            if (tvLives != null) {
                tvLives.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        GamesActivity_.this.onClickTvLives();
                    }
                });
            }
        }
        {
            if (tvTimerLives != null) {
                tvTimerLives.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        GamesActivity_.this.onClickTvLives();
                    }
                });
            }
        }
        {
            if (ivProfile != null) {
                ivProfile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        GamesActivity_.this.onClickProfile();
                    }
                });
            }
        }
        // Runs last, so every field is assigned and every listener is attached before init() uses
        // them.
        init();
    }

    private void injectExtras_() {
        // getExtras() is null when the intent carries no extras at all. A key that is absent
        // leaves its field unchanged: an intent holding only gameActivityTab = 2 sets the tab to 2
        // and keeps lastMissionLevelPlayed.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(GAME_ACTIVITY_TAB_EXTRA)) {
                gameActivityTab = extras_.getInt(GAME_ACTIVITY_TAB_EXTRA, 0);
            }
            if (extras_.containsKey(LAST_MISSION_LEVEL_PLAYED_EXTRA)) {
                lastMissionLevelPlayed = extras_.getInt(LAST_MISSION_LEVEL_PLAYED_EXTRA, 0);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Reading the extras again lets a replacement intent update both fields. Nothing here runs
        // init() again.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    protected void updateGooglePlayItems(final List<StorePackageVO> googlePlayItems, final String playStoreId) {
        // The parent implementation runs on a BackgroundExecutor thread and this method returns at
        // once, so callers cannot assume the work has finished, and the parent code runs off the
        // UI thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    GamesActivity_.super.updateGooglePlayItems(googlePlayItems, playStoreId);
                } catch (Throwable e) {
                    // Errors go to the default uncaught-exception handler instead of being lost
                    // inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void startLoading(final String gameId) {
        // Dispatched the same way as updateGooglePlayItems, with gameId captured as final.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    GamesActivity_.super.startLoading(gameId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void buyItemPlayStore(final String itemId) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    GamesActivity_.super.buyItemPlayStore(itemId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<GamesActivity_.IntentBuilder_> {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, GamesActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity becomes the context, and that context is null if the
            // fragment is not attached.
            super(fragment.getActivity(), GamesActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // There are three routes. The fragment comes first, so the result reaches it. Next is
            // an Activity context, which also passes lastOptions. Otherwise a plain startActivity
            // is used, which drops requestCode and returns no result.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    Activity activity = ((Activity) context);
                    ActivityCompat.startActivityForResult(activity, intent, requestCode,lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * For example, gameActivityTab(1) makes injectExtras_ set gameActivityTab to 1 in the
         * started activity.
         */
        public IntentBuilder_ gameActivityTab(int gameActivityTab) {
            return super.extra(GAME_ACTIVITY_TAB_EXTRA, gameActivityTab);
        }

        public IntentBuilder_ lastMissionLevelPlayed(int lastMissionLevelPlayed) {
            return super.extra(LAST_MISSION_LEVEL_PLAYED_EXTRA, lastMissionLevelPlayed);
        }

    }

}
