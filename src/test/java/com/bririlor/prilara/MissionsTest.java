/*
 * Robolectric tests of the missions tab, reached from a hub opened through HubTest.openHub.
 * Progress is set up on the stub server and in the device's offline event queue, and a test then
 * reads the map's drawables, popups and launch intents. The game flows drive a real GameActivity_
 * through PlayTest helpers and the game's JavaScript interfaces, then rebuild the hub from the
 * intent that exit starts. Server checks go through user(), which looks up the stored user's id on
 * the stub server.
 */
package com.bririlor.prilara;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.bririlor.prilara.Service.OfflineLib;
import com.bririlor.prilara.api.local.MissionsParams;
import com.bririlor.prilara.api.local.OfflineLibNative;
import com.bririlor.prilara.api.local.PrilaraContainerApi;
import com.bririlor.prilara.api.vo.games.GameVO;
import com.bririlor.prilara.ui.activities.games.GameActivity_;
import com.bririlor.prilara.ui.activities.games.GamesActivity_;
import com.bririlor.prilara.ui.base.BaseError;
import com.bririlor.prilara.ui.fragments.missions.MissionFragment;
import com.bririlor.prilara.ui.fragments.missions.MissionLevelPopupFragment;
import com.bririlor.prilara.ui.fragments.missions.MissionSettingsFragment_;
import com.bririlor.prilara.utils.SharedPreferencesUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import stubs.server.User;

/**
 * The missions tab: the map, playing a level, power-ups, special levels, the stage bonus, the
 * double reward and the debug launcher.
 */
