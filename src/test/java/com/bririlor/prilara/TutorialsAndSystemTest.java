/*
 * Robolectric tests that walk the app's screens as a user would: the games tutorial, push
 * notifications, the crash handler, and the FAQ and information lists. Each test builds one
 * activity, then builds the next from the intent the previous one started, taken with
 * PlayTest.nextStarted. The tests advance the main looper by hand with aSecondLater so that
 * delayed popups and click guards take effect. Tutorial progress and the in-game flag live in
 * SharedPreferencesUtil on the shared application context, so each test sets the preference values
 * it depends on before it acts.
 */
package com.bririlor.prilara;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bririlor.prilara.Service.MyFirebaseMessagingService;
import com.bririlor.prilara.ui.activities.SplashActivity_;
import com.bririlor.prilara.ui.activities.account.LoginActivity_;
import com.bririlor.prilara.ui.activities.account.LoginPopupActivity_;
import com.bririlor.prilara.ui.activities.faq.FAQActivity_;
import com.bririlor.prilara.ui.activities.games.GameActivity_;
import com.bririlor.prilara.ui.activities.games.GamesActivity_;
import com.bririlor.prilara.ui.activities.information.InformationActivity_;
import com.bririlor.prilara.ui.fragments.popups.PopupTutorialFirstGameFragment;
import com.bririlor.prilara.ui.fragments.popups.PopupTutorialFirstNeuronsFragment;
import com.bririlor.prilara.ui.fragments.popups.TooltipDefaultFragment;
import com.bririlor.prilara.utils.SharedPreferencesUtil;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.security.Permission;
import java.time.Duration;
import java.util.HashMap;

/**
 * Tutorials, push notifications, the crash restart and the FAQ and information screens.
 */
public class TutorialsAndSystemTest extends AppTest {

    /**
     * The Robolectric application, used both for preferences and for the notification and alarm
     * system services that the tests inspect.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Returns whatever fragment the fl_popup container holds. Callers test it with instanceof,
     * which is false while the container is empty.
     */
    private static Fragment popup(GamesActivity_ games) {
        return games.getSupportFragmentManager().findFragmentById(R.id.fl_popup);
    }

