/*
 * Exercises the hub's performance tubes, the store with and without Play billing, the guest
 * register banner, the rate-us and feedback popups, and the campaign popup, each against the
 * inherited server. The tests open screens through HubTest.openHub and prepare server state with
 * direct Retrofit calls. They then check results both on screen and in the server's user record
 * and feedback list. PaidBilling is bound as the billing service so a purchase can complete, and
 * the popup tests read whichever fragment sits in fl_popup.
 */
package com.bririlor.prilara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.android.vending.billing.IInAppBillingService;
import com.bririlor.prilara.api.remote.RetrofitProvider_;
import com.bririlor.prilara.api.vo.FacebookLoginVO;
import com.bririlor.prilara.api.vo.campaign.CampaignActionVO;
import com.bririlor.prilara.api.vo.campaign.CampaignVO;
import com.bririlor.prilara.ui.activities.account.SettingsPopupActivity_;
import com.bririlor.prilara.ui.activities.games.GamesActivity_;
import com.bririlor.prilara.ui.fragments.popups.RateUsCommentPopupFragment;
import com.bririlor.prilara.ui.fragments.popups.RateUsPlayStorePopupFragment;
import com.bririlor.prilara.ui.fragments.popups.RateUsPopupFragment;
import com.bririlor.prilara.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubs.server.User;

/**
 * Performance, store and purchases, the register-now banner, rate us and feedback, the campaign.
 */
