package com.bririlor.prilara.ui.views;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.bririlor.prilara.api.vo.games.GameVO;
import com.bririlor.prilara.ui.activities.games.GamesActivity;
import com.bririlor.prilara.ui.fragments.GamesFragment;
import com.bririlor.prilara.ui.fragments.GamesFragment_;
import com.bririlor.prilara.ui.fragments.Challenge.ChallengeFragment;
import com.bririlor.prilara.ui.fragments.Challenge.ChallengeFragment_;
import com.bririlor.prilara.ui.fragments.missions.MissionFragment;
import com.bririlor.prilara.ui.fragments.missions.MissionFragment_;
import com.bririlor.prilara.ui.fragments.performance.PerformanceFragment;
import com.bririlor.prilara.ui.fragments.performance.PerformanceFragment_;
import com.bririlor.prilara.ui.fragments.store.StoreFragment;
import com.bririlor.prilara.ui.fragments.store.StoreFragment_;

/**
 * The five tab pages of GamesActivity: games, duels, missions, performance and store, in that
 * order. It keeps the fragments the pager shows, restored ones included, and passes the tab
 * events on to them. A call is dropped while its fragment has no view.
 */
public class TabsPagerAdapter extends FragmentPagerAdapter {

    private static final int POSITION_GAMES = 0;
    private static final int POSITION_DUELS = 1;
    private static final int POSITION_MISSIONS = 2;
    private static final int POSITION_PERFORMANCE = 3;
    private static final int POSITION_STORE = 4;
    private static final int PAGE_COUNT = 5;

    private final int lastMissionLevelPlayed;
    private final Fragment[] fragments = new Fragment[PAGE_COUNT];
    private int primaryPosition = -1;
    private Runnable onFirstShown;

    /**
     * The activity is the host of the pages; they reach it through getActivity(), so it is not
     * kept here.
     */
    public TabsPagerAdapter(int lastMissionLevelPlayed, FragmentManager fm, GamesActivity activity) {
        super(fm);
        this.lastMissionLevelPlayed = lastMissionLevelPlayed;
    }

    /**
     * Games and performance start with their entry animations on.
     */
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case POSITION_GAMES:
                return GamesFragment_.builder().animateGamesCategories(true).build();
            case POSITION_DUELS:
                return ChallengeFragment_.builder().build();
            case POSITION_MISSIONS:
                return MissionFragment_.builder().lastLevelPlayed(lastMissionLevelPlayed).build();
            case POSITION_PERFORMANCE:
                return PerformanceFragment_.builder().animatePerformanceView(true).build();
            default:
                return StoreFragment_.builder().build();
        }
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    /**
     * After re-creation the fragment manager hands back the restored fragment instead of calling
     * getItem, so the reference is taken here.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragments[position] = fragment;
        return fragment;
    }

    /**
     * The pager calls this with the current page before it reports the page as selected. Leaving
     * missions or store tells that fragment it is hidden now.
     */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        if (position == primaryPosition) {
            return;
        }
        if (primaryPosition == POSITION_MISSIONS) {
            MissionFragment missionFragment = (MissionFragment) shown(POSITION_MISSIONS);
            if (missionFragment != null) {
                missionFragment.onMissionFragmentUnselected();
            }
        } else if (primaryPosition == POSITION_STORE) {
            StoreFragment storeFragment = (StoreFragment) shown(POSITION_STORE);
            if (storeFragment != null) {
                storeFragment.willBecomeHidden();
            }
        }
        primaryPosition = position;
    }

    /**
     * Runs the action once, at the end of the pager's first update that leaves its current page
     * with a view: before that page's first answers from the server can arrive.
     */
    public void whenFirstShown(Runnable action) {
        onFirstShown = action;
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        super.finishUpdate(container);
        if (onFirstShown != null && primaryPosition >= 0 && shown(primaryPosition) != null) {
            Runnable action = onFirstShown;
            onFirstShown = null;
            action.run();
        }
    }

    /**
     * Returns the fragment at position, or null while it is missing, detached or has no view.
     */
    private Fragment shown(int position) {
        Fragment fragment = fragments[position];
        if (fragment == null || !fragment.isAdded() || fragment.getView() == null) {
            return null;
        }
        return fragment;
    }

    public void onGamesFragmentSelected() {
        GamesFragment gamesFragment = (GamesFragment) shown(POSITION_GAMES);
        if (gamesFragment != null) {
            gamesFragment.updateGames();
        }
    }

    public void onDuelsFragmentSelected() {
        ChallengeFragment challengeFragment = (ChallengeFragment) shown(POSITION_DUELS);
        if (challengeFragment != null) {
            challengeFragment.onChallengeFragmentSelected();
        }
    }

    public void onMissionsFragmentSelected() {
        MissionFragment missionFragment = (MissionFragment) shown(POSITION_MISSIONS);
        if (missionFragment != null) {
            missionFragment.onMissionFragmentSelected();
        }
    }

    public void onPerformanceFragmentSelected() {
        PerformanceFragment performanceFragment = (PerformanceFragment) shown(POSITION_PERFORMANCE);
        if (performanceFragment != null) {
            performanceFragment.startBubbles();
        }
    }

    public void onStoreFragmentSelected() {
        StoreFragment storeFragment = (StoreFragment) shown(POSITION_STORE);
        if (storeFragment != null) {
            storeFragment.willBecomeVisible();
        }
    }

    public void runNotificationActionOnChallangesFragment() {
        ChallengeFragment challengeFragment = (ChallengeFragment) shown(POSITION_DUELS);
        if (challengeFragment != null) {
            challengeFragment.runNotificationAction();
        }
    }

    /**
     * Called from the activity's onResume: pages with a notification badge refresh it.
     */
    public void onResume() {
        for (int i = 0; i < PAGE_COUNT; i++) {
            Fragment fragment = shown(i);
            if (fragment instanceof NotificationIcon) {
                ((NotificationIcon) fragment).updateNotification();
            }
        }
    }

    /**
     * Returns null while the games page has no view.
     */
    public Rect bringGameToFront(String gameId) {
        GamesFragment gamesFragment = (GamesFragment) shown(POSITION_GAMES);
        if (gamesFragment == null) {
            return null;
        }
        return gamesFragment.bringGameToFront(gameId);
    }

    /**
     * Builds a game card like the games page does. Returns null while that page has no view.
     */
    public View getViewGameItem(ViewGroup vg, GameVO item) {
        GamesFragment gamesFragment = (GamesFragment) shown(POSITION_GAMES);
        if (gamesFragment == null) {
            return null;
        }
        return gamesFragment.addGame(vg, item);
    }

    /**
     * Returns true when the games page has unlocked the card, false while that page has no view.
     */
    public boolean unlockGame(String gameId) {
        GamesFragment gamesFragment = (GamesFragment) shown(POSITION_GAMES);
        if (gamesFragment == null) {
            return false;
        }
        gamesFragment.unlockGame(gameId);
        return true;
    }
}
