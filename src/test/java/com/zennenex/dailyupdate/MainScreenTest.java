/*
 * Checks MainActivity's bottom navigation and the role-dependent toolbar menu. menuOf idles the
 * main looper, then reads the visibility of five add items as a string of 1s and 0s in ITEMS
 * order. assertTab selects a tab, idles, and checks the toolbar title and the fragment in the
 * container. Both helpers idle before reading so that pending main-looper work has run and the
 * state seen is the new one.
 */
package com.zennenex.dailyupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Menu;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.zennenex.dailyupdate.activities.MainActivity;
import com.zennenex.dailyupdate.fragments.DailyFragment;
import com.zennenex.dailyupdate.fragments.Dashboard3Fragment;
import com.zennenex.dailyupdate.fragments.ProfileFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainScreenTest extends AppTestBase {

    /**
     * This order fixes each digit's position in menuOf's string: department, role, user, task
     * type, task.
     */
    private static final int[] ITEMS = {R.id.nav_add_dept, R.id.nav_add_role, R.id.nav_add_user, R.id.nav_add_task_type, R.id.nav_add_task};

    /** The visibility of add department, role, user, task type and task, as "10110". */
    private static String menuOf(MainActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        Menu menu = ((MaterialToolbar) activity.findViewById(R.id.toolbar)).getMenu();
        StringBuilder shown = new StringBuilder();
        for (int id : ITEMS) {
            // Example: an employee sees only add task, giving "00001".
            shown.append(menu.findItem(id).isVisible() ? 1 : 0);
        }
        return shown.toString();
    }

    private void assertTab(FragmentActivity activity, int item, String title, Class<? extends Fragment> type) {
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(item);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(title, toolbarTitle(activity));
        assertTrue(type.isInstance(activity.getSupportFragmentManager().findFragmentById(R.id.frame_container)));
    }

    @Test
    public void tabsOpenTheirFragmentsWithTitlesAndEmployeeMenuHasOnlyAddTask() throws Exception {
        storeUser(EMPLOYEE, "employee123");
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals("00001", menuOf(activity));
        // On launch the dashboard tab is selected, with its title and its fragment in the
        // container.
        assertEquals("Dashboard - 1.0.7", toolbarTitle(activity));
        assertEquals(R.id.nav_dashboard, ((BottomNavigationView) activity.findViewById(R.id.navigation)).getSelectedItemId());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof Dashboard3Fragment);
        assertTab(activity, R.id.nav_daily, "Daily - 1.0.7", DailyFragment.class);
        assertTab(activity, R.id.nav_profile, "Profile - 1.0.7", ProfileFragment.class);
        // Going back to the dashboard checks that switching works in both directions.
        assertTab(activity, R.id.nav_dashboard, "Dashboard - 1.0.7", Dashboard3Fragment.class);
    }

    @Test
    public void adminAndManagerMenusFollowTheirRoles() throws Exception {
        storeUser(ADMIN, "admin123");
        // Admin sees every add item except task ("11110") and manager every one except department
        // ("01111"); each storeUser replaces the stored user before a fresh activity reads it.
        assertEquals("11110", menuOf(Robolectric.setupActivity(MainActivity.class)));
        storeUser(MANAGER, "manager123");
        assertEquals("01111", menuOf(Robolectric.setupActivity(MainActivity.class)));
    }
}
