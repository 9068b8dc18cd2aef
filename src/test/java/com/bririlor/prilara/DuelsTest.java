/*
 * Exercises the duels tab of the hub against the test server, from two sides: the app's UI, driven
 * through Robolectric activities and fragments, and other players, driven by Player over plain
 * HTTP with sessions of their own. A test usually sets server state or has a rival create and play
 * a duel, then opens the tab with openDuels and waits with shown or rows until fragments and list
 * rows exist. playDuel runs the game screen only far enough to post a score through the page's
 * JavaScript interfaces and exit. Tests then check the server's records and what the hub shows
 * once it is built again from the next started intent.
 */
package com.bririlor.prilara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bririlor.prilara.api.local.OfflineLibNative;
import com.bririlor.prilara.api.local.PrilaraContainerApi;
import com.bririlor.prilara.api.remote.RetrofitProvider_;
import com.bririlor.prilara.ui.activities.games.GameActivity_;
import com.bririlor.prilara.ui.activities.games.GamesActivity_;
import com.bririlor.prilara.ui.fragments.Challenge.AbilityRoadActivity_;
import com.bririlor.prilara.ui.fragments.Challenge.AbilityRoadDetailPopupFragment_;
import com.bririlor.prilara.ui.fragments.Challenge.ChallengeFragment;
import com.bririlor.prilara.utils.SharedPreferencesUtil;
import com.facebook.AccessToken;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import stubs.server.User;

/**
 * The duels tab: the hub, random duels, friends and pending duels, history, result popup and
 * ability road.
 */
public class DuelsTest extends AppTest {

    /**
     * The Robolectric application the hub and other activities run in; its preferences hold the
     * user and the duel flags the screens read.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * A player spoken to over plain HTTP with a session of its own: a rival, or the app's user
     * through the app's session cookie.
     */
    private class Player {
        /**
         * The session cookie value; while null, requests go without a Cookie header.
         */
        String session;

        Player(String session) {
            this.session = session;
        }

        /** A new player: a guest, or one signed in with a stand-in Facebook account. */
        Player(String path, String body) {
            // Creating the player makes the call at once, so the session the reply sets is kept
            // for later calls.
            call("POST", path, body);
        }

        JsonObject call(String method, String path, String body) {
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/api/v1/" + path).openConnection();
                c.setRequestMethod(method);
                // Sends the kept session the way a browser would, under the cookie name "session".
                if (session != null) c.setRequestProperty("Cookie", "session=" + session);
                // The body is written only when given, so a GET goes without one.
                if (body != null) {
                    c.setDoOutput(true);
                    c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
                }
                // Reading a header sends the request if it has not been sent; any new session
                // cookie replaces the kept one.
                String cookie = c.getHeaderField("Set-Cookie");
                // Drops the eight characters of "session=" and everything from the first
                // semicolon: "session=abc; Path=/" keeps "abc".
                if (cookie != null) session = cookie.substring(8, cookie.indexOf(';'));
                // getInputStream throws an IOException for an error status, so a refused call ends
                // the test as an UncheckedIOException.
                return JsonParser.parseReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }

        String duel(String path, String body) {
            // Creation replies with {"response":{"id":...}}; only the id is kept.
            return call("POST", path, body).getAsJsonObject("response").get("id").getAsString();
        }

        void play(String duelId, int score) {
            // Reports the score for the duel as a single twin_cities game event.
            call("POST", "user/events", events(duelId, score));
        }

        String state(String duelId) {
            // Scans this player's own history for the duel and returns its state, or null when the
            // history does not list it.
            for (JsonElement d : call("GET", "duels/history", null).getAsJsonArray("response"))
                if (d.getAsJsonObject().get("id").getAsString().equals(duelId)) return d.getAsJsonObject().get("state").getAsString();
            return null;
        }
    }

    private Player guest() {
        // Creates a temporary user; an empty JSON object is the whole body.
        return new Player("user/createUserTemp", "{}");
    }

    private Player facebook(String account) {
        // Signs in through the Facebook endpoint with a token built from the account name, as
        // alice and bob are made below.
        return new Player("auth/facebook", "{\"facebookAccessToken\":\"stand-in-facebook:" + account + "\"}");
    }