public class MissionsTest extends AppTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private User user() {
        return server.userById(SharedPreferencesUtil.loadUser(context).id);
    }

    /**
     * Switches the hub to the missions tab.
     */
    private static MissionFragment openMissions(GamesActivity_ games) {
        games.findViewById(R.id.ll_missions).performClick();
        return shownMissions(games);
    }

    private static MissionFragment shownMissions(GamesActivity_ games) {
        ViewPager pager = games.findViewById(R.id.vp_content);
        // FragmentPagerAdapter tags each page fragment "android:switcher:" plus the pager's id and
        // the page position, so this finds the fragment for page 2.
        String tag = "android:switcher:" + R.id.vp_content + ":2";
        // The pager may already show page 2 before its fragment has been added, so both conditions
        // are awaited.
        waitUntil(() -> pager.getCurrentItem() == 2 && games.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return (MissionFragment) games.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * The hexagon of a level icon on the map, by the tag its stage gives it.
     */
    private static ImageView hexagon(MissionFragment missions, String tag) {
        Fragment[] level = new Fragment[1];
        // Level icons are child fragments of the mission fragment, and their views may appear
        // after the fragment itself, so the wait needs both.
        waitUntil(() -> (level[0] = missions.getChildFragmentManager().findFragmentByTag(tag)) != null && level[0].getView() != null);
        return level[0].getView().findViewById(R.id.iv_prop_hex);
    }

    /**
     * Levels before the given one completed on the server; the given one completed in a game
     * played offline, whose result waits in the device's queue until the missions tab pushes it.
     */
    private void completeUpTo(int level) {
        // For example, completeUpTo(12) gives levels 1 to 11 one star each on the server and
        // queues a completed "m12-1" result for the app to push.
        for (int l = 1; l < level; l++) {
            user().missionStars.put(l, 1);
        }
        // The queue file is written in full with one entry, so any earlier queued events are lost.
        OfflineLib.getOfflineLib(context).fileWriteSync("gameEventQueue.json", "{\"nextId\":1,\"entries\":[{\"id\":0,\"contents\":"
                + "{\"eventId\":\"e1\",\"gameId\":\"twin_cities\",\"mission\":{\"missionId\":\"m" + level + "-1\",\"missionComplete\":true}}}]}");
    }

    private static int drawn(ImageView image) {
        // This reads back the resource id the drawable was created from, which is how the tests
        // tell level states apart.
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    private static View popup(GamesActivity_ games, String tag) {
        // Both the fragment and its view are awaited because a fragment can be found by tag before
        // its view exists.
        waitUntil(() -> games.getSupportFragmentManager().findFragmentByTag(tag) != null
                && games.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        return games.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /**
     * Opens the completed stage 1's bonus and waits until its doors can be picked.
     */
    private static View openBonus(GamesActivity_ games) {
        MissionFragment missions = openMissions(games);
        View stage1 = missions.getChildFragmentManager().findFragmentById(R.id.fr_mission_stage1).getView();
        // The bonus button only becomes enabled once the stage's completion is known.
        waitUntil(() -> stage1.findViewById(R.id.ll_btn_bonus).isEnabled());
        stage1.findViewById(R.id.ll_btn_bonus).performClick();
        View bonus = popup(games, MissionLevelPopupFragment.MISSION_LEVEL_POPUP_FRAGMENT_TAG);
        LottieAnimationView doors = bonus.findViewById(R.id.lav_doors);
        // The test waits first for the door animation to start and then for it to stop. Checking
        // only that it is not animating would pass before the animation begins.
        waitUntil(doors::isAnimating);
        waitUntil(() -> !doors.isAnimating());
        return bonus;
    }

    private static void waitForError(GamesActivity_ games) {
        // Error fragments are added under the tag "BaseFragment", so one of type BaseError there
        // means an error is shown.
        waitUntil(() -> games.getSupportFragmentManager().findFragmentByTag("BaseFragment") instanceof BaseError);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void theMapShowsTheServersStagesAndStarsAndRevealsTheNextStage() {
        GamesActivity_ games = HubTest.openHub(context);
        // After completeUpTo(12), 11 stars are on the server and 1 is queued, so the map can only
        // show "12 / 36" once the queue has been pushed.
        completeUpTo(12);

        MissionFragment missions = openMissions(games);

        // The next-stage popup appears, stage 2's placeholder is shown and stage 3's stays hidden.
        popup(games, MissionFragment.MISSION_NEXT_STAGE_POPUP);
        assertEquals(View.VISIBLE, missions.getView().findViewById(R.id.fl_stage_placeholder2).getVisibility());
        assertEquals(View.GONE, missions.getView().findViewById(R.id.fl_stage_placeholder3).getVisibility());
        // The icon with the levelIconStage111 tag ends up with the one-star drawable. The icon
        // tagged levelIconStage20 is drawn as open without stars, and the one tagged
        // levelIconStage21 as closed.
        waitUntil(() -> drawn(hexagon(missions, "levelIconStage111")) == R.drawable.prop_stage1_step_on1);
        waitUntil(() -> drawn(hexagon(missions, "levelIconStage20")) == R.drawable.prop_stage1_step_on0);
        assertEquals(R.drawable.prop_stage1_step_off, drawn(hexagon(missions, "levelIconStage21")));
        View stage1 = missions.getChildFragmentManager().findFragmentById(R.id.fr_mission_stage1).getView();
        assertEquals("12 / 36", text(stage1, R.id.tv_score));
    }

    @Test
    public void theStagesLastLevelIsPlayedWithAPowerUpAndTheHubThenOpensTheNextStage() throws Exception {
        GamesActivity_ games = HubTest.openHub(context);
        // With levels 1 to 10 on the server and 11 queued, the icon with the levelIconStage111 tag
        // (named last below) shows the open, unplayed drawable.
        completeUpTo(11);
        MissionFragment missions = openMissions(games);
        ImageView last = hexagon(missions, "levelIconStage111");
        waitUntil(() -> drawn(last) == R.drawable.prop_stage1_step_on0);
        last.performClick();
        View popup = popup(games, MissionLevelPopupFragment.MISSION_LEVEL_POPUP_FRAGMENT_TAG);

        popup.findViewById(R.id.rl_star2).performClick();
        // Tapping the second star turns play off and tapping the first turns it back on.
        assertFalse(popup.findViewById(R.id.btn_play).isEnabled());
        popup.findViewById(R.id.rl_star1).performClick();
        assertTrue(popup.findViewById(R.id.btn_play).isEnabled());
        assertEquals("Score 200 points in 60 seconds", text(popup, R.id.tv_level_description));
        // One extra-time power-up is available. It is selected before play, so it should appear in
        // the mission params and be spent on the server.
        assertEquals("1", text(popup, R.id.tv_extra_time_count));
        popup.findViewById(R.id.ll_power_up_time).performClick();
        popup.findViewById(R.id.btn_play).performClick();

        Intent intent = PlayTest.nextStarted(GameActivity_.class);
        MissionsParams params = (MissionsParams) intent.getSerializableExtra("missionsParams");
        assertEquals("animal_ark", intent.getStringExtra("gameName"));
        // The level's launch intent names animal_ark, starting level 4, mission "m12-1", a goal of
        // 200 and the single extraTime power-up.
        assertEquals(4, intent.getIntExtra("startingLevel", 0));
        assertEquals("m12-1", params.missionId);
        assertEquals(200, params.scoreGoal);
        assertArrayEquals(new String[]{"extraTime"}, params.powerups);
        GameActivity_ game = PlayTest.playUntilLoaded(intent);
        PrilaraContainerApi api = (PrilaraContainerApi) PlayTest.webViewOf(game).getJavascriptInterface("PrilaraContainerApi");
        OfflineLibNative lib = (OfflineLibNative) PlayTest.webViewOf(game).getJavascriptInterface("OfflineLibNative");
        api.gameReady();
        // the game's part, as the placeholder game does it: one result for its start parameters
        JSONObject mission = new JSONObject(api.getStartParams()).getJSONObject("mission").put("missionComplete", true);
        lib.httpPostText("user/events", new JSONObject().put("events", new JSONArray()
                .put(new JSONObject().put("gameId", "animal_ark").put("score", 200).put("mission", mission))).toString());
        // Posting through OfflineLibNative reaches the server at once, which records 1 star for
        // level 12 and leaves 0 extraTime.
        assertEquals(1, user().stars(12));
        assertEquals(0, (int) user().powerUps.get("extraTime"));
        api.exit();

        // exit starts the hub, which is rebuilt from that intent, opens on the missions tab and
        // reveals the next stage.
        GamesActivity_ back = Robolectric.buildActivity(GamesActivity_.class, PlayTest.nextStarted(GamesActivity_.class)).setup().get();
        MissionFragment map = shownMissions(back);
        popup(back, MissionFragment.MISSION_NEXT_STAGE_POPUP);
        assertEquals(R.drawable.prop_stage1_step_on1, drawn(hexagon(map, "levelIconStage111")));
        assertEquals(View.VISIBLE, map.getView().findViewById(R.id.fl_stage_placeholder2).getVisibility());
    }

    @Test
    public void anAdEarnsAPowerUpOnTheServerAndThePopupSaysSo() {
        GamesActivity_ games = HubTest.openHub(context);
        MissionFragment missions = openMissions(games);
        hexagon(missions, "levelIconStage10").performClick();
        View popup = popup(games, MissionLevelPopupFragment.MISSION_LEVEL_POPUP_FRAGMENT_TAG);

        popup.findViewById(R.id.rl_powerup_ad).performClick();

        View earned = popup(games, MissionLevelPopupFragment.MISSION_POWER_UP_POPUP_FRAGMENT_TAG);
        // The earned popup says "X 1". The server's extraTime and extraAttempts then add up to 3,
        // and the level popup's counts are refreshed to match them.
        assertEquals("X 1", text(earned, R.id.tv_amount));
        waitUntil(() -> user().powerUps.get("extraTime") + user().powerUps.get("extraAttempts") == 3);
        waitUntil(() -> text(popup, R.id.tv_extra_time_count).equals(String.valueOf(user().powerUps.get("extraTime")))
                && text(popup, R.id.tv_extra_attempts_count).equals(String.valueOf(user().powerUps.get("extraAttempts"))));

        server.stop(); // offline, the next ad's power-up can't be granted: the user is told so
        popup.findViewById(R.id.rl_powerup_ad).performClick();
        // An error fragment has to appear.
        waitForError(games);
    }

    @Test
    public void anOpenSpecialLevelStartsItsGame() {
        GamesActivity_ games = HubTest.openHub(context);
        // completeUpTo(4) puts the icon with the levelExtraIconStage10 tag in its open special
        // state.
        completeUpTo(4);
        MissionFragment missions = openMissions(games);
        ImageView special = hexagon(missions, "levelExtraIconStage10");
        waitUntil(() -> drawn(special) == R.drawable.prop_stage1_step_special_on);

        special.performClick();

        Intent intent = PlayTest.nextStarted(GameActivity_.class);
        MissionsParams params = (MissionsParams) intent.getSerializableExtra("missionsParams");
        assertEquals("traffic_lights", intent.getStringExtra("gameName"));
        // The special level starts traffic_lights at level 1 on tab 2, with mission "special-1"
        // for level 4 and no power-ups.
        assertEquals(1, intent.getIntExtra("startingLevel", 0));
        assertEquals(2, intent.getIntExtra("gameActivityTab", 0));
        assertEquals("special-1", params.missionId);
        assertEquals(4, params.missionLevel);
        assertEquals(0, params.powerups.length);
    }

    @Test
    public void theStageBonusCreditsThePickedDoorAndAnAdAllowsOneMorePick() {
        GamesActivity_ games = HubTest.openHub(context);
        completeUpTo(12);
        View bonus = openBonus(games);
        View stage1 = shownMissions(games).getChildFragmentManager().findFragmentById(R.id.fr_mission_stage1).getView();
        // Neurons and lives are summed because a door may reward either one, so any credit raises
        // the total.
        long before = user().neurons + user().lives;

        bonus.findViewById(R.id.rl_door1).performClick();

        waitUntil(() -> bonus.findViewById(R.id.ll_door1_reward).getVisibility() == View.VISIBLE);
        waitUntil(() -> user().neurons + user().lives > before);
        // The top bar has to catch up with the server's neuron count.
        waitUntil(() -> ((TextView) games.findViewById(R.id.tv_neuronas)).getText().toString().equals(String.valueOf(user().neurons)));
        // After one pick the stage's bonus button is disabled.
        assertFalse(stage1.findViewById(R.id.ll_btn_bonus).isEnabled());
        long afterOne = user().neurons + user().lives;
        // The ad allows a second door. The server's pick count for stage 1 then reads 2, and the
        // total has grown again.
        bonus.findViewById(R.id.ll_ad).performClick();
        bonus.findViewById(R.id.rl_door2).performClick();
        waitUntil(() -> user().neurons + user().lives > afterOne);
        assertEquals(2, (int) user().bonusPicks.get(1));
    }

    @Test
    public void aBonusDoorPickedOfflineTellsTheUserItsRewardWasNotCredited() {
        GamesActivity_ games = HubTest.openHub(context);
        completeUpTo(12);
        View bonus = openBonus(games);
        server.stop(); // the device goes offline

        bonus.findViewById(R.id.rl_door1).performClick();

        // An error fragment has to appear.
        waitForError(games);
    }

    @Test
    public void afterAMissionTheAdDoublesTheRewardTheServerGave() throws Exception {
        HubTest.openHub(context);
        MissionsParams params = new MissionsParams();
        params.missionId = "m1-1";
        params.missionLevel = 1;
        GameActivity_ game = PlayTest.playUntilLoaded(GameActivity_.intent(context).gameName("twin_cities")
                .startingLevel(1).missionsParams(params).gameActivityTab(2).get());
        PrilaraContainerApi api = (PrilaraContainerApi) PlayTest.webViewOf(game).getJavascriptInterface("PrilaraContainerApi");
        OfflineLibNative lib = (OfflineLibNative) PlayTest.webViewOf(game).getJavascriptInterface("OfflineLibNative");
        api.gameReady();
        // The completed m1-1 event brings the server to 25 neurons before the game exits.
        lib.httpPostText("user/events", "{\"events\":[{\"gameId\":\"twin_cities\",\"mission\":{\"missionId\":\"m1-1\",\"missionComplete\":true}}]}");
        assertEquals(25, user().neurons);
        api.exit();

        ActivityController<GamesActivity_> hub = Robolectric.buildActivity(GamesActivity_.class, PlayTest.nextStarted(GamesActivity_.class)).setup();
        GamesActivity_ back = hub.get();

        View reward = popup(back, MissionLevelPopupFragment.MISSION_LEVEL_POPUP_FRAGMENT_TAG);
        // The rebuilt hub opens the reward popup saying "X 5", and the server moves from 25 to 30,
        // the mission's reward credited a second time.
        assertEquals("X 5", text(reward, R.id.tv_amount));
        assertEquals(30, user().neurons);

        // after another mission's ad the user leaves the hub before the server answers
        user().lastRewardType = "neurons";
        // The reward type on the server and the display flag in the preferences are set by hand,
        // so displayDoubleReward can be called without a real ad.
        SharedPreferencesUtil.saveDisplayDoubleRewardAd(true, context);
        shownMissions(back).displayDoubleReward();
        // The hub is destroyed right away, while the request is still pending, and the server
        // still reaches 35.
        hub.pause().stop().destroy();
        waitUntil(() -> user().neurons == 35);
        // The extra second keeps the test running while any late response reaches the destroyed
        // hub.
        long answered = System.currentTimeMillis() + 1000;
        waitUntil(() -> System.currentTimeMillis() > answered);
    }

    @Test
    public void theDebugLauncherStartsTheGameWithTheEnteredParams() {
        GamesActivity_ games = HubTest.openHub(context);
        List<GameVO> stored = SharedPreferencesUtil.loadGames(context);
        SharedPreferencesUtil.saveGames(new ArrayList<>(), context); // no games: nothing to play
        games.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, MissionSettingsFragment_.builder().build(), "empty").commitNow();
        games.getSupportFragmentManager().findFragmentByTag("empty").getView().findViewById(R.id.btn_play).performClick();
        // The stored games are restored before a second settings fragment is built, so the new
        // spinner lists all of them.
        SharedPreferencesUtil.saveGames(stored, context);
        games.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, MissionSettingsFragment_.builder().build(), "settings").commitNow();
        View settings = games.getSupportFragmentManager().findFragmentByTag("settings").getView();
        Spinner names = settings.findViewById(R.id.sp_game_name);
        // alien_symbols comes first and zoo_balance last. Selecting the last item therefore
        // launches zoo_balance.
        assertEquals("alien_symbols", names.getItemAtPosition(0));
        names.setSelection(names.getCount() - 1);
        ((EditText) settings.findViewById(R.id.et_start_level)).setText("3");
        ((EditText) settings.findViewById(R.id.et_score_goal)).setText("250");
        ((EditText) settings.findViewById(R.id.et_total_time)).setText("x");
        ((ToggleButton) settings.findViewById(R.id.tb_extra_attempts)).setChecked(true);

        settings.findViewById(R.id.btn_play).performClick();

        Intent intent = PlayTest.nextStarted(GameActivity_.class);
        MissionsParams params = (MissionsParams) intent.getSerializableExtra("missionsParams");
        assertEquals("zoo_balance", intent.getStringExtra("gameName"));
        assertEquals(3, intent.getIntExtra("startingLevel", 0));
        // The entered level and goal arrive as numbers, while the unparseable total time "x"
        // arrives as 0.
        assertEquals(250, params.scoreGoal);
        assertEquals(0, params.totalTime);
        // The extraAttempts toggle becomes the only power-up in the params.
        assertArrayEquals(new String[]{"extraAttempts"}, params.powerups);
    }
}
