/*
 * Gives JavaScript in a WebView native HTTP, private file storage and connectivity checks through
 * @JavascriptInterface methods. The HTTP methods call the generic Retrofit API synchronously and
 * return a JSON array string of error tag, serialized body and status code. A successful POST can
 * also push lives or neuron totals into OfflineLib. cleanGameEventQueue deletes a file from the
 * same private storage the file methods use.
 */
package com.bririlor.prilara.api.local;

import android.content.Context;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.bririlor.prilara.Service.OfflineLib;
import com.bririlor.prilara.api.remote.RetrofitProvider;
import com.bririlor.prilara.api.vo.SystemResponse;
import com.bririlor.prilara.api.vo.games.ContainerApiGameEventResponseData;
import com.bririlor.prilara.api.vo.profile.UserVO;
import com.bririlor.prilara.ui.activities.games.GamesActivity;
import com.bririlor.prilara.utils.APIUtil;
import com.bririlor.prilara.utils.SharedPreferencesUtil;

import io.sentry.Sentry;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class OfflineLibNative {

  private WebView webView;
  RetrofitProvider retrofitProvider;
  private GamesActivity gamesActivity;
  private Context context;
  private OfflineLib offlineLib;

  public OfflineLibNative(WebView webView, RetrofitProvider retrofitProvider,
      GamesActivity gamesActivity, Context context) {

    this.webView = webView;
    this.retrofitProvider = retrofitProvider;
    this.gamesActivity = gamesActivity;
    this.context = context;
    offlineLib = OfflineLib.getOfflineLib(context);
  }

  /**
   * Blocks on execute() until the response arrives and returns a three-slot JSON array string,
   * e.g. a 200 gives [null, {...}, 200] and a 404 gives ["network-error", {...}, 404], where {...}
   * is the Gson-serialized body.
   */
  @JavascriptInterface
  public String httpGetText(String apiPath) {

    apiPath = urlFix(apiPath);
    try {
      Response<SystemResponse<Object>> response = retrofitProvider.getGenericAPI().get(apiPath).execute();
      Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create();
      String jsonResponse = gson.toJson(response.body());

      if (response.code() == 200) {

        return "[null, " + jsonResponse + ", " + response.code() + "]";
      }
      return "[\"network-error\", " + jsonResponse + ", " + response.code() + "]";
    } catch (IOException e) {
      e.printStackTrace();
      return "[\"network-error\", null, null]";
    } catch (JsonParseException e) {
      e.printStackTrace();
      return "[\"response-error\", null, null]";
    }
  }

  /**
   * Same result format as httpGetText; jsonData must be a JSON object, because it is parsed with
   * new JSONObject and a parse failure ends in the response-error branch.
   */
  @JavascriptInterface
  public String httpPostText(String apiPath, String jsonData) {

    apiPath = urlFix(apiPath);
    try {

      Response<SystemResponse<Object>> response = retrofitProvider.getGenericAPI()
          .post(apiPath, jsonToMap(new JSONObject(jsonData))).execute();
      Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create();
      String jsonResponse = gson.toJson(response.body());

      if (response.code() == 200) {
        try {

          // Re-reads the already serialized body as a list of game-event responses; only the first
          // entry is inspected.
          SystemResponse<List<SystemResponse<ContainerApiGameEventResponseData>>>
              gameEventResponse = gson.fromJson(jsonResponse, new TypeToken<SystemResponse<List<SystemResponse<ContainerApiGameEventResponseData>>>>() {
          }
              .getType());

          if (gameEventResponse != null
              && gameEventResponse.response != null
              && gameEventResponse.response.size() >= 1
              && gameEventResponse.response.get(0).response != null) {

            // Lives status takes precedence: when it is present the neuron total is ignored, and a
            // neuron total of zero or less updates nothing.
            if (gameEventResponse.response.get(0).response.livesStatus != null) {

              offlineLib.setUser(
                  gameEventResponse.response.get(0).response.livesStatus.intervalNextLife,
                  gameEventResponse.response.get(0).response.livesStatus.livesCurrentlyRemaining);
            } else if (gameEventResponse.response.get(0).response.newNeuronsTotal > 0) {

              offlineLib.setUser(
                  gameEventResponse.response.get(0).response.newNeuronsTotal);
            }
          }
        } catch (Exception e) {
          // Failures while reading the game-event shape go to Sentry and do not change the
          // returned string, so a body of another shape still returns with a null error tag.
          Sentry.capture(e);
        }
        return "[null, " + jsonResponse + ", " + response.code() + "]";
      }

      return "[\"network-error\", " + jsonResponse + ", " + response.code() + "]";
    } catch (IOException e) {
      e.printStackTrace();
      return "[\"network-error\", null, null]";
    } catch (JSONException | JsonParseException e) {
      e.printStackTrace();
      return "[\"response-error\", null, null]";
    }
  }

  /**
   * MODE_PRIVATE replaces any existing file; every exception, whatever its cause, is reported as
   * disk-full.
   */
  @JavascriptInterface
  public String fileWriteSync(String fileName, String data) {
    try (OutputStreamWriter outputStreamWriter =
          new OutputStreamWriter(context.openFileOutput(fileName, Context.MODE_PRIVATE))) {
      outputStreamWriter.write(data);
      return "ok";
    } catch (Exception e) {
      e.printStackTrace();
      return "disk-full";
    }
  }

  /**
   * Reads the whole private file one character at a time using the platform default charset; a
   * missing or unreadable file returns null, while an empty file returns an empty string.
   */
  @JavascriptInterface
  public String fileReadSync(String fileName) {

    String ret = "";

    try {
      InputStream inputStream = context.openFileInput(fileName);

      if (inputStream != null) {

        InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
        int receiveChar;
        StringBuilder stringBuilder = new StringBuilder();

        while ((receiveChar = bufferedReader.read()) != -1) {
          stringBuilder.append((char) receiveChar);
        }

        inputStream.close();
        ret = stringBuilder.toString();
      }
    } catch (FileNotFoundException e) {
      Log.e("OfflineLibNative", "File not found: " + e.toString());
      return null;
    } catch (IOException e) {
      Log.e("OfflineLibNative", "Can not read file: " + e.toString());
      return null;
    }

    return ret;
  }

  @JavascriptInterface
  public boolean isUserSessionAvailable() {
    // Hard-wired to true; no session is checked here.
    return true;
  }

  @JavascriptInterface
  public boolean isConnectionAvailable() {
    return APIUtil.isOnline(context);
  }

  /**
   * JSONObject.NULL yields an empty map; any other object is converted recursively by toMap.
   */
  public static Map<String, Object> jsonToMap(JSONObject json) throws JSONException {
    Map<String, Object> retMap = new HashMap<>();

    if (json != JSONObject.NULL) {
      retMap = toMap(json);
    }
    return retMap;
  }

  /**
   * Nested JSONObject and JSONArray values become maps and lists, e.g. {"a":[1,{"b":2}]} becomes
   * a=[1, {b=2}]; other values, JSONObject.NULL included, are stored as get returns them.
   */
  public static Map<String, Object> toMap(JSONObject object) throws JSONException {
    Map<String, Object> map = new HashMap<>();

    Iterator<String> keysItr = object.keys();
    while (keysItr.hasNext()) {
      String key = keysItr.next();
      Object value = object.get(key);

      if (value instanceof JSONArray) {
        value = toList((JSONArray) value);
      } else if (value instanceof JSONObject) {
        value = toMap((JSONObject) value);
      }
      map.put(key, value);
    }
    return map;
  }

  public static List<Object> toList(JSONArray array) throws JSONException {
    List<Object> list = new ArrayList<>();
    for (int i = 0; i < array.length(); i++) {
      Object value = array.get(i);
      if (value instanceof JSONArray) {
        value = toList((JSONArray) value);
      } else if (value instanceof JSONObject) {
        value = toMap((JSONObject) value);
      }
      list.add(value);
    }
    return list;
  }

  /**
   * apiPath must be non-empty, since charAt(0) is read first; only one leading slash goes, so
   * "/v1/x" becomes "v1/x" and "//x" becomes "/x".
   */
  private String urlFix(String apiPath) {

    // Workaround to remove the beginning bar of the apiPath
    if ('/' == apiPath.charAt(0)) {
      apiPath = apiPath.substring(1);
    }
    return apiPath;
  }

  /**
   * Fetches the current user asynchronously and stores it with SharedPreferencesUtil on a 200;
   * other codes and failures are dropped without notice.
   */
  public void updateUserAbility() {
    retrofitProvider.getUserAPI().me().enqueue(new Callback<SystemResponse<UserVO>>() {

      @Override public void onResponse(Response<SystemResponse<UserVO>> response, Retrofit retrofit) {
        if (response.code() == 200) {

          SharedPreferencesUtil.saveUser(response.body().response, context);
        }
      }

      @Override public void onFailure(Throwable t) {
      }
    });
  }

  /**
   * After this, fileReadSync("gameEventQueue.json") returns null until the file is written again.
   */
  public void cleanGameEventQueue() {

    context.deleteFile("gameEventQueue.json");
  }
}
