/*
 * Runs one game inside a WebView. init marks a game as in progress and points the package manager
 * at the bundled assets or the server repository. installGame then fetches the game list, installs
 * the game's packages and, on the UI thread, loads the index.html of the last package. The page
 * talks back through GameContainerApi and OfflineLibNative; its gameReady call hides the loading
 * overlay and makes the exit count as a played game. Back, cancel and the page's exit all go
 * through leaveGame, which updates the counters and hub flags once, reopens the hub and finishes.
 */
package com.bririlor.prilara.ui.activities.games;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.bririlor.prilara.Constants;
import com.bririlor.prilara.R;
import com.bririlor.prilara.Service.OfflineLib;
import com.bririlor.prilara.api.local.GameHighScoreEntry;
import com.bririlor.prilara.api.local.MissionsParams;
import com.bririlor.prilara.api.local.OfflineLibNative;
import com.bririlor.prilara.api.local.PrilaraContainerApi;
import com.bririlor.prilara.api.local.ScreenDimensions;
import com.bririlor.prilara.api.local.ScreenSize;
import com.bririlor.prilara.api.remote.RetrofitProvider;
import com.bririlor.prilara.api.vo.profile.UserVO;
import com.bririlor.prilara.ui.base.BaseActivity;
import com.bririlor.prilara.utils.CommonUtil;
import com.bririlor.prilara.utils.SharedPreferencesUtil;
import com.bririlor.prilara.utils.ads.AdsManager;
import com.prilara.pacman.Package;
import com.prilara.pacman.PackageManager;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import java.io.File;

/**
 * Game screen: installs the game's packages, then runs the game's page in the WebView with the
 * container API and the offline library as its JavaScript interfaces.
 */
@EActivity(R.layout.activity_game)
public class GameActivity extends BaseActivity {

    @Bean
    RetrofitProvider retrofitProvider;

    @ViewById
    WebView webView;

    @ViewById
    TextView tvSubtitle;

    @ViewById
    ProgressBar pgrInstall;

    @ViewById
    Button btnCancel;

    @ViewById
    RelativeLayout rlLoading;

    @Extra
    String duelId;

    @Extra
    String gameName;

    @Extra
    boolean shorterVersion;

    @Extra
    boolean portrait;

    @Extra
    boolean loadFromAssets;

    @Extra
    MissionsParams missionsParams;

    @Extra
    int startingLevel;

    @Extra
    int gameActivityTab;

    /**
     * Created in init and used by both installGame and loadGame.
     */
    private PackageManager pacman;

    /**
     * True once the game said it is ready; leaving before that counts as a cancelled game.
     */
    private boolean gameIsReady = false;

