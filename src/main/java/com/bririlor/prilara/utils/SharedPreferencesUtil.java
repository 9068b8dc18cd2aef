/*
 * Keeps the app's user, duel, store, game, mission, campaign and counter state as strings in one
 * private SharedPreferences file, with one key per value. Each save method turns its value into
 * JSON with a newly built Gson and passes it to writePreferences. Each load method reads the
 * string back through getPreferencesString, treats an empty or null string as never saved and
 * returns a default for that key; otherwise it parses the JSON into the target type. The class has
 * no fields, so the preferences file is the only shared state, and a save and its matching load
 * must use the same key literal and JSON shape. Counter helpers read, add one and write back, and
 * clearPreferences removes every key at once.
 */
package com.bririlor.prilara.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.bririlor.prilara.api.vo.campaign.CampaignVO;
import com.bririlor.prilara.api.vo.challenge.HistoryChallengeVO;
import com.bririlor.prilara.api.vo.challenge.LevelInformationVO;
import com.bririlor.prilara.api.vo.games.CategoryVO;
import com.bririlor.prilara.api.vo.games.GameVO;
import com.bririlor.prilara.api.vo.missions.MissionProgressVO;
import com.bririlor.prilara.api.vo.missions.MissionStageVO;
import com.bririlor.prilara.api.vo.performance.PerformanceVO;
import com.bririlor.prilara.api.vo.profile.UserVO;
import com.bririlor.prilara.api.vo.store.StorePackageVO;

import io.sentry.Sentry;
import io.sentry.event.UserBuilder;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Static-only helper with no instance state. Each key string is written out twice, once in a save
 * method and once in its load method, and the two must match exactly or the load quietly falls
 * back to its default.
 */
public final class SharedPreferencesUtil {

