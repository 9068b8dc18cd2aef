/*
 * Drives the account screens end to end under Robolectric against the HTTP server AppTest starts
 * for each test. Each test builds a popup activity, types into its fields and taps its buttons,
 * then checks what the screen shows and what the server recorded. The helpers fall into three
 * groups: input (type, tap, pickDate, slide), waiting (waitForError, waitForPopup, waitForAnswers,
 * all built on AppTest.waitUntil, which pumps the main looper while replies arrive on other
 * threads), and direct server access (postElsewhere, signedUp) that prepares accounts without the
 * UI. The screens and the helpers share the saved user and the Retrofit cookie store, so signedUp
 * must run before building any activity that should see a signed-up user.
 */
package com.bririlor.prilara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bririlor.prilara.api.local.ProfileManager;
import com.bririlor.prilara.api.remote.RetrofitProvider;
import com.bririlor.prilara.api.remote.RetrofitProvider_;
import com.bririlor.prilara.api.vo.SignUpUserVO;
import com.bririlor.prilara.api.vo.profile.UserVO;
import com.bririlor.prilara.ui.activities.account.ChangePasswordPopupFragment;
import com.bririlor.prilara.ui.activities.account.ForgotPasswordPopupActivity_;
import com.bririlor.prilara.ui.activities.account.LoginActivity_;
import com.bririlor.prilara.ui.activities.account.LoginPopupActivity_;
import com.bririlor.prilara.ui.activities.account.ProfilePopupActivity_;
import com.bririlor.prilara.ui.activities.account.RegisterPopupActivity_;
import com.bririlor.prilara.ui.activities.account.SettingsPopupActivity_;
import com.bririlor.prilara.ui.activities.games.GamesActivity_;
import com.bririlor.prilara.ui.base.BaseError;
import com.bririlor.prilara.ui.fragments.account.ForgotPasswordFragment;
import com.bririlor.prilara.ui.fragments.account.ForgotPasswordFragment_;
import com.bririlor.prilara.ui.fragments.account.LegalPopupFragment;
import com.bririlor.prilara.ui.fragments.popups.RateUsCommentPopupFragment;
import com.bririlor.prilara.ui.fragments.popups.RateUsPopupFragment;
import com.bririlor.prilara.ui.fragments.popups.UsernamePopupFragment;
import com.bririlor.prilara.utils.SharedPreferencesUtil;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.squareup.okhttp.Dispatcher;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import retrofit.Retrofit;
import rx.observers.TestSubscriber;

import stubs.server.User;

/**
 * The account screens: email, Facebook and Google login, registration, forgotten password,
 * profile, password, display name, settings and reset.
 */
public class AccountTest extends AppTest {

    /**
     * The Robolectric application; the activities built here run in it, so a user saved through
     * this context is the one those screens load.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Posts to the server from another device (no session here) and returns the HTTP status.
     */
    private int postElsewhere(String path, String email, String password) throws IOException {
        // Uses a plain HttpURLConnection instead of the app's Retrofit client, so no session
        // cookie is sent or kept and the app's own login state is not touched.
        HttpURLConnection post = (HttpURLConnection) new URL(server.baseUrl() + "/api/v1/" + path).openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        // The JSON is built by concatenation without escaping, so the email and password passed in
        // must not contain quotes or backslashes.
        post.getOutputStream().write(("{\"email\":\"" + email + "\",\"password\":\"" + password + "\"}").getBytes(StandardCharsets.UTF_8));
        // getResponseCode sends the request and returns the status without throwing on a 4xx
        // answer, which lets callers assert 400 as well as 200.
        return post.getResponseCode();
    }

    /**
     * Creates an account the device does not know about; asserting 200 here makes a failed signup
     * stop the test at once instead of at a later login.
     */
    private void registeredElsewhere(String email, String password) throws IOException {
        assertEquals(200, postElsewhere("auth/signup", email, password));
    }

    /**
     * Signs up on this device, as the registration popup does, and keeps the user.
     */
    private UserVO signedUp() throws IOException {
        SignUpUserVO form = new SignUpUserVO();
        form.displayName = "Ana";
        form.email = "ana@example.com";
        // ISO year-month-day form, the same shape the registration test later reads back from the
        // server's user record.
        form.birthDate = "1990-03-05";
        form.gender = "male";
        form.password = "secret1";
        // Goes through the app's own Retrofit API synchronously, so the session cookie from the
        // reply lands in the app's cookie store; body().response unwraps the user from the reply
        // envelope.
        UserVO user = RetrofitProvider_.getInstance_(context).getUserAPI().signUp(form).execute().body().response;
        // Saves the user where screens built afterwards load it from.
        SharedPreferencesUtil.saveUser(user, context);
        return user;
    }