    /**
     * Set by the first leaveGame. After that, further exits and any install result that arrives
     * late do nothing.
     */
    private boolean leaving = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The orientation is requested before super.onCreate, before the layout is set up.
        setRequestedOrientation(portrait ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    void init() {
        // The in-game flag stays set until leaveGame clears it.
        SharedPreferencesUtil.saveInGame(getApplicationContext(), true);
        pacman = new PackageManager(this, PrilaraContainerApi.containerVersion);
        // loadFromAssets picks the repository bundled with the app instead of the server's
        // /api/v1/repos/dev/.
        pacman.setRepoUrl(loadFromAssets ? "file:///android_asset/repo" : Constants.SERVER_URL + "/api/v1/repos/dev/");
        installGame();
    }

    /**
     * Installs the game's packages with the progress in pgrInstall; a failure shows in
     * tv_subtitle, and tapping it tries again.
     */
    private void installGame() {
        // Package names use hyphens where game names use underscores; for example, a gameName of
        // word_hunt installs word-hunt.
        final String gamePackage = gameName.replace('_', '-');
        // Clearing the subtitle also disables its retry click until a new failure text is set.
        tvSubtitle.setText("");
        // The install starts only after the list fetch completes, and a failure in either step
        // reaches handle as error.
        pacman.fetchInstallableGameList()
                .thenCompose(games -> pacman.installGame(gamePackage, false, (downloaded, total) ->
                        runOnUiThread(() -> {
                            pgrInstall.setMax(total);
                            pgrInstall.setProgress(downloaded);
                        })))
                .handle((result, error) -> {
                    // The outcome touches views, so it is handled on the UI thread.
                    runOnUiThread(() -> {
                        // Once the player has left, the result is dropped so no page loads in a
                        // finishing screen.
                        if (leaving) {
                            return;
                        }
                        if (error != null) {
                            // Any failure shows the no-connection text, which also makes the
                            // subtitle tappable for a retry.
                            tvSubtitle.setText(R.string.MessagesNoInternetConnection);
                        } else {
                            loadGame(pacman.startGame(gamePackage));
                        }
                    });
                    // handle needs a return value; null ends the chain.
                    return null;
                });
    }

    private void loadGame(Package[] packages) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The container API receives the WebView's size together with the display's full size and
        // density.
        ScreenDimensions screenDimensions = new ScreenDimensions(webView.getWidth(), webView.getHeight(),
                metrics.widthPixels, metrics.heightPixels, metrics.densityDpi);
        // Each game gets its own preferences file, named after gameName, for the container API.
        SharedPreferences gamePreferences = getSharedPreferences("game_" + gameName, MODE_PRIVATE);
        // The stored play count is passed on as the tutorial match count; leaveGame raises it
        // after each game that reached ready.
        int tutorialMatches = SharedPreferencesUtil.loadGamesPlayCount(gameName, getApplicationContext());

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        // Both interfaces are added before loadUrl, because the WebView makes a newly added
        // interface visible only to the next page it loads.
        webView.addJavascriptInterface(new GameContainerApi(gamePreferences, tutorialMatches, screenDimensions),
                "PrilaraContainerApi");
        webView.addJavascriptInterface(new OfflineLibNative(webView, retrofitProvider, null, getApplicationContext()),
                "OfflineLibNative");
        // the game's own package comes last, after its dependencies
        Package game = packages[packages.length - 1];
        // The page is the index.html inside the game package's path under the cache directory.
        webView.loadUrl("file://" + new File(getCacheDir(), game.getPath()).getAbsolutePath() + "/index.html");
    }

    @Click
    void onClickTvSubtitle() {
        // A retry runs only while the game is not ready and the subtitle shows a failure text; an
        // empty subtitle means an install is under way.
        if (!gameIsReady && tvSubtitle.getText().length() > 0) {
            installGame();
        }
    }

    @Click
    void onClickCancel() {
        leaveGame();
    }

    @Override
    public void onBackPressed() {
        // super is not called: leaveGame starts the hub and finishes this screen itself.
        leaveGame();
    }

    /**
     * Logs a Firebase Analytics event named after action, with this game and the given timestamps
     * string as parameters.
     */
    public void logPushNewEvents(String action, String timestamps) {
        Bundle params = new Bundle();
        params.putString("game", gameName);
        params.putString("timestamps", timestamps);
        FirebaseAnalytics.getInstance(getApplicationContext()).logEvent(action, params);
    }

    public boolean canDisplayAd() {
        return AdsManager.getAdsManager(retrofitProvider, getApplicationContext()).adsAreReady();
    }

