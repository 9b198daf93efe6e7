/*
 * Drives the sign-up and password-reset screens through Robolectric against GizWifiSDK and
 * StandInServer. Each test opens the login screen, clicks one of its buttons and builds the
 * activity from the intent that click started. It then fills in fields and clicks, and reads the
 * result from a toast or from the latest alert dialog that is not a progress dialog. A valid
 * sign-up must register with the SDK, post saveUser to the app server and return to the login
 * screen, while every refusal keeps the screen open.
 */
package com.garteria.app.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.EditText;

import com.garteria.app.AppTestBase;
import com.garteria.app.R;
import com.garteria.app.StandInServer;
import com.gizwits.gizwifisdk.api.GizWifiSDK;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Sign-up and password reset, each reached from its button on the login screen. */
public class UserSignInTest extends AppTestBase {
    private UserLoginActivity login;

    /**
     * Clears the dialog record after launching the login screen, so dialogMessage can only find
     * dialogs raised by the opened screen. It then starts that screen from the intent the click
     * produced and keeps the login screen in the field for later checks.
     */
    private <T extends Activity> T open(int button, Class<T> cls) {
        login = launch(UserLoginActivity.class);
        ShadowAlertDialog.reset();
        login.findViewById(button).performClick();
        return Robolectric.buildActivity(cls, shadowOf(login).getNextStartedActivity()).setup().get();
    }

    private static void signUp(UserSignInActivity screen, String email, String password) {
        ((EditText) screen.findViewById(R.id.edt_sign_in_email)).setText(email);
        ((EditText) screen.findViewById(R.id.edt_sign_in_password)).setText(password);
        screen.findViewById(R.id.btn_user_sign_in).performClick();
    }

    private static String dialogMessage() {
        // ProgressDialog is an AlertDialog, so the wait skips the spinner shown while a request
        // runs and ends only once an answer dialog appears.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void registersAndSavesTheUserOnTheAppServer() {
        UserSignInActivity screen = open(R.id.btn_regest, UserSignInActivity.class);
        signUp(screen, EMAIL, PASSWORD);
        // Waits for both the saved user and the logged post, because they arrive on separate
        // requests.
        waitFor(() -> StandInServer.users.containsKey(EMAIL) && !StandInServer.posted.isEmpty());
        assertEquals("saveUser {Email=" + EMAIL + "}", StandInServer.posted.get(0));
        assertTrue(screen.isFinishing());
        // remember is read with true as its default, so the wait ends only once the login screen
        // has written it as false.
        waitFor(() -> !login.getSharedPreferences("set", Context.MODE_PRIVATE).getBoolean("remember", true));
        assertFalse(login.isFinishing());
    }

    @Test
    public void signUpChecksInOrderAndShowsTheSdkError() {
        // Registering EMAIL first makes the final, valid sign-up get the username-unavailable
        // answer from GizWifiSDK.
        GizWifiSDK.sharedInstance().registerUser(EMAIL, PASSWORD, null, null);
        UserSignInActivity screen = open(R.id.btn_regest, UserSignInActivity.class);
        signUp(screen, "", "");
        assertEquals(str(R.string.toast_name_empet), latestToast());
        signUp(screen, EMAIL, "");
        assertEquals(str(R.string.toast_psw_wrong), latestToast());
        // A name without @ gets the format toast even though the 3-character password is too
        // short, so the format is checked before the length.
        signUp(screen, "cook", "123");
        assertEquals(str(R.string.toast_register_type_wrong), latestToast());
        // Passwords of 5 and of 21 characters both get the length toast.
        signUp(screen, EMAIL, "12345");
        assertEquals(str(R.string.toast_register_length_wrong), latestToast());
        signUp(screen, EMAIL, "123456789012345678901");
        assertEquals(str(R.string.toast_register_length_wrong), latestToast());
        signUp(screen, EMAIL, PASSWORD);
        assertEquals(str(R.string.error_username_unavailable), dialogMessage());
        assertFalse(screen.isFinishing());
        // The SDK refusal ends the flow before anything is saved on the app server.
        assertTrue(StandInServer.users.isEmpty());
    }

    @Test
    public void resetsThePassword() {
        GizWifiSDK.sharedInstance().registerUser(EMAIL, PASSWORD, null, null);
        UserForgottenPwdActivity screen = open(R.id.btn_forgetPwd, UserForgottenPwdActivity.class);
        EditText email = screen.findViewById(R.id.edt_forgotten_pwd);
        screen.findViewById(R.id.btn_reset_pwd).performClick();
        assertEquals(str(R.string.toast_name_empet), latestToast());
        email.setText("cook@");
        screen.findViewById(R.id.btn_reset_pwd).performClick();
        assertEquals(str(R.string.toast_register_type_wrong), latestToast());
        email.setText("nobody@example.com");
        screen.findViewById(R.id.btn_reset_pwd).performClick();
        assertEquals(str(R.string.error_user_not_exist), dialogMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(screen.isFinishing());
        // Resets the dialog record so the next dialogMessage waits for the new dialog instead of
        // returning the dismissed one.
        ShadowAlertDialog.reset();
        email.setText(EMAIL);
        screen.findViewById(R.id.btn_reset_pwd).performClick();
        assertEquals(str(R.string.reset_dialog), dialogMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(screen::isFinishing);
        assertFalse(login.isFinishing());
    }
}
