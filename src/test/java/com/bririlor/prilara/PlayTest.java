/*
 * Drives a game from the hub through GameActivity_ and back, then checks what reached the
 * inherited server, the preferences and the top bar. Other tests reuse the static helpers:
 * nextStarted polls for the next started screen of a given class, playUntilLoaded builds the game
 * screen from that intent and waits for its WebView to load a page, and webViewOf reaches that
 * WebView's shadow. The tests call the JavaScript bridge objects directly in place of page script,
 * and they read and write OfflineLib's queue file to check offline events.
 */
package com.bririlor.prilara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

import com.bririlor.prilara.Service.OfflineLib;
import com.bririlor.prilara.api.local.OfflineLibNative;
import com.bririlor.prilara.api.local.PrilaraContainerApi;
import com.bririlor.prilara.api.remote.RetrofitProvider_;
import com.bririlor.prilara.ui.activities.games.GameActivity_;
import com.bririlor.prilara.ui.activities.games.GamesActivity_;
import com.bririlor.prilara.ui.fragments.account.OfflinePopupFragment;
import com.bririlor.prilara.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.server.User;

/**
 * Playing a game: install, the WebView and its interfaces, the result, the way back; the offline
 * event queue.
 */
public class PlayTest extends AppTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Each poll takes one intent off the application's queue of started activities, so intents for
     * other classes are consumed and dropped until one names the wanted class. The one-element
     * array carries the match out of the lambda, which can only capture effectively final locals.
     */
    static Intent nextStarted(Class<?> activity) {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && next[0].getComponent().getClassName().equals(activity.getName()));
        return next[0];
    }

    /**
     * Starts the game screen the intent names and waits for the game's page in its WebView.
     */
    static GameActivity_ playUntilLoaded(Intent intent) {
        // setup() takes the activity through create, start and resume; the page load still lands
        // later, so the wait ends only once the shadow records a URL.
        GameActivity_ game = Robolectric.buildActivity(GameActivity_.class, intent).setup().get();
        waitUntil(() -> webViewOf(game).getLastLoadedUrl() != null);
        return game;
    }

    static ShadowWebView webViewOf(GameActivity_ game) {
        // The cast selects the shadowOf overload that returns a ShadowWebView, which records
        // loaded URLs and the JavaScript interfaces added by name.
        return shadowOf((WebView) game.findViewById(R.id.webView));
    }

    @Test
    public void aGameIsInstalledPlayedAndItsResultReachesTheServerAndTheTopBar() throws Exception {
        GamesActivity_ games = HubTest.openHub(context);
        HubTest.openDetail(games, "twin_cities").getView().findViewById(R.id.btn_play).performClick();
        Intent intent = nextStarted(GameActivity_.class);
        GameActivity_ game = playUntilLoaded(intent);
        ShadowWebView webView = webViewOf(game);

        // Playing from the detail screen unpacks the game into the cache under its versioned
        // folder, and the WebView must load that index.html as a file URL.
        File page = new File(context.getCacheDir(), "game/twin-cities/twin-cities-1.0.0/index.html");
        assertTrue(page.exists());
        assertEquals("file://" + page.getAbsolutePath(), webView.getLastLoadedUrl());
        PrilaraContainerApi api = (PrilaraContainerApi) webView.getJavascriptInterface("PrilaraContainerApi");
        OfflineLibNative lib = (OfflineLibNative) webView.getJavascriptInterface("OfflineLibNative");
        // The WebView exposes a method of the registered object's class only if it carries the annotation.
        Matcher call = Pattern.compile("api\\.(\\w+)\\(").matcher(new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8));
        // Each api.name( call in the page is checked against the bridge class's public methods of
        // that name, so an overloaded name counts once per overload; at least three must match.
        int calls = 0;
        while (call.find()) {
            for (Method method : api.getClass().getMethods()) {
                if (method.getName().equals(call.group(1))) {
                    assertTrue(method.toString(), method.isAnnotationPresent(JavascriptInterface.class));
                    calls++;
                }
            }
        }
        assertTrue(calls >= 3);

        // A write followed by a read through the native library's sync file calls must give back
        // the exact text, newlines included.
        assertEquals("ok", lib.fileWriteSync("save.txt", "line 1\nline 2\n"));
        assertEquals("line 1\nline 2\n", lib.fileReadSync("save.txt"));

        // The loading layer is hidden after gameReady on a later pass of the looper, so the test
        // polls instead of asserting at once.
        api.gameReady();
        View loading = game.findViewById(R.id.rl_loading);
        waitUntil(() -> loading.getVisibility() == View.GONE);
        // The reply must be a JSON array whose first element is null; the user's counts are then
        // read from the server's own record.
        String reply = lib.httpPostText("user/events", "{\"events\":[{\"gameId\":\"twin_cities\",\"score\":100,\"endLevel\":3}]}");
        assertTrue(reply, reply.startsWith("[null,"));
        User user = server.userById(SharedPreferencesUtil.loadUser(context).id);
        assertEquals(23, user.neurons);
        assertEquals(2, user.lives);

        // exit starts the hub again on tab 0, whose top bar must show the server's new counts; one
        // played game is counted and the in-game flag is cleared.
        api.exit();
        GamesActivity_ back = Robolectric.buildActivity(GamesActivity_.class, nextStarted(GamesActivity_.class)).setup().get();
        assertEquals(0, back.getIntent().getIntExtra("gameActivityTab", -1));
        waitUntil(() -> ((TextView) back.findViewById(R.id.tv_neuronas)).getText().toString().equals("23")
                && ((TextView) back.findViewById(R.id.tv_lives)).getText().toString().equals("2"));
        assertEquals(1, SharedPreferencesUtil.loadGamesPlayed(context));
        assertTrue(!SharedPreferencesUtil.loadInGame(context));
    }

    @Test
    public void theTutorialGameComesFromTheAppsAssetsAndCancellingCountsInARow() {
        // The tutorial still loads with the server stopped, because loadFromAssets unpacks it from
        // the app's assets into the same cache folder; tab 2 is handed back to the hub on cancel.
        server.stop();
        Intent intent = GameActivity_.intent(context).gameName("twin_cities").loadFromAssets(true).gameActivityTab(2).get();

        GameActivity_ game = playUntilLoaded(intent);
        assertTrue(new File(context.getCacheDir(), "game/twin-cities/twin-cities-1.0.0/index.html").exists());
        assertTrue(SharedPreferencesUtil.loadInGame(context));
        game.findViewById(R.id.btn_cancel).performClick();

        assertEquals(2, nextStarted(GamesActivity_.class).getIntExtra("gameActivityTab", -1));
        // A cancel counts as one cancelled game in a row and not as a played game.
        assertEquals(1, SharedPreferencesUtil.loadGamesCanceledInRow(context));
        assertEquals(0, SharedPreferencesUtil.loadGamesPlayed(context));

        // a game from the server, with no server: the screen says so instead of waiting
        GameActivity_ offline = Robolectric.buildActivity(GameActivity_.class, GameActivity_.intent(context).gameName("twin_cities").get()).setup().get();
        // Without loadFromAssets the screen needs the server, so its subtitle must switch to the
        // no-connection message.
        TextView subtitle = offline.findViewById(R.id.tv_subtitle);
        waitUntil(() -> subtitle.getText().toString().equals(context.getString(R.string.MessagesNoInternetConnection)));
    }

    @Test
    public void theLivesCountdownRunsFromTheLatestGameResult() {
        GamesActivity_ games = HubTest.openHub(context);
        // A bridge object built outside any game screen, given only the Retrofit provider and
        // context, posts two results without opening a game.
        OfflineLibNative lib = new OfflineLibNative(null, RetrofitProvider_.getInstance_(context), null, context);
        for (int game = 0; game < 2; game++) {
            lib.httpPostText("user/events", "{\"events\":[{\"gameId\":\"twin_cities\",\"score\":100,\"endLevel\":3}]}");
        }
        // A forced refresh is needed before the countdown is drawn. The pattern allows 10 : 00 or
        // any 09 : ss, since seconds may pass before the read.
        OfflineLib.getOfflineLib(context).updateTopIndicatorsNow();
        TextView timer = games.findViewById(R.id.tv_timer_lives);
        waitUntil(() -> timer.getText().toString().contains(":"));
        // the next life is 600 s away, counted from now
        assertTrue(timer.getText().toString(), timer.getText().toString().matches("09 : \\d\\d|10 : 00"));
    }

    @Test
    public void eventsQueuedOfflineArePushedWhenTheConnectionIsBack() {
        GamesActivity_ games = HubTest.openHub(context);
        String userId = SharedPreferencesUtil.loadUser(context).id;
        // The queue holds one unsent event with id 0 and nextId 1, and it is written while still
        // online.
        OfflineLib.getOfflineLib(context).fileWriteSync("gameEventQueue.json",
                "{\"nextId\":1,\"entries\":[{\"id\":0,\"contents\":{\"eventId\":\"e1\",\"gameId\":\"twin_cities\",\"score\":80,\"endLevel\":2}}]}");
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is kept so it can be restored, and a null network info is what makes
        // the app offline.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);

        // Opening missions while offline shows the offline popup; retry, after the network is
        // restored, pushes the queued event.
        games.findViewById(R.id.ll_missions).performClick();
        waitUntil(() -> games.getSupportFragmentManager().findFragmentById(R.id.fl_popup) instanceof OfflinePopupFragment);
        shadowOf(connectivity).setActiveNetworkInfo(online);
        games.findViewById(R.id.btn_retry).performClick();

        waitUntil(() -> server.userById(userId).neurons == 22);
        // A pushed event is removed from the file, which leaves the entries array empty.
        waitUntil(() -> OfflineLib.getOfflineLib(context).fileReadSync("gameEventQueue.json").contains("\"entries\":[]"));
    }
}
