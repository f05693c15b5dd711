/*
 * Exercises LoginActivity against the stub: logIn builds the screen, types mobile and password and
 * taps login. A successful login must finish the screen, start MainActivity, store the user in
 * SessionManager and send the device's Firebase token to the stub. A rejected one must keep the
 * screen and store no user. The last test checks the field rules that gate the button before any
 * network call.
 */
package com.zennenex.dailyupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.iid.FirebaseInstanceId;
import com.zennenex.dailyupdate.activities.LoginActivity;
import com.zennenex.dailyupdate.activities.MainActivity;
import com.zennenex.dailyupdate.helper.SessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase {

    /**
     * Returns right after the click; callers wait for the asynchronous outcome themselves.
     */
    private Activity logIn(String mobile, String password) {
        Activity activity = Robolectric.setupActivity(LoginActivity.class);
        ((TextView) activity.findViewById(R.id.edt_login_email)).setText(mobile);
        ((TextView) activity.findViewById(R.id.edt_login_password)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
        return activity;
    }

    @Test
    public void seededEmployeeLogsInAndIsStoredWithToken() {
        Activity activity = logIn(EMPLOYEE, "employee123");
        waitFor(activity::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(EMPLOYEE_ID, new SessionManager(app).getLoggedInUser().getUser_id());
        // The token is read from FirebaseInstanceId here; the stub must hold that same value for
        // the stored user's id.
        String token = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        assertEquals(token, backend.tokenOf(EMPLOYEE_ID));
    }

    @Test
    public void wrongPasswordStaysOnLoginWithServerMessage() {
        Activity activity = logIn(EMPLOYEE, "wrong-password");
        // The toast appears only after the server has replied.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Invalid mobile number or password", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // A failed login leaves SessionManager without a user.
        assertNull(new SessionManager(app).getLoggedInUser());
    }

    @Test
    public void loginNeedsTenCharacterMobileAndFourCharacterPassword() {
        Activity activity = Robolectric.setupActivity(LoginActivity.class);
        TextInputLayout password = activity.findViewById(R.id.inputLayout_login_password);
        ((TextView) activity.findViewById(R.id.edt_login_email)).setText(EMPLOYEE);
        ((TextView) activity.findViewById(R.id.edt_login_password)).setText("abc");
        // EMPLOYEE passes as the mobile, so three password characters are the only failing rule
        // and keep the button disabled.
        assertEquals("Password must be atleast 4 digits", password.getError().toString());
        assertFalse(activity.findViewById(R.id.btn_login).isEnabled());
        ((TextView) activity.findViewById(R.id.edt_login_password)).setText("abcd");
        // Four characters, the minimum, clear the error and enable the button.
        assertNull(password.getError());
        assertTrue(activity.findViewById(R.id.btn_login).isEnabled());
    }
}
