package com.bririlor.prilara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bririlor.prilara.ui.activities.account.LoginActivity_;
import com.bririlor.prilara.ui.activities.games.GamesActivity_;
import com.bririlor.prilara.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The hub: tabs, top bar, catalogue, game detail, buying a game and refilling lives.
 */
public class HubTest extends AppTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Logs in as a returning guest (tutorial done) and opens the hub the login starts.
     */
    static GamesActivity_ openHub(Context context) {
        SharedPreferencesUtil.saveGamesTutorialStep(context, 10);
        Robolectric.buildActivity(LoginActivity_.class).setup();
        Intent[] hub = new Intent[1];
        waitUntil(() -> (hub[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && hub[0].getComponent().getClassName().equals(GamesActivity_.class.getName()));
        GamesActivity_ games = Robolectric.buildActivity(GamesActivity_.class, hub[0]).setup().get();
        waitUntil(() -> ((TextView) games.findViewById(R.id.tv_lives)).getText().toString().equals("3"));
        return games;
    }

    @Test
    public void loginEndsOnTheHubWithItsFiveTabs() {
        GamesActivity_ games = openHub(context);

        ViewPager pager = games.findViewById(R.id.vp_content);
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        assertEquals("20", ((TextView) games.findViewById(R.id.tv_neuronas)).getText().toString());
    }
}