    /**
     * Each call asks the Context for the same named file in MODE_PRIVATE, so every method here
     * reads and writes that one file. clearPreferences spells the name out on its own and must be
     * kept in step with this one.
     */
    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("com.bririlor.prilara_preferences", Context.MODE_PRIVATE);
    }

    /**
     * A new Gson is built on every save and load. serializeSpecialFloatingPointValues lets NaN and
     * infinite doubles be written instead of making toJson throw. The date pattern applies to Date
     * fields both when writing and when reading, so changing it changes the stored format and can
     * stop dates saved earlier from parsing.
     */
    private static Gson getGson() {
        return new GsonBuilder()
                .serializeSpecialFloatingPointValues()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
                .create();
    }

    /**
     * Removes every key in the file, not just one group, so the user, all cached lists, flags and
     * counters return to their load defaults. apply() changes the in-memory copy at once and
     * writes to disk in the background, so a load right after this already sees the cleared state.
     */
    public static void clearPreferences(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("com.bririlor.prilara_preferences", Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.apply();
    }

    /**
     * apply() updates the in-memory map immediately and writes to disk in the background, which is
     * why a load in the same process straight after a save returns the new value. Under the
     * Android Editor contract, a null string removes the key instead of storing null.
     */
    private static void writePreferences(Context context, String key, String jsonString) {
        SharedPreferences prefs = getPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, jsonString);
        editor.apply();
    }

    /**
     * A missing key yields the empty string, and every loader below checks for it as the not-saved
     * marker before trying to parse.
     */
    private static String getPreferencesString(Context context, String key) {
        SharedPreferences prefs = getPreferences(context);
        return prefs.getString(key, "");
    }

    //User
    public static void saveUser(UserVO userVO, Context context) {
        String key = "user";
        // toJson of a null user produces the text null, which loadUser parses back to null. A
        // saved null and a key that was never written therefore both load as null.
        String userJson = getGson().toJson(userVO);
        writePreferences(context, key, userJson);

        // Empty strings are used when the user or its fields are null, so the Sentry user context
        // always gets a non-null email and id. The write to preferences happens first, so the
        // stored user is in place even if the Sentry call fails.
        String email = "";
        String id = "";
        if (userVO != null && userVO.email != null) {
            email = userVO.email;
        }
        if (userVO != null && userVO.id != null) {
            id = userVO.id;
        }
        // for crash reports
        Sentry.getContext().setUser(new UserBuilder().setEmail(email).setId(id).build());
    }

    public static UserVO loadUser(Context context) {
        String key = "user";
        String json = getPreferencesString(context, key);
        // Only a missing key takes the early null return; a stored JSON null also comes back as
        // null, through fromJson.
        if (json != null && !json.equals("")) {
            return getGson().fromJson(json, UserVO.class);
        }
        return null;
    }

    //LevelInformation
    public static void saveLevelInformation(List<LevelInformationVO> levelInformationVOList, Context context) {
        String key = "level_information";
        String levelInformationVOListJson = getGson().toJson(levelInformationVOList);
        writePreferences(context, key, levelInformationVOListJson);
    }

    public static List<LevelInformationVO> loadLevelInformation(Context context) {
        String key = "level_information";
        String json = getPreferencesString(context, key);
        if (json == null || json.equals("")) {
            return new ArrayList<>();
        }
        // Arrays.asList returns a fixed-size list backed by the parsed array: callers can replace
        // elements, but add or remove throws UnsupportedOperationException. The empty-case
        // ArrayList above is fully mutable. Code that grows the result must copy it first, and the
        // same split applies to every list loader here that uses Arrays.asList.
        return Arrays.asList(getGson().fromJson(json, LevelInformationVO[].class));
    }

    //Challenges
    public static void savePendingDuels(List<HistoryChallengeVO> duels, Context context) {
        String key = "pending_duels";
        String pendingDuelsListJson = getGson().toJson(duels);
        writePreferences(context, key, pendingDuelsListJson);
    }

    public static List<HistoryChallengeVO> loadPendingDuels(Context context) {
        String key = "pending_duels";
        String json = getPreferencesString(context, key);
        if (json == null || json.equals("")) {
            return new ArrayList<>();
        }
        return Arrays.asList(getGson().fromJson(json, HistoryChallengeVO[].class));
    }

    /**
     * Pending and history duels each have their own list key and their own new-item flag key. The
     * flag is stored as the JSON text true or false, read back with Boolean.class, and reads as
     * false if it was never saved.
     */
    public static void saveHasNewPendingDuel(boolean hasNewPendingDuel, Context context) {
        String key = "new_pending_duels";
        String hasNewPendingDuelJson = getGson().toJson(hasNewPendingDuel);
        writePreferences(context, key, hasNewPendingDuelJson);
    }

    public static boolean loadHasNewPendingDuel(Context context) {
        String key = "new_pending_duels";
        String json = getPreferencesString(context, key);
        if (json == null || json.equals("")) {
            return false;
        }
        return getGson().fromJson(json, Boolean.class);
    }

    public static void saveHistoryDuels(List<HistoryChallengeVO> duels, Context context) {
        String key = "history_duels";
        String historyDuelsListJson = getGson().toJson(duels);
        writePreferences(context, key, historyDuelsListJson);
    }

    public static List<HistoryChallengeVO> loadHistoryDuels(Context context) {
        String key = "history_duels";
        String json = getPreferencesString(context, key);
        if (json == null || json.equals("")) {
            return new ArrayList<>();
        }
        return Arrays.asList(getGson().fromJson(json, HistoryChallengeVO[].class));
    }

    public static void saveHasNewHistoryDuel(boolean hasNewHistoryDuel, Context context) {
        String key = "new_history_duels";
        String hasNewHistoryDuelJson = getGson().toJson(hasNewHistoryDuel);
        writePreferences(context, key, hasNewHistoryDuelJson);
    }

    public static boolean loadHasNewHistoryDuel(Context context) {
        String key = "new_history_duels";
        String json = getPreferencesString(context, key);
        if (json == null || json.equals("")) {
            return false;
        }
        return getGson().fromJson(json, Boolean.class);
    }

    //StorePackages
    public static void saveStoreNeuronsPackages(List<StorePackageVO> storePackages, Context context) {
        // The three store lists share the StorePackageVO type but each has its own key, so saving
        // one group never changes the other two.
        String key = "neuronPackage";
        String storePackagesListJson = getGson().toJson(storePackages);
        writePreferences(context, key, storePackagesListJson);
    }

    public static List<StorePackageVO> loadStoreNeuronsPackages(Context context) {
        String key = "neuronPackage";
        String json = getPreferencesString(context, key);
        if (json == null || json.equals("")) {
            return new ArrayList<>();
        }
        return Arrays.asList(getGson().fromJson(json, StorePackageVO[].class));
    }

    public static void saveStoreSpecialPackages(List<StorePackageVO> specialPackages, Context context) {
        String key = "mixedpackage";
        String specialPackagesListJson = getGson().toJson(specialPackages);
        writePreferences(context, key, specialPackagesListJson);
    }

    public static List<StorePackageVO> loadStoreSpecialPackages(Context context) {
        String key = "mixedpackage";
        String json = getPreferencesString(context, key);
        if (json == null || json.equals("")) {
            return new ArrayList<>();
        }
        return Arrays.asList(getGson().fromJson(json, StorePackageVO[].class));
    }

    public static void saveStoreLivesPackages(List<StorePackageVO> livesPackages, Context context) {
        String key = "livesPackage";
        String livesPackagesListJson = getGson().toJson(livesPackages);
        writePreferences(context, key, livesPackagesListJson);
    }

    public static List<StorePackageVO> loadStoreLivesPackages(Context context) {
        String key = "livesPackage";
        String json = getPreferencesString(context, key);
        if (json == null || json.equals("")) {
            return new ArrayList<>();
        }
        return Arrays.asList(getGson().fromJson(json, StorePackageVO[].class));
    }

    //Games
    public static void saveGames(List<GameVO> games, Context context) {
        String key = "games_key";
        String gamesListJson = getGson().toJson(games);
        writePreferences(context, key, gamesListJson);
    }

    public static List<GameVO> loadGames(Context context) {
        String key = "games_key";
        String json = getPreferencesString(context, key);
        if (json == null || json.equals("")) {
            return new ArrayList<>();
        }
        return Arrays.asList(getGson().fromJson(json, GameVO[].class));
    }

    /**
     * Overload that loads and deserializes the whole games list on every call and scans it in
     * stored order. It returns the first game whose name equals gameName, or null when none
     * matches or nothing is saved. Calling it in a loop repeats the full parse each time.
     */
    public static GameVO loadGames(String gameName, Context context) {
        for (GameVO gameVO : loadGames(context)) {
            if (gameVO.name.equals(gameName)) {
                return gameVO;
            }
        }
        return null;
    }

    //Categories
    public static void saveCategories(List<CategoryVO> categories, Context context) {
        String key = "categories_key";
        String categoriesListJson = getGson().toJson(categories);
        writePreferences(context, key, categoriesListJson);
    }

    public static List<CategoryVO> loadCategories(Context context) {
        String key = "categories_key";
        String json = getPreferencesString(context, key);
        if (json == null || json.equals("")) {
            return new ArrayList<>();
        }
        return Arrays.asList(getGson().fromJson(json, CategoryVO[].class));
    }

    // Performance
    public static void saveMyBest(PerformanceVO performanceVO, Context context) {
        String key = "my_best_key";
        String performanceJson = getGson().toJson(performanceVO);
        writePreferences(context, key, performanceJson);
    }

    public static PerformanceVO loadMyBest(Context context) {
        String key = "my_best_key";
        String json = getPreferencesString(context, key);
        if (json == null || json.equals("")) {
            // A best score that was never saved loads as a PerformanceVO built with 0 instead of
            // null, so callers can use the result without a null check.
            return new PerformanceVO(0);
        }
        return getGson().fromJson(json, PerformanceVO.class);
    }

    /**
     * Parsed with the primitive boolean class; a missing key reads as false.
     */
    public static boolean loadFirstSessionExecuted(Context context) {
        String key = "first_session_executed_key";
        String json = getPreferencesString(context, key);
        if (json == null || json.equals("")) {
            return false;
        }
        return getGson().fromJson(json, boolean.class);
    }

    public static void saveGamesTutorialStep(Context context, int step) {
        String key = "games_tutorial_step_key";
        String stepJson = getGson().toJson(step);
        writePreferences(context, key, stepJson);
    }

    public static int loadGamesTutorialStep(Context context) {
        String key = "games_tutorial_step_key";
        String json = getPreferencesString(context, key);
        if (json == null || json.equals("")) {
            return 0;
        }
        // Parsed with the primitive int class; a step that was never saved reads as 0.
        return getGson().fromJson(json, int.class);
    }

    /**
     * Reads the current count, pre-increments it, writes the new value and returns that same new
     * value. A stored 2 becomes 3 and 3 is returned; with nothing stored, the first call stores
     * and returns 1.
     */
    public static int addGamesCanceledInRow(Context context) {
        int previousCount = loadGamesCanceledInRow(context);
        String key = "games_canceled_in_row";
        String countJson = getGson().toJson(++previousCount);
        writePreferences(context, key, countJson);
        return previousCount;
    }

    /**
     * Writes an explicit 0 instead of removing the key. loadGamesCanceledInRow returns 0 either
     * way, so both read the same.
     */
    public static void clearGamesCanceledInRow(Context context) {
        String key = "games_canceled_in_row";
        String countJson = getGson().toJson(0);
        writePreferences(context, key, countJson);
    }

    public static int loadGamesCanceledInRow(Context context) {
        String key = "games_canceled_in_row";
        String json = getPreferencesString(context, key);
        if (json == null || json.equals("")) {
            return 0;
        }
        return getGson().fromJson(json, int.class);
    }

    /**
     * Only ever writes true. Within this class the flag goes back to false only through
     * clearPreferences.
     */
    public static void saveCrashReportWasDisplayed(Context context) {
        String key = "crash_report_was_displayed";
        String json = getGson().toJson(true);
        writePreferences(context, key, json);
    }

    public static boolean loadCrashReportWasDisplayed(Context context) {
        String key = "crash_report_was_displayed";
        String json = getPreferencesString(context, key);
        if (json == null || json.equals("")) {
            return false;
        }
        return getGson().fromJson(json, boolean.class);
    }

    /**
     * Like the crash-report flag, this only ever writes true and is reset only by
     * clearPreferences.
     */
    public static void saveTutorialDuelsExecuted(Context context) {
        String key = "tutorial_duels_executed_key";
        String json = getGson().toJson(true);
        writePreferences(context, key, json);
    }

    public static boolean loadTutorialDuelsExecuted(Context context) {
        String key = "tutorial_duels_executed_key";
        String json = getPreferencesString(context, key);
        if (json == null || json.equals("")) {
            return false;
        }
        return getGson().fromJson(json, boolean.class);
    }

    /**
     * Unlike the other savers, the path is stored as the raw string with no JSON encoding, and
     * loadViewPath returns it unchanged. A null path removes the key under the Editor contract.
     * Reading this key with a JSON-parsing loader would misread it.
     */
    public static void saveViewPath(Context context, String viewPath) {
        String key = "view_path_key";
        writePreferences(context, key, viewPath);
    }

    /**
     * Returns the empty string when nothing was saved, because there is no default or parsing step
     * in between.
     */
    public static String loadViewPath(Context context) {
        String key = "view_path_key";
        return getPreferencesString(context, key);
    }

    public static void saveInGame(Context context, boolean inGame) {
        String key = "in_game_key";
        String inGameJson = getGson().toJson(inGame);
        writePreferences(context, key, inGameJson);
    }

    public static boolean loadInGame(Context context) {
        String key = "in_game_key";
        String json = getPreferencesString(context, key);
        if (json == null || json.equals("")) {
            return false;
        }
        return getGson().fromJson(json, boolean.class);
    }

    // Campaign
    public static void saveCampaign(CampaignVO campaignVO, Context context) {
        String key = "campaign_key";
        String campaignJson = getGson().toJson(campaignVO);
        writePreferences(context, key, campaignJson);
    }

    /**
     * A campaign that was never saved loads as null, unlike the list loaders, which fall back to
     * empty lists.
     */
    public static CampaignVO loadCampaign(Context context) {
        String key = "campaign_key";
        String json = getPreferencesString(context, key);
        if (json == null || json.equals("")) {
            return null;
        }
        return getGson().fromJson(json, CampaignVO.class);
    }

    // Mission Progress
    public static void saveMissionProgress(List<MissionProgressVO> missionProgress, Context context) {
        String key = "mission_progress_key";
        String missionProgressJson = getGson().toJson(missionProgress);
        writePreferences(context, key, missionProgressJson);
    }

    public static List<MissionProgressVO> loadMissionProgress(Context context) {
        String key = "mission_progress_key";
        String json = getPreferencesString(context, key);
        // The default entry is built before the key is checked, so one object serves both
        // fallbacks below: a missing key and a stored empty array. Both fallbacks return a mutable
        // one-element ArrayList.
        MissionProgressVO defaultMissionProgressVO = new MissionProgressVO();
        defaultMissionProgressVO.defaultProgress();
        if (json == null || json.equals("")) {
            return new ArrayList<>(Arrays.asList(defaultMissionProgressVO));
        }
        MissionProgressVO[] missions = getGson().fromJson(json, MissionProgressVO[].class);
        // A stored [] parses to a zero-length array, so it is treated as no data and replaced by
        // the default list. Only a non-empty array is returned as parsed, and then as a fixed-size
        // list.
        if (missions.length > 0) {
            return Arrays.asList(missions);
        }
        return new ArrayList<>(Arrays.asList(defaultMissionProgressVO));
    }

    // Mission Stage
    public static void saveMissionStageLastTransitionPopup(int missionStageLastTransitionPopup, Context context) {
        String key = "mission_stage_last_transition_popup_key";
        String missionStageLastTransitionPopupJson = getGson().toJson(missionStageLastTransitionPopup);
        writePreferences(context, key, missionStageLastTransitionPopupJson);
    }

    public static int loadMissionStageLastTransitionPopup(Context context) {
        String key = "mission_stage_last_transition_popup_key";
        String json = getPreferencesString(context, key);
        if (json == null || json.equals("")) {
            return 0;
        }
        // The parsed Integer is unboxed into the int result; a value that was never saved reads as
        // 0.
        return getGson().fromJson(json, Integer.class);
    }

    public static void saveMissionStage(List<MissionStageVO> missionStages, Context context) {
        String key = "mission_stages_key";
        String missionStagesJson = getGson().toJson(missionStages);
        writePreferences(context, key, missionStagesJson);
    }

    public static List<MissionStageVO> loadMissionStage(Context context) {
        String key = "mission_stages_key";
        String json = getPreferencesString(context, key);
        if (json == null || json.equals("")) {
            return new ArrayList<>();
        }
        return Arrays.asList(getGson().fromJson(json, MissionStageVO[].class));
    }

    // Displayed Popup Campaign
    public static void savePopupCampaignDisplayed(String campaignId, Context context) {
        // Appends to the list already stored and writes the whole list back, so the load must
        // happen first or earlier ids would be lost. Nothing checks for duplicates: saving the
        // same id twice stores it twice, so ["c1"] becomes ["c1","c1"].
        String key = "displayed_campaign_key";
        Gson gson = getGson();
        List<String> listId = loadPopupCampaignDisplayed(context);
        // The add works because loadPopupCampaignDisplayed returns an ArrayList on both of its
        // paths, not a fixed-size list.
        listId.add(campaignId);
        String json = gson.toJson(listId);
        writePreferences(context, key, json);
    }

    public static List<String> loadPopupCampaignDisplayed(Context context) {
        String key = "displayed_campaign_key";
        String json = getPreferencesString(context, key);
        if (json == null || json.equals("")) {
            return new ArrayList<>();
        }
        // The TypeToken captures the generic ArrayList<String> type, which a plain class literal
        // cannot express, so Gson builds a mutable ArrayList of strings.
        Type listType = new TypeToken<ArrayList<String>>() {}.getType();
        return getGson().fromJson(json, listType);
    }

    public static void saveFirebaseMessageToken(String token, Context context) {
        // The token is JSON-encoded, so it is stored with surrounding quotes and must be read back
        // through loadFirebaseMessageToken, which strips them. The load returns the empty string
        // when nothing was saved.
        String key = "firebase_message_token_key";
        String tokenJson = getGson().toJson(token);
        writePreferences(context, key, tokenJson);
    }

    public static String loadFirebaseMessageToken(Context context) {
        String key = "firebase_message_token_key";
        String json = getPreferencesString(context, key);
        if (json == null || json.equals("")) {
            return "";
        }
        return getGson().fromJson(json, String.class);
    }

    public static void saveDisplayDoubleRewardAd(boolean displayDoubleReward, Context context) {
        // The ad and reload flags below all follow one pattern: the JSON true or false is stored
        // under their own key, read back with Boolean.class, and false is returned when the key is
        // missing.
        String key = "double_reward_ad_key";
        String json = getGson().toJson(displayDoubleReward);
        writePreferences(context, key, json);
    }

    public static boolean loadDisplayDoubleRewardAd(Context context) {
        String key = "double_reward_ad_key";
        String json = getPreferencesString(context, key);
        if (json == null || json.equals("")) {
            return false;
        }
        return getGson().fromJson(json, Boolean.class);
    }

    public static void saveDisplayMoreLivesAd(boolean displayMoreLives, Context context) {
        String key = "display_more_lives_ad_key";
        String json = getGson().toJson(displayMoreLives);
        writePreferences(context, key, json);
    }

    public static boolean loadDisplayMoreLivesAd(Context context) {
        String key = "display_more_lives_ad_key";
        String json = getPreferencesString(context, key);
        if (json == null || json.equals("")) {
            return false;
        }
        return getGson().fromJson(json, Boolean.class);
    }

    public static void saveShouldReloadProgress(boolean shouldReloadProgress, Context context) {
        String key = "should_reload_progress_key";
        String json = getGson().toJson(shouldReloadProgress);
        writePreferences(context, key, json);
    }

    public static boolean loadShouldReloadProgress(Context context) {
        String key = "should_reload_progress_key";
        String json = getPreferencesString(context, key);
        if (json == null || json.equals("")) {
            return false;
        }
        return getGson().fromJson(json, Boolean.class);
    }

    public static void saveShouldReloadNeuronsPath(boolean shouldReloadNeuronsPath, Context context) {
        String key = "should_reload_neurons_path_key";
        String json = getGson().toJson(shouldReloadNeuronsPath);
        writePreferences(context, key, json);
    }

    public static boolean loadShouldReloadNeuronsPath(Context context) {
        String key = "should_reload_neurons_path_key";
        String json = getPreferencesString(context, key);
        if (json == null || json.equals("")) {
            return false;
        }
        return getGson().fromJson(json, Boolean.class);
    }

    public static void addGamePlayed(Context context) {
        String key = "games_played";
        // Adds one to the stored count and writes it, so the first call with nothing stored writes
        // 1. Unlike addGamesCanceledInRow, it returns nothing.
        int gamePlayed = loadGamesPlayed(context) + 1;
        String json = getGson().toJson(gamePlayed);
        writePreferences(context, key, json);
    }

    public static int loadGamesPlayed(Context context) {
        String key = "games_played";
        String json = getPreferencesString(context, key);
        if (json == null || json.equals("")) {
            return 0;
        }
        return getGson().fromJson(json, Integer.class);
    }

    public static void addAppLaunch(Context context) {
        String key = "app_launch";
        int appLaunch = loadAppLaunch(context) + 1;
        String json = getGson().toJson(appLaunch);
        writePreferences(context, key, json);
    }

    /**
     * Overwrites the launch count with whatever value is given, including 0 or a negative number,
     * without going through the increment in addAppLaunch.
     */
    public static void setAppLaunch(int count, Context context) {
        String key = "app_launch";
        String json = getGson().toJson(count);
        writePreferences(context, key, json);
    }

    public static int loadAppLaunch(Context context) {
        String key = "app_launch";
        String json = getPreferencesString(context, key);
        if (json == null || json.equals("")) {
            return 0;
        }
        return getGson().fromJson(json, Integer.class);
    }

    public static void setRateUsPopupShow(int count, Context context) {
        // setRateUsPopupShow and addRateUsPopupShow share this key: set replaces the count, and
        // add reads it and writes it plus one. For example, set(2) followed by add leaves 3.
        String key = "rate_us_popup_show";
        String json = getGson().toJson(count);
        writePreferences(context, key, json);
    }

    public static void addRateUsPopupShow(Context context) {
        String key = "rate_us_popup_show";
        int rateUsPopupShow = loadRateUsPopupShow(context) + 1;
        String json = getGson().toJson(rateUsPopupShow);
        writePreferences(context, key, json);
    }

    public static int loadRateUsPopupShow(Context context) {
        String key = "rate_us_popup_show";
        String json = getPreferencesString(context, key);
        if (json == null || json.equals("")) {
            return 0;
        }
        return getGson().fromJson(json, Integer.class);
    }

    public static void setUsernamePopup(int count, Context context) {
        // Same set, add and load pattern as the rate-us counter, under its own key.
        String key = "username_popup_show";
        String json = getGson().toJson(count);
        writePreferences(context, key, json);
    }

    public static void addUsernamePopup(Context context) {
        String key = "username_popup_show";
        int showPopup = loadUsernamePopup(context) + 1;
        String json = getGson().toJson(showPopup);
        writePreferences(context, key, json);
    }

    public static int loadUsernamePopup(Context context) {
        String key = "username_popup_show";
        String json = getPreferencesString(context, key);
        if (json == null || json.equals("")) {
            return 0;
        }
        return getGson().fromJson(json, Integer.class);
    }

    public static void saveShouldDisplayInterstitialAd(int gamesPlayed, Context context) {
        // The value stored under this key is the integer passed in as gamesPlayed.
        // loadShouldDisplayInterstitialAd returns that integer, or 0 if the key is missing.
        String key = "should_display_interstitial_ad";
        String json = getGson().toJson(gamesPlayed);
        writePreferences(context, key, json);
    }

    public static int loadShouldDisplayInterstitialAd(Context context) {
        String key = "should_display_interstitial_ad";
        String json = getPreferencesString(context, key);
        if (json == null || json.equals("")) {
            return 0;
        }
        return getGson().fromJson(json, Integer.class);
    }

    /**
     * Private overload that writes the whole count map as one JSON object keyed by game name. The
     * public saveGamesPlayCount below is its only caller in this class.
     */
    private static void saveGamesPlayCount(LinkedTreeMap<String, Integer> gamesPlayCount, Context context) {
        String key = "games_play_count_key";
        String json = getGson().toJson(gamesPlayCount);
        writePreferences(context, key, json);
    }

    public static void saveGamesPlayCount(String game, int playCount, Context context) {
        // The cast holds because Gson builds a LinkedTreeMap for a Map with String keys, and the
        // empty case of loadGamesPlayCount creates one too. Changing the TypeToken key type or the
        // empty-case map type would break this cast and the one in the public loadGamesPlayCount.
        LinkedTreeMap<String, Integer> gamesPlayedCount = (LinkedTreeMap<String, Integer>) loadGamesPlayCount(context);
        // put replaces an existing count instead of adding to it. With {"a":2} stored, saving
        // ("a",5) gives {"a":5}, and saving ("b",1) gives {"a":2,"b":1}. The full map is then
        // written back, so other games' counts are kept.
        gamesPlayedCount.put(game, playCount);
        saveGamesPlayCount(gamesPlayedCount, context);
    }

    /**
     * Starts from storage on every call: an empty LinkedTreeMap when nothing is saved, otherwise
     * Gson's parse of the stored object as Map<String, Integer>.
     */
    private static Map<String, Integer> loadGamesPlayCount(Context context) {
        String key = "games_play_count_key";
        String json = getPreferencesString(context, key);
        if (json == null || json.equals("")) {
            return new LinkedTreeMap<>();
        }
        Type mapType = new TypeToken<Map<String, Integer>>() {}.getType();
        return getGson().fromJson(json, mapType);
    }

    /**
     * A game with no entry reads as 0. With {"a":2} stored, asking for "b" returns 0 and asking
     * for "a" returns 2. The Integer from get is unboxed into the int result.
     */
    public static int loadGamesPlayCount(String game, Context context) {
        LinkedTreeMap<String, Integer> gamesPlayedCount = (LinkedTreeMap<String, Integer>) loadGamesPlayCount(context);
        if (gamesPlayedCount.containsKey(game)) {
            return gamesPlayedCount.get(game);
        }
        return 0;
    }
}
