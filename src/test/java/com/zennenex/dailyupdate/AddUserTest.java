/*
 * Registers users through AddUserActivity opened from the main menu, once as the admin and once as
 * the manager, and checks the outcome against the stub. form() fills every field and presses
 * submit. The tests then either log in as the new user or read the toast and the field errors.
 */
package com.zennenex.dailyupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;
import com.zennenex.dailyupdate.activities.AddUserActivity;
import com.zennenex.dailyupdate.activities.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class AddUserTest extends AppTestBase {

    /** Opens AddUserActivity from the menu as the stored user, fills it once the lists are loaded. */
    private Activity form(String mobile, String password, String name, String newMobile) throws Exception {
        storeUser(mobile, password);
        Activity main = Robolectric.setupActivity(MainActivity.class);
        shadowOf(main).clickMenuItem(R.id.nav_add_user);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(AddUserActivity.class.getName(), intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(AddUserActivity.class, intent).setup().get();
        int[] spinners = {R.id.spinnerGender, R.id.spinnerRole, R.id.spinnerDept, R.id.spinnerManager};
        // Positions chosen so the saved user is Male, Developer, Development and reporting to
        // Manoj Manager, as the first test asserts.
        int[] picks = {2, 3, 1, 1};
        for (int i = 0; i < 4; i++) {
            Spinner spinner = activity.findViewById(spinners[i]);
            // Each list fills from the server; more than one entry means data arrived beyond the
            // entry at position 0.
            waitFor(() -> spinner.getCount() > 1);
            spinner.setSelection(picks[i]);
        }
        ((TextView) activity.findViewById(R.id.edt_name)).setText(name);
        ((TextView) activity.findViewById(R.id.edt_mobile)).setText(newMobile);
        ((TextView) activity.findViewById(R.id.edt_email)).setText("new@dailyupdate.example");
        ((TextView) activity.findViewById(R.id.edt_password)).setText("secret1");
        activity.findViewById(R.id.btn_submit).performClick();
        return activity;
    }

    @Test
    public void adminRegistersUserWhoCanLogIn() throws Exception {
        Activity activity = form(ADMIN, "admin123", "Nikhil New", "9000000009");
        waitFor(activity::isFinishing);
        assertEquals("User registered successfully", ShadowToast.getTextOfLatestToast());
        // Logging in with the new mobile and password shows the stub stored the user with the
        // chosen fields.
        JsonObject user = login("9000000009", "secret1").getAsJsonObject("DATA");
        assertEquals("Nikhil New", user.get("name").getAsString());
        assertEquals("Male", user.get("gender").getAsString());
        assertEquals("Developer", user.get("role_name").getAsString());
        assertEquals("Development", user.get("dept_name").getAsString());
        assertEquals("Manoj Manager", user.get("reporting_to_name").getAsString());
    }

    @Test
    public void managerGetsServerMessageForTakenMobileAndBlankNameSendsNothing() throws Exception {
        // EMPLOYEE's mobile is already registered, so the server refuses it.
        Activity activity = form(MANAGER, "manager123", "Esha Again", EMPLOYEE);
        // Exactly one toast: the server's refusal, with no success message.
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("Mobile number already registered", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        ((TextView) activity.findViewById(R.id.edt_name)).setText(" ");
        ((TextView) activity.findViewById(R.id.edt_mobile)).setText("9000000008");
        // A single space as the name fails the blank check before any request, even with a free
        // mobile number.
        activity.findViewById(R.id.btn_submit).performClick();
        assertEquals("Name cannot be blank", ((TextInputLayout) activity.findViewById(R.id.inputLayout_name)).getError().toString());
        // addUser() would show the progress and disable the button before sending
        assertTrue(activity.findViewById(R.id.btn_submit).isEnabled());
    }
}
