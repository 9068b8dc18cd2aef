/*
 * Robolectric tests of what happens between launch and the hub. They cover the splash screen
 * passing a notification path on, the legal popup on first run, creating and keeping a temporary
 * user, refreshing a stored user from the stub server, and the please-update popup. A test starts
 * an activity, then waits on the stub server, the stored preferences or the next started activity.
 * Tests that want to skip the tutorial store step 10 first, while the first-run test leaves the
 * step unset.
 */
package com.bririlor.prilara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.bririlor.prilara.api.remote.RetrofitProvider_;
import com.bririlor.prilara.api.vo.profile.UserVO;
import com.bririlor.prilara.ui.activities.SplashActivity_;
import com.bririlor.prilara.ui.activities.account.LoginActivity_;
import com.bririlor.prilara.ui.activities.games.GamesActivity_;
import com.bririlor.prilara.ui.fragments.account.LegalPopupFragment;
import com.bririlor.prilara.ui.fragments.account.PleaseUpdatePopupFragment;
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
        // Each call removes the intent it returns from the application's queue of started
        // activities, so no intent is seen twice.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private Intent waitForStarted(Class<?> activity) {
        Intent[] found = new Intent[1];
        // Polls until an intent for the given activity turns up. Intents for other activities are
        // discarded along the way, which lets the login pass through intermediate screens.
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
        // Popups are placed in the fl_popup frame, so the fragment found there is the popup
        // currently shown.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fl_popup);
    }

    @Test
    public void splashKeepsTheNotificationPathAndTokenThenOpensLogin() {
        Intent launch = new Intent(context, SplashActivity_.class).putExtra("path", "/store_view");
        // The path extra stands in for a notification's deep link.
        Robolectric.buildActivity(SplashActivity_.class, launch).setup();

        waitForStarted(LoginActivity_.class);
        // The splash stores the path and a messaging token before it opens the login.
        assertEquals("/store_view", SharedPreferencesUtil.loadViewPath(context));
        assertNotNull(SharedPreferencesUtil.loadFirebaseMessageToken(context));
    }

    @Test
    public void firstRunShowsTheLegalPopupAndAcceptingOpensTheHub() {
        LoginActivity_ login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        // On a first run the login shows the legal popup, creates a single user on the server and
        // stores it, all before anything is accepted.
        waitUntil(() -> popupIn(login) instanceof LegalPopupFragment && server.users().size() == 1
                && SharedPreferencesUtil.loadUser(context) != null);

        login.findViewById(R.id.rl_accept).performClick();

        waitForStarted(GamesActivity_.class);
        assertEquals(server.users().iterator().next().id, SharedPreferencesUtil.loadUser(context).id);
        // Accepting opens the hub with the stored user matching the server's only user, tutorial
        // step 1 and a non-empty game list.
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
        // The session also leaves at least one cookie in the Retrofit provider.
        assertTrue(RetrofitProvider_.getInstance_(context).getAllCookies().size() > 0);
    }

    @Test
    public void aStoredUserIsRefreshedFromTheServer() {
        SharedPreferencesUtil.saveGamesTutorialStep(context, 10);
        Robolectric.buildActivity(LoginActivity_.class).setup();
        waitForStarted(GamesActivity_.class);
        UserVO stored = SharedPreferencesUtil.loadUser(context);
        // Changing the balance only on the server shows whether the second login reads the account
        // again or keeps the stored copy.
        server.userById(stored.id).neurons = 777;

        Robolectric.buildActivity(LoginActivity_.class).setup();

        waitForStarted(GamesActivity_.class);
        assertEquals(777, SharedPreferencesUtil.loadUser(context).neurons);
        // The second login refreshes the stored user to 777 neurons and reuses the account, so the
        // server still has exactly one user.
        assertEquals(1, server.users().size());
    }

    @Test
    public void pleaseUpdateShowsItsPopup() {
        LoginActivity_ login = Robolectric.buildActivity(LoginActivity_.class).setup().get();

        login.showPleaseUpdatePopup();

        waitUntil(() -> popupIn(login) instanceof PleaseUpdatePopupFragment);
        assertEquals(View.VISIBLE, login.findViewById(R.id.fl_popup).getVisibility());
    }
}
