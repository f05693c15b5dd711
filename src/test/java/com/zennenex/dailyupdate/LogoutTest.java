/*
 * Logs out from the main screen's menu and checks three effects: no user is stored in
 * SessionManager, LoginActivity is the next activity started, and MainActivity is finishing. The
 * checks follow the click with no waiting, so the logout completes within the click itself.
 */
package com.zennenex.dailyupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.zennenex.dailyupdate.activities.LoginActivity;
import com.zennenex.dailyupdate.activities.MainActivity;
import com.zennenex.dailyupdate.helper.SessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LogoutTest extends AppTestBase {

    @Test
    public void logoutFromMenuClearsUserAndOpensLogin() throws Exception {
        storeUser(EMPLOYEE, "employee123");
        Activity activity = Robolectric.setupActivity(MainActivity.class);
        shadowOf(activity).clickMenuItem(R.id.menu_logout);
        assertNull(new SessionManager(app).getLoggedInUser());
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
