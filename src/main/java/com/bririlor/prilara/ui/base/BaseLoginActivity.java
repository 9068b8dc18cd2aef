/*
 * Shared login flow for the login screens. init prepares the Google sign-in client, and
 * handleSignInResult trades a Google account for a server user. startLogin requests games,
 * categories, three kinds of store offers and the campaign in parallel and stores each one in the
 * preferences. A shared counter starting at six goes down with every answer, successful or not,
 * and the sixth answer opens the hub on a tab chosen from a stored notification path and finishes
 * this screen. startLogin(true) first asks the server for a temporary user, then loads the same
 * way whatever that call returns.
 */
package com.bririlor.prilara.ui.base;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.bririlor.prilara.R;
import com.bririlor.prilara.api.remote.RetrofitProvider;
import com.bririlor.prilara.api.vo.FacebookLoginVO;
import com.bririlor.prilara.api.vo.GoogleLoginVO;
import com.bririlor.prilara.api.vo.SystemResponse;
import com.bririlor.prilara.api.vo.campaign.CampaignVO;
import com.bririlor.prilara.api.vo.games.CategoryVO;
import com.bririlor.prilara.api.vo.games.GameVO;
import com.bririlor.prilara.api.vo.profile.UserVO;
import com.bririlor.prilara.api.vo.store.StorePackageVO;
import com.bririlor.prilara.ui.activities.games.GamesActivity;
import com.bririlor.prilara.ui.activities.games.GamesActivity_;
import com.bririlor.prilara.utils.CommonUtil;
import com.bririlor.prilara.utils.SharedPreferencesUtil;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * Base of the screens that log the user in. startLogin loads what the hub reads (games,
 * categories, store packages, campaign) and then opens the hub.
 */
public abstract class BaseLoginActivity extends BaseActivity {

    public static final int RC_SIGN_IN = 9001;

    @Bean
    protected RetrofitProvider retrofitProvider;

    protected GoogleSignInClient mGoogleSignInClient;

    /**
     * Must run before mGoogleSignInClient is used; the id token requested here is what
     * handleSignInResult later sends to the server.
     */
    public void init() {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken(getString(R.string.default_web_client_id))
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
    }

    public void initializeFirebase() {
        // Skips initialization when a Firebase app is already registered for this context.
        if (FirebaseApp.getApps(this).isEmpty()) {
            FirebaseApp.initializeApp(this);
        }
    }

    /**
     * With newUser the stored session is no longer accepted by the server: a temporary user is
     * created first.
     */
    public void startLogin(boolean newUser) {
        if (!newUser) {
            startLogin();
            return;
        }
        String token = SharedPreferencesUtil.loadFirebaseMessageToken(getApplicationContext());
        // The temporary user is created with only the stored notification token; no Facebook token
        // or uuid is sent.
        retrofitProvider.getUserAPI().createUserTemp(new FacebookLoginVO(null, token, null))
                .enqueue(new Callback<SystemResponse<UserVO>>() {
                    @Override
                    public void onResponse(Response<SystemResponse<UserVO>> response, Retrofit retrofit) {
                        // Only a 200 replaces the stored user. Any other answer, or a network
                        // failure, still goes on to load with whatever user is already stored.
                        if (response.code() == 200) {
                            SharedPreferencesUtil.saveUser(response.body().response, getApplicationContext());
                        }
                        startLogin();
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        startLogin();
                    }
                });
    }

