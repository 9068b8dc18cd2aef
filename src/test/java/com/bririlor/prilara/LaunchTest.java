package com.bririlor.prilara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bririlor.prilara.api.remote.RetrofitProvider_;
import com.bririlor.prilara.api.vo.SignInUserVO;
import com.bririlor.prilara.api.vo.profile.UserVO;
import com.bririlor.prilara.ui.activities.SplashActivity_;
import com.bririlor.prilara.ui.activities.account.LoginActivity_;
import com.bririlor.prilara.ui.activities.games.GamesActivity_;
import com.bririlor.prilara.ui.base.BaseError;
import com.bririlor.prilara.ui.fragments.account.LegalPopupFragment;
import com.bririlor.prilara.ui.fragments.account.OfflinePopupFragment;
import com.bririlor.prilara.ui.fragments.account.PleaseUpdatePopupFragment;
import com.bririlor.prilara.utils.CommonUtil;
import com.bririlor.prilara.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.server.User;

/**
 * Launch, the automatic session start, and the offline, error and please-update popups.
 */
public class LaunchTest extends AppTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private Intent waitForStarted(Class<?> activity) {
        Intent[] found = new Intent[1];
        waitUntil(() -> {
            Intent next = nextStarted();
            if (next != null && next.getComponent().getClassName().equals(activity.getName())) {
                found[0] = next;
            }
            return found[0] != null;
        });
        return found[0];
    }

    private Fragment popupIn(LoginActivity_ activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fl_popup);
    }

    @Test
    public void splashKeepsTheNotificationPathAndTokenThenOpensLogin() {
        Intent launch = new Intent(context, SplashActivity_.class).putExtra("path", "/store_view");
        Robolectric.buildActivity(SplashActivity_.class, launch).setup();

        waitForStarted(LoginActivity_.class);
        assertEquals("/store_view", SharedPreferencesUtil.loadViewPath(context));
        assertNotNull(SharedPreferencesUtil.loadFirebaseMessageToken(context));
    }

    @Test
    public void firstRunShowsTheLegalPopupAndAcceptingOpensTheHub() {
        LoginActivity_ login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        waitUntil(() -> popupIn(login) instanceof LegalPopupFragment && server.users().size() == 1);

        login.findViewById(R.id.rl_accept).performClick();

        waitForStarted(GamesActivity_.class);
        assertEquals(1, SharedPreferencesUtil.loadGamesTutorialStep(context));
        assertTrue(SharedPreferencesUtil.loadGames(context).size() > 0);
    }

    @Test
    public void withoutStoredUserATemporaryUserIsCreatedAndKept() {
        SharedPreferencesUtil.saveGamesTutorialStep(context, 10);
        Robolectric.buildActivity(LoginActivity_.class).setup();

        waitForStarted(GamesActivity_.class);
        User created = server.users().iterator().next();
        assertEquals(created.id, SharedPreferencesUtil.loadUser(context).id);
        assertTrue(RetrofitProvider_.getInstance_(context).getAllCookies().size() > 0);
    }

    @Test
    public void aStoredUserIsRefreshedFromTheServer() {
        SharedPreferencesUtil.saveGamesTutorialStep(context, 10);
        Robolectric.buildActivity(LoginActivity_.class).setup();
        waitForStarted(GamesActivity_.class);
        UserVO stored = SharedPreferencesUtil.loadUser(context);
        server.userById(stored.id).neurons = 777;

        Robolectric.buildActivity(LoginActivity_.class).setup();

        waitForStarted(GamesActivity_.class);
        assertEquals(777, SharedPreferencesUtil.loadUser(context).neurons);
        assertEquals(1, server.users().size());
    }

    @Test
    public void offlineShowsThePopupAndRetryGoesOnOnceBack() {
        LoginActivity_ login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        boolean[] retried = new boolean[1];

        assertTrue(!login.isOnline(() -> retried[0] = true));
        waitUntil(() -> popupIn(login) instanceof OfflinePopupFragment);
        login.findViewById(R.id.btn_retry).performClick();
        assertTrue(!retried[0]);

        shadowOf(connectivity).setActiveNetworkInfo(online);
        login.findViewById(R.id.btn_retry).performClick();
        assertTrue(retried[0]);
        assertEquals(View.GONE, login.findViewById(R.id.fl_popup).getVisibility());
    }

    @Test
    public void anErrorAnswerShowsItsMappedMessage() throws Exception {
        LoginActivity_ login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        SignInUserVO wrong = new SignInUserVO();
        wrong.email = "nobody@example.com";
        wrong.password = "wrong";
        String errorBody = RetrofitProvider_.getInstance_(context).getUserAPI().signIn(wrong).execute().errorBody().string();

        CommonUtil.processResultError(errorBody, login.getSupportFragmentManager());
        waitUntil(() -> login.getSupportFragmentManager().findFragmentByTag("BaseFragment") instanceof BaseError);

        View error = login.getSupportFragmentManager().findFragmentByTag("BaseFragment").getView();
        assertEquals(context.getString(R.string.error_api_e04_INVALID_USER_OR_PASS),
                ((TextView) error.findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void pleaseUpdateShowsItsPopup() {
        LoginActivity_ login = Robolectric.buildActivity(LoginActivity_.class).setup().get();

        login.showPleaseUpdatePopup();

        waitUntil(() -> popupIn(login) instanceof PleaseUpdatePopupFragment);
        assertEquals(View.VISIBLE, login.findViewById(R.id.fl_popup).getVisibility());
    }
}