    private Player me() {
        // Reuses the app's session taken from the Retrofit cookie store, so calls made through it
        // act as the app's user.
        for (HttpCookie c : RetrofitProvider_.getInstance_(context).getAllCookies())
            if (c.getName().equals("session")) return new Player(c.getValue());
        // The app has no session until it has talked to the server, for example by opening the
        // hub.
        throw new AssertionError("no session");
    }

    private static String events(String duelId, int score) {
        // Builds the single-event body that both the rival and the game screen post to
        // user/events.
        return "{\"events\":[{\"gameId\":\"twin_cities\",\"duelId\":\"" + duelId + "\",\"score\":" + score + "}]}";
    }

    private String userId() {
        return SharedPreferencesUtil.loadUser(context).id;
    }

    static ChallengeFragment openDuels(GamesActivity_ games) {
        games.findViewById(R.id.ll_challenges).performClick();
        ChallengeFragment[] duels = new ChallengeFragment[1];
        // the pager makes its pages on its first layout
        waitUntil(() -> {
            for (Fragment f : games.getSupportFragmentManager().getFragments()) {
                if (f instanceof ChallengeFragment && f.getView() != null) {
                    duels[0] = (ChallengeFragment) f;
                }
            }
            return duels[0] != null && ((ViewPager) games.findViewById(R.id.vp_content)).getCurrentItem() == 1;
        });
        return duels[0];
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T shown(GamesActivity_ games, String tag) {
        waitUntil(() -> games.getSupportFragmentManager().findFragmentByTag(tag) != null
                && games.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        return (T) games.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The rows a list shows, once it has laid out that many. */
    private static List<View> rows(View list, int count) {
        RecyclerView rv = (RecyclerView) list;
        // Waits until the adapter reports count items and the list has laid out count child views,
        // so children can be read by position; a list that settles on another count times out.
        waitUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == count && rv.getChildCount() == count);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < count; i++) rows.add(rv.getChildAt(i));
        return rows;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Plays the duel the started game screen was given, with this score, and leaves the game. */
    private Intent playDuel(int score) {
        // Expects the hub to have started the game screen on the duels tab, which is 1 in
        // gameActivityTab.
        Intent intent = PlayTest.nextStarted(GameActivity_.class);
        assertEquals(1, intent.getIntExtra("gameActivityTab", -1));
        GameActivity_ game = PlayTest.playUntilLoaded(intent);
        // Takes the two JavaScript interfaces the page would call: one signals ready and exits,
        // the other posts HTTP requests.
        PrilaraContainerApi api = (PrilaraContainerApi) PlayTest.webViewOf(game).getJavascriptInterface("PrilaraContainerApi");
        OfflineLibNative lib = (OfflineLibNative) PlayTest.webViewOf(game).getJavascriptInterface("OfflineLibNative");
        api.gameReady();
        // Posts the score for the duel the intent names, so the server settles the duel before the
        // game exits.
        lib.httpPostText("user/events", events(intent.getStringExtra("duelId"), score));
        api.exit();
        return intent;
    }

    @Test
    public void theDuelsTabShowsTheUsersLevelAndThePendingMark() {
        GamesActivity_ games = HubTest.openHub(context);
        // The pending-duel flag is saved before the tab opens, and the friends button then shows
        // its shadow mark.
        SharedPreferencesUtil.saveHasNewPendingDuel(true, context);

        View duels = openDuels(games).getView();

        // A new user is at level 1.
        assertEquals(context.getString(R.string.challenges_main_level_number, 1), text(duels, R.id.tv_level));
        waitUntil(() -> ((ImageView) duels.findViewById(R.id.iv_neurons_path)).getDrawable() != null);
        // the hue follows the level: 360 * (1 - 1/12)
        assertEquals(Color.HSVToColor(new float[]{330f, 0.98f, 0.18f}),
                ((ColorDrawable) duels.findViewById(R.id.fragment_challenge).getBackground()).getColor());
        waitUntil(() -> duels.findViewById(R.id.iv_shadow_friends).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aRandomDuelJoinsAPlayedOneAndWinningItRaisesAbilityAndNeurons() {
        GamesActivity_ games = HubTest.openHub(context);
        SharedPreferencesUtil.saveTutorialDuelsExecuted(context);
        // Comment aside, the one ranked win is the duel the test plays below.
        server.userById(userId()).abilityStage = 3; // one ranked win from level 2
        // A rival opens a random duel and plays 50, leaving it waiting for an opponent.
        Player rival = guest();
        String duelId = rival.duel("duels/games", "");
        rival.play(duelId, 50);

        openDuels(games).getView().findViewById(R.id.btn_duel).performClick();

        // The random-duel button joins that same duel, as the duel id handed to the game shows;
        // scoring 100 beats the rival's 50.
        assertEquals(duelId, playDuel(100).getStringExtra("duelId"));
        User user = server.userById(userId());
        // The win brings the user's neurons to 25 and the ability to level 2.
        assertEquals(25, user.neurons);
        assertEquals(2, user.abilityLevel);
        // Builds the hub from the intent the game screen started on exit; it reopens on the duels
        // tab.
        ActivityController<GamesActivity_> hub = Robolectric.buildActivity(GamesActivity_.class, PlayTest.nextStarted(GamesActivity_.class)).setup();
        GamesActivity_ back = hub.get();
        assertEquals(1, back.getIntent().getIntExtra("gameActivityTab", -1));
        waitUntil(() -> text(back, R.id.tv_neuronas).equals("25") && ((ViewPager) back.findViewById(R.id.vp_content)).getCurrentItem() == 1);
        back.findViewById(R.id.ll_games).performClick(); // the duels tab reloads the ability when selected
        waitUntil(() -> ((ViewPager) back.findViewById(R.id.vp_content)).getCurrentItem() == 0);
        View duels = openDuels(back).getView();
        waitUntil(() -> text(duels, R.id.tv_level).equals(context.getString(R.string.challenges_main_level_number, 2)));

        duels.findViewById(R.id.btn_duel).performClick();
        hub.pause().stop().destroy(); // the user leaves before the next duel's answer
        // Waits two seconds so the answer to the duel request arrives after the hub is destroyed;
        // the test passes if nothing fails meanwhile.
        long answered = System.currentTimeMillis() + 2000;
        waitUntil(() -> System.currentTimeMillis() > answered);
    }

    @Test
    public void withoutFacebookTheFriendsScreenConnectsThenListsFiltersAndChallengesFriends() {
        // alice is created through Facebook and given an avatar on the server.
        facebook("alice").call("PUT", "user/me", "{\"avatar\":\"data:image/png;base64,iVBORw0KG\"}"); // cut short
        Player bob = facebook("bob");
        GamesActivity_ games = HubTest.openHub(context);
        SharedPreferencesUtil.saveTutorialDuelsExecuted(context);
        openDuels(games).getView().findViewById(R.id.btn_friends).performClick();
        View friends = shown(games, "friendsFragment").getView();
        // Once loading ends, a user not linked to Facebook sees the invite to connect.
        waitUntil(() -> friends.findViewById(R.id.iv_loader).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, friends.findViewById(R.id.rl_invite_facebook).getVisibility());

        // Connecting links the Facebook account AppTest configures to the user and starts the hub
        // again.
        friends.findViewById(R.id.rl_facebook).performClick();

        GamesActivity_ hub = Robolectric.buildActivity(GamesActivity_.class, PlayTest.nextStarted(GamesActivity_.class)).setup().get();
        assertEquals("tester", server.userById(userId()).facebookAccount);
        openDuels(hub).getView().findViewById(R.id.btn_friends).performClick();
        View list = shown(hub, "friendsFragment").getView();
        // Both Facebook friends, alice and bob, are listed.
        assertEquals(2, rows(list.findViewById(R.id.rv_friends), 2).size());
        ((TextView) list.findViewById(R.id.et_find)).setText("BO");
        // Filtering with "BO" leaves one row, bob, so the filter ignores case.
        View row = rows(list.findViewById(R.id.rv_friends), 1).get(0);
        assertEquals("bob", text(row, R.id.tv_username));
        // Challenging bob starts the game with a new duel that bob's history shows as pending.
        row.findViewById(R.id.btn_challenge).performClick();
        String duelId = PlayTest.nextStarted(GameActivity_.class).getStringExtra("duelId");
        assertEquals("pending", bob.state(duelId));
    }

    @Test
    @Config(qualifiers = "sw600dp") // a tablet: the time left is appended to the row's label
    public void aPendingDuelIsAcceptedAndPlayedAnotherIsRefused() {
        // A current Facebook token is set first, as for a user already connected.
        AccessToken.setCurrentAccessToken(new AccessToken("stand-in-facebook:tester"));
        GamesActivity_ games = HubTest.openHub(context);
        SharedPreferencesUtil.saveTutorialDuelsExecuted(context);
        Player alice = facebook("alice");
        // alice sends two friend duels to the app's user and plays only the first.
        String played = alice.duel("duels/challengeFriend", "{\"id\":\"" + userId() + "\"}");
        String refused = alice.duel("duels/challengeFriend", "{\"id\":\"" + userId() + "\"}");
        alice.play(played, 50);
        openDuels(games).getView().findViewById(R.id.btn_friends).performClick();
        View friends = shown(games, "friendsFragment").getView();
        List<View> pending = rows(friends.findViewById(R.id.rv_pending_duels), 2);
        // Keeps the first row's label to check that the row is not labelled twice when the list is
        // bound again.
        String label = text(pending.get(0), R.id.tv_expire_label);

        // Trashes the second row, the duel alice did not play.
        pending.get(1).findViewById(R.id.btn_trash).performClick();

        View left = rows(friends.findViewById(R.id.rv_pending_duels), 1).get(0);
        assertEquals(label, text(left, R.id.tv_expire_label)); // bound again, not appended again
        assertEquals("refused", alice.state(refused));
        // Accepting the remaining duel starts the game for it; playing 80 against alice's 50
        // finishes it.
        left.findViewById(R.id.btn_accept).performClick();
        assertEquals(played, playDuel(80).getStringExtra("duelId"));
        assertEquals("finished", alice.state(played));
    }

    @Test
    public void theHistoryShowsNormalAndFriendlyDuelsNewThenOld() {
        GamesActivity_ games = HubTest.openHub(context);
        SharedPreferencesUtil.saveTutorialDuelsExecuted(context);
        // Both the app's user, through its own session, and a rival act over HTTP here.
        Player me = me(), rival = guest();
        String won = rival.duel("duels/games", "");
        rival.play(won, 50);
        // The app's user asks for a random duel, is paired with the rival's open one and wins 100
        // to 50.
        me.duel("duels/games", "");
        me.play(won, 100);
        ChallengeFragment duels = openDuels(games);
        duels.getView().findViewById(R.id.btn_history).performClick();
        View history = shown(games, "historyFragment").getView();
        // The win is the only new normal duel.
        List<View> newNormal = rows(history.findViewById(R.id.rv_list_new_normal), 1);
        assertEquals(context.getString(R.string.challenge_history_win_title), text(newNormal.get(0), R.id.tv_game_result));
        // Closing removes the history fragment, so opening it again builds a new one.
        history.findViewById(R.id.btn_close).performClick();
        waitUntil(() -> games.getSupportFragmentManager().findFragmentByTag("historyFragment") == null);

        // A second random duel is lost 10 to 90.
        String lost = rival.duel("duels/games", "");
        rival.play(lost, 90);
        me.duel("duels/games", "");
        me.play(lost, 10);
        // A friend duel ends tied, 70 to 70.
        String tied = rival.duel("duels/challengeFriend", "{\"id\":\"" + userId() + "\"}");
        rival.play(tied, 70);
        me.play(tied, 70);
        duels.getView().findViewById(R.id.btn_history).performClick();

        View again = shown(games, "historyFragment").getView();
        // Reopened, the loss is the only new normal duel and the earlier win has moved to the old
        // list.
        assertEquals(context.getString(R.string.challenge_history_lose_title),
                text(rows(again.findViewById(R.id.rv_list_new_normal), 1).get(0), R.id.tv_game_result));
        assertEquals(context.getString(R.string.challenge_history_win_title),
                text(rows(again.findViewById(R.id.rv_list_old_normal), 1).get(0), R.id.tv_game_result));
        // Switching to friendly duels shows the tied duel among the new ones.
        again.findViewById(R.id.tv_friendly_unselected).performClick();
        waitUntil(() -> again.findViewById(R.id.sv_friendly_duels).getVisibility() == View.VISIBLE);
        assertEquals(context.getString(R.string.challenge_history_tied_title),
                text(rows(again.findViewById(R.id.rv_list_new_friendly), 1).get(0), R.id.tv_game_result));
    }

    @Test
    public void aDuelResultNotificationShowsItsPopupWhoseHistoryButtonOpensTheFriendlyHistory() {
        SharedPreferencesUtil.saveTutorialDuelsExecuted(context);
        // A saved view path naming a lost friend duel makes the hub show the result popup as it
        // opens.
        SharedPreferencesUtil.saveViewPath(context, "/historic_duels_view_friend_lost");

        GamesActivity_ games = HubTest.openHub(context);

        Fragment popup = shown(games, "ResultDuelsPopupFragment");
        assertEquals(context.getString(R.string.duels_popup_lose_title), text(popup.getView(), R.id.tv_title));
        // The popup's history button closes the popup, opens the history on the friendly list and
        // clears the saved path.
        popup.getView().findViewById(R.id.btn_history).performClick();
        View history = shown(games, "historyFragment").getView();
        waitUntil(() -> history.findViewById(R.id.sv_friendly_duels).getVisibility() == View.VISIBLE);
        assertFalse(popup.isAdded());
        assertEquals("", SharedPreferencesUtil.loadViewPath(context));
    }

    @Test
    public void theAbilityRoadShowsTwelveLevelsFromTheUsersAbilityAndTheDetailOfOne() {
        GamesActivity_ games = HubTest.openHub(context);
        SharedPreferencesUtil.saveTutorialDuelsExecuted(context);
        User user = server.userById(userId());
        // Level 3 at stage 5, set only on the server.
        user.abilityLevel = 3;
        user.abilityStage = 5;
        // The flag makes the duels tab load the ability again, so the level shown becomes 3.
        SharedPreferencesUtil.saveShouldReloadNeuronsPath(true, context); // as after a duel
        View duels = openDuels(games).getView();
        waitUntil(() -> text(duels, R.id.tv_level).equals(context.getString(R.string.challenges_main_level_number, 3)));

        duels.findViewById(R.id.iv_neurons_path).performClick();

        AbilityRoadActivity_ road = Robolectric.buildActivity(AbilityRoadActivity_.class,
                PlayTest.nextStarted(AbilityRoadActivity_.class)).setup().get();
        // The views numbered 12, 11, 10 and 09 hold levels 1 to 4, so level 3 falls on the third.
        int[] images = {R.id.iv_neuron_path12, R.id.iv_neuron_path11, R.id.iv_neuron_path10, R.id.iv_neuron_path09};
        // passed, passed, current at stage 5, locked
        int[] expected = {R.drawable.neuron12_00, R.drawable.neuron11_00, R.drawable.neuron10_05, R.drawable.neuron09_10};
        for (int i = 0; i < images.length; i++)
            assertEquals(expected[i],
                    shadowOf(((ImageView) road.findViewById(images[i])).getDrawable()).getCreatedFromResId());
        assertEquals(context.getString(R.string.challenges_main_level_number, 12), text(road, R.id.tv_level01));
        // Waits for the twelve levels' information to be saved before the detail popup is added.
        waitUntil(() -> SharedPreferencesUtil.loadLevelInformation(context).size() == 12);
        // The level 2 detail shows 10 neurons and a visible game row.
        Fragment detail = AbilityRoadDetailPopupFragment_.builder().levelNumber(2).build();
        road.getSupportFragmentManager().beginTransaction().add(R.id.fl_popup, detail).commitNow();
        assertEquals("10", text(detail.getView(), R.id.tv_amount_neurons));
        assertEquals(View.VISIBLE, detail.getView().findViewById(R.id.rl_game).getVisibility());
    }
}
