/*
 * Checks the login screen and UserLoginPresenter against the Gizwits SDK singleton and the app
 * server. Tests register a user first where they need one. They then watch the "set" preferences
 * (Token, UserName, PassWord, remember), the "config" preference Policy, toasts, and the screens
 * started. Screens open through the base class's launch, and asynchronous results are polled with
 * waitFor.
 */
package com.garteria.app.user;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.Spanned;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garteria.app.AppTestBase;
import com.garteria.app.MessageCenter;
import com.garteria.app.R;
import com.garteria.app.StandInServer;
import com.garteria.app.YjMainActivity;
import com.garteria.app.entity.User;
import com.garteria.app.user.mvp.IUserLoginView;
import com.garteria.app.user.mvp.presenter.UserLoginPresenter;
import com.garteria.app.view.VisibleEditText;
import com.gizwits.gizwifisdk.api.GizWifiSDK;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class UserLoginTest extends AppTestBase {

    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static void login(UserLoginActivity login, String email, String password) {
        ((EditText) login.findViewById(R.id.edt_login_email)).setText(email);
        ((EditText) login.findViewById(R.id.edt_login_password)).setText(password);
        login.findViewById(R.id.btn_user_login).performClick();
    }

    /** Waits for the screen the login screen starts and returns its class name. */
    private static String started(UserLoginActivity login) {
        // Peeking does not consume the started intent, so the wait has no side effect; the get
        // then consumes it, so later checks see only newer starts.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void logsInWithEmailAndPassword() {
        // The account must exist in the SDK before login can succeed.
        GizWifiSDK.sharedInstance().registerUser(EMAIL, PASSWORD, null, null);
        UserLoginActivity login = launch(UserLoginActivity.class);
        login(login, EMAIL, PASSWORD);
        assertEquals(YjMainActivity.class.getName(), started(login));
        assertFalse(prefs("set").getString("Token", "").isEmpty());
        // With remember left at its default, the password is kept as well as the token.
        assertEquals(PASSWORD, prefs("set").getString("PassWord", ""));
    }

    @Test
    public void loginChecksItsFieldsAndShowsTheSdkError() {
        UserLoginActivity login = launch(UserLoginActivity.class);
        // The fields are checked before any network call, and each failure has its own toast: a
        // blank name, an empty password, then an address in the wrong form.
        login(login, " ", PASSWORD);
        assertEquals(str(R.string.toast_name_wrong), latestToast());
        login(login, EMAIL, "");
        assertEquals(str(R.string.toast_psw_wrong), latestToast());
        login(login, "cook@example", PASSWORD);
        assertEquals(str(R.string.toast_register_type_wrong), latestToast());
        // A wrong password reaches the SDK, whose error comes back as a toast, and no screen
        // starts.
        login(login, EMAIL, "wrong-password");
        waitFor(() -> str(R.string.error_username_password).equals(latestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void savedSessionGoesStraightHome() {
        // A saved session alone makes the login screen go straight home.
        loggedIn();
        assertEquals(YjMainActivity.class.getName(), started(launch(UserLoginActivity.class)));
    }

    @Test
    public void rememberedCredentialsAreRefilledAndLogIn() {
        GizWifiSDK.sharedInstance().registerUser(EMAIL, PASSWORD, null, null);
        // commit writes at once, so the screen finds the credentials when it is created.
        prefs("set").edit().putString("UserName", EMAIL).putString("PassWord", PASSWORD).commit();
        UserLoginActivity login = launch(UserLoginActivity.class);
        assertEquals(EMAIL, ((EditText) login.findViewById(R.id.edt_login_email)).getText().toString());
        assertEquals(PASSWORD, ((EditText) login.findViewById(R.id.edt_login_password)).getText().toString());
        assertEquals(YjMainActivity.class.getName(), started(login));
    }

    @Test
    public void rememberedCredentialsLogInOnTheSdkStartEventOnceRememberIsTicked() {
        GizWifiSDK.sharedInstance().registerUser(EMAIL, PASSWORD, null, null);
        // With remember off, the SDK start event does not log in with the stored credentials.
        prefs("set").edit().putBoolean("remember", false).putString("UserName", EMAIL).putString("PassWord", PASSWORD).commit();
        UserLoginActivity login = launch(UserLoginActivity.class);
        // startWithAppID raises the SDK's start event; idling the looper runs what it posts.
        GizWifiSDK.sharedInstance().startWithAppID(login, "id", "secret");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(login).getNextStartedActivity());
        // Ticking the box turns remember on, so the next start event logs in.
        login.findViewById(R.id.icon_check_box).performClick();
        GizWifiSDK.sharedInstance().startWithAppID(login, "id", "secret");
        assertEquals(YjMainActivity.class.getName(), started(login));
    }

    @Test
    public void rememberBoxAndLabelToggleWhatLoginKeeps() {
        GizWifiSDK.sharedInstance().registerUser(EMAIL, PASSWORD, null, null);
        UserLoginActivity login = launch(UserLoginActivity.class);
        ImageView box = login.findViewById(R.id.icon_check_box);
        // The label toggles the same flag as the box: remember goes from its default of on to off,
        // and the box shows its unticked image.
        login.findViewById(R.id.btn_remark).performClick();
        assertFalse(prefs("set").getBoolean("remember", true));
        assertEquals(R.drawable.check_box_normal, shadowOf(box.getDrawable()).getCreatedFromResId());
        login(login, EMAIL, PASSWORD);
        started(login);
        assertEquals(EMAIL, prefs("set").getString("UserName", ""));
        // With remember off, the name is still kept, but the password is stored as empty and the
        // field is cleared. The default "x" tells empty apart from missing.
        assertEquals("", prefs("set").getString("PassWord", "x"));
        assertEquals("", ((EditText) login.findViewById(R.id.edt_login_password)).getText().toString());
        box.performClick();
        assertTrue(prefs("set").getBoolean("remember", false));
        assertEquals(R.drawable.check_box_selected, shadowOf(box.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void skipLoginLogsInAnonymously() {
        UserLoginActivity login = launch(UserLoginActivity.class);
        login.findViewById(R.id.skipLoginBtn).performClick();
        assertEquals(YjMainActivity.class.getName(), started(login));
        assertFalse(prefs("set").getString("Token", "").isEmpty());
    }

    @Test
    public void eyeButtonShowsAndHidesThePassword() {
        UserLoginActivity login = launch(UserLoginActivity.class);
        login.findViewById(R.id.btn_regest).performClick();
        // The sign-up screen's password field is checked too, since it uses the same field type.
        UserSignInActivity signUp = Robolectric.buildActivity(UserSignInActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        for (VisibleEditText field : new VisibleEditText[]{login.findViewById(R.id.edt_login_password), signUp.findViewById(R.id.edt_sign_in_password)}) {
            field.setText(PASSWORD);
            // A finger lifted near the right edge at mid-height toggles the password between
            // hidden and shown.
            MotionEvent tap = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, field.getWidth() - 2, field.getHeight() / 2f, 0);
            field.dispatchTouchEvent(tap);
            assertFalse(field.getTransformationMethod() instanceof PasswordTransformationMethod);
            field.dispatchTouchEvent(tap);
            assertTrue(field.getTransformationMethod() instanceof PasswordTransformationMethod);
        }
    }

    @Test
    public void privacyConsentLinksAgreeAndDisagree() {
        UserLoginActivity login = launch(UserLoginActivity.class);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView text = dialog.findViewById(R.id.textView);
        // The consent text holds two links: the user agreement first, then the privacy policy.
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        int[] titles = {R.string.user_agreement_title, R.string.privacy_policy_title};
        for (int i = 0; i < 2; i++) {
            links[i].onClick(text);
            // Each link opens the policy screen, and its title shows which document was asked for.
            Intent intent = shadowOf(login).getNextStartedActivity();
            PolicyManualActivity page = Robolectric.buildActivity(PolicyManualActivity.class, intent).setup().get();
            assertEquals(str(titles[i]), ((TextView) page.findViewById(R.id.toolbar_title_textView)).getText().toString());
        }
        // The neutral button agrees and stores Policy as true, so a later launch shows no new
        // dialog.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        assertTrue(prefs("config").getBoolean("Policy", false));
        int shown = ShadowDialog.getShownDialogs().size();
        launch(UserLoginActivity.class);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());

        // Clearing Policy brings the dialog back. Its negative button disagrees, which finishes
        // both this screen and the earlier login screen.
        prefs("config").edit().putBoolean("Policy", false).commit();
        UserLoginActivity again = launch(UserLoginActivity.class);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(again.isFinishing());
        assertTrue(login.isFinishing());
    }

    @Test
    public void presenterAnswersReachTheLoginView() {
        UserLoginActivity login = launch(UserLoginActivity.class);
        // Before the user is stored on the app server, looking it up fails. updateUser stores it,
        // and afterwards the lookup succeeds for that address and still fails for an unknown one.
        login.getUserInfo(EMAIL);
        waitFor(() -> str(R.string.toast_login_failed).equals(latestToast()));
        User user = new User();
        user.setName(EMAIL);
        user.setEmail(EMAIL);
        new UserLoginPresenter(login).updateUser(user);
        waitFor(() -> str(R.string.toast_login_successful).equals(latestToast()));
        assertEquals(EMAIL, StandInServer.users.get(EMAIL).get("Email"));
        login.getUserInfo("nobody@example.com");
        waitFor(() -> str(R.string.toast_login_failed).equals(latestToast()));
        login.getUserInfo(EMAIL);
        waitFor(() -> str(R.string.toast_login_successful).equals(latestToast()));
    }

    @Test
    public void downAvatarCopiesThePictureToTheAppServer() {
        List<String> calls = new ArrayList<>();
        // Records the view calls in order: error and hide add markers, and saveUser adds the name
        // it was given.
        IUserLoginView view = new IUserLoginView() {
            public void getUserInfo(String data) {
            }

            public void handleUserInfo(User user) {
            }

            public void handleError(String data) {
                calls.add("error");
            }

            public void hideDialg() {
                calls.add("hide");
            }

            public void saveUser(String data) {
                calls.add(data);
            }
        };
        byte[] picture = {1, 2, 3, 4};
        StandInServer.files.put("photo.png", picture);
        String files = MessageCenter.getInstance(RuntimeEnvironment.getApplication()).getBaseUrl() + "/files/";
        // Downloading an existing picture succeeds with a single saveUser call. The name it gets
        // is a server file holding the same bytes.
        new UserLoginPresenter(view).downAvatar(files + "photo.png");
        waitFor(() -> calls.size() == 1);
        assertArrayEquals(picture, StandInServer.files.get(calls.get(0)));
        // A missing picture gives hide then error.
        new UserLoginPresenter(view).downAvatar(files + "missing.png");
        waitFor(() -> calls.size() == 3);
        assertEquals(List.of("hide", "error"), calls.subList(1, 3));
        System.setProperty("garteria.server.url", files + "gone"); // the upload fails
        // If the download works but the upload fails, the calls are still hide then error.
        new UserLoginPresenter(view).downAvatar(files + "photo.png");
        waitFor(() -> calls.size() == 5);
        assertEquals(List.of("hide", "error"), calls.subList(3, 5));
    }

    @Test
    public void backPressedTwiceExits() {
        UserLoginActivity login = launch(UserLoginActivity.class);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back only toasts a hint and keeps the screen; a second back finishes it.
        login.dispatchKeyEvent(back);
        assertEquals(str(R.string.Press_again_to_exit_the_program), latestToast());
        assertFalse(login.isFinishing());
        login.dispatchKeyEvent(back);
        assertTrue(login.isFinishing());

        loggedIn();
        YjMainActivity home = home();
        // Toasts are reset so the check below sees the home screen's own hint and not the login
        // screen's.
        ShadowToast.reset();
        home.dispatchKeyEvent(back);
        assertEquals(str(R.string.Press_again_to_exit_the_program), latestToast());
        assertFalse(home.isFinishing());
        home.dispatchKeyEvent(back);
        assertTrue(home.isFinishing());
    }
}
