/*
 * Checks what the launcher opens in three cases. With no user stored, it shows the login form with
 * its version text and validates the mobile field. With a stored user and a matching version, it
 * forwards to MainActivity. With a different backend version, it shows an update dialog that Back
 * cannot close, and whose positive button clears the stored user and opens a link.
 */
package com.zennenex.dailyupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;
import com.zennenex.dailyupdate.activities.LoginActivity;
import com.zennenex.dailyupdate.activities.MainActivity;
import com.zennenex.dailyupdate.helper.SessionManager;
import com.zennenex.dailyupdate.view.MaterialProgressButton;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class StartTest extends AppTestBase {

    @Test
    public void launcherOpensLoginWithVersionFieldsAndButtons() throws Exception {
        Activity activity = launch();
        assertTrue(activity instanceof LoginActivity);
        assertEquals("1.0.7", ((TextView) activity.findViewById(R.id.version)).getText().toString());
        assertTrue(activity.findViewById(R.id.edt_login_email).isShown());
        assertTrue(activity.findViewById(R.id.edt_login_password).isShown());
        MaterialProgressButton login = activity.findViewById(R.id.btn_login);
        assertEquals("Login", ((MaterialButton) login.getChildAt(0)).getText().toString());
        assertEquals("Forgot Password?", ((MaterialButton) activity.findViewById(R.id.btn_forgot_password)).getText().toString());

        ((TextView) activity.findViewById(R.id.edt_login_email)).setText("900000000");
        // Nine digits is one short, so the layout shows the length error and the login button
        // stays disabled.
        assertEquals("Mobile Number must be 10 digits", ((TextInputLayout) activity.findViewById(R.id.inputLayout_login_email)).getError().toString());
        assertFalse(login.isEnabled());
    }

    @Test
    public void currentVersionWithStoredUserGoesStraightToMain() throws Exception {
        storeUser(EMPLOYEE, "employee123");
        Activity activity = launch();
        // Waiting on isFinishing makes the assertion run only after the login screen has handed
        // off, so the next started intent is in place.
        waitFor(activity::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void otherVersionShowsUpdateDialogThatOnlyItsButtonsClose() throws Exception {
        // The version 1.0.8 differs from the 1.0.7 shown on the login screen, which is the case
        // this test expects to raise the update dialog.
        startBackend("1.0.8");
        storeUser(EMPLOYEE, "employee123");
        Activity activity = launch();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Back is sent straight to the dialog, and the dialog must stay showing and the activity
        // must stay open, so the update cannot be skipped.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waiting until the stored user is gone gives the click's effects time to run before the
        // started intent is read.
        waitFor(() -> new SessionManager(app).getLoggedInUser() == null);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals("https://dailyupdate.example/download", opened.getDataString());
    }
}
