/*
 * Checks what MainActivity's dashboard lists for each role against the stub server. rows waits
 * until a RecyclerView has the expected number of children, then flattens each child's visible
 * TextViews into a "[a, b]" string. Any layout change that hides or adds a text therefore changes
 * the expected strings. Counts come from the same stub endpoints through countOf rather than being
 * hard-coded, so the assertions follow whatever the stub reports.
 */
package com.zennenex.dailyupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zennenex.dailyupdate.activities.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

public class DashboardTest extends AppTestBase {

    /**
     * A date header row followed by one update row, as rows renders the feed list for both manager
     * and admin.
     */
    private static final String SEEDED_FEED = "[[15 Dec 26], [Esha Employee, Coding : Set up the project, 09.00 am, 10:05 am]]";

    /** The texts of each row of the list, as "[text, text]". */
    private static List<String> rows(Activity activity, int list, int count) {
        RecyclerView view = activity.findViewById(list);
        // The comparison only runs once the list shows exactly count children, so a list still
        // loading is not read early.
        waitFor(() -> view.getChildCount() == count);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            List<String> texts = new ArrayList<>();
            collect(view.getChildAt(i), texts);
            rows.add(texts.toString());
        }
        return rows;
    }

    private static void collect(View view, List<String> texts) {
        // A visible TextView ends the descent; other views recurse only when they are ViewGroups,
        // so images and hidden texts add nothing to the row.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The stub's TODAYS_COUNT of the i-th user it lists at path. */
    private String countOf(String path, int i) throws Exception {
        // Reads DATA[i].TODAYS_COUNT from the stub's JSON reply at path, as a string.
        return call(path, null).getAsJsonArray("DATA").get(i).getAsJsonObject().get("TODAYS_COUNT").getAsString();
    }

    @Test
    public void employeeSeesOwnUpdatesByDate() throws Exception {
        storeUser(EMPLOYEE, "employee123");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Activity activity = controller.get();
        // An employee's list holds the date header, then the update's text and end time; the user
        // and feed sections are hidden.
        assertEquals("[[15 Dec 26], [Set up the project, 10:05 am]]", rows(activity, R.id.recyclerview2, 2).toString());
        assertTrue(activity.findViewById(R.id.linUpdates).isShown());
        assertFalse(activity.findViewById(R.id.linUsers).isShown());
        assertFalse(activity.findViewById(R.id.linFeeds).isShown());

        // coming back while the server is out of reach leaves no rows the list no longer holds
        pointAppAt(closedPort());
        // The resume reloads against a closed port; waiting for zero children shows that the
        // failed load empties the list.
        controller.pause().resume();
        rows(activity, R.id.recyclerview2, 0);
    }

    @Test
    public void managerSeesTeamAndItsFeed() throws Exception {
        String manager = storeUser(MANAGER, "manager123").getUser_id();
        Activity activity = Robolectric.setupActivity(MainActivity.class);
        // Reads the count for the manager's own id, from the path that yields the team list.
        String count = countOf("Service1.svc/getUserUnderManager/" + manager, 0);
        assertEquals("[[E, Esha Employee, " + count + "]]", rows(activity, R.id.recyclerview, 1).toString());
        assertEquals(SEEDED_FEED, rows(activity, R.id.recyclerview3, 2).toString());
        assertFalse(activity.findViewById(R.id.linUpdates).isShown());
    }

    @Test
    public void adminSeesOtherUsersWithManagersDepartmentAndTheFeed() throws Exception {
        storeUser(ADMIN, "admin123");
        Activity activity = Robolectric.setupActivity(MainActivity.class);
        String path = "Service1.svc/getUserForAdmin";
        // Admin rows show initial, name, department only for the manager, and each user's count in
        // the stub's order.
        assertEquals("[[M, Manoj Manager, Development, " + countOf(path, 0) + "], [E, Esha Employee, " + countOf(path, 1) + "]]",
                rows(activity, R.id.recyclerview, 2).toString());
        assertEquals(SEEDED_FEED, rows(activity, R.id.recyclerview3, 2).toString());
    }
}
