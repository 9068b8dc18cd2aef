/*
 * Base class for the JavaScript bridge of a GameActivity: it serves start parameters, language,
 * screen dimensions and the high-score entry as JSON strings, plus a key-value store backed by
 * SharedPreferences. Subclasses supply the abstract ad, screen size, exit, readiness, connectivity
 * and loading-progress callbacks.
 */
package com.bririlor.prilara.api.local;

import android.content.SharedPreferences;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.bririlor.prilara.ui.activities.games.GameActivity;

public abstract class PrilaraContainerApi {

  public static int[] containerVersion = { 3, 8, 0 };
  public GameActivity gameActivity;
  private final StartParams startParams = new StartParams();
  private final GameHighScoreEntry gameHighScoreEntry;
  private final String language;
  private final ScreenDimensions screenDimensions;
  private SharedPreferences preferences;

  public PrilaraContainerApi(GameActivity gameActivity, SharedPreferences preferences,
      int startingLevel, int tutorialMatches, String language, String duelId,
      MissionsParams mission, ScreenDimensions screenDimensions,
      GameHighScoreEntry gameHighScoreEntry) {

    this.preferences = preferences;
    this.startParams.startingLevel = startingLevel;
    this.startParams.tutorialMatches = tutorialMatches;
    this.startParams.duelId = duelId;
    this.language = language;
    this.screenDimensions = screenDimensions;
    this.gameHighScoreEntry = gameHighScoreEntry;
    this.startParams.mission = mission;
    this.gameActivity = gameActivity;
  }

  @JavascriptInterface public String getPlatform() {
    return "Android";
  }

  /**
   * Serializes every start field, mission included; Gson leaves out null fields such as an absent
   * duelId or mission.
   */
  @JavascriptInterface public String getStartParams() {

    Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create();
    return gson.toJson(startParams);
  }

  @JavascriptInterface public String getStartParamsJson() {

    // Only startingLevel, written as a string, e.g. level 5 gives {"startingLevel": "5"}.
    return "{\"startingLevel\": \"" + startParams.startingLevel + "\"}";
  }

  @JavascriptInterface public String getPreferredLanguages() {

    // The language is inserted without escaping, e.g. "en" gives ["en"] and a null language gives
    // ["null"].
    return "[\"" + language + "\"]";
  }

  @JavascriptInterface public String getPreferredLanguagesJson() {

    return "[\"" + language + "\"]";
  }

  @JavascriptInterface public String kvGet(String key, String defaultValue) {

    // Returns defaultValue when the key is missing.
    return preferences.getString(key, defaultValue);
  }

  @JavascriptInterface public void kvSet(String key, String value) {

    // apply() updates the in-memory values at once and writes to disk in the background.
    preferences.edit().putString(key, value).apply();
  }

  @JavascriptInterface
  public void logPushNewEvents(String action, String timestamps) {

    // Without an activity the event is dropped.
    if (gameActivity != null) {
      gameActivity.logPushNewEvents(action, timestamps);
    }
  }

  @JavascriptInterface public void kvRemove(String key) {

    preferences.edit().remove(key).apply();
  }

  @JavascriptInterface
  public abstract void displayAd(String type);

  @JavascriptInterface
  public abstract void displayInAppAd(String level);

  @JavascriptInterface
  public abstract String getScreenSize();

  @JavascriptInterface
  public abstract void exit();

  @JavascriptInterface
  public abstract void gameReady();

  @JavascriptInterface
  public abstract boolean isConnectionAvailable();

  @JavascriptInterface
  public abstract void loaderProgress(float percent);

  @JavascriptInterface public String getScreenDimensions() {
    Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create();
    // realScreenDensity is left out of the JSON when it is null.
    return gson.toJson(screenDimensions);
  }

  @JavascriptInterface public boolean canDisplayAd() {
    Log.i("PRILARA", "canDisplayAd");
    return this.gameActivity.canDisplayAd();
  }

  @JavascriptInterface public String getCurrentGameHighScoreEntry() {
    Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create();
    // For an entry built by its one-argument constructor Gson leaves out the null fields, e.g.
    // {"gameId":"g1","level":1}.
    return gson.toJson(gameHighScoreEntry);
  }
}
