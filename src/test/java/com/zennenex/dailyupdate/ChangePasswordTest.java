/*
 * Drives the change-password screen end to end: a stored employee opens it from the profile tab,
 * and fill types into its three fields. The test checks the form's own validation before any
 * click. A wrong old password must leave the screen open with a toast. Only the correct one
 * finishes the screen and changes the password on the stub.
 */
package com.zennenex.dailyupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.zennenex.dailyupdate.activities.ChangePasswordActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ChangePasswordTest extends AppTestBase {

    /**
     * Fills old, new and repeated password in that order; callers read the button state right
     * after, so the screen validates as the text changes.
     */
    private static void fill(Activity activity, String old, String fresh, String again) {
        ((TextView) activity.findViewById(R.id.edt_old_pass)).setText(old);
        ((TextView) activity.findViewById(R.id.edt_new_password)).setText(fresh);
        ((TextView) activity.findViewById(R.id.edt_login_re_new_password)).setText(again);
    }

    @Test
    public void changePasswordFromProfile() throws Exception {
        storeUser(EMPLOYEE, "employee123");
        Activity profile = ProfileTest.openProfile();
        profile.findViewById(R.id.tvChngPwd).performClick();
        Intent opened = shadowOf(profile).getNextStartedActivity();
        assertEquals(ChangePasswordActivity.class.getName(), opened.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(ChangePasswordActivity.class, opened).setup().get();

        // The new and repeated passwords differ by one character, so the button stays disabled and
        // the repeat field shows its error with no server call.
        fill(activity, "employee123", "fresh123", "fresh124");
        assertFalse(activity.findViewById(R.id.btn_reset_password).isEnabled());
        assertEquals("Re-entered password doesn't match",
                ((TextInputLayout) activity.findViewById(R.id.inputLayout_re_new_password)).getError().toString());

        // Matching new passwords enable the button even with a wrong old password, because the old
        // password is judged only after the click.
        fill(activity, "wrong123", "fresh123", "fresh123");
        assertTrue(activity.findViewById(R.id.btn_reset_password).isEnabled());
        activity.findViewById(R.id.btn_reset_password).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Old password is incorrect", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        ((TextView) activity.findViewById(R.id.edt_old_pass)).setText("employee123");
        activity.findViewById(R.id.btn_reset_password).performClick();
        waitFor(activity::isFinishing);
        // After the change the stub answers the old password with CODE 201 and the new one with
        // 200.
        assertEquals("201", login(EMPLOYEE, "employee123").get("CODE").getAsString());
        assertEquals("200", login(EMPLOYEE, "fresh123").get("CODE").getAsString());
    }
}
