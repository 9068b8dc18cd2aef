/*
 * Subclass of GameActivity that fills its fields from Intent extras, creates its RetrofitProvider
 * and inflates activity_game. It then binds the web view, the loading views and the click handlers
 * before calling init. Extras are read in init_ before super.onCreate and again whenever setIntent
 * replaces the intent, so the inherited fields follow the latest intent. The nested IntentBuilder_
 * writes those extras under the same key constants that injectExtras_ reads, and starts the
 * activity from a Context or a Fragment.
 */
package com.bririlor.prilara.ui.activities.games;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.bririlor.prilara.R;
import com.bririlor.prilara.api.local.MissionsParams;
import com.bririlor.prilara.api.remote.RetrofitProvider_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GameActivity_
    extends GameActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Extra keys shared by the builder setters and injectExtras_; renaming one changes both sides,
     * but intents built elsewhere with the literal string would then stop matching.
     */
    public final static String DUEL_ID_EXTRA = "duelId";

    public final static String GAME_NAME_EXTRA = "gameName";

    public final static String SHORTER_VERSION_EXTRA = "shorterVersion";

    public final static String PORTRAIT_EXTRA = "portrait";

    public final static String LOAD_FROM_ASSETS_EXTRA = "loadFromAssets";

    public final static String MISSIONS_PARAMS_EXTRA = "missionsParams";

    public final static String STARTING_LEVEL_EXTRA = "startingLevel";

    public final static String GAME_ACTIVITY_TAB_EXTRA = "gameActivityTab";

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @SuppressWarnings("unchecked")
    @Override
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    /**
     * Runs before super.onCreate, so the provider and all extras are set before the base class and
     * init see them.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        retrofitProvider = RetrofitProvider_.getInstance_(this);
        injectExtras_();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this activity's notifier so init_ registers on it, then restores the previous
        // one once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating the layout fires onViewChanged, which binds the views and ends with init.
        setContentView(R.layout.activity_game);
    }

    @Override
    public void setContentView(final int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, android.view.ViewGroup.LayoutParams layoutParams) {
        super.setContentView(view, layoutParams);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static GameActivity_.IntentBuilder_ intent(Context context) {
        return new GameActivity_.IntentBuilder_(context);
    }

    public static GameActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new GameActivity_.IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The lookups infer their type from the field, so a layout id that points at a view of a
        // different class fails with ClassCastException at the assignment.
        webView = hasViews.internalFindViewById(R.id.webView);
        tvSubtitle = hasViews.internalFindViewById(R.id.tv_subtitle);
        pgrInstall = hasViews.internalFindViewById(R.id.pgrInstall);
        btnCancel = hasViews.internalFindViewById(R.id.btn_cancel);
        rlLoading = hasViews.internalFindViewById(R.id.rl_loading);
        View view_tv_back = hasViews.internalFindViewById(R.id.tv_back);
        // Each listener is attached only if its view exists in the layout, so a missing id just
        // leaves that click unhandled.
        if (view_tv_back!= null) {
            view_tv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    back();
                }
            });
        }
        if (tvSubtitle!= null) {
            tvSubtitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickTvSubtitle();
                }
            });
        }
        if (btnCancel!= null) {
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickCancel();
                }
            });
        }
        // Called after all lookups so init can rely on the bound views.
        init();
    }

    /**
     * Only keys that are present overwrite their fields; absent keys, or a null extras bundle,
     * keep the previous values. For example, an intent that carries only gameName updates
     * gameName, while duelId keeps the value from the earlier intent.
     */
    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(DUEL_ID_EXTRA)) {
                duelId = extras_.getString(DUEL_ID_EXTRA);
            }
            if (extras_.containsKey(GAME_NAME_EXTRA)) {
                gameName = extras_.getString(GAME_NAME_EXTRA);
            }
            if (extras_.containsKey(SHORTER_VERSION_EXTRA)) {
                shorterVersion = extras_.getBoolean(SHORTER_VERSION_EXTRA);
            }
            if (extras_.containsKey(PORTRAIT_EXTRA)) {
                portrait = extras_.getBoolean(PORTRAIT_EXTRA);
            }
            if (extras_.containsKey(LOAD_FROM_ASSETS_EXTRA)) {
                loadFromAssets = extras_.getBoolean(LOAD_FROM_ASSETS_EXTRA);
            }
            if (extras_.containsKey(MISSIONS_PARAMS_EXTRA)) {
                // The cast expects the value stored as a Serializable MissionsParams, which is how
                // the builder's missionsParams setter stores it.
                missionsParams = ((MissionsParams) extras_.getSerializable(MISSIONS_PARAMS_EXTRA));
            }
            if (extras_.containsKey(STARTING_LEVEL_EXTRA)) {
                // getInt returns 0 if the key holds a value of another type.
                startingLevel = extras_.getInt(STARTING_LEVEL_EXTRA);
            }
            if (extras_.containsKey(GAME_ACTIVITY_TAB_EXTRA)) {
                gameActivityTab = extras_.getInt(GAME_ACTIVITY_TAB_EXTRA);
            }
        }
    }

    /**
     * Re-injects after the base class stores the new intent, because injectExtras_ reads
     * getIntent().
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<GameActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, GameActivity_.class);
        }

        /**
         * Uses the fragment's host activity as the context and keeps the fragment so results are
         * delivered to it.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), GameActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Tries the fragment first, then an Activity context with the stored options; any other
         * Context just starts the activity, with no result and no options.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Each setter stores one extra under its key constant and returns this builder for
         * chaining, as in intent(ctx).gameName(name).startingLevel(2).
         */
        public GameActivity_.IntentBuilder_ duelId(String duelId) {
            return super.extra(DUEL_ID_EXTRA, duelId);
        }

        public GameActivity_.IntentBuilder_ gameName(String gameName) {
            return super.extra(GAME_NAME_EXTRA, gameName);
        }

        public GameActivity_.IntentBuilder_ shorterVersion(boolean shorterVersion) {
            return super.extra(SHORTER_VERSION_EXTRA, shorterVersion);
        }

        public GameActivity_.IntentBuilder_ portrait(boolean portrait) {
            return super.extra(PORTRAIT_EXTRA, portrait);
        }

        public GameActivity_.IntentBuilder_ loadFromAssets(boolean loadFromAssets) {
            return super.extra(LOAD_FROM_ASSETS_EXTRA, loadFromAssets);
        }

        /**
         * Stored as a Serializable extra, which injectExtras_ reads back with getSerializable.
         */
        public GameActivity_.IntentBuilder_ missionsParams(MissionsParams missionsParams) {
            return super.extra(MISSIONS_PARAMS_EXTRA, missionsParams);
        }

        public GameActivity_.IntentBuilder_ startingLevel(int startingLevel) {
            return super.extra(STARTING_LEVEL_EXTRA, startingLevel);
        }

        /**
         * An int extra; when it is absent from the intent, injectExtras_ leaves gameActivityTab
         * unchanged.
         */
        public GameActivity_.IntentBuilder_ gameActivityTab(int gameActivityTab) {
            return super.extra(GAME_ACTIVITY_TAB_EXTRA, gameActivityTab);
        }

    }

}
