/*
 * Drives the team screens. As admin, the main list shows a manager and an employee. Tapping the
 * manager opens TempActivity with the manager's id and name, and tapping the member there opens
 * UserUpdatesActivity for that member. A second test posts two updates and checks that the updates
 * screen shows one row per day, newest day first, with the later time slot first within a day.
 */
package com.zennenex.dailyupdate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zennenex.dailyupdate.activities.MainActivity;
import com.zennenex.dailyupdate.activities.TempActivity;
import com.zennenex.dailyupdate.activities.UserUpdatesActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TeamTest extends AppTestBase {
    /**
     * This must equal the manager row's id as served, because the first test compares it with
     * TempActivity's ID extra.
     */
    static final String MANAGER_ID = "E0000002-0000-4000-8000-000000000002";

    /** Waits for the screen's list to show the given rows, checks their names, taps the first and returns what it opened. */
    private static Intent tap(Activity activity, String... names) {
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // Names are compared only once the list holds exactly as many rows as names were given.
        // The first row is then clicked, and the intent it started is returned; Robolectric gives
        // null if it started none.
        waitFor(() -> list.getChildCount() == names.length);
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], text(list.getChildAt(i), R.id.tvName));
        }
        list.getChildAt(0).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void adminTapsManagerToSeeTeamThenTapsMember() throws Exception {
        storeUser(ADMIN, "admin123");
        Intent team = tap(Robolectric.setupActivity(MainActivity.class), "Manoj Manager", "Esha Employee");
        assertEquals(TempActivity.class.getName(), team.getComponent().getClassName());
        assertEquals(MANAGER_ID, team.getStringExtra("ID"));
        assertEquals("Manoj Manager", team.getStringExtra("NAME"));

        Activity temp = Robolectric.buildActivity(TempActivity.class, team).setup().get();
        assertEquals("Manoj Manager", toolbarTitle(temp));
        Intent updates = tap(temp, "Esha Employee");
        assertEquals(UserUpdatesActivity.class.getName(), updates.getComponent().getClassName());
        assertEquals(EMPLOYEE_ID, updates.getStringExtra("user_id"));
    }

    @Test
    public void userUpdatesShowOneRowADayNewestFirst() throws Exception {
        // The slots are posted earliest first, so the newest-first layout expected below lists
        // them in reverse.
        for (String slot : new String[]{"01.00 pm", "02.00 pm"}) {
            call("UpdateService.svc/addUpdate", "{\"user_id\":\"" + EMPLOYEE_ID + "\",\"task_id\":\"D1E2F3A4-B5C6-4D7E-8F90-A1B2C3D4E5F6\",\"time_slot\":\"" + slot + "\",\"comments\":\"Work at " + slot + "\"}");
        }
        storeUser(MANAGER, "manager123");
        Intent intent = tap(Robolectric.setupActivity(MainActivity.class), "Esha Employee");
        Activity activity = Robolectric.buildActivity(UserUpdatesActivity.class, intent).setup().get();
        assertEquals("Esha Employee", toolbarTitle(activity));

        RecyclerView days = activity.findViewById(R.id.recyclerview);
        waitFor(() -> days.getChildCount() == 2);
        // The header is rebuilt in the row's own format: a Friday, 5 Jan gives Friday, 05 and Jan.
        // The US locale keeps the day and month names in English.
        String[] today = new SimpleDateFormat("EEEE dd MMM", Locale.US).format(new Date()).split(" ");
        // Each row holds day, date and month, followed by pairs of time slot and comment. The
        // second row is the older day the test expects to exist beforehand.
        String[][] rows = {
                {today[0], today[1], today[2], "02.00 pm", "Work at 02.00 pm", "01.00 pm", "Work at 01.00 pm"},
                {"Tuesday", "15", "Dec", "09.00 am", "Set up the project"}};
        for (int i = 0; i < 2; i++) {
            View row = days.getChildAt(i);
            assertEquals(rows[i][0], text(row, R.id.day));
            assertEquals(rows[i][1], text(row, R.id.date));
            assertEquals(rows[i][2], text(row, R.id.month));
            RecyclerView inner = row.findViewById(R.id.recyclerview);
            // The pair count comes from the row length: the first row has 7 entries, so (7 - 3) /
            // 2 = 2 updates; the second has 5, so 1.
            assertEquals((rows[i].length - 3) / 2, inner.getChildCount());
            for (int j = 0; j < inner.getChildCount(); j++) {
                assertEquals(rows[i][3 + 2 * j], text(inner.getChildAt(j), R.id.timeslot));
                assertEquals(rows[i][4 + 2 * j], text(inner.getChildAt(j), R.id.tvComment));
            }
        }
        // Only the older day's time is fixed, since the two updates added today take the current
        // clock time.
        assertEquals("10:05 am", text(((RecyclerView) days.getChildAt(1).findViewById(R.id.recyclerview)).getChildAt(0), R.id.tvTime));
    }
}