    /**
     * setText fires the field's text watchers, so validation that enables buttons or colours the
     * text runs before the next statement.
     */
    private static void type(Activity activity, int field, String text) {
        ((EditText) activity.findViewById(field)).setText(text);
    }

    /**
     * performClick runs the listener synchronously; any request the listener starts still needs
     * one of the wait helpers before its result can be checked.
     */
    private static void tap(Activity activity, int view) {
        activity.findViewById(view).performClick();
    }

    /**
     * Waits for the error popup showing the message.
     */
    private void waitForError(FragmentActivity activity, int message) {
        // Polls until the fragment tagged "BaseFragment" is a BaseError with a view whose content
        // text equals the resolved string; the view is checked for null first because the fragment
        // can exist before it is created.
        waitUntil(() -> {
            Fragment error = activity.getSupportFragmentManager().findFragmentByTag("BaseFragment");
            return error instanceof BaseError && error.getView() != null && context.getString(message)
                    .equals(((TextView) error.getView().findViewById(R.id.tv_content)).getText().toString());
        });
    }

    /**
     * Taps the button and returns the intent of the screen or page it starts.
     */
    private static Intent started(Activity activity, int button) {
        tap(activity, button);
        // getNextStartedActivity consumes the recorded intent, so each call sees only what this
        // tap started, or null if it started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Lets the gender selector's 300 ms slides run to their end, frame by frame.
     */
    private static void slide() {
        // Forty steps of 10 ms move the paused clock 400 ms, past the 300 ms slide; stepping in
        // small increments lets each queued frame run instead of jumping straight to the end.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /**
     * Waits until every request sent so far is answered, then runs the answers' callbacks.
     */
    static void waitForAnswers() throws ReflectiveOperationException {
        // The private retrofit field of the RetrofitProvider singleton is read by reflection to
        // reach the HTTP client's Dispatcher, which counts calls in flight.
        Field retrofit = RetrofitProvider.class.getDeclaredField("retrofit");
        retrofit.setAccessible(true);
        Dispatcher http = ((Retrofit) retrofit.get(RetrofitProvider_.getInstance_(RuntimeEnvironment.getApplication())))
                .client().getDispatcher();
        // Running plus queued is zero only once every call sent so far has finished; waitUntil
        // then idles the looper once more so callbacks posted to the main thread run.
        waitUntil(() -> http.getRunningCallCount() + http.getQueuedCallCount() == 0);
    }

    private static void waitForPopup(FragmentActivity activity, Class<?> type) {
        // Tests the type of whatever fragment currently fills fl_popup, so it keeps waiting
        // through replacements until the wanted popup is the current one.
        waitUntil(() -> type.isInstance(activity.getSupportFragmentManager().findFragmentById(R.id.fl_popup)));
    }

    private static String dialogMessage() {
        // Reads only the most recently shown dialog; earlier dialogs are not looked at.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Picks the date in the date dialog the field opens.
     */
    private static void pickDate(Activity activity, int field, int year, int month, int day) {
        // The tap must open the dialog synchronously, because the latest dialog is taken right
        // after it.
        tap(activity, field);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is zero-based, as in DatePickerDialog.updateDate: 2 selects March and 11
        // selects December.
        dialog.updateDate(year, month, day);
        // Pressing the positive button delivers the picked date to the field's listener, which
        // fills the field.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void emailLoginChecksThePasswordOnTheServerAndOpensTheHub() throws IOException {
        // The account exists only on the server, so the password can only be checked there.
        registeredElsewhere("ana@example.com", "secret1");
        LoginPopupActivity_ login = Robolectric.buildActivity(LoginPopupActivity_.class).setup().get();

        login.findViewById(R.id.et_email).requestFocus();
        type(login, R.id.et_email, "ana@example");
        type(login, R.id.et_password, "secret1");
        // An address without a top-level domain keeps sign-in disabled even with a valid password.
        assertFalse(login.findViewById(R.id.btn_sign_in).isEnabled());
        type(login, R.id.et_email, "ana@exampl");
        // An invalid address is shown in red.
        assertEquals(Color.RED, ((EditText) login.findViewById(R.id.et_email)).getCurrentTextColor());
        type(login, R.id.et_email, "ana@example.com ");
        // A trailing space does not make the address invalid.
        assertTrue(login.findViewById(R.id.btn_sign_in).isEnabled());
        type(login, R.id.et_email, "ana@example.com");
        // A wrong password still passes the local checks, so sign-in stays enabled and the request
        // reaches the server.
        type(login, R.id.et_password, "wrong1");
        assertTrue(login.findViewById(R.id.btn_sign_in).isEnabled());
        tap(login, R.id.btn_sign_in);
        // The server rejects the pair and the screen shows the invalid-user-or-password error
        // popup.
        waitForError(login, R.string.error_api_e04_INVALID_USER_OR_PASS);

        type(login, R.id.et_password, "secret1");
        tap(login, R.id.btn_sign_in);

        // Success opens the hub; the saved user then carries the email and the registered flag
        // taken from the server's reply.
        PlayTest.nextStarted(GamesActivity_.class);
        assertEquals("ana@example.com", SharedPreferencesUtil.loadUser(context).email);
        assertTrue(SharedPreferencesUtil.loadUser(context).registeredUser);
    }

    @Test
    public void registrationMakesTheGuestARegisteredUserWithItsProgress() throws IOException {
        // Opening the hub creates a guest on the server and saves it, so the signup can be shown
        // to upgrade that same user.
        HubTest.openHub(context);
        String guest = SharedPreferencesUtil.loadUser(context).id;
        // Progress set on the server's record of the guest, checked at the end to prove
        // registration keeps it.
        server.userById(guest).neurons = 42;
        registeredElsewhere("used@example.com", "secret1");
        RegisterPopupActivity_ register = Robolectric.buildActivity(RegisterPopupActivity_.class).setup().get();

        type(register, R.id.et_name, "Ana");
        type(register, R.id.et_email, "used@example.com");
        // Name, email and password alone leave sign-up disabled while the birth date and gender
        // are still empty.
        type(register, R.id.et_password, "secret");
        assertFalse(register.findViewById(R.id.btn_sign_up).isEnabled());
        // Month 2 is March, so the server later stores 1990-03-05.
        pickDate(register, R.id.et_birthday, 1990, 2, 5);
        tap(register, R.id.tv_female_unselected);
        // Tapping female and then the male label switches back to male; after the slide the male
        // label is fully opaque.
        tap(register, R.id.tv_male_selected);
        slide();
        assertEquals(1f, register.findViewById(R.id.tv_male_selected).getAlpha(), 0f);
        // Female is chosen again and is the gender finally sent.
        tap(register, R.id.tv_female_unselected);
        waitUntil(() -> register.findViewById(R.id.tv_female_selected).getAlpha() == 1f);
        assertTrue(register.findViewById(R.id.btn_sign_up).isEnabled());
        tap(register, R.id.btn_sign_up);
        // The email was registered elsewhere, so the server refuses it with the email-already-used
        // error.
        waitForError(register, R.string.error_api_e11_EMAIL_ALREADY_USED);

        // Only the email changes; the other fields keep their values and sign-up stays enabled.
        type(register, R.id.et_email, "ana@example.com ");
        assertTrue(register.findViewById(R.id.btn_sign_up).isEnabled());
        tap(register, R.id.btn_sign_up);

        // The server record found by the guest's id now holds the form data and the 42 neurons,
        // and the device keeps the same id, so signup upgrades the guest instead of creating a new
        // user.
        PlayTest.nextStarted(GamesActivity_.class);
        User user = server.userById(guest);
        assertTrue(user.registered);
        assertEquals("ana@example.com", user.email);
        assertEquals("1990-03-05", user.birthDate);
        assertEquals("female", user.gender);
        assertEquals(42, user.neurons);
        assertEquals(guest, SharedPreferencesUtil.loadUser(context).id);
    }

    @Test
    public void forgotPasswordPopupAnswersForUnknownAndKnownEmails() throws IOException {
        registeredElsewhere("ana@example.com", "secret1");
        ForgotPasswordPopupActivity_ forgot = Robolectric.buildActivity(ForgotPasswordPopupActivity_.class).setup().get();
        View send = forgot.findViewById(R.id.btn_forgot);

        // An address lacking a domain suffix keeps the send button disabled.
        type(forgot, R.id.et_email, "nobody@example");
        assertFalse(send.isEnabled());
        type(forgot, R.id.et_email, "nobody@example.com");
        assertTrue(send.isEnabled());
        send.performClick();
        // An unknown address reaches the server, which answers user-not-found, shown as an error
        // popup.
        waitForError(forgot, R.string.error_api_e08_USER_NOT_FOUND);

        type(forgot, R.id.et_email, "ana@example.com");
        send.performClick();

        // A known address finishes the popup activity and leaves a dialog asking the user to check
        // the email.
        waitUntil(forgot::isFinishing);
        assertEquals(context.getString(R.string.MessagesCheckYourEmailForgot), dialogMessage());
    }

    @Test
    public void forgotPasswordFragmentAnswersAndCloses() throws Exception {
        registeredElsewhere("ana@example.com", "secret1");
        LoginActivity_ login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        // Waits until start-up has placed the legal popup in fl_popup before replacing it with the
        // fragment under test.
        waitForPopup(login, LegalPopupFragment.class);
        ForgotPasswordFragment forgot = ForgotPasswordFragment_.builder().build();
        // The fragment is handed its activity through its loginActivity field before it is
        // attached.
        forgot.loginActivity = login;
        login.replace(R.id.fl_popup, forgot);
        waitUntil(() -> forgot.getView() != null);

        type(login, R.id.et_email, "nobody@example.com");
        tap(login, R.id.btn_forgot);
        // In this fragment answers come as dialogs, not error popups: the unknown email shows the
        // no-email-found message.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(context.getString(R.string.MessagesNoEmailFound), dialogMessage());
        type(login, R.id.et_email, "ana@example.com");
        tap(login, R.id.btn_forgot);
        // A second shown dialog marks the answer for the known email.
        waitUntil(() -> ShadowDialog.getShownDialogs().size() == 2);
        assertEquals(context.getString(R.string.MessagesCheckYourEmailForgot), dialogMessage());

        forgot.getView().findViewById(R.id.btn_close).performClick();
        // Closing hides the popup container.
        assertEquals(View.GONE, login.findViewById(R.id.fl_popup).getVisibility());
        // another popup takes its place before the answer comes
        tap(login, R.id.btn_forgot);
        login.showPleaseUpdatePopup();
        login.getSupportFragmentManager().executePendingTransactions();
        // Waits for the request sent before the other popup took over, and for its callback to run
        // on the main thread.
        waitForAnswers();
        // The count stays at two: the late answer shows no dialog once its fragment has been
        // replaced.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void facebookLoginLinksTheGuestAndOpensTheHub() {
        // Opening the hub first gives the device a guest that the Facebook login can link to.
        HubTest.openHub(context);
        String guest = SharedPreferencesUtil.loadUser(context).id;
        LoginPopupActivity_ login = Robolectric.buildActivity(LoginPopupActivity_.class).setup().get();

        // Signs in with the Facebook account AppTest configures, "tester".
        tap(login, R.id.ll_facebook);

        // The login links the account to the existing guest: the id kept on the device does not
        // change and the user is marked registered.
        PlayTest.nextStarted(GamesActivity_.class);
        assertEquals("tester", server.userById(guest).facebookAccount);
        assertTrue(SharedPreferencesUtil.loadUser(context).registeredUser);
        assertEquals(guest, SharedPreferencesUtil.loadUser(context).id);
    }

    @Test
    public void googleLoginSignsInTheAccountsUserAndOpensTheHub() {
        // Overrides the Google account AppTest sets, so the linked account can be told apart from
        // the default.
        GoogleSignIn.setStandInAccount("ana");
        RegisterPopupActivity_ register = Robolectric.buildActivity(RegisterPopupActivity_.class).setup().get();

        tap(register, R.id.ll_google);

        Intent signIn = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Returning RESULT_OK for the sign-in intent completes the Google flow, which then opens
        // the hub.
        shadowOf(register).receiveResult(signIn, Activity.RESULT_OK, new Intent());
        PlayTest.nextStarted(GamesActivity_.class);
        // The hub was not opened earlier in this test, so the first user the server holds is taken
        // as the one the Google sign-in made.
        User user = server.users().iterator().next();
        assertEquals("ana", user.googleAccount);
        assertEquals(user.id, SharedPreferencesUtil.loadUser(context).id);
    }

    @Test
    public void profileSavesNameBirthDateGenderAndPhotoAndShowsThemAgain() throws IOException {
        ProfilePopupActivity_ noUser = Robolectric.buildActivity(ProfilePopupActivity_.class).setup().get();
        // Waiting for the selector to have a width makes sure layout has run before the save
        // button is checked; without a saved user it stays disabled.
        waitUntil(() -> noUser.findViewById(R.id.fl_selector).getWidth() > 0);
        assertFalse(noUser.findViewById(R.id.btn_save).isEnabled());
        UserVO user = signedUp();
        // Registers a camera activity for ACTION_IMAGE_CAPTURE so the package manager resolves the
        // capture intent and the screen can start it.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        ProfilePopupActivity_ profile = Robolectric.buildActivity(ProfilePopupActivity_.class).setup().get();

        // Entering the email, trailing space included, is enough to enable save.
        type(profile, R.id.et_email, "ana@example.com ");
        assertTrue(profile.findViewById(R.id.btn_save).isEnabled());
        type(profile, R.id.et_name, "Ana Maria");
        // Month 11 is December: the server stores 1991-12-24 and the screen shows 24/12/1991.
        pickDate(profile, R.id.et_birthday, 1991, 11, 24);
        tap(profile, R.id.tv_female_unselected);
        tap(profile, R.id.tv_male_selected);
        slide();
        assertEquals(1f, profile.findViewById(R.id.tv_male_selected).getAlpha(), 0f);
        tap(profile, R.id.tv_female_unselected);
        waitUntil(() -> profile.findViewById(R.id.tv_female_selected).getAlpha() == 1f);
        tap(profile, R.id.iv_profile);
        // Tapping the photo starts the capture intent for a result.
        Intent photo = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, photo.getAction());
        // a camera's thumbnail comes immutable; one inside the 128 px box keeps its size
        shadowOf(profile).receiveResult(photo, Activity.RESULT_OK, new Intent().putExtra("data",
                Bitmap.createBitmap(64, 128, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, false)));
        tap(profile, R.id.btn_save);

        waitUntil(profile::isFinishing);
        User saved = server.userById(user.id);
        assertEquals("Ana Maria", saved.displayName);
        assertEquals("1991-12-24", saved.birthDate);
        assertEquals("female", saved.gender);
        // The avatar is sent as a JPEG data URL.
        assertTrue(saved.avatar.startsWith("data:image/jpeg;base64,"));
        // Decodes the Base64 after the first comma and compares the bitmap's size with the one the
        // camera returned.
        byte[] avatar = Base64.decode(saved.avatar.substring(saved.avatar.indexOf(',') + 1), Base64.DEFAULT);
        Bitmap uploaded = BitmapFactory.decodeByteArray(avatar, 0, avatar.length);
        assertEquals(64, uploaded.getWidth());
        assertEquals(128, uploaded.getHeight());
        // The saved user holds the same data URL as the server.
        assertEquals(saved.avatar, SharedPreferencesUtil.loadUser(context).avatar);
        // A new profile screen loads these values back from the saved user: the name, the date in
        // day/month/year form and the female selector.
        ProfilePopupActivity_ again = Robolectric.buildActivity(ProfilePopupActivity_.class).setup().get();
        assertEquals("Ana Maria", ((TextView) again.findViewById(R.id.et_name)).getText().toString());
        assertEquals("24/12/1991", ((TextView) again.findViewById(R.id.et_birthday)).getText().toString());
        waitUntil(() -> again.findViewById(R.id.tv_female_selected).getAlpha() == 1f);

        TestSubscriber<Void> stored = new TestSubscriber<>();
        // savePhoto writes profile.jpeg in the files directory; asserting completion right after
        // subscribing means the write runs on the subscribing thread.
        ProfileManager.savePhoto(context, uploaded).subscribe(stored);
        stored.assertCompleted();
        File photoFile = new File(context.getFilesDir(), "profile.jpeg");
        // Replaces the file with a directory of the same name, so the next write cannot open it.
        assertTrue(photoFile.delete() && photoFile.mkdir());
        TestSubscriber<Void> failed = new TestSubscriber<>();
        ProfileManager.savePhoto(context, uploaded).subscribe(failed);
        // That failure reaches the subscriber through onError as a FileNotFoundException rather
        // than being thrown.
        failed.assertError(FileNotFoundException.class);
    }

    @Test
    public void changePasswordChecksTheCurrentOneOnTheServer() throws IOException {
        signedUp();
        ProfilePopupActivity_ profile = Robolectric.buildActivity(ProfilePopupActivity_.class).setup().get();
        tap(profile, R.id.btn_change_password);
        waitForPopup(profile, ChangePasswordPopupFragment.class);

        View popup = profile.getSupportFragmentManager().findFragmentById(R.id.fl_popup).getView();
        // Saving with every field empty still reaches the server, which answers with the
        // missing-current-or-old-password error.
        popup.findViewById(R.id.btn_save).performClick();
        waitForError(profile, R.string.error_api_e25_CURRENT_OR_OLD_PASS_MISSING);
        ((EditText) popup.findViewById(R.id.et_current)).setText("wrong1");
        ((EditText) popup.findViewById(R.id.et_new)).setText("newpass");
        ((EditText) popup.findViewById(R.id.et_confirm_new)).setText("newpas");
        // A confirmation that differs from the new password by one letter disables save.
        assertFalse(popup.findViewById(R.id.btn_save).isEnabled());
        ((EditText) popup.findViewById(R.id.et_confirm_new)).setText("newpass");
        // Matching new passwords with a wrong current one pass the local checks; the server
        // answers the password error.
        popup.findViewById(R.id.btn_save).performClick();
        waitForError(profile, R.string.error_api_e26_PASSWORD_ERROR);

        ((EditText) popup.findViewById(R.id.et_current)).setText("secret1");
        // Only the current password changes; the new and confirmation fields keep "newpass".
        popup.findViewById(R.id.btn_save).performClick();

        // On success the popup container is hidden; signing in from outside then shows the server
        // rejects the old password with 400 and accepts the new one.
        waitUntil(() -> profile.findViewById(R.id.fl_popup).getVisibility() == View.GONE);
        assertEquals(400, postElsewhere("auth/signin", "ana@example.com", "secret1"));
        assertEquals(200, postElsewhere("auth/signin", "ana@example.com", "newpass"));
    }

    @Test
    public void theUsernamePopupSavesTheDisplayName() {
        HubTest.openHub(context);
        SettingsPopupActivity_ settings = Robolectric.buildActivity(SettingsPopupActivity_.class).setup().get();
        // Opens as a guest: the hub was opened and no account was made.
        tap(settings, R.id.btn_username);
        waitForPopup(settings, UsernamePopupFragment.class);

        type(settings, R.id.et_name, "Brainy");
        tap(settings, R.id.btn_action);

        // The name is saved locally and on the server, and the popup container is hidden.
        waitUntil(() -> "Brainy".equals(SharedPreferencesUtil.loadUser(context).displayName));
        assertEquals("Brainy", server.userById(SharedPreferencesUtil.loadUser(context).id).displayName);
        assertEquals(View.GONE, settings.findViewById(R.id.fl_popup).getVisibility());

        // the name is confirmed as it is; a save that cannot reach the server says so
        Fragment first = settings.getSupportFragmentManager().findFragmentById(R.id.fl_popup);
        tap(settings, R.id.btn_username);
        // Waits until a new popup fragment instance fills fl_popup, not the first one.
        waitUntil(() -> settings.getSupportFragmentManager().findFragmentById(R.id.fl_popup) != first);
        // With the server stopped, the next request fails without any answer from it.
        server.stop();
        tap(settings, R.id.btn_action);
        // The inline error stays empty, so the unchanged name passes the local checks and the
        // failure shows only as the unhandled-exception error popup.
        assertEquals("", ((TextView) settings.findViewById(R.id.tv_error)).getText().toString());
        waitForError(settings, R.string.error_api_e03_UNHANDLED_EXCEPTION);
    }

    @Test
    public void settingsButtonsOpenTheirScreensPagesAndTheDiagnostic() throws IOException {
        GamesActivity_ games = HubTest.openHub(context);
        tap(games, R.id.btn_settings);
        // The settings activity is built from the intent the hub's button started, as a guest.
        SettingsPopupActivity_ guest = Robolectric.buildActivity(SettingsPopupActivity_.class,
                PlayTest.nextStarted(SettingsPopupActivity_.class)).setup().get();

        // A guest sees no profile button.
        assertEquals(View.GONE, guest.findViewById(R.id.btn_view_profile).getVisibility());
        assertEquals(LoginPopupActivity_.class.getName(), started(guest, R.id.btn_login).getComponent().getClassName());
        assertEquals(RegisterPopupActivity_.class.getName(), started(guest, R.id.btn_register).getComponent().getClassName());
        // The info and social buttons open their web pages by URL.
        assertEquals("https://app.example/preguntas-frecuentes", started(guest, R.id.btn_info).getDataString());
        assertEquals("https://www.facebook.com/example.page/", started(guest, R.id.btn_facebook).getDataString());
        assertEquals("https://www.instagram.com/exampleapp/", started(guest, R.id.btn_instagram).getDataString());
        tap(guest, R.id.btn_review);
        waitForPopup(guest, RateUsPopupFragment.class);
        tap(guest, R.id.btn_contact_us);
        waitForPopup(guest, RateUsCommentPopupFragment.class);
        // Twenty-one taps on the version number open the diagnostic popup, found by its tag.
        for (int i = 0; i < 21; i++) {
            tap(guest, R.id.tv_version_number);
        }
        waitUntil(() -> guest.getSupportFragmentManager().findFragmentByTag("MISSION_LEVEL_POPUP_FRAGMENT_TAG") != null);
        Fragment diagnostic = guest.getSupportFragmentManager().findFragmentByTag("MISSION_LEVEL_POPUP_FRAGMENT_TAG");
        // The diagnostic shows the user id and the value of the first stored cookie.
        String cookie = RetrofitProvider_.getInstance_(context).getAllCookies().get(0).getValue();
        assertEquals("UserId:" + SharedPreferencesUtil.loadUser(context).id + " \nCookie:" + cookie,
                ((TextView) diagnostic.getView().findViewById(R.id.tv_content)).getText().toString());

        // After signing up, a new settings screen is built and the cookies are cleared before the
        // diagnostic opens, so its cookie part is empty.
        signedUp();
        SettingsPopupActivity_ registered = Robolectric.buildActivity(SettingsPopupActivity_.class).setup().get();
        RetrofitProvider_.getInstance_(context).removeAllCookies();
        for (int i = 0; i < 21; i++) {
            tap(registered, R.id.tv_version_number);
        }
        waitUntil(() -> registered.getSupportFragmentManager().findFragmentByTag("MISSION_LEVEL_POPUP_FRAGMENT_TAG") != null);
        assertEquals("UserId:" + SharedPreferencesUtil.loadUser(context).id + " \nCookie:", ((TextView) registered.getSupportFragmentManager()
                .findFragmentByTag("MISSION_LEVEL_POPUP_FRAGMENT_TAG").getView().findViewById(R.id.tv_content)).getText().toString());
        // A registered user sees no login button; profile and sign-again open the profile and
        // login screens.
        assertEquals(View.GONE, registered.findViewById(R.id.btn_login).getVisibility());
        assertEquals(ProfilePopupActivity_.class.getName(), started(registered, R.id.btn_view_profile).getComponent().getClassName());
        assertEquals(LoginPopupActivity_.class.getName(), started(registered, R.id.btn_sign_again).getComponent().getClassName());
        // Close finishes the settings activity at once.
        tap(registered, R.id.btn_close);
        assertTrue(registered.isFinishing());
    }

    @Test
    public void resetClearsCookiesAndPreferencesAndStartsOver() throws IOException {
        signedUp();
        SettingsPopupActivity_ settings = Robolectric.buildActivity(SettingsPopupActivity_.class).setup().get();

        // Reset first shows a confirmation popup.
        tap(settings, R.id.btn_reset);
        waitUntil(() -> settings.getSupportFragmentManager().findFragmentByTag("MISSION_LEVEL_POPUP_FRAGMENT_TAG") != null);
        tap(settings, R.id.btn_confirm);

        // Confirming restarts at LoginActivity with every cookie and the saved user removed.
        Intent restart = shadowOf(settings).getNextStartedActivity();
        assertEquals(LoginActivity_.class.getName(), restart.getComponent().getClassName());
        assertTrue(RetrofitProvider_.getInstance_(context).getAllCookies().isEmpty());
        assertNull(SharedPreferencesUtil.loadUser(context));
        // Starting that login activity shows the legal popup and creates a fresh guest, so the
        // server then holds two users: the signed-up one and the new guest.
        LoginActivity_ login = Robolectric.buildActivity(LoginActivity_.class, restart).setup().get();
        waitUntil(() -> login.getSupportFragmentManager().findFragmentById(R.id.fl_popup) instanceof LegalPopupFragment
                && server.users().size() == 2);
    }
}