    /**
     * Back to the hub on the tab the game was started from. A game left before it was ready counts
     * as cancelled; a played one sets what the hub reads on its return.
     */
    private void leaveGame() {
        // Stops a second exit, for example back pressed while the page's exit call is queued, from
        // counting the game twice and opening two hubs.
        if (leaving) {
            return;
        }
        leaving = true;
        SharedPreferencesUtil.saveInGame(getApplicationContext(), false);
        // Not ready means the player quit during install or loading, which raises the
        // cancelled-in-a-row count that gameReady resets.
        if (!gameIsReady) {
            SharedPreferencesUtil.addGamesCanceledInRow(getApplicationContext());
        } else {
            SharedPreferencesUtil.addGamePlayed(getApplicationContext());
            // The play count goes up by one, for example from 3 to 4, and the next loadGame for
            // this game passes 4 as tutorialMatches.
            SharedPreferencesUtil.saveGamesPlayCount(gameName,
                    SharedPreferencesUtil.loadGamesPlayCount(gameName, getApplicationContext()) + 1, getApplicationContext());
            // After a mission game the hub reloads progress and offers the double reward ad.
            if (missionsParams != null) {
                SharedPreferencesUtil.saveShouldReloadProgress(true, getApplicationContext());
                SharedPreferencesUtil.saveDisplayDoubleRewardAd(true, getApplicationContext());
            }
            // After a duel game the hub reloads the neurons path.
            if (duelId != null) {
                SharedPreferencesUtil.saveShouldReloadNeuronsPath(true, getApplicationContext());
            }
            // With no lives left after this game the hub offers the more-lives ad; a missing user
            // or lives status skips this.
            UserVO user = OfflineLib.getOfflineLib(getApplicationContext()).getUser();
            if (user != null && user.livesStatus != null && user.livesStatus.livesCurrentlyRemaining == 0) {
                SharedPreferencesUtil.saveDisplayMoreLivesAd(true, getApplicationContext());
            }
        }
        // The hub opens on the tab the game was started from, with the mission level played, or 0
        // when there was no mission.
        GamesActivity_.intent(this)
                .gameActivityTab(gameActivityTab)
                .lastMissionLevelPlayed(missionsParams != null ? missionsParams.missionLevel : 0)
                .start();
        // Finishing removes the game screen, so back from the hub cannot return to it.
        finish();
    }

    /**
     * The container API the game's script calls.
     */
    private class GameContainerApi extends PrilaraContainerApi {

        GameContainerApi(SharedPreferences preferences, int tutorialMatches, ScreenDimensions screenDimensions) {
            super(GameActivity.this, preferences, startingLevel, tutorialMatches,
                    getString(R.string.util_laguange_code), duelId, missionsParams, screenDimensions,
                    new GameHighScoreEntry(gameName));
        }

        @Override
        @JavascriptInterface
        public void displayAd(String type) {
            // WebView calls script interfaces on a background thread, so the ad is shown through
            // runOnUiThread; the same interstitial is shown for every type.
            runOnUiThread(() -> AdsManager.getAdsManager(retrofitProvider, getApplicationContext()).showInterstitialAd());
        }

        @Override
        @JavascriptInterface
        public void displayInAppAd(String level) {
            // In-app ads go through displayAd, with the level passed in place of the type.
            displayAd(level);
        }

        @Override
        @JavascriptInterface
        public String getScreenSize() {
            // Answers the page synchronously with the WebView's size as JSON with width and height
            // fields.
            return new Gson().toJson(new ScreenSize(webView.getWidth(), webView.getHeight()));
        }

        @Override
        @JavascriptInterface
        public void exit() {
            // A page exit goes through leaveGame on the UI thread, so it counts and navigates the
            // same way as a back press.
            runOnUiThread(GameActivity.this::leaveGame);
        }

        @Override
        @JavascriptInterface
        public void gameReady() {
            runOnUiThread(() -> {
                // From here on, leaveGame counts a played game instead of a cancelled one.
                gameIsReady = true;
                SharedPreferencesUtil.clearGamesCanceledInRow(getApplicationContext());
                rlLoading.setVisibility(View.GONE);
            });
        }

        @Override
        @JavascriptInterface
        public boolean isConnectionAvailable() {
            return CommonUtil.isOnline(getApplicationContext());
        }

        @Override
        @JavascriptInterface
        public void loaderProgress(float percent) {
            // The page's loading percent reuses the install bar, and the cast truncates; for
            // example, 42.9 shows as 42.
            runOnUiThread(() -> pgrInstall.setProgress((int) percent));
        }
    }
}
