/*
 * Builds one Retrofit client over an OkHttp client whose cookie handler writes to a store backed
 * by the preferences, so the server's session cookie goes out with every API call and is still
 * there after a process restart. init must run once, after the context is injected and before any
 * getter is called. Each getter then creates a proxy for one API interface on that shared
 * Retrofit. PersistentCookieStore holds the cookies in an in-memory store and copies each add and
 * removal into the cookies preferences file as a URI plus a Base64 serialized cookie.
 * getAllCookies and removeAllCookies expose that same store to callers.
 */
package com.bririlor.prilara.api.remote;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.bririlor.prilara.Constants;
import com.bririlor.prilara.api.CampaignAPI;
import com.bririlor.prilara.api.ChallengesAPI;
import com.bririlor.prilara.api.GamesAPI;
import com.bririlor.prilara.api.GenericAPI;
import com.bririlor.prilara.api.MissionsAPI;
import com.bririlor.prilara.api.SerializableHttpCookie;
import com.bririlor.prilara.api.StoreAPI;
import com.bririlor.prilara.api.UserAPI;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.List;
import java.util.Map;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;

/**
 * Builds the API clients on one Retrofit instance. The session is the server's cookie, kept in
 * the preferences so that it survives a restart.
 */
@EBean(scope = EBean.Scope.Singleton)
public class RetrofitProvider {

    /**
     * Name of the private preferences file, which holds one entry per cookie name.
     */
    private static final String COOKIES_PREFERENCES = "cookies";

    @RootContext
    Context context;

    private Retrofit retrofit;

    private CookieStore cookieStore;

    @AfterInject
    void init() {
        // The store is built before the client, so cookies saved in an earlier run are already
        // loaded when the first request goes out.
        cookieStore = new PersistentCookieStore(context.getSharedPreferences(COOKIES_PREFERENCES, Context.MODE_PRIVATE));
        OkHttpClient client = new OkHttpClient();
        // ACCEPT_ALL keeps every cookie the server sets, so the login cookie always reaches the
        // store and gets written to the preferences.
        client.setCookieHandler(new CookieManager(cookieStore, CookiePolicy.ACCEPT_ALL));
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create();
        // The base URL ends in a slash so that the relative endpoint paths of the API interfaces
        // resolve under /api/v1/.
        retrofit = new Retrofit.Builder()
                .baseUrl(Constants.SERVER_URL + "/api/v1/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
    }

    /**
     * Each getter returns a new proxy, but all of them share this client, its converter and the
     * cookie store.
     */
    public UserAPI getUserAPI() {
        return retrofit.create(UserAPI.class);
    }

    public GamesAPI getGamesAPI() {
        return retrofit.create(GamesAPI.class);
    }

    public MissionsAPI getMissionsAPI() {
        return retrofit.create(MissionsAPI.class);
    }

    public ChallengesAPI getChallangesAPI() {
        return retrofit.create(ChallengesAPI.class);
    }

    public StoreAPI getStoreAPI() {
        return retrofit.create(StoreAPI.class);
    }

    public CampaignAPI getCampaignAPI() {
        return retrofit.create(CampaignAPI.class);
    }

    public GenericAPI getGenericAPI() {
        return retrofit.create(GenericAPI.class);
    }

    /**
     * Returns this run's cookies, including those read back from the preferences when the store
     * was created.
     */
    public List<HttpCookie> getAllCookies() {
        return cookieStore.getCookies();
    }

    /**
     * Clears the preferences as well, so the session is gone after a restart too.
     */
    public void removeAllCookies() {
        cookieStore.removeAll();
    }

    /**
     * An in-memory cookie store that writes every cookie to the preferences, keyed by name, and
     * reads them back when it is created.
     */
    private static class PersistentCookieStore implements CookieStore {

        /**
         * Matching and expiry are left to the in-memory store of a plain CookieManager; this class
         * only mirrors its contents to the preferences.
         */
        private final CookieStore store = new CookieManager().getCookieStore();

        private final SharedPreferences preferences;

        PersistentCookieStore(SharedPreferences preferences) {
            this.preferences = preferences;
            // Each value is the URI, one space, then the Base64 of a serialized
            // SerializableHttpCookie, as add writes it. A split limit of 2 keeps everything after
            // the first space as the payload.
            for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
                String[] uriAndCookie = ((String) entry.getValue()).split(" ", 2);
                try {
                    // An entry with no space makes uriAndCookie[1] throw inside the try, so it is
                    // dropped the same way as an entry that fails to decode.
                    ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(
                            Base64.decode(uriAndCookie[1], Base64.NO_WRAP)));
                    HttpCookie cookie = ((SerializableHttpCookie) in.readObject()).getCookie();
                    store.add(URI.create(uriAndCookie[0]), cookie);
                } catch (IOException | ClassNotFoundException | RuntimeException e) {
                    // An entry that cannot be read back is deleted so it is not tried again on
                    // every start; the other entries still load.
                    preferences.edit().remove(entry.getKey()).apply();
                }
            }
        }

        @Override
        public void add(URI uri, HttpCookie cookie) {
            // The cookie goes into memory first, so it is used in this run even if writing it out
            // fails.
            store.add(uri, cookie);
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                ObjectOutputStream out = new ObjectOutputStream(bytes);
                out.writeObject(new SerializableHttpCookie(cookie));
                out.close();
                // Keyed by cookie name, so a later cookie with the same name replaces the stored
                // entry; apply writes asynchronously.
                preferences.edit().putString(cookie.getName(),
                        uri + " " + Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).apply();
            } catch (IOException e) {
                // the cookie still holds for this run
            }
        }

        @Override
        public List<HttpCookie> get(URI uri) {
            return store.get(uri);
        }

        @Override
        public List<HttpCookie> getCookies() {
            return store.getCookies();
        }

        @Override
        public List<URI> getURIs() {
            return store.getURIs();
        }

        @Override
        public boolean remove(URI uri, HttpCookie cookie) {
            // The stored entry is dropped by name even when the in-memory store held no such
            // cookie.
            preferences.edit().remove(cookie.getName()).apply();
            return store.remove(uri, cookie);
        }

        @Override
        public boolean removeAll() {
            // clear empties the whole cookies file, which holds only this store's entries.
            preferences.edit().clear().apply();
            return store.removeAll();
        }
    }
}