    /**
     * Loads the hub's data into the preferences, then opens the hub. A load that fails keeps
     * what the preferences already hold.
     */
    public void startLogin() {
        // One count per request below. Each LoadCallback decrements it once, on success or
        // failure, so the hub opens after exactly six answers; adding a request means raising this
        // number.
        final AtomicInteger pending = new AtomicInteger(6);
        final Runnable loaded = new Runnable() {
            @Override
            public void run() {
                // The atomic decrement lets exactly one answer see zero, whichever of the six
                // arrives last.
                if (pending.decrementAndGet() == 0) {
                    // The hub opens on the page a stored notification path names.
                    String path = SharedPreferencesUtil.loadViewPath(getApplicationContext());
                    // For example, a path of /store_view opens tab 4, any path containing
                    // duels_view opens the duels tab, and no path or any other path opens the
                    // games tab.
                    int tab = path == null ? GamesActivity.GAMES_TAB_GAMES
                            : path.equals("/store_view") ? 4
                            : path.contains("duels_view") ? GamesActivity.GAMES_TAB_DUELS : GamesActivity.GAMES_TAB_GAMES;
                    // NEW_TASK together with CLEAR_TASK removes the login screens from the back
                    // stack, so back in the hub does not return here.
                    GamesActivity_.intent(BaseLoginActivity.this)
                            .gameActivityTab(tab)
                            .flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            .start();
                    finish();
                }
            }
        };
        retrofitProvider.getGamesAPI().getGames().enqueue(new LoadCallback<List<GameVO>>(loaded) {
            @Override
            void onLoaded(List<GameVO> games) {
                SharedPreferencesUtil.saveGames(games, getApplicationContext());
            }
        });
        retrofitProvider.getGamesAPI().getCategories().enqueue(new LoadCallback<List<CategoryVO>>(loaded) {
            @Override
            void onLoaded(List<CategoryVO> categories) {
                SharedPreferencesUtil.saveCategories(categories, getApplicationContext());
            }
        });
        retrofitProvider.getStoreAPI().getNeuronsOffers().enqueue(new LoadCallback<List<StorePackageVO>>(loaded) {
            @Override
            void onLoaded(List<StorePackageVO> packages) {
                // The three offer requests share updateGooglePlayItems; the type string picks
                // which stored list is replaced.
                updateGooglePlayItems(packages, "neuronPackage");
            }
        });
        retrofitProvider.getStoreAPI().getLivesOffers().enqueue(new LoadCallback<List<StorePackageVO>>(loaded) {
            @Override
            void onLoaded(List<StorePackageVO> packages) {
                updateGooglePlayItems(packages, "livesPackage");
            }
        });
        retrofitProvider.getStoreAPI().getMixedOffers().enqueue(new LoadCallback<List<StorePackageVO>>(loaded) {
            @Override
            void onLoaded(List<StorePackageVO> packages) {
                updateGooglePlayItems(packages, "mixedpackage");
            }
        });
        // The campaign arrives as an untyped JSON object; it is turned back into a JSON tree and
        // read as CampaignVO before saving.
        retrofitProvider.getGenericAPI().get("campaign").enqueue(new LoadCallback<Object>(loaded) {
            @Override
            void onLoaded(Object campaign) {
                Gson gson = new Gson();
                SharedPreferencesUtil.saveCampaign(gson.fromJson(gson.toJsonTree(campaign), CampaignVO.class), getApplicationContext());
            }
        });
    }

    /**
     * Keeps the packages of one type for the store.
     */
    @Background
    protected void updateGooglePlayItems(List<StorePackageVO> packages, String packageType) {
        // With @Background the saving runs off the calling thread, after onLoaded has returned.
        if (packageType.equals("neuronPackage")) {
            SharedPreferencesUtil.saveStoreNeuronsPackages(packages, getApplicationContext());
        } else if (packageType.equals("livesPackage")) {
            SharedPreferencesUtil.saveStoreLivesPackages(packages, getApplicationContext());
        } else {
            // Any type other than the two named ones, here mixedpackage, is stored as the special
            // packages.
            SharedPreferencesUtil.saveStoreSpecialPackages(packages, getApplicationContext());
        }
    }

    /**
     * Sends the Google account's token to the server; on 200 the user is saved and onSuccess runs.
     */
    protected void handleSignInResult(Task<GoogleSignInAccount> task, final Runnable onSuccess) {
        GoogleSignInAccount account;
        try {
            // getResult throws ApiException when sign-in failed; the status code is logged and
            // nothing else happens.
            account = task.getResult(ApiException.class);
        } catch (ApiException e) {
            Log.w("PRILARA", "Google sign in failed: " + e.getStatusCode());
            return;
        }
        // The server receives the id token together with the stored notification token and the
        // device uuid from CommonUtil.
        GoogleLoginVO googleLogin = new GoogleLoginVO(account.getIdToken(),
                SharedPreferencesUtil.loadFirebaseMessageToken(getApplicationContext()),
                CommonUtil.getUUID(getApplicationContext()));
        retrofitProvider.getUserAPI().googleLogin(googleLogin).enqueue(new Callback<SystemResponse<UserVO>>() {
            @Override
            public void onResponse(Response<SystemResponse<UserVO>> response, Retrofit retrofit) {
                if (response.code() == 200) {
                    SharedPreferencesUtil.saveUser(response.body().response, getApplicationContext());
                    onSuccess.run();
                } else {
                    try {
                        // processResultError gets the text of the error body; when the body cannot
                        // be read, the form without a body is used instead, as it is for a network
                        // failure.
                        CommonUtil.processResultError(response.errorBody().string(), getSupportFragmentManager());
                    } catch (IOException e) {
                        CommonUtil.processResultError(getSupportFragmentManager());
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                CommonUtil.processResultError(getSupportFragmentManager());
            }
        });
    }

    /**
     * One step of startLogin: stores the payload of a 200 answer, then counts the step as done.
     */
    private abstract static class LoadCallback<T> implements Callback<SystemResponse<T>> {

        private final Runnable loaded;

        LoadCallback(Runnable loaded) {
            this.loaded = loaded;
        }

        /**
         * Called only for a 200 answer with a non-null payload, and before the step is counted.
         */
        abstract void onLoaded(T payload);

        @Override
        public void onResponse(Response<SystemResponse<T>> response, Retrofit retrofit) {
            // A 200 whose response field is null counts like a failure: nothing is stored and the
            // preferences keep their old value.
            if (response.code() == 200 && response.body().response != null) {
                onLoaded(response.body().response);
            }
            loaded.run();
        }

        @Override
        public void onFailure(Throwable t) {
            // A network failure still counts the step, so one unreachable endpoint cannot keep the
            // hub from opening.
            loaded.run();
        }
    }
}