    /**
     * Waits until a fragment with this tag has been added, then returns its root view, so callers
     * can tap controls in a popup that appears asynchronously.
     */
    private static View tagged(GamesActivity_ games, String tag) {
        waitUntil(() -> games.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return games.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /**
     * One second of app time, frame by frame: delayed popups appear, fades end, click guards open.
     */
    private static void aSecondLater() {
        // 100 steps of 10 ms make 1000 ms. Stepping in small slices lets work posted during the
        // second run close to its own due time instead of all at the end.
        for (int frame = 0; frame < 100; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    @Test
    public void theTutorialLeadsThroughTheFirstGameTheFirstUnlockAndTheDuelsThenFreesTheTabs() {
        LoginActivity_ login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        // The login screen must register exactly one user on the test server before its accept
        // button is useful; the later purchase check reads that same user.
        waitUntil(() -> server.users().size() == 1);
        login.findViewById(R.id.rl_accept).performClick();
        // The hub is built from the intent that the accept tap started, not from a fresh one.
        GamesActivity_ games = Robolectric.buildActivity(GamesActivity_.class, PlayTest.nextStarted(GamesActivity_.class)).setup().get();
        // step 1: the first-game overlay comes 2 s after the catalogue's first layout
        aSecondLater();
        // The second call covers the rest of the 2 s delay; after only one second the overlay
        // would still be missing.
        aSecondLater();
        // Waits for both the overlay and its twin_cities card, because the cards are filled in
        // after the fragment appears.
        waitUntil(() -> popup(games) instanceof PopupTutorialFirstGameFragment
                && HubTest.gameCards(popup(games).getView(), new HashMap<>()).containsKey("twin_cities"));
        HubTest.gameCards(popup(games).getView(), new HashMap<>()).get("twin_cities").performClick();
        // Tapping the overlay's card moves the tutorial from step 1 to step 2.
        assertEquals(2, SharedPreferencesUtil.loadGamesTutorialStep(context));
        tagged(games, "GameDetailPopupFragment").findViewById(R.id.btn_play).performClick();
        Intent tutorialGame = PlayTest.nextStarted(GameActivity_.class);
        // The tutorial game is loaded from bundled assets rather than downloaded, as the extra
        // shows.
        assertTrue(tutorialGame.getBooleanExtra("loadFromAssets", false));
        // Cancelling the loaded game sends the user back to a new hub activity.
        PlayTest.playUntilLoaded(tutorialGame).findViewById(R.id.btn_cancel).performClick();

        // step 2: back on the hub, the first-neurons overlay leads to the first unlock
        GamesActivity_ hub = Robolectric.buildActivity(GamesActivity_.class, PlayTest.nextStarted(GamesActivity_.class)).setup().get();
        aSecondLater();
        // Here one second is enough for the first-neurons overlay to show.
        assertTrue(popup(hub) instanceof PopupTutorialFirstNeuronsFragment);
        View overlay = popup(hub).getView();
        overlay.findViewById(R.id.container).performClick();
        // Each overlay tap is followed by a second so its click guard reopens and the next step's
        // content is in place.
        aSecondLater();
        overlay.findViewById(R.id.container).performClick();
        aSecondLater();
        // The smoothie_shop card is looked up inside the overlay's fl_content, because the overlay
        // covers the hub's own list.
        HubTest.gameCards(overlay.findViewById(R.id.fl_content), new HashMap<>()).get("smoothie_shop").performClick();
        tagged(hub, "GameDetailPopupFragment").findViewById(R.id.btn_buy).performClick();
        // Waits until the purchase reaches the server and the only user owns the game.
        waitUntil(() -> server.users().iterator().next().ownedGames.contains("smoothie_shop"));
        aSecondLater();
        overlay.findViewById(R.id.container).performClick();
        // The final overlay tap leaves the tutorial at step 10.
        assertEquals(10, SharedPreferencesUtil.loadGamesTutorialStep(context));

        hub.findViewById(R.id.ll_challenges).performClick();
        // The challenges tab is page 1 of the hub's pager.
        assertEquals(1, ((ViewPager) hub.findViewById(R.id.vp_content)).getCurrentItem());
        View duels = tagged(hub, "tutorialFragment");
        // The duels tutorial takes three taps, each followed by a second of app time, before it
        // marks itself as done.
        for (int step = 0; step < 3; step++) {
            duels.findViewById(R.id.rl_container).performClick();
            aSecondLater();
        }
        assertTrue(SharedPreferencesUtil.loadTutorialDuelsExecuted(context));

        hub.findViewById(R.id.iv_profile).performClick();
        // With the tabs free, the profile icon shows a tooltip whose button leads to the login
        // popup activity.
        waitUntil(() -> popup(hub) instanceof TooltipDefaultFragment);
        popup(hub).getView().findViewById(R.id.btn).performClick();
        PlayTest.nextStarted(LoginPopupActivity_.class);
    }

    /**
     * Builds a message in Firebase's bundle format. "gcm.n.e" set to "1" marks it as carrying a
     * notification with the given title and body. "path" and "action_notification" are the data
     * keys the service reads.
     */
    private static RemoteMessage message(String path, String action) {
        Bundle bundle = new Bundle();
        bundle.putString("path", path);
        bundle.putString("action_notification", action);
        bundle.putString("gcm.n.e", "1");
        bundle.putString("gcm.n.title", "Your duel");
        bundle.putString("gcm.n.body", "It has ended");
        return new RemoteMessage(bundle);
    }

    /**
     * Taps the notification and follows it: the splash it opens, the login, the hub.
     */
    private static ViewPager tap(Notification notification) throws Exception {
        // Sending the content intent records the splash start; the next three lines build each
        // screen of the chain from the intent the previous one started.
        notification.contentIntent.send();
        Robolectric.buildActivity(SplashActivity_.class, PlayTest.nextStarted(SplashActivity_.class)).setup();
        Robolectric.buildActivity(LoginActivity_.class, PlayTest.nextStarted(LoginActivity_.class)).setup();
        GamesActivity_ hub = Robolectric.buildActivity(GamesActivity_.class, PlayTest.nextStarted(GamesActivity_.class)).setup().get();
        aSecondLater();
        return hub.findViewById(R.id.vp_content);
    }

    @Test
    public void aPushOpensTheHubOnThePageItNamesOrDuringAGameOnlyKeepsItsPath() throws Exception {
        // Sets the tutorial step the tutorial test ends on, before any hub is opened.
        SharedPreferencesUtil.saveGamesTutorialStep(context, 10);
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        service.onMessageReceived(message("/store_view", "duel_ended"));
        Notification store = shadowOf(notifications).getAllNotifications().get(0);
        service.onMessageReceived(message("/duels_view", "duel_ended"));
        // The duels notification is picked as whichever one is not the store notification, so the
        // test does not depend on the order of the list.
        Notification duels = shadowOf(notifications).getAllNotifications().stream().filter(n -> n != store).findFirst().get();
        assertEquals("Your duel", store.extras.getString(Notification.EXTRA_TITLE));
        Intent opens = shadowOf(store.contentIntent).getSavedIntent();
        assertEquals(SplashActivity_.class.getName(), opens.getComponent().getClassName());
        assertEquals("duel_ended", opens.getStringExtra("action_notification"));

        // /store_view opens the hub on page 4 and /duels_view opens it on page 1.
        assertEquals(4, tap(store).getCurrentItem());
        assertEquals(1, tap(duels).getCurrentItem());

        // While a game is running, a message only stores its path: the count stays at 2.
        SharedPreferencesUtil.saveInGame(context, true);
        service.onMessageReceived(message("/historic_duels_view_normal_lost", "duel_ended"));
        assertEquals(2, shadowOf(notifications).getAllNotifications().size());
        assertEquals("/historic_duels_view_normal_lost", SharedPreferencesUtil.loadViewPath(context));
        // a data-only message still posts its notification
        service.onMessageReceived(new RemoteMessage.Builder("x@fcm.googleapis.com").addData("path", "/duels_view").build());
        assertEquals(3, shadowOf(notifications).getAllNotifications().size());
    }

    @Test
    public void anUncaughtExceptionRestartsTheSplashFlaggedAsACrash() {
        LoginActivity_ login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        // the app's handler ends the process (Sentry's, once Sentry starts, passes on to it); here the
        // exit is refused so the test can look at what it left
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // Calls the installed default handler directly, on this thread, instead of throwing.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("crash"));
            fail("the process was not ended");
        } catch (SecurityException exit) {
            // The handler ends the process with status 2.
            assertEquals("exit 2", exit.getMessage());
        } finally {
            // Always removed, so later tests run without the refusing manager.
            System.setSecurityManager(null);
        }

        // Before exiting, the handler finishes the open activity and schedules an alarm; firing
        // that alarm starts the splash with "crash" set to true.
        assertTrue(login.isFinishing());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        assertTrue(PlayTest.nextStarted(SplashActivity_.class).getBooleanExtra("crash", false));
    }

    @Test
    public void theFaqAndInformationScreensShowTheirEntries() {
        FAQActivity_ faq = Robolectric.buildActivity(FAQActivity_.class, FAQActivity_.intent(context).get()).setup().get();
        RecyclerView questions = faq.findViewById(R.id.faq_list);
        // Waits until every FAQ question has a row laid out, so row 0 exists when it is read.
        waitUntil(() -> questions.getChildCount() == Constants.FAQ_PREGS.size());
        View first = questions.getChildAt(0);
        // Tapping a row expands it, showing the answer with the matching index in FAQ_RESP.
        first.findViewById(R.id.faq_layout).performClick();
        assertEquals(View.VISIBLE, first.findViewById(R.id.answer).getVisibility());
        assertEquals(Constants.FAQ_RESP.get(0), ((TextView) first.findViewById(R.id.answer)).getText().toString());

        InformationActivity_ information = Robolectric.buildActivity(InformationActivity_.class,
                InformationActivity_.intent(context).get()).setup().get();
        RecyclerView cards = information.findViewById(R.id.information_list);
        // The information list has four cards.
        waitUntil(() -> cards.getChildCount() == 4);
        // Card 2 expands to an embedded list of all FAQ questions.
        cards.getChildAt(2).findViewById(R.id.prl_title).performClick();
        RecyclerView faqInCard = cards.getChildAt(2).findViewById(R.id.rv_faq_list);
        assertEquals(Constants.FAQ_PREGS.size(), faqInCard.getAdapter().getItemCount());
        cards.getChildAt(3).findViewById(R.id.prl_title).performClick();
        // Card 3 starts a chooser, and the email intent travels inside it as EXTRA_INTENT. Its
        // recipient must be exactly the one support address.
        Intent email = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                .getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{"support@app.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }
}