public class StoreAndMoreTest extends AppTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * execute() runs the post synchronously, so the server holds the result, with a gameId and
     * score but no endLevel, before the next line runs.
     */
    private void postResult(String game, int score) throws Exception {
        RetrofitProvider_.getInstance_(context).getGenericAPI().post("user/events",
                Map.of("events", List.of(Map.of("gameId", game, "score", score)))).execute();
    }

    /**
     * Both overloads read a TextView's text by id, one under any view and one in an activity's
     * content.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Reads the server's record for the user saved in preferences, so checks see what the server
     * stored and not what the app shows.
     */
    private User me() {
        return server.userById(SharedPreferencesUtil.loadUser(context).id);
    }

    @Test
    public void theTubesShowTheServersPercentilesAndATubeOpensItsDetail() throws Exception {
        // another player with a better twin_cities score
        RetrofitProvider_.getInstance_(context).getUserAPI().createUserTemp(new FacebookLoginVO(null, "", null)).execute();
        // That temporary user posts the 90, and clearing cookies makes the hub open as another
        // user, who posts 50 and 70.
        postResult("twin_cities", 90);
        RetrofitProvider_.getInstance_(context).removeAllCookies();
        GamesActivity_ games = HubTest.openHub(context);
        postResult("twin_cities", 50);
        postResult("traffic_lights", 70);

        games.findViewById(R.id.ll_you).performClick();

        // Only tv_label_06 is polled, and the other labels are read once it shows its value.
        waitUntil(() -> text(games, R.id.tv_label_06).equals("30.00"));
        assertEquals("50.00", text(games, R.id.tv_label_02));
        assertEquals("100.00", text(games, R.id.tv_label_04));
        assertEquals("0.00", text(games, R.id.tv_label_01));
        // The first performance button opens a detail popup whose title is the problem-solving
        // string.
        games.findViewById(R.id.btn_performance_01).performClick();
        waitUntil(() -> games.getSupportFragmentManager().findFragmentByTag("performanceDetailPopupFragment") != null);
        View detail = games.getSupportFragmentManager().findFragmentByTag("performanceDetailPopupFragment").getView();
        assertEquals(context.getString(R.string.problem_solving), text(detail, R.id.tv_title));
    }

    @Test
    public void theStoreShowsTheServersPackagesAndWithoutBillingABuyDoesNothing() {
        GamesActivity_ games = HubTest.openHub(context);
        games.findViewById(R.id.ll_store).performClick();

        // The offers take their titles, subtitles and prices from the server's packages, and a
        // slot with no package stays empty, as fl_offer_life2 does.
        View lives = games.findViewById(R.id.fl_offer_life1);
        assertEquals("5 lives", text(lives, R.id.tv_title));
        assertEquals("5 lives", text(lives, R.id.tv_subtitle));
        assertEquals("0.99 €", text(lives, R.id.tv_price));
        assertEquals("500 neurons", text(games.findViewById(R.id.fl_offer_neuron2), R.id.tv_title));
        assertEquals("5 lives + 200 neurons", text(games.findViewById(R.id.fl_offer_special1), R.id.tv_subtitle));
        assertEquals(0, ((ViewGroup) games.findViewById(R.id.fl_offer_life2)).getChildCount());

        // No billing service is bound here, so a buy must show no dialog and start no intent
        // sender; one second of wall-clock time is let pass first so a late reaction would have
        // surfaced.
        lives.findViewById(R.id.ll_store_button).performClick();
        long later = System.currentTimeMillis() + 1000;
        waitUntil(() -> System.currentTimeMillis() > later);
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(games).getLastIntentSenderRequest());
    }

    /** The Play Store's billing service as a test plays it: every purchase is paid. */
    private static class PaidBilling extends IInAppBillingService.Stub {
        /**
         * Holds the purchase tokens passed to consumePurchase, in call order, for the test to
         * check.
         */
        final List<String> consumed = new ArrayList<>();

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
            Bundle answer = new Bundle();
            // Response code 0 together with a PendingIntent lets the app start the buy flow, and
            // the intent's action names the sku.
            answer.putInt("RESPONSE_CODE", 0);
            answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0,
                    new Intent("buy " + sku), PendingIntent.FLAG_IMMUTABLE));
            return answer;
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            // An empty bundle reports no owned purchases.
            return new Bundle();
        }

        @Override
        public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            consumed.add(purchaseToken);
            // Returning 0 reports the consume as done.
            return 0;
        }
    }

    @Test
    public void aPaidPurchaseSendsItsReceiptAndShowsTheServersRefusal() {
        PaidBilling billing = new PaidBilling();
        // The shadow answers the billing bind intent, aimed at the com.android.vending package,
        // with this stub.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "InAppBillingService"), billing);
        GamesActivity_ games = HubTest.openHub(context);
        games.findViewById(R.id.ll_store).performClick();

        games.findViewById(R.id.fl_offer_neuron1).findViewById(R.id.ll_store_button).performClick();
        // The buy shows up as an intent-sender request on the activity, which the test answers
        // itself with a paid result carrying purchase data and a signature.
        waitUntil(() -> shadowOf(games).getLastIntentSenderRequest() != null);
        ShadowActivity.IntentSenderRequest buy = shadowOf(games).getLastIntentSenderRequest();
        Intent paid = new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_DATA_SIGNATURE", "signature")
                .putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"neurons_100\",\"purchaseToken\":\"token-1\",\"purchaseState\":0}");
        // Delivering the result under the recorded request code routes it to the app's purchase
        // handling.
        shadowOf(games).callOnActivityResult(buy.requestCode, Activity.RESULT_OK, paid);

        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        // The server refuses the receipt, so the dialog shows the not-valid message with 400, the
        // token is consumed anyway, and the user's neurons are 20.
        assertEquals(context.getString(R.string.store_message_not_valid, "400"),
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message));
        assertEquals(List.of("token-1"), billing.consumed);
        assertEquals(20, me().neurons);
    }

    @Test
    public void aGuestRegistersFromTheStoreBanner() {
        GamesActivity_ games = HubTest.openHub(context);
        games.findViewById(R.id.ll_store).performClick();
        // A guest sees the banner; tapping it opens the locked pregame popup, whose Facebook
        // button registers the user.
        View banner = games.findViewById(R.id.ll_banner);
        assertEquals(View.VISIBLE, banner.getVisibility());

        banner.performClick();
        waitUntil(() -> games.getSupportFragmentManager().findFragmentByTag("preGameLockedFrgment") != null);
        games.findViewById(R.id.rl_facebook).performClick();

        // Registration restarts the hub, and once that start is seen the banner is gone and the
        // server's user has the Facebook account.
        PlayTest.nextStarted(GamesActivity_.class);
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals("tester", me().facebookAccount);
        assertTrue(SharedPreferencesUtil.loadUser(context).registeredUser);
    }

    private static Fragment popupIn(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fl_popup);
    }

    @Test
    public void afterThreeGamesRateUsAsksAndFourStarsLeadToTheStore() {
        // Three played games make the hub open with the rate-us popup.
        for (int i = 0; i < 3; i++) {
            SharedPreferencesUtil.addGamePlayed(context);
        }
        GamesActivity_ games = HubTest.openHub(context);
        waitUntil(() -> popupIn(games) instanceof RateUsPopupFragment);

        // Four stars lead on to the Play Store popup, whose confirm starts a view of the app's
        // store page and closes the popup.
        games.findViewById(R.id.iv_star4).performClick();
        games.findViewById(R.id.btn_send).performClick();
        waitUntil(() -> popupIn(games) instanceof RateUsPlayStorePopupFragment);
        games.findViewById(R.id.btn_confirm).performClick();

        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=com.bririlor.prilara", store.getDataString());
        assertEquals(View.GONE, games.findViewById(R.id.fl_popup).getVisibility());
        // The stored rate-us value must be 5 afterwards.
        assertEquals(5, SharedPreferencesUtil.loadRateUsPopupShow(context));
    }

    @Test
    public void fromSettingsLowStarsAndContactUsReachTheServer() {
        HubTest.openHub(context);
        SettingsPopupActivity_ settings = Robolectric.buildActivity(SettingsPopupActivity_.class).setup().get();

        // Review and contact us both end in the same comment popup, and each sends its own
        // feedback.
        settings.findViewById(R.id.btn_review).performClick();
        waitUntil(() -> popupIn(settings) instanceof RateUsPopupFragment);
        // Two stars lead to the comment popup instead of the store.
        settings.findViewById(R.id.iv_star2).performClick();
        settings.findViewById(R.id.btn_send).performClick();
        waitUntil(() -> popupIn(settings) instanceof RateUsCommentPopupFragment);
        comment(settings, "too hard");
        // The rating popup is kept so the wait can tell when contact us has put a new popup in its
        // place.
        Fragment rating = popupIn(settings);
        settings.findViewById(R.id.btn_contact_us).performClick();
        waitUntil(() -> popupIn(settings) != rating);
        comment(settings, "hello");

        // Feedback arrives in order: first the rated comment with its star count, source and user
        // id, then the contact message.
        waitUntil(() -> server.feedback().size() == 2);
        assertEquals("2", server.feedback().get(0).get("Star rating"));
        assertEquals("Rate popup", server.feedback().get(0).get("Source"));
        assertEquals("too hard", server.feedback().get(0).get("User Comment"));
        assertEquals(me().id, server.feedback().get(0).get("User id"));
        assertEquals("Contact", server.feedback().get(1).get("Source"));
        assertEquals("hello", server.feedback().get(1).get("User Comment"));
    }

    /** Writes the comment into the comment popup shown and sends it. */
    private static void comment(Activity activity, String text) {
        ((TextView) activity.findViewById(R.id.tv_comment)).setText(text);
        // The popup must be hidden as soon as confirm is clicked, without a wait.
        activity.findViewById(R.id.btn_confirm).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.fl_popup).getVisibility());
    }

    @Test
    public void afterThreeCancelledGamesACrashReportIsAskedForOnce() {
        // Three cancelled games in a row make the hub ask for a crash comment, under its own
        // title.
        for (int i = 0; i < 3; i++) {
            SharedPreferencesUtil.addGamesCanceledInRow(context);
        }
        GamesActivity_ games = HubTest.openHub(context);
        waitUntil(() -> popupIn(games) instanceof RateUsCommentPopupFragment);
        assertEquals(context.getString(R.string.rate_us_popup_crash_comment_title), text(popupIn(games).getView(), R.id.tv_title));

        comment(games, "it froze");

        waitUntil(() -> server.feedback().size() == 1);
        assertEquals("it froze", server.feedback().get(0).get("User Comment"));
        // A new hub screen shows no popup, so the question is asked only once.
        GamesActivity_ again = Robolectric.buildActivity(GamesActivity_.class).setup().get();
        assertNull(popupIn(again));
    }

    @Test
    public void theCampaignPopupClaimsItsRewardOnce() {
        GamesActivity_ games = HubTest.openHub(context);
        // The campaign popup appears without any tap when the hub opens.
        waitUntil(() -> games.getSupportFragmentManager().findFragmentByTag("CampaignPopupFragment") != null);
        View popup = games.getSupportFragmentManager().findFragmentByTag("CampaignPopupFragment").getView();
        assertEquals("Welcome gift", text(popup, R.id.tv_title));

        // Claiming brings the neurons to 70 and adds the zoo_balance game on the server. It also
        // removes the popup, and a later hub does not show it again.
        popup.findViewById(R.id.btn_action).performClick();

        waitUntil(() -> text(games, R.id.tv_neuronas).equals("70"));
        assertTrue(me().ownedGames.contains("zoo_balance"));
        assertNull(games.getSupportFragmentManager().findFragmentByTag("CampaignPopupFragment"));
        GamesActivity_ again = Robolectric.buildActivity(GamesActivity_.class).setup().get();
        waitUntil(() -> text(again, R.id.tv_neuronas).equals("70"));
        assertNull(again.getSupportFragmentManager().findFragmentByTag("CampaignPopupFragment"));
        assertEquals(70, me().neurons);

        // a campaign with nothing to claim is recorded once
        CampaignVO campaign = SharedPreferencesUtil.loadCampaign(context);
        // The saved campaign is given a new id and an empty action, so the next hub shows it as a
        // fresh campaign.
        String claimed = campaign.settings[0].campaign.id;
        campaign.settings[0].campaign.id = "news";
        campaign.settings[0].campaign.action = new CampaignActionVO();
        SharedPreferencesUtil.saveCampaign(campaign, context);
        GamesActivity_ news = Robolectric.buildActivity(GamesActivity_.class).setup().get();
        waitUntil(() -> news.getSupportFragmentManager().findFragmentByTag("CampaignPopupFragment") != null);
        news.getSupportFragmentManager().findFragmentByTag("CampaignPopupFragment").getView().findViewById(R.id.btn_action).performClick();
        waitUntil(() -> news.getSupportFragmentManager().findFragmentByTag("CampaignPopupFragment") == null);
        // Both ids are recorded as displayed, in the order they were shown.
        assertEquals(List.of(claimed, "news"), SharedPreferencesUtil.loadPopupCampaignDisplayed(context));
    }

    @Test
    public void theCampaignPopupsScreenLeftBeforeTheClaimIsAnsweredStaysQuiet() throws Exception {
        HubTest.openHub(context);
        ActivityController<GamesActivity_> hub = Robolectric.buildActivity(GamesActivity_.class).setup();
        FragmentManager popups = hub.get().getSupportFragmentManager();
        waitUntil(() -> popups.findFragmentByTag("CampaignPopupFragment") != null);

        popups.findFragmentByTag("CampaignPopupFragment").getView().findViewById(R.id.btn_action).performClick();
        // The screen is torn down right after the claim tap, before the server's answer comes
        // back.
        hub.pause().stop().destroy();

        // Once the pending answers are in, the claim has still reached the server.
        AccountTest.waitForAnswers();
        assertEquals(70, me().neurons);
    }
}
