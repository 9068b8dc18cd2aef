/*
 * Robolectric tests of the hub screen, the one reached after login. They cover its five tabs, the
 * top bar, the game catalogue, the game detail popup with its ranking, buying a locked game, and
 * refilling lives with an ad. The static helpers openHub, gameCards and openDetail are also used
 * by other test classes to reach the same state. Each test starts from a fresh login against the
 * stub server from AppTest, then checks both the views and that server's records, which it reads
 * through the stored user's id.
 */
package com.bririlor.prilara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bririlor.prilara.api.remote.RetrofitProvider_;
import com.bririlor.prilara.api.vo.games.GameVO;
import com.bririlor.prilara.api.vo.profile.UserVO;
import com.bririlor.prilara.ui.activities.account.LoginActivity_;
import com.bririlor.prilara.ui.activities.games.GamesActivity_;
import com.bririlor.prilara.ui.base.BaseError;
import com.bririlor.prilara.ui.fragments.popups.TooltipDefaultFragment;
import com.bririlor.prilara.ui.fragments.popups.game.GameDetailPopupFragment;
import com.bririlor.prilara.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.server.User;

/**
 * The hub: tabs, top bar, catalogue, game detail, buying a game and refilling lives.
 */
public class HubTest extends AppTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Logs in as a returning guest (tutorial done) and opens the hub the login starts.
     */
    static GamesActivity_ openHub(Context context) {
        // Storing tutorial step 10 before login sends the login straight on to the hub rather than
        // the first-run flow, as the launch tests show.
        SharedPreferencesUtil.saveGamesTutorialStep(context, 10);
        Robolectric.buildActivity(LoginActivity_.class).setup();
        Intent[] hub = new Intent[1];
        // getNextStartedActivity removes each intent it returns, so every poll discards any
        // started activity other than the hub. The one-element array lets the lambda hand the
        // matching intent back out, since a lambda can only capture effectively final locals.
        waitUntil(() -> (hub[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && hub[0].getComponent().getClassName().equals(GamesActivity_.class.getName()));
        GamesActivity_ games = Robolectric.buildActivity(GamesActivity_.class, hub[0]).setup().get();
        // The lives counter only reads "3" once the hub has bound the user, so returning earlier
        // could hand tests a hub whose top bar is still empty.
        waitUntil(() -> ((TextView) games.findViewById(R.id.tv_lives)).getText().toString().equals("3"));
        return games;
    }

    /**
     * The game cards the catalogue shows, by game name.
     */
    static Map<String, View> gameCards(View view, Map<String, View> cards) {
        // Any view whose tag is a GameVO counts as a card. If two cards carry the same name, the
        // one visited later replaces the earlier in the map.
        if (view.getTag() instanceof GameVO) {
            cards.put(((GameVO) view.getTag()).name, view);
        }
        // Depth-first recursion through every child. A leaf with no GameVO tag adds nothing, and
        // the caller's map comes back as it was.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                gameCards(((ViewGroup) view).getChildAt(i), cards);
            }
        }
        return cards;
    }

    static GameDetailPopupFragment openDetail(GamesActivity_ games, String game) {
        // If no card carries this name, get returns null and performClick throws a
        // NullPointerException.
        View card = gameCards(games.findViewById(R.id.ll_categories), new HashMap<>()).get(game);
        card.performClick();
        waitUntil(() -> games.getSupportFragmentManager().findFragmentByTag("GameDetailPopupFragment") != null);
        return (GameDetailPopupFragment) games.getSupportFragmentManager().findFragmentByTag("GameDetailPopupFragment");
    }

    private String userId() {
        // This is the id the stub server knows the guest by, so server.userById(userId()) reads
        // the same account the app is using.
        return SharedPreferencesUtil.loadUser(context).id;
    }

    @Test
    public void loginEndsOnTheHubWithItsFiveTabs() {
        GamesActivity_ games = openHub(context);

        ViewPager pager = games.findViewById(R.id.vp_content);
        // Five pages with the first one current, and 20 neurons shown in the top bar.
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        assertEquals("20", ((TextView) games.findViewById(R.id.tv_neuronas)).getText().toString());
    }

    @Test
    public void theHubResumesAfterAResetClearedTheStoredUser() {
        SharedPreferencesUtil.saveGamesTutorialStep(context, 10);
        Robolectric.buildActivity(LoginActivity_.class).setup();
        // The hub is started from the intent the login just issued, so it carries whatever extras
        // the login put on it.
        ActivityController<GamesActivity_> hub = Robolectric.buildActivity(GamesActivity_.class,
                PlayTest.nextStarted(GamesActivity_.class)).setup();
        hub.pause();
        // the settings' reset clears the preferences; back from the login screen before it has a user
        SharedPreferencesUtil.clearPreferences(context);

        // Resuming with no stored user must leave the popup frame hidden.
        hub.resume();
        assertEquals(View.GONE, hub.get().findViewById(R.id.fl_popup).getVisibility());
    }

    @Test
    public void theBottomBarAndThePlusButtonsSwitchTabsAndTheTopBarShowsTooltips() {
        GamesActivity_ games = openHub(context);
        ViewPager pager = games.findViewById(R.id.vp_content);

        games.findViewById(R.id.ll_missions).performClick();
        // The missions entry of the bottom bar moves the pager to page 2, and the lives plus
        // button moves it to page 4.
        waitUntil(() -> pager.getCurrentItem() == 2);
        games.findViewById(R.id.btn_plus_lives).performClick();
        waitUntil(() -> pager.getCurrentItem() == 4);

        games.findViewById(R.id.tv_lives).performClick();
        // Tapping the lives counter puts a tooltip fragment in the popup frame.
        waitUntil(() -> games.getSupportFragmentManager().findFragmentById(R.id.fl_popup) instanceof TooltipDefaultFragment);
    }

    @Test
    public void theCatalogueShowsTheServersGamesLockedOrNot() {
        GamesActivity_ games = openHub(context);

        Map<String, View> cards = gameCards(games.findViewById(R.id.ll_categories), new HashMap<>());
        List<String> names = new ArrayList<>();
        for (GameVO game : SharedPreferencesUtil.loadGames(context)) {
            names.add(game.name);
        }
        // The card names are compared as sets with the games the login stored. Order and repeats
        // are ignored, so each stored game needs a card and no extra card may appear.
        assertEquals(new HashMap<>(cards).keySet(), new java.util.HashSet<>(names));
        // twin_cities shows no lock while smoothie_shop does, so the stored list holds games in
        // both states.
        assertEquals(View.GONE, cards.get("twin_cities").findViewById(R.id.tv_lock).getVisibility());
        assertEquals(View.VISIBLE, cards.get("smoothie_shop").findViewById(R.id.tv_lock).getVisibility());
    }

    @Test
    public void theGameDetailShowsTheServersRanking() throws Exception {
        GamesActivity_ games = openHub(context);
        Map<String, Object> event = new HashMap<>();
        event.put("gameId", "twin_cities");
        event.put("score", 50);
        Map<String, Object> body = new HashMap<>();
        body.put("events", java.util.Collections.singletonList(event));
        // The score event goes straight to the stub server through the app's generic API, outside
        // any game. This gives the detail's global ranking exactly one entry to show.
        RetrofitProvider_.getInstance_(context).getGenericAPI().post("user/events", body).execute();

        GameDetailPopupFragment detail = openDetail(games, "twin_cities");

        RecyclerView global = detail.getView().findViewById(R.id.rv_global_ranking);
        waitUntil(() -> global.getAdapter() != null && global.getAdapter().getItemCount() == 1);
        assertEquals(View.VISIBLE, detail.getView().findViewById(R.id.btn_play).getVisibility());
    }

    @Test
    public void buyingAGameUnlocksItAndInstallsItsPackage() {
        GamesActivity_ games = openHub(context);
        GameDetailPopupFragment detail = openDetail(games, "smoothie_shop");
        // The buy button only appears once the detail knows the game is locked.
        waitUntil(() -> detail.getView().findViewById(R.id.btn_buy).getVisibility() == View.VISIBLE);

        detail.getView().findViewById(R.id.btn_buy).performClick();

        File page = new File(context.getCacheDir(), "game/smoothie-shop/smoothie-shop-1.0.0/index.html");
        // Waiting for the extracted index.html under the cache directory proves the package was
        // downloaded and unpacked. The server checks come after it because the install follows the
        // purchase.
        waitUntil(page::exists);
        User user = server.userById(userId());
        // The purchase spends the whole balance, leaving 0 neurons, and adds the game to the
        // user's owned games.
        assertEquals(0, user.neurons);
        assertTrue(user.ownedGames.contains("smoothie_shop"));
        View card = gameCards(games.findViewById(R.id.ll_categories), new HashMap<>()).get("smoothie_shop");
        // Fresh cards are collected here because a card found before the purchase would not show
        // the change.
        assertEquals(View.GONE, card.findViewById(R.id.tv_lock).getVisibility());
    }

    @Test
    public void buyingWithTooFewNeuronsOnTheServerShowsItsError() {
        GamesActivity_ games = openHub(context);
        // Only the server's balance is lowered, so the app still offers the purchase and it is the
        // server's refusal that has to be shown.
        server.userById(userId()).neurons = 5;
        GameDetailPopupFragment detail = openDetail(games, "smoothie_shop");
        waitUntil(() -> detail.getView().findViewById(R.id.btn_buy).getVisibility() == View.VISIBLE);

        detail.getView().findViewById(R.id.btn_buy).performClick();

        waitUntil(() -> games.getSupportFragmentManager().findFragmentByTag("BaseFragment") instanceof BaseError);
        Fragment error = games.getSupportFragmentManager().findFragmentByTag("BaseFragment");
        // The error fragment shows the message for the server's insufficient-neurons code, and the
        // balance stays at 5, so nothing was charged.
        assertEquals(context.getString(R.string.error_api_e28_INSUFFICIENT_NEURONS),
                ((TextView) error.getView().findViewById(R.id.tv_content)).getText().toString());
        assertEquals(5, server.userById(userId()).neurons);
    }

    @Test
    public void withoutLivesTheAdButtonRefillsThem() {
        GamesActivity_ games = openHub(context);
        // Lives are zeroed both on the server and in the stored user, so the detail offers the ad
        // button instead of play.
        server.userById(userId()).lives = 0;
        UserVO stored = SharedPreferencesUtil.loadUser(context);
        stored.livesStatus.livesCurrentlyRemaining = 0;
        SharedPreferencesUtil.saveUser(stored, context);
        GameDetailPopupFragment detail = openDetail(games, "twin_cities");
        waitUntil(() -> detail.getView().findViewById(R.id.btn_ad).getVisibility() == View.VISIBLE);

        detail.getView().findViewById(R.id.btn_ad).performClick();

        // After the ad both copies read 3 lives, and the play button comes back.
        waitUntil(() -> SharedPreferencesUtil.loadUser(context).livesStatus.livesCurrentlyRemaining == 3);
        assertEquals(3, server.userById(userId()).lives);
        waitUntil(() -> detail.getView().findViewById(R.id.btn_play).getVisibility() == View.VISIBLE);
    }
}
