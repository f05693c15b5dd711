/*
 * Checks that the profile tab shows the stored employee, and that editing name, email and gender
 * updates the screen, the stub and SessionManager. openProfile and text are shared with other
 * tests. edit opens a row's bottom sheet and types a value without confirming, so the caller
 * decides whether to tap the button. Each change waits for the screen, then re-reads the stub
 * through a fresh login.
 */
package com.zennenex.dailyupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;
import com.zennenex.dailyupdate.activities.MainActivity;
import com.zennenex.dailyupdate.helper.SessionManager;
import com.zennenex.dailyupdate.model.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ProfileTest extends AppTestBase {

    /**
     * Selects the profile tab and idles the main looper so the fragment's views exist when the
     * caller looks them up.
     */
    static Activity openProfile() {
        Activity activity = Robolectric.setupActivity(MainActivity.class);
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(R.id.nav_profile);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Logs in again to read the stub's current user record, so it reflects every edit made so far.
     */
    private JsonObject stubUser() throws Exception {
        return login(EMPLOYEE, "employee123").getAsJsonObject("DATA");
    }

    /** Opens the sheet of a row and types the text; returns the sheet. */
    private static Dialog edit(Activity activity, int row, String value) {
        activity.findViewById(row).performClick();
        // The sheet is the latest dialog the row's click showed.
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((TextView) sheet.findViewById(R.id.edt_updated_text)).setText(value);
        return sheet;
    }

    @Test
    public void profileShowsUserAndEditsNameEmailAndGender() throws Exception {
        storeUser(EMPLOYEE, "employee123");
        Activity activity = openProfile();
        assertEquals("Esha Employee", text(activity, R.id.tvName));
        assertEquals("employee@dailyupdate.example", text(activity, R.id.tvEMail));
        assertEquals(EMPLOYEE, text(activity, R.id.tvMob));
        assertEquals("Female", text(activity, R.id.tvGender));
        assertEquals("Developer", text(activity, R.id.tvRole));
        assertEquals("Manoj Manager", text(activity, R.id.tvReportTo));
        // The initial is shown as a visible letter.
        assertEquals("E", text(activity, R.id.tvinit));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvinit).getVisibility());

        // bottom_sheet_button2 confirms the sheet and saves the value.
        edit(activity, R.id.linName, "Esha Edited").findViewById(R.id.bottom_sheet_button2).performClick();
        waitFor(() -> text(activity, R.id.tvName).equals("Esha Edited"));
        assertEquals("Esha Edited", stubUser().get("name").getAsString());

        // "a@b" fails the email check, which disables confirm and sets the field's error.
        Dialog sheet = edit(activity, R.id.linEmail, "a@b");
        assertFalse(sheet.findViewById(R.id.bottom_sheet_button2).isEnabled());
        assertEquals("Incorrect email-id format", ((TextInputLayout) sheet.findViewById(R.id.inputLayout_updated_text)).getError().toString());
        ((TextView) sheet.findViewById(R.id.edt_updated_text)).setText("esha@new.example");
        sheet.findViewById(R.id.bottom_sheet_button2).performClick();
        waitFor(() -> text(activity, R.id.tvEMail).equals("esha@new.example"));
        assertEquals("esha@new.example", stubUser().get("email").getAsString());

        activity.findViewById(R.id.linGender).performClick();
        ListView genders = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Item 1 of the gender dialog is Male; picking it saves at once, with no confirm button.
        genders.performItemClick(genders.getChildAt(1), 1, 1);
        waitFor(() -> text(activity, R.id.tvGender).equals("Male"));
        assertEquals("Male", stubUser().get("gender").getAsString());

        // The stored user carries all three edits, not only the server.
        User stored = new SessionManager(app).getLoggedInUser();
        assertEquals("Esha Edited", stored.getName());
        assertEquals("esha@new.example", stored.getEmail());
        assertEquals("Male", stored.getGender());
    }
}
